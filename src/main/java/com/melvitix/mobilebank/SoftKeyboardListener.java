/*
 * Keyboard state listener that ignores openings. On close it hides editTextParent and posts
 * handler messages 10 then 13, which run in that order on the handler's looper.
 */
package com.melvitix.mobilebank;

final class SoftKeyboardListener
        implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
    final MainActivity activity;

    SoftKeyboardListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onSoftKeyboardOpened(int keyboardHeightInPx) {
    }

    public final void onSoftKeyboardClosed() {
        this.activity.editTextParent.setVisibility(8);
        this.activity.handler.sendEmptyMessage(10);
        this.activity.handler.sendEmptyMessage(13);
    }
}
