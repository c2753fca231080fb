/*
 * Builds the activity's screen: the PhoneGap web view plus three more WebViews (a header at the
 * top, and a footer and a keyboard page at the bottom), all stacked in one KbdFrameLayout and
 * linked to each other through JavaScript interfaces. Every SubView shares the same data array and
 * preferences, so a value one page sets can be read by the others. Script calls and key or layout
 * events become Messages for one HandlerClass, which applies them on the thread that created it:
 * it resizes the header, slides panels, calls page functions or finishes. Sounds load before the
 * pages and are released in onDestroy.
 */
package com.milenor.awe21;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.phonegap.DroidGap;

import java.lang.ref.WeakReference;

public class AWE21Activity extends DroidGap {
	WebView appView;
	SharedPreferences prefs;
	int data[];
	WebView header,footer,keybd;
	SubView headerSubView;
	
	/**
	 * Wraps subView in control, which is placed by gravity pos, then adds control to screen.
	 * Children added later are drawn above earlier ones. Returns the same subView.
	 */
	WebView addSubview(WebView subView, FrameLayout screen, FrameLayout control, int pos) {
		subView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		subView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		subView.setVerticalScrollBarEnabled(false);
		subView.setHorizontalScrollBarEnabled(false);
		control.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT, pos));
		control.addView(subView);
		screen.addView(control);
		// Alerts get the default handling. Console messages are logged under the tag WebConsole
		// with their line and source.
		subView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
			public void onConsoleMessage(String message, int lineNumber, String sourceID)
			{
				Log.d("WebConsole",message+" in line "+lineNumber+", "+sourceID);
			}
		});
		WebSettings cSettings = subView.getSettings();
		cSettings.setJavaScriptEnabled(true);
		cSettings.setLightTouchEnabled(true);
		return subView;
	}
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIntegerProperty("splashscreen", R.layout.back);
        super.init();
        appView = super.appView;
        WebSettings appSettings = appView.getSettings();
        appSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The parent of appView is taken before the content is replaced, so the whole PhoneGap
        // view tree can be moved under main below.
        View pgap = (View)appView.getParent();
        
        prefs = this.getSharedPreferences("awe.dat",MODE_PRIVATE);
        
        data = new int[11];
        for(int i=0; i<11; i++) {
        	data[i] = 0; /* 4 - keyboard, 8,9 screen dim, 10 dpi */
        }
        
       	// Must run after data is allocated, because it writes slots 8 to 10.
       	getDimensions();
 	
        // Replacing the content detaches the PhoneGap tree from the window, so it can be added to
        // main.
        setContentView(R.layout.blank);
        HandlerClass handler = new HandlerClass(this);
        final KbdFrameLayout main = new KbdFrameLayout(this, handler);
        main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        main.addView(pgap);
        
        header = new WebView(this);
        addSubview(header,main,new FrameLayout(this),Gravity.TOP);
        
        footer = new WebView(this);
        // The footer panel starts open and posts SLIDE_END after each slide.
        addSubview(footer,main,new SlidingPanel(this, handler, true, false),Gravity.BOTTOM);
        
        keybd = new WebView(this);
        // The keyboard panel starts closed and posts nothing when it ends a slide.
        addSubview(keybd,main,new SlidingPanel(this, handler, false, true),Gravity.BOTTOM);
        
        setContentView(main);
        
        appView.addJavascriptInterface(new NoScroll(this,appView), "NoScroll");
        // The root frame reports its measure passes to the one KeyBoard, which acts on appView.
        main.kbd = new KeyBoard(this);
        main.kbd.direct(appView);
        appView.addJavascriptInterface(main.kbd, "KeyBoard");
        
        //Set up sub window interfaces
        headerSubView = new SubView(header,handler,data,prefs);
        appView.addJavascriptInterface(headerSubView,"Head");
        appView.addJavascriptInterface(new SubView(footer,handler,data,prefs),"Foot");
        // Header and footer pages drive the main view as App. The keyboard page gets its own Head
        // instance for the header, so its clock state is separate from headerSubView.
        header.addJavascriptInterface(new SubView(appView,handler,data,prefs),"App");
        footer.addJavascriptInterface(new SubView(appView,handler,data,prefs),"App");
        keybd.addJavascriptInterface(new SubView(header,handler,data,prefs),"Head");
        appView.addJavascriptInterface(new SubView(keybd,handler,data,prefs),"Kbd");
        
        //Start sounds
    	SoundManager.getInstance();
        // The pool and context must exist before loadSounds adds sounds.
        SoundManager.initSounds(this);
      	SoundManager.loadSounds();
        
        //Load html
     	keybd.loadUrl("file:///android_asset/www/kbd.html");
     	header.loadUrl("file:///android_asset/www/head.html");
     	footer.loadUrl("file:///android_asset/www/foot.html");
     	super.loadUrl("file:///android_asset/www/index.html");
     	
     	getWindow().setBackgroundDrawable(null);
    }
        
	@Override
	public void onDestroy() {
    	// Clean up sounds
    	SoundManager.cleanup();
		super.onDestroy();
	}
	/**
	 * Fills data[8] and data[9] with the display width and height in pixels, and data[10] with the
	 * density in dpi.
	 */
	public void getDimensions() {
		WindowManager wmgr = getWindowManager();
		Display ds = wmgr.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		data[8] = ds.getWidth();
		data[9] = ds.getHeight();
		ds.getMetrics(dm);
		data[10] = dm.densityDpi;
	}
	private static class HandlerClass extends Handler {
	    private final WeakReference<AWE21Activity> mTarget;

	    public HandlerClass(AWE21Activity context) {
	        mTarget = new WeakReference<AWE21Activity>(context);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        AWE21Activity outer = mTarget.get();
	        switch(msg.what) {
	        	// The footer's parent is the SlidingPanel that addSubview wrapped it in.
	        	case SubView.SLIDE: ((SlidingPanel)outer.footer.getParent()).toggle(); break;
	        	case SubView.SLIDE_END: outer.appView.loadUrl("javascript: refreshSlide()"); break;
	        	// Sets the header's height to arg1 pixels.
	        	case SubView.SET_HT: {
	        		ViewGroup.LayoutParams l = outer.header.getLayoutParams();
	        		l.height = msg.arg1;
	        		outer.header.setLayoutParams(l);
	        	}break;
	        	// A nonzero arg1 shows the keyboard panel and zero hides it.
	        	case SubView.KBD: ((SlidingPanel)outer.keybd.getParent()).show(msg.arg1); break;
	        	case SubView.KBD_HT: ((SlidingPanel)outer.keybd.getParent()).resetHeight(msg.arg1); break;
	        	case SubView.QUIT: outer.finish(); break;
	        	// The codes from SubView (1 to 6), KbdFrameLayout (20, 21) and Clock (10) are all
	        	// distinct, so every case can share this one switch.
	        	case KbdFrameLayout.BACK: outer.appView.loadUrl("javascript: backKeyDown()"); break;
	        	case KbdFrameLayout.QUIT: outer.appView.loadUrl("javascript: quit()"); break;
	        	case Clock.RESTART: outer.headerSubView.restartClock(); break;
	        	default: super.handleMessage(msg);
	        }
	    }
	};
}
