/*
 * Tests the clock that the main page starts through its Head bridge by reading the javascript:
 * calls that reach the header view. Idling the main looper moves the clock, so idle(1000) is one
 * second. The expected sequence is initClock at once, setHand(0) on the first pass, setHand(n)
 * each second, and endClock(total) at the end.
 */
package com.milenor.awe21;

import static com.milenor.awe21.AWE21ActivityTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioManager;
import android.webkit.WebView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** The clock, started by the main page through its Head bridge and shown in the header. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {
	AWE21Activity a;
	SubView head;
	WebView header;

	@Before
	public void setUp() {
		a = Robolectric.buildActivity(AWE21Activity.class).setup().get();
		head = (SubView)bridge(a.appView, "Head");
		header = a.header;
	}

	@Test
	public void clockTicksEachSecondAndEnds() {
		// As these tests use them, the arguments are the duration in seconds, whether ticks and
		// the alarm sound, and whether the clock stops at the end instead of starting over.
		head.startClock(3, false, true);
		assertEquals("javascript:initClock()", last(header));
		idle(0);
		assertEquals("javascript:setHand(0)", last(header));
		idle(1000);
		assertEquals("javascript:setHand(1)", last(header));
		idle(1000);
		assertEquals("javascript:setHand(2)", last(header));
		idle(1000);
		assertEquals("javascript:endClock(3)", last(header));
	}

	@Test
	public void stopClockGivesTheElapsedWholeSeconds() {
		head.startClock(10, false, true);
		idle(4500);
		head.stopClock();
		// 4.5 s elapsed gives 4, because elapsed time is cut to whole seconds, not rounded.
		assertEquals(4, head.Time());
	}

	@Test
	public void aNewStartReplacesTheRunningClock() {
		head.startClock(5, false, true);
		idle(1000);
		head.startClock(2, false, true);
		idle(2000);
		assertEquals("javascript:endClock(2)", last(header));
		// Five more seconds bring no endClock(5), so the first clock no longer runs.
		idle(5000);
		assertEquals("javascript:endClock(2)", last(header));
	}

	@Test
	public void longDurationsDoNotOverflow() {
		// 3,000,000 s is 3,000,000,000 ms, beyond Integer.MAX_VALUE (2,147,483,647), so an int
		// count of milliseconds would overflow.
		head.startClock(3000000, false, true);
		idle(1000);
		assertEquals("javascript:setHand(1)", last(header));
	}

	@Test
	public void ringsOnAWholeMinute() {
		head.startClock(61, false, true);
		idle(59000);
		assertEquals("javascript:setHand(59)", last(header));
		idle(1000);
		// At 60 s the last call is the ring flip, not setHand(60).
		assertEquals("javascript:flipClass('clock','ring',100)", last(header));
	}

	@Test
	public void resumeContinuesFromTheTimeLeft() {
		head.startClock(10, false, true);
		idle(3000);
		head.pauseClock();
		idle(5000);
		assertEquals("javascript:setHand(3)", last(header));
		head.resumeClock();
		// The clock was paused 3 s in and ignores the 5 idle seconds; once resumed, 6 s bring
		// setHand(9) and the next second ends it.
		idle(6000);
		assertEquals("javascript:setHand(9)", last(header));
		idle(1000);
		assertEquals("javascript:endClock(10)", last(header));
	}

	@Test
	public void withoutEndStopTheClockRestarts() {
		head.startClock(2, false, false);
		idle(1000);
		idle(1000);
		assertEquals("javascript:setHand(0)", last(header));
		idle(1000);
		assertEquals("javascript:setHand(1)", last(header));
	}

	@Test
	public void tickGrowsLouderOverTheLastTwentySecondsAndTheAlarmRings() throws Exception {
		AudioManager am = (AudioManager)a.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		float full = 10f / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		head.startClock(30, true, true);
		idle(30000);
		List<ShadowSoundPool.Playback> ticks = soundPool().getResourcePlaybacks(R.raw.clock);
		assertEquals(30, ticks.size());
		// The values fit .25 of full until 20 s remain, then a rise of .75 over the last 20 s:
		// tick 20 has 10 s left, so .25 + .75 × 10/20 = .625.
		assertEquals(.25f * full, ticks.get(0).leftVolume, 1e-6);
		assertEquals(.625f * full, ticks.get(20).leftVolume, 1e-6);
		assertTrue(soundPool().wasResourcePlayed(R.raw.alarm));
	}
}
