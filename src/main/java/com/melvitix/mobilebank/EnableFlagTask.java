/*
 * Timer task that, when run on its Timer thread, marks the owning activity's keyboard as ready
 * again.
 */
package com.melvitix.mobilebank;

import java.util.TimerTask;

final class EnableFlagTask extends TimerTask {
    final MainHandler mainHandler;

    EnableFlagTask(MainHandler mainhandler) {
        super();
        mainHandler = mainhandler;
    }

    @Override
    public final void run() {
        mainHandler.activity.keyboardReady = true;
    }
}
