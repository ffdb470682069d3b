/*
 * Calls finishMain on the owning MainActivity for any dialog button, ignoring which one was
 * pressed.
 */
package com.melvitix.mobilebank;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
  final MainActivity activity;

  ExitDialogListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.finishMain();
  }
}
