/*
 * Dialog button handler that opens the activity's downloadUrl in whichever app handles a VIEW
 * intent, then calls finishMain. downloadUrl is read at click time, so it must be set before the
 * dialog is clicked.
 */
package com.melvitix.mobilebank;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlDialogListener3 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    OpenUrlDialogListener3(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Uri NavigateToWeb_uri = Uri.parse(this.activity.downloadUrl);
        Intent browserIntent = new Intent("android.intent.action.VIEW", NavigateToWeb_uri);
        this.activity.startActivity(browserIntent);
        this.activity.finishMain();
    }
}
