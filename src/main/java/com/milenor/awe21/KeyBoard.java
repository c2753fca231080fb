package com.milenor.awe21;

import android.content.Context;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.phonegap.DroidGap;

/**
 * Tracks soft keyboard visibility. The input method gives no direct signal, so visibility is
 * inferred from measure passes reported to onMeasure.
 */
public class KeyBoard {
	private DroidGap mGap;
	private boolean shown;
	private int listen;
	public static final int NO = 0;
	public static final int OPENING = 1;
	public static final int OPEN = 2;
	
	public View mView;
	
	public KeyBoard(DroidGap gap) {
		mGap = gap;
		shown = false;
		listen = NO;
	}
	
	/**
	 * Must be called before show or hide, which use mView for input and window tokens.
	 */
	public void direct(WebView view) {
		mView = view;
		view.requestFocus();
	}
	/**Checks whether text input is already accepted and then shows IME
	 * 
	 */
	@JavascriptInterface
	public void show(boolean reset) {
		// reset forces a new request even when the keyboard is believed shown.
		if(shown && !reset) return;
		Log.v("WebConsole","show");
		InputMethodManager mgr = (InputMethodManager) mGap.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns with listen unchanged if an editor already accepts text.
		if (mgr.isAcceptingText()) return; 
		mgr.restartInput(mView);
		listen = OPENING;
		// The soft keyboard is toggled only when no hardware keyboard is out. Otherwise listen
		// stays OPENING with nothing opening.
		if(invokeKeyboard()) {
			Log.v("WebConsole","showing");
			mgr.toggleSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}
	/** Hides IME
	 * 
	 */
	@JavascriptInterface
	public void hide() {
		InputMethodManager mgr = (InputMethodManager) mGap.getSystemService(Context.INPUT_METHOD_SERVICE);
	    IBinder tok = mView.getWindowToken();
	    // Toggling happens only if shown. The hide request below is sent in every case.
	    if(shown) {
	    	Log.v("WebConsole","hide");
	    		Log.v("WebConsole","hide2");
	    		listen = NO;
	    		if(invokeKeyboard()) {
	    			Log.v("WebConsole","hide3");
	  	    		mgr.toggleSoftInputFromWindow(tok, InputMethodManager.SHOW_IMPLICIT, 0);
	    		}
	    	 shown = false;
	
	    }
	    mgr.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@JavascriptInterface
	public boolean isVisible() {
		return shown;
	}
	/** True when the hardware keyboard is hidden */
	public boolean invokeKeyboard() {
		Configuration c = mGap.getResources().getConfiguration();
		return (c.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES);
	}
	/**Listen is only two steps.
	 * 
	 * 0. NO : IME is not required
	 * 1. OPENING : IME was requested. Listen for keyboard being shown.
	 * 2. OPEN : IME is open. Keep listening until it closes, then set back to 0.
	 * 
	 * Any other measure resets listen to NO.
	 *  
	 */
	public void onMeasure(boolean keyListener) {
		if(keyListener) {
			switch(listen) {
				case NO: break;
				case OPENING: Log.v("WebConsole","listen open"); shown = true; listen = OPEN; break;
				case OPEN: Log.v("WebConsole","listen close"); shown = false; listen = NO; break;
			}
		}
		else {
			listen = NO;
		}
	}
}
