/*
 * Shows the merchant page named by the "MerchantURL" intent extra in a WebView with JavaScript,
 * DOM and database storage on and caching off. Page scripts reach the activity through the
 * "Hydrola" interface. go2MobileRecharge posts message 20150723, and the handler then reloads the
 * same URL and shows the progress layout. goBack2Bank and the Back key both finish the activity.
 */
package com.melvitix.mobilebank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/** 商户URL跳转页面 */
public class SimpleWebActivity extends Activity implements Handler.Callback {
	private String merchantUrl;
	private WebView webView;
	LinearLayout progressBarLayout;
	/**
	 * Created with the activity, so messages are handled on the main thread by handleMessage.
	 */
	Handler handler = new Handler(this);
	boolean loadPending = false;
	
	@Override
	public boolean handleMessage(final Message msg) {
		switch(msg.what) {
		case 20150723:
			loadPending = false;
			// Loads the original merchant URL again rather than any new target.
			webView.loadUrl(merchantUrl);
			progressBarLayout.setVisibility(View.VISIBLE);
			break;
		}
		return false;
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_webview);
		merchantUrl = getIntent().getStringExtra("MerchantURL");
		
		// The hardware acceleration flag exists only from API 11, so older devices skip it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		webView = (WebView) findViewById(R.id.WebView);
		progressBarLayout = (LinearLayout) findViewById(R.id.linear_progressBar);
		webView.setBackgroundColor(Color.WHITE);
		// Focus lets the page's input fields take keyboard and touch input.
		webView.requestFocus();
		webView.requestFocusFromTouch();
		final WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		// 允许JS自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 开启 database storage API 功能
		webSettings.setDatabaseEnabled(true);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		// 关闭application Cache功能
		webSettings.setAppCacheEnabled(false);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 不支持缩放
		webSettings.setSupportZoom(false);
		// 默认缩放级别设为CLOSE
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// 注册供页面调用的JS接口
		webView.addJavascriptInterface(new MyJavaScriptInterface(this),
				"Hydrola");
		webView.setWebChromeClient(new SimpleWebChromeClient(this, (byte) 0));
		webView.setWebViewClient(new SimpleWebViewClient(this, (byte) 0));
		// The first load happens here; later reloads come only through message 20150723.
		webView.loadUrl(merchantUrl);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the whole page instead of stepping back through WebView history.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public class MyJavaScriptInterface {
		final SimpleWebActivity activity;
		
		protected MyJavaScriptInterface(final SimpleWebActivity activity) {
			this.activity = activity;
		}
		
		/**
		 * From API 17, only methods with this annotation can be called from page JavaScript.
		 */
		@JavascriptInterface
		public void go2MobileRecharge() {
			// JavaScript calls arrive on a WebView worker thread. The call is posted to the
			// main-thread handler because WebView must be driven from that thread.
			activity.handler.sendEmptyMessage(20150723);
		}
		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void goBack2Bank() {
			activity.finish();
		}
	}
}
