/*
 * Gives its thread a Looper, calls AppVersionAfterStart on that thread, then blocks in Looper.loop
 * to process the thread's messages.
 */
package com.melvitix.mobilebank;

import android.os.Looper;

final class AppVersionStartThread implements Runnable {
    final MainHandler host;

    AppVersionStartThread(MainHandler host) {
        this.host = host;
    }

    public final void run() {
        Looper.prepare();
        this.host.activity.AppVersionAfterStart();
        Looper.loop();
    }
}
