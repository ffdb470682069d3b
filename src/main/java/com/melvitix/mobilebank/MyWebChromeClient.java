/*
 * WebChromeClient that overrides nothing and only keeps a reference to its MainActivity.
 */
package com.melvitix.mobilebank;

import android.webkit.WebChromeClient;

/**
 * 主页面WebView的WebChromeClient
 */
final class MyWebChromeClient extends WebChromeClient {
    final MainActivity activity;

    MyWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }
}
