/*
 * Dialog button handler that sends the system APN settings intent and then calls finishMain, so
 * the settings screen is requested before the main activity closes.
 */
package com.melvitix.mobilebank;

import android.content.DialogInterface;
import android.content.Intent;

final class ApnSettingsDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ApnSettingsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent intentForAPN = new Intent("android.settings.APN_SETTINGS");
        this.activity.startActivity(intentForAPN);
        this.activity.finishMain();
    }
}
