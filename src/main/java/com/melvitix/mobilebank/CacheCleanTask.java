package com.melvitix.mobilebank;

import java.util.TimerTask;

final class CacheCleanTask extends TimerTask {
    final MainHandler host;

    CacheCleanTask(MainHandler host) {
        this.host = host;
    }

    public final void run() {
        // Passes the literal "del" to cookieHelper.update on the Timer thread.
        this.host.activity.cookieHelper.update("del");
    }
}
