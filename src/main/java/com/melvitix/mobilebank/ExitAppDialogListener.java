package com.melvitix.mobilebank;

import android.content.DialogInterface;

final class ExitAppDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitAppDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Runs handler message 21 (clear the cache) at once, then finishes the main activity,
        // which ends the process before a queued message could run.
        this.activity.handler.handleMessage(this.activity.handler.obtainMessage(21));
        this.activity.finishMain();
    }
}
