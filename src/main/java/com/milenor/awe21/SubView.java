package com.milenor.awe21;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Bridge exposed to JavaScript. hView is the view it acts on, which is not the view of the calling
 * page. Layout changes are posted to the handler rather than done directly.
 */
public class SubView {
	public int lastTime;
	private WebView hView;
	private Handler mHandler;
	private boolean show;
	public int[] data;
	int cDuration;
	public SharedPreferences prefs;
	boolean cSnd,kbd;
	int count;
	
	public SubView(WebView header, Handler h, int[] glob, SharedPreferences p) {
		hView = header;
		mHandler = h;
		show = true;
		data = glob;
		prefs = p;
		kbd = false;
	}
	public void sendJS(String js) {
		hView.loadUrl("javascript:"+js);
	}
	public int height() {
		return hView.getHeight();
	}
	public int visHeight() {
		// Only valid when hView sits in a SlidingPanel, i.e. the footer or keyboard instances.
		SlidingPanel sp = (SlidingPanel)hView.getParent();
		return sp.height();
	}
	static public final int
	SET_HT = 3;
	static public final int 
	SLIDE = 1,
	SLIDE_END = 2;
	public void setHeight(int heightl) {
		sendMessage(SET_HT, heightl);
	}
	static public final int KBD = 4;
	static public final int KBD_HT = 5;
	static public final int QUIT = 6;
	public void resetKbd(int h) { sendMessage(KBD_HT,h); }
	public void sendMessage(int what, int arg1) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		mHandler.sendMessage(msg);
	}
	public boolean toggleShow() {
		show = !show;
		sendMessage(SLIDE, 0);
		return show;
	}
	public boolean showKeyboard(int h) {
		sendMessage(KBD, h);
		// Records the last keyboard request in the shared slot 4.
		data[4] = h;
		return kbd;
	}
	/**
	 * index must be 0 to 10, the size of the shared array.
	 */
	public int getGlobal(int index) {
		return data[index];
	}
	public void setGlobal(int index, int arg1) {
		data[index] = arg1;
	}
	/**
	 * Returns all preferences as one object with every value quoted as a string, e.g.
	 * {"a":"1","b":"x"}.
	 */
	public String getPreferences() {
		String s;
		Map<String,?> keys = prefs.getAll();
		s = "{";
		Set<?> a = keys.entrySet();
		for(Iterator<?> i = a.iterator(); i.hasNext();) {
			Map.Entry<String, ?> e = (Map.Entry)i.next();
			if(s != "{") s += ',';
			s += '"'+e.getKey()+'"'+':'+'"'+e.getValue()+'"';
		}
		s += '}';
		return s;
	}
	public String getPreference(String k) {
		return prefs.getString(k,"");
	}
	public void setPreference(String k, String v) {
		SharedPreferences.Editor e = prefs.edit();
		// An empty value removes the key, matching getPreference's "" default.
		if("".equals(v)) e.remove(k); else e.putString(k, v);
		e.commit();
	}
	public void quit() {
		sendMessage(QUIT,0);
	}
	public void startClock(int dur, boolean snd, boolean EndStop) {
		cDuration = dur;
		cSnd = snd;
		// Replaces any previous timer reference. count is reset, so restarts begin again from
		// zero.
		timer = new Clock(cDuration,snd,hView,EndStop,mHandler);
		timer.start();
		sendJS("initClock()");
		count = 0;
	}
	public void restartClock() {
		// Allows at most 101 restarts after each startClock.
		if (count > 100) return;
		count++; 
		// Restarted clocks never end-stop, so each one schedules the next restart.
		timer = new Clock(cDuration,cSnd,hView,false,mHandler);
		timer.start();
	}
	public void stopClock() {
		if(timer!=null) {
			timer.cancel();
			// Elapsed whole seconds, later returned by Time().
			lastTime = timer.getTime();
			timer = null;
		}
	}
	public void pauseClock() {
		// The timer is kept so resumeClock can continue from its remaining time.
		if(timer!=null) timer.cancel();
	}
	public void resumeClock() {
		if(timer!=null) {
			timer =new Clock(timer); 
			timer.start();
		}
	}
	public int Time() {
		return lastTime;
	}
	public void playSound(int i) {
		SoundManager.playSound(i, 1);
	}
	public void playSoundV(int i, int j) {
		SoundManager.playSound(i, j);
	}
	private Clock timer;
}
