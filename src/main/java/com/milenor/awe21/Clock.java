/*
 * Runs a one-second countdown that drives a page clock through javascript: URLs, with optional
 * sounds. Each tick shows the elapsed seconds. At the end an ending clock shows the final position
 * and sounds the alarm; otherwise it posts RESTART, so a new cycle begins.
 */
package com.milenor.awe21;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

public class Clock extends CountDownTimer {
	long timeLeft,duration;
	private WebView mView;
	boolean sound,End;
	static public final int RESTART = 10;
	Handler mHandler;
	
	public Clock(int zduration, boolean zsound, WebView zView, boolean zEnd, Handler h) {
		// zduration is in seconds.
		super(zduration*1000L,1000);
		timeLeft = duration = zduration*1000L;
		mView = zView;
		sound = zsound;
		End = zEnd;
		mHandler = h;

	}
	/**
	 * Counts down only the remaining time but keeps the duration, so the elapsed time carries on.
	 * For example, a 60 s clock paused with 25000 ms left resumes at 35 s.
	 */
	public Clock(Clock c) {
		super(c.timeLeft,1000);
		timeLeft = c.timeLeft;
		duration = c.duration;
		mView = c.mView;
		sound = c.sound;
		End = c.End;
		mHandler = c.mHandler;
	}
	public void onFinish() {
		if(End) {
			timeLeft = 0;
			// For example, a 90 s duration gives 30.
			int s = ((int)(duration/1000))%60;
			mView.loadUrl("javascript:endClock("+s+")");
			if(sound) SoundManager.playSound(3,1);
		}
		else {
			Message msg = mHandler.obtainMessage();
			msg.what = RESTART;
			mHandler.sendMessage(msg);
		}
	}

	public void onTick(long tLeft) {
		timeLeft = tLeft;
		// For example, duration 120000 and tLeft 59000 give 61 s, so m=1 and s=1.
		int m=0,s = (int)((duration - tLeft)/1000);
		m = s/60;
		s = s%60;
			mView.loadUrl("javascript:setHand("+s+")");
		if(sound) {
			float v = .25f;
			if(End) {
				// Louder ticking over the last 20 seconds
				float t = timeLeft/20000f;
				if(t<1) v += .75*(1-t);
			}
			SoundManager.clockSound(1,v);
		}
		// Rings at each full minute after the first, if at least a second remains.
		if(m>0) 
		if(s==0) if(tLeft>999) ringClock();
	}
	void ringClock() {
		mView.loadUrl("javascript:flipClass('clock','ring',100)");
		if(sound) SoundManager.playSound(2,1);
	}
	int getTime() {
		return (int)((duration-timeLeft)/1000);
	}
}
