/*
 * WebChromeClient for SimpleWebActivity that overrides nothing, so every callback keeps the
 * platform default; the byte constructor only reaches the private one.
 */
package com.melvitix.mobilebank;

import android.webkit.WebChromeClient;

final class SimpleWebChromeClient extends WebChromeClient {
    final SimpleWebActivity webActivity;

    private SimpleWebChromeClient(SimpleWebActivity webActivity) {
        this.webActivity = webActivity;
    }

    SimpleWebChromeClient(SimpleWebActivity webActivity, byte b) {
        this(webActivity);
    }
}
