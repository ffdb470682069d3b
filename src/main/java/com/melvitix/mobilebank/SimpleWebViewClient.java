/*
 * WebView client for SimpleWebActivity. It flags links containing alipay.com through loadPending,
 * hides the progress bar layout when each page starts and cancels loads with SSL errors. Otherwise
 * it keeps the default behavior.
 */
package com.melvitix.mobilebank;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SimpleWebViewClient extends WebViewClient {
    final SimpleWebActivity webActivity;

    private SimpleWebViewClient(SimpleWebActivity webActivity) {
        this.webActivity = webActivity;
    }

    SimpleWebViewClient(SimpleWebActivity webActivity, byte b) {
        this(webActivity);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("alipay.com"))
            this.webActivity.loadPending = true;
        // The flag is only set here, never cleared, and the default return lets the WebView load
        // the URL as usual.
        return super.shouldOverrideUrlLoading(view, url);
    }

    public final void onPageFinished(WebView v, String url) {
        super.onPageFinished(v, url);
    }

    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Pages whose certificate cannot be verified are not loaded
        handler.cancel();
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 8 is View.GONE, so the progress bar layout leaves the layout as soon as a page starts.
        this.webActivity.progressBarLayout.setVisibility(8);
    }
}
