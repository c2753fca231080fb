/*
 * Starts AWE21Activity under Robolectric with a MAIN/LAUNCHER intent, then prints the URL each web
 * view loaded and whether the footer and keyboard panels show.
 */
package com.milenor.awe21;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches AWE21Activity under Robolectric as Android launches the app's MAIN/LAUNCHER
 * activity, and prints what came up. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void launch() {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.milenor.awe21");
		// The lifecycle steps are called one by one up to visible so that the window is attached;
		// isShown also needs every ancestor to be visible.
		AWE21Activity a = Robolectric.buildActivity(AWE21Activity.class, i).create().start().resume().visible().get();
		for(WebView v : new WebView[] {a.appView, a.header, a.footer, a.keybd})
			System.out.println("loaded " + shadowOf(v).getLastLoadedUrl());
		System.out.println("footer panel " + (((View)a.footer.getParent()).isShown() ? "shown" : "hidden"));
		System.out.println("keyboard panel " + (((View)a.keybd.getParent()).isShown() ? "shown" : "hidden"));
	}
}
