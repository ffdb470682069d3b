/*
 * Dialog button handler whose click cancels the dialog, so any cancel listener attached to that
 * dialog runs along with its dismissal.
 */
package com.melvitix.mobilebank;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
