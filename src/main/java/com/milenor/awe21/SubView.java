/*
 * Bridges page script to one target WebView. It runs script in that view, reads its height, asks
 * the shared Handler for layout changes, reads and writes the shared int array and
 * SharedPreferences, plays sounds and runs a Clock that draws in the target. Instances share data
 * and prefs, but each keeps its own clock and show state.
 */
package com.milenor.awe21;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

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
	
	public SubView(WebView view, Handler h, int[] glob, SharedPreferences p) {
		hView = view;
		mHandler = h;
		show = true;
		data = glob;
		prefs = p;
		kbd = false;
	}
	@JavascriptInterface
	public void sendJS(String js) {
		hView.loadUrl("javascript:"+js);
	}
	@JavascriptInterface
	public int height() {
		return hView.getHeight();
	}
	@JavascriptInterface
	public int visHeight() {
		// Needs a target placed in a SlidingPanel, such as the footer or keyboard. For the header
		// the cast throws ClassCastException.
		SlidingPanel sp = (SlidingPanel)hView.getParent();
		return sp.height();
	}
	/**
	 * These codes are handled by the activity's HandlerClass.
	 */
	static public final int
	SET_HT = 3;
	static public final int 
	SLIDE = 1,
	SLIDE_END = 2;
	@JavascriptInterface
	public void setHeight(int height) {
		sendMessage(SET_HT, height);
	}
	static public final int KBD = 4;
	static public final int KBD_HT = 5;
	static public final int QUIT = 6;
	@JavascriptInterface
	public void resetKbd(int h) { sendMessage(KBD_HT,h); }
	@JavascriptInterface
	public void sendMessage(int what, int arg1) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		mHandler.sendMessage(msg);
	}
	@JavascriptInterface
	public boolean toggleShow() {
		// Flips a flag local to this instance that does not read the panel's real visibility.
		show = !show;
		sendMessage(SLIDE, 0);
		return show;
	}
	@JavascriptInterface
	public boolean showKeyboard(int h) {
		sendMessage(KBD, h);
		// Records the requested keyboard value in the shared slot 4.
		data[4] = h;
		return kbd;
	}
	@JavascriptInterface
	public int getGlobal(int index) {
		return data[index];
	}
	@JavascriptInterface
	public void setGlobal(int index, int arg1) {
		data[index] = arg1;
	}
	/**
	 * Returns all preferences as one object with every value quoted as a string, e.g.
	 * {"a":"1","b":"x"}. Backslashes and double quotes are escaped.
	 */
	@JavascriptInterface
	public String getPreferences() {
		String s;
		// Values may be of any stored type; String.valueOf renders each one, so a number 5 becomes
		// "5".
		Map<String,?> keys = prefs.getAll();
		s = "{";
		Set<?> a = keys.entrySet();
		for(Iterator<?> i = a.iterator(); i.hasNext();) {
			Map.Entry<String, ?> e = (Map.Entry)i.next();
			// A comma goes before every entry except the first.
			if(s != "{") s += ',';
			s += '"'+quote(e.getKey())+'"'+':'+'"'+quote(e.getValue())+'"';
		}
		s += '}';
		return s;
	}
	private static String quote(Object o) {
		return String.valueOf(o).replace("\\", "\\\\").replace("\"", "\\\"");
	}
	@JavascriptInterface
	public String getPreference(String k) {
		// A missing key gives "".
		return prefs.getString(k,"");
	}
	@JavascriptInterface
	public void setPreference(String k, String v) {
		SharedPreferences.Editor e = prefs.edit();
		// An empty value removes the key, so getPreference returns "" in both cases.
		if("".equals(v)) e.remove(k); else e.putString(k, v);
		e.commit();
	}
	@JavascriptInterface
	public void quit() {
		sendMessage(QUIT,0);
	}
	@JavascriptInterface
	public void startClock(int dur, boolean snd, boolean EndStop) {
		cDuration = dur;
		cSnd = snd;
		// Cancels any running clock before replacing it. count is reset, so restarts begin again
		// from zero.
		if(timer!=null) timer.cancel();
		timer = new Clock(cDuration,snd,hView,EndStop,mHandler);
		timer.start();
		sendJS("initClock()");
		count = 0;
	}
	@JavascriptInterface
	public void restartClock() {
		// Allows 101 restarts, for count values 0 to 100, after each startClock. Restarted clocks
		// never end, so each one posts RESTART again when it finishes.
		if (count > 100) return;
		count++; 
		timer = new Clock(cDuration,cSnd,hView,false,mHandler);
		timer.start();
	}
	@JavascriptInterface
	public void stopClock() {
		if(timer!=null) {
			timer.cancel();
			// Saves the elapsed seconds for Time() before dropping the clock.
			lastTime = timer.getTime();
			timer = null;
		}
	}
	@JavascriptInterface
	public void pauseClock() {
		// The timer is kept, so resumeClock can continue from its remaining time. After stopClock,
		// resume does nothing.
		if(timer!=null) timer.cancel();
	}
	@JavascriptInterface
	public void resumeClock() {
		if(timer!=null) {
			timer =new Clock(timer); 
			timer.start();
		}
	}
	@JavascriptInterface
	public int Time() {
		return lastTime;
	}
	@JavascriptInterface
	public void playSound(int i) {
		SoundManager.playSound(i, 1);
	}
	@JavascriptInterface
	public void playSoundV(int i, int j) {
		SoundManager.playSound(i, j);
	}
	private Clock timer;
}
