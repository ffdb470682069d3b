/*
 * Timer task that toggles the soft keyboard and then sends message 11 to MainActivity's handler.
 * Because the call toggles, running it while the keyboard is already shown can hide the keyboard
 * instead of showing it.
 */
package com.melvitix.mobilebank;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class InputMethodShowTask extends TimerTask {
  final MainActivity activity;

  InputMethodShowTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    activity.handler.sendEmptyMessage(11);
  }
}
