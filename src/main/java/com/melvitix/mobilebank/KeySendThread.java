/*
 * Thread that injects one key press, down then up, of keyCode through Instrumentation.
 * sendKeyDownUpSync waits for the events to be processed, so it cannot run on the main thread.
 */
package com.melvitix.mobilebank;

import android.app.Instrumentation;

final class KeySendThread extends Thread {
    private final int keyCode;
    final MainActivity activity;

    KeySendThread(MainActivity activity, int keyCode) {
        this.activity = activity;
        this.keyCode = keyCode;
    }

    public final void run() {
        try {
            new Instrumentation().sendKeyDownUpSync(this.keyCode);
        } catch (Exception e) {
            System.out.println("Exception when sendKeyDownUpSync/////" + e.toString());
        }
    }
}
