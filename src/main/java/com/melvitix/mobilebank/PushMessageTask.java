package com.melvitix.mobilebank;

import java.util.TimerTask;

final class PushMessageTask extends TimerTask {
    final MainActivity activity;

    PushMessageTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Runs the page's gs_pushmsg() function each time the timer fires.
        this.activity.webView.loadUrl("javascript:gs_pushmsg()");
    }
}
