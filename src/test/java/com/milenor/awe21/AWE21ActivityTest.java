/*
 * Robolectric tests of AWE21Activity, driven through the JavaScript bridge objects that its four
 * web views register. They check layout, page loads, panel animations, sound, preferences, touch
 * handling, key handling and measure handling. setUp builds a fresh activity for each test,
 * already resumed and visible, and reaches the root frame from the footer. Results of bridge calls
 * are checked only after the main looper has idled, so posted work and animations of up to 400 ms
 * have run. ClockTest uses the static helpers here through a static import.
 */
package com.milenor.awe21;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

/** The jobs of AWE21Activity, run through the bridge objects that it registers for its pages. */
@RunWith(RobolectricTestRunner.class)
public class AWE21ActivityTest {
	ActivityController<AWE21Activity> controller;
	AWE21Activity a;
	KbdFrameLayout main;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(AWE21Activity.class).setup();
		a = controller.get();
		// The footer web view sits in a panel whose parent is the root frame, so two getParent
		// calls reach it; the cast fails if that nesting changes.
		main = (KbdFrameLayout)a.footer.getParent().getParent();
	}
	static Object bridge(WebView v, String name) {
		// Returns the object registered on that web view with addJavascriptInterface under the
		// given name.
		return shadowOf(v).getJavascriptInterface(name);
	}
	static String last(WebView v) {
		// javascript: calls to a page also go through loadUrl, so this gives the last script sent
		// as well as the last page loaded.
		return shadowOf(v).getLastLoadedUrl();
	}
	static void idle(long ms) {
		// Advances the main looper's clock by ms milliseconds and runs the tasks that fall due;
		// ClockTest steps its seconds this way.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}
	static ShadowSoundPool soundPool() throws Exception {
		// mSoundPool is a private static field, so it is read by reflection with a null instance.
		// An unset field gives null instead of a shadow, which the destroy test checks.
		Field f = SoundManager.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		return f.get(null) == null ? null : shadowOf((SoundPool)f.get(null));
	}

	@Test
	public void startLaysOutTheFourViewsAndLoadsTheirPages() {
		// Children are expected in this order: app page, header, footer, keyboard, so later ones
		// draw over the app page. Each web view sits one level down, in its own wrapper.
		assertSame(a.appView.getParent(), main.getChildAt(0));
		assertSame(a.header.getParent(), main.getChildAt(1));
		assertSame(a.footer.getParent(), main.getChildAt(2));
		assertSame(a.keybd.getParent(), main.getChildAt(3));
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams)main.getChildAt(1).getLayoutParams()).gravity);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams)main.getChildAt(2).getLayoutParams()).gravity);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams)main.getChildAt(3).getLayoutParams()).gravity);
		assertEquals(View.VISIBLE, main.getChildAt(2).getVisibility());
		assertEquals(View.GONE, main.getChildAt(3).getVisibility());
		assertEquals("file:///android_asset/www/index.html", last(a.appView));
		assertEquals("file:///android_asset/www/head.html", last(a.header));
		assertEquals("file:///android_asset/www/foot.html", last(a.footer));
		assertEquals("file:///android_asset/www/kbd.html", last(a.keybd));
		// data[8] to data[10] are expected to hold the screen width, height and density in dpi.
		assertEquals(a.getResources().getDisplayMetrics().widthPixels, a.data[8]);
		assertEquals(a.getResources().getDisplayMetrics().heightPixels, a.data[9]);
		assertEquals(a.getResources().getDisplayMetrics().densityDpi, a.data[10]);
	}

	@Test
	public void footerSlidesOutThenTellsTheMainPageAndSlidesBackIn() {
		SubView foot = (SubView)bridge(a.appView, "Foot");
		View panel = (View)a.footer.getParent();
		foot.toggleShow();
		// visHeight is 0 at once, but the panel only becomes GONE after 400 ms of idling, once the
		// slide has played.
		assertEquals(0, foot.visHeight());
		idle(400);
		assertEquals(View.GONE, panel.getVisibility());
		// The exact string is compared, including the space after the colon, so the refreshSlide
		// call must be sent in this form.
		assertEquals("javascript: refreshSlide()", last(a.appView));
		foot.toggleShow();
		idle(400);
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void setHeightSetsTheHeaderHeightAndSendJSReachesTheTarget() {
		((SubView)bridge(a.footer, "App")).setHeight(77);
		idle(10);
		assertEquals(77, a.header.getLayoutParams().height);
		((SubView)bridge(a.keybd, "Head")).sendJS("typeKey('A')");
		assertEquals("javascript:typeKey('A')", last(a.header));
	}

	@Test
	public void keyboardPanelShowsResizesWhileOpenAndHides() {
		SubView kbd = (SubView)bridge(a.appView, "Kbd");
		View panel = (View)a.keybd.getParent();
		// While the panel is closed, resetKbd(90) leaves its height WRAP_CONTENT; once it is open,
		// resetKbd(120) sets that exact height.
		kbd.resetKbd(90);
		idle(10);
		assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, panel.getLayoutParams().height);
		kbd.showKeyboard(1);
		idle(400);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Global slot 4 is expected to read 1 while the keyboard panel is open and 0 after it
		// closes.
		assertEquals(1, kbd.getGlobal(4));
		kbd.resetKbd(120);
		idle(10);
		assertEquals(120, panel.getLayoutParams().height);
		kbd.showKeyboard(0);
		idle(400);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, kbd.getGlobal(4));
	}

	@Test
	public void quitFinishesAndDestroyReleasesTheSounds() throws Exception {
		((SubView)bridge(a.header, "App")).quit();
		idle(10);
		assertTrue(a.isFinishing());
		// Driving the lifecycle to destroy must release the pool, after which soundPool() finds
		// the static field null.
		controller.pause().stop().destroy();
		assertNull(soundPool());
	}

	@Test
	public void backSendsBackKeyDownOncePerPress() {
		assertTrue(main.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle(10);
		assertEquals("javascript: backKeyDown()", last(a.appView));
		// Loading about:blank marks the last URL. The value is unchanged after the UP event, which
		// shows that only DOWN sends backKeyDown, though both events are consumed.
		a.appView.loadUrl("about:blank");
		assertTrue(main.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		idle(10);
		assertEquals("about:blank", last(a.appView));
		// Keys other than back return false, so they are not consumed.
		assertFalse(main.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void playSoundPlaysTheLoadedSoundAtTheStreamVolumeDividedByJ() throws Exception {
		AudioManager am = (AudioManager)a.getSystemService(Context.AUDIO_SERVICE);
		// With the music stream at 10, full volume is 10 over the stream maximum. The second play
		// passes 2 and is expected at half that, and sound 4 is expected to play R.raw.button.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		SubView app = (SubView)bridge(a.footer, "App");
		app.playSound(4);
		app.playSoundV(4, 2);
		List<ShadowSoundPool.Playback> p = soundPool().getResourcePlaybacks(R.raw.button);
		float full = 10f / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(2, p.size());
		assertEquals(full, p.get(0).leftVolume, 1e-6);
		assertEquals(full / 2, p.get(1).leftVolume, 1e-6);
	}

	@Test
	public void preferencesPersistAndAnEmptyValueRemovesTheKey() {
		SubView head = (SubView)bridge(a.appView, "Head");
		head.setPreference("a", "1");
		head.setPreference("b", "x");
		assertEquals("1", head.getPreference("a"));
		assertEquals("{\"a\":\"1\",\"b\":\"x\"}", head.getPreferences());
		// An empty value deletes the key from the getPreferences JSON and from the awe.dat shared
		// preferences, and getPreference on the missing key then gives an empty string.
		head.setPreference("a", "");
		assertEquals("", head.getPreference("a"));
		assertEquals("{\"b\":\"x\"}", head.getPreferences());
		assertEquals("x", a.getSharedPreferences("awe.dat", Context.MODE_PRIVATE).getString("b", null));
	}

	@Test
	public void globalsAreSharedByEveryBridge() {
		((SubView)bridge(a.header, "App")).setGlobal(3, 42);
		assertEquals(42, ((SubView)bridge(a.keybd, "Head")).getGlobal(3));
	}

	@Test
	public void scrollLockConsumesMovesButNotTaps() {
		NoScroll ns = (NoScroll)bridge(a.appView, "NoScroll");
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		// When locked, the touch listener consumes ACTION_MOVE but lets ACTION_DOWN through; when
		// unlocked, it consumes moves too no longer.
		ns.lock(true);
		assertTrue(shadowOf(a.appView).getOnTouchListener().onTouch(a.appView, move));
		assertFalse(shadowOf(a.appView).getOnTouchListener().onTouch(a.appView, tap));
		ns.lock(false);
		assertFalse(shadowOf(a.appView).getOnTouchListener().onTouch(a.appView, move));
	}

	void measure(int height) {
		// forceLayout makes measure run again even when the specs repeat, since a view skips
		// measuring on unchanged specs unless layout was requested.
		main.forceLayout();
		main.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	@Test
	public void systemKeyboardIsInferredFromMeasurePasses() {
		KeyBoard kb = (KeyBoard)bridge(a.appView, "KeyBoard");
		// As asserted, show(true) makes only the next measure pass count: a height change then
		// reports the keyboard, no change leaves it hidden, and a later shrink is ignored. While
		// the keyboard is reported, a height change clears it, and hide clears it at once.
		measure(470);
		kb.show(true);
		measure(300);
		assertTrue(kb.isVisible());
		measure(470);
		assertFalse(kb.isVisible());
		kb.show(true);
		measure(470);
		assertFalse(kb.isVisible());
		measure(300);
		assertFalse(kb.isVisible());
		kb.show(true);
		measure(470);
		assertTrue(kb.isVisible());
		kb.hide();
		assertFalse(kb.isVisible());
	}

	@Test
	public void pagesDefineWhatTheJavaSideCalls() throws Exception {
		String[][] pages = {
			{"index", "refreshSlide", "backKeyDown", "quit"},
			{"head", "initClock", "setHand", "endClock", "flipClass", "typeKey"}};
		for(String[] p : pages) {
			InputStream in = a.getAssets().open("www/" + p[0] + ".html");
			// The \\A delimiter makes next() return the whole asset file; most of the names
			// checked appear in the javascript: URLs the other tests expect.
			String html = new Scanner(in).useDelimiter("\\A").next();
			for(int i=1; i<p.length; i++)
				assertTrue(p[0] + " " + p[i], html.contains("function " + p[i] + "("));
		}
	}
}
