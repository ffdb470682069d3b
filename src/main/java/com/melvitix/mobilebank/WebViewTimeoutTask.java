/*
 * Timer task that posts handler message 1, then cancels and purges splashTimer when one is set, so
 * that timer runs no further tasks.
 */
package com.melvitix.mobilebank;

import java.util.TimerTask;

final class WebViewTimeoutTask extends TimerTask {
    final MainActivity activity;

    WebViewTimeoutTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        System.out.println("webview加载超时了aaaaaaaaa");
        this.activity.handler.sendEmptyMessage(1);
        if (this.activity.splashTimer != null) {
            this.activity.splashTimer.cancel();
            this.activity.splashTimer.purge();
        }
    }
}
