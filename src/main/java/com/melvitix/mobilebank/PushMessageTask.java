package com.melvitix.mobilebank;

import java.util.TimerTask;

final class PushMessageTask extends TimerTask {
    final MainActivity activity;

    PushMessageTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Runs the page's gs_pushmsg() function each time the timer fires.
        // A WebView may only be called on the UI thread, so the call is posted there.
        this.activity.runOnUiThread(() -> this.activity.webView.loadUrl("javascript:gs_pushmsg()"));
    }
}
