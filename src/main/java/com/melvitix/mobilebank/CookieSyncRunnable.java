/*
 * Runnable that calls the activity's getCookies on whichever thread runs it and does nothing else.
 */
package com.melvitix.mobilebank;

final class CookieSyncRunnable implements Runnable {
    final MainActivity activity;

    CookieSyncRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.getCookies();
    }
}
