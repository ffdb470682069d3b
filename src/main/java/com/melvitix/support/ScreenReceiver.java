/*
 * Forwards screen-on and screen-off broadcasts to the listener held by its ScreenObserver host,
 * and ignores any other action. Same-package code creates it through the two-argument constructor,
 * since the one-argument one is private.
 */
package com.melvitix.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver {
    final ScreenObserver host;
    private String action = null;

    private ScreenReceiver(ScreenObserver ui) {
        super();
        this.host = ui;
    }

    // 供同包类创建接收器
    ScreenReceiver(ScreenObserver ui, byte unused) {
        this(ui);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action))
            host.listener.onScreenOn();
        else if (Intent.ACTION_SCREEN_OFF.equals(action))
            host.listener.onScreenOff();
    }
}
