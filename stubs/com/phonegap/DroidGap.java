/*
 * Stand-in for PhoneGap's DroidGap, which no registry serves. It holds only what this app calls:
 * the web view appView inside a layout that init makes the content view, integer properties, and
 * loadUrl.
 */
package com.phonegap;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.HashMap;

public class DroidGap extends Activity {
	public WebView appView;
	protected HashMap<String,Integer> properties = new HashMap<String,Integer>();

	public void setIntegerProperty(String name, int value) {
		// Nothing in this stub reads the stored value; PhoneGap's DroidGap acts on such
		// properties.
		properties.put(name, value);
	}
	public void init() {
		LinearLayout root = new LinearLayout(this);
		appView = new WebView(this);
		appView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		root.addView(appView);
		setContentView(root);
	}
	public void loadUrl(String url) {
		appView.loadUrl(url);
	}
}
