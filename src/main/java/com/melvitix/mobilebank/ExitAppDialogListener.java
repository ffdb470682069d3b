package com.melvitix.mobilebank;

import android.content.DialogInterface;

final class ExitAppDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitAppDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Queues handler message 21 first, then finishes the main activity; the message runs
        // later.
        this.activity.handler.sendEmptyMessage(21);
        this.activity.finishMain();
    }
}
