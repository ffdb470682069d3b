/*
 * Timer task that posts empty message 11 to the activity's handler, so the work runs on the
 * handler's thread.
 */
package com.melvitix.mobilebank;

import java.util.TimerTask;

final class MessageTimerTask extends TimerTask {
    final MainActivity activity;

    MessageTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.handler.sendEmptyMessage(11);
    }
}
