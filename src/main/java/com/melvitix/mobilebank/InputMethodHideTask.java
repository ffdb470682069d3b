/*
 * Timer task that sends message 13 to MainActivity's handler and then hides the soft keyboard for
 * systemInput's window. The task runs on the timer's thread, while the handler processes message
 * 13 on its own looper.
 */
package com.melvitix.mobilebank;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class InputMethodHideTask extends TimerTask {
  final MainActivity activity;

  InputMethodHideTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.handler.sendEmptyMessage(13);
    ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(activity.systemInput.getWindowToken(), 0);
  }
}
