package com.melvitix.mobilebank;

import android.os.Looper;

final class AppVersionCheckThread implements Runnable {
    final MainActivity activity;

    AppVersionCheckThread(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Looper.prepare();
        // The check is skipped once updateChecking is set, yet the looper still blocks this
        // thread.
        if (!this.activity.updateChecking)
            this.activity.AppVersion();
        Looper.loop();
    }
}
