package com.melvitix.mobilebank;

import java.util.TimerTask;

final class CacheSaveTask extends TimerTask {
    final MainHandler host;

    CacheSaveTask(MainHandler host) {
        this.host = host;
    }

    public final void run() {
        // pendingCallback is read when the timer fires, not when the task is built.
        this.host.activity.cookieHelper.update(this.host.activity.pendingCallback);
    }
}
