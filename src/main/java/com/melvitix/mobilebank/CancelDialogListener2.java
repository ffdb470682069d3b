/*
 * Dialog button handler whose click cancels the dialog, so any cancel listener attached to that
 * dialog runs along with its dismissal.
 */
package com.melvitix.mobilebank;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelDialogListener2(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
