/*
 * Lets page script lock drag scrolling of the main view. lock(true) installs a listener that
 * consumes every ACTION_MOVE, so drags never reach the view; lock(false) installs one that
 * consumes nothing.
 */
package com.milenor.awe21;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.phonegap.DroidGap;

public class NoScroll {
	private View.OnTouchListener tNoScroll,tScroll;
	private WebView mAppView;
	public NoScroll(DroidGap gap, WebView appView) {
		mAppView = appView;
		tNoScroll = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	               return (event.getAction() == MotionEvent.ACTION_MOVE);
	        }        
		};
		tScroll = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	               return false;
	        }        
		};
	}
	@JavascriptInterface
	public void lock(boolean x) { 
		mAppView.setOnTouchListener(x?tNoScroll:tScroll); 
	}
}
