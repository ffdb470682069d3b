/*
 * Dialog button handler with an empty onClick; an AlertDialog button still dismisses its dialog
 * after the listener returns.
 */
package com.melvitix.mobilebank;

import android.content.DialogInterface;

final class NoOpDialogListener4 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogListener4(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
