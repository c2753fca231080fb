package com.milenor.awe21;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root layout that catches the Back key before the input method sees it.
 */
public class KbdFrameLayout extends FrameLayout {
	Context gap;
	Handler mHandler;
	public final static int BACK = 20;
	public final static int QUIT = 21;
	long t;
	
	int old_ht;
	KeyBoard kbd;
	public KbdFrameLayout(Context ct, Handler h) {
		super(ct);
		gap = ct;
		mHandler = h;
		old_ht = 0;
	}
	//Intercept the Back button
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Both the down and the up event of a Back press are consumed, and the press is sent as
		// BACK once, on the down event. This happens only when a dispatcher state exists, i.e.
		// once the layout is attached to a window.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)  {
			KeyEvent.DispatcherState state = getKeyDispatcherState();
			if(state != null) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					Message msg = mHandler.obtainMessage();
					msg.what = BACK;
					mHandler.sendMessage(msg);
				}
				return true;
			}
		} 
		return super.dispatchKeyEventPreIme(event);		
	};
	// Reports each measure pass to kbd, which infers the soft keyboard from height changes.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		kbd.onMeasure(getMeasuredHeight() != old_ht);
		old_ht = getMeasuredHeight();
	}
}
