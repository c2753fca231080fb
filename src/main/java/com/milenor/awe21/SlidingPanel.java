/*
 * A FrameLayout that slides in from its bottom edge or out to it, translating by its own height,
 * and is set to GONE once a slide-out ends. isOpen holds the target state, while newOpen is what
 * height() reports: it keeps the previous state during a slide until collapseListener syncs it at
 * the end. A panel that is not the keyboard posts SLIDE_END after every slide.
 */
package com.milenor.awe21;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class SlidingPanel extends FrameLayout {
	private int speed = 300;
	private boolean isOpen = true,newOpen=true;
	private Handler mHandler;
	private boolean isKbd;
	private int old_ht;

	public SlidingPanel(Context context, Handler h, boolean isOpen, boolean isKbd) {
		super(context);
		mHandler = h;
		this.isKbd = isKbd;
		this.isOpen = isOpen;
		// A zero-length slide-out lets collapseListener set the panel to GONE from the start.
		if(!isOpen) animate(0);
		setBackgroundColor(Color.BLACK);
	}
	
	public void setHeight(int ht,int duration) {
		ResizeAnimation a = new ResizeAnimation(this, ht);
		a.setDuration(duration);
		a.setAnimationListener(defaultListener);
		startAnimation(a);
	}
	/**
	 * A t of true means "wanted shown" and an i of true means "now hidden".
	 */
	public boolean show(int v) {
		// t means "wanted shown" and i means "now hidden". Toggling happens only when they match,
		// e.g. v=1 while hidden. Either way the result is whether the panel is open.
		boolean t = v!=0, i = !(getVisibility() == View.VISIBLE);
		if (t == i) return toggle();
		return !i;
	}
	public boolean toggle() {
		// The target is worked out from the current visibility: a hidden panel opens and a visible
		// one closes.
		isOpen = !(getVisibility() == View.VISIBLE);
		newOpen = !isOpen;
		if(isOpen) setVisibility(View.VISIBLE);
		animate(speed);
		return isOpen;
	}
	public void animate(int duration) {
		TranslateAnimation anim;
		if (isOpen) anim = new TranslateAnimation(0.0f, 0.0f, getHeight(), 0.0f);
		else anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, getHeight());
		anim.setAnimationListener(collapseListener);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateInterpolator(1.0f));
		startAnimation(anim);
	}
	public int height() {
		// A panel that is closing still reports its full height until the slide ends. A panel that
		// is opening reports 0 until its slide ends.
		return newOpen?getHeight():0;
	}
	public void resetHeight(int i) {
		// The height is applied at once, and only while open and changed. old_ht is updated even
		// while closed, so a later equal value does nothing.
		if(isOpen) if(i!=old_ht) setHeight(i, 0);
		old_ht = i;
	}
	Animation.AnimationListener defaultListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) { }
		@Override
		public void onAnimationRepeat(Animation animation) { }
		@Override
		public void onAnimationStart(Animation animation) { }
	};
	
	Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			if(newOpen!=isOpen) newOpen = isOpen; 
			if (!isOpen) setVisibility(View.GONE);
			if(!isKbd) {
				Message msg = mHandler.obtainMessage();
				msg.what = SubView.SLIDE_END;
				mHandler.sendMessage(msg);

			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) { }
		@Override
		public void onAnimationStart(Animation animation) { }
		};
}
