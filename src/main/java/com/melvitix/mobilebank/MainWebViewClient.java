/*
 * WebView client for the main page: tel: links open the dialer, every other link loads in the same
 * view, and SSL errors cancel the load.
 */
package com.melvitix.mobilebank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MainWebViewClient extends WebViewClient {
    final MainActivity activity;

    private MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Package-visible entry to the private constructor; the byte value is not used.
     */
    MainWebViewClient(MainActivity activity, byte b) {
        this(activity);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
            this.activity.startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView not to load the URL itself, because it was already
        // loaded above or handed to the dialer.
        return true;
    }

    public final void onPageFinished(WebView v, String url) {
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Pages whose certificate cannot be verified are not loaded
        handler.cancel();
    }
}
