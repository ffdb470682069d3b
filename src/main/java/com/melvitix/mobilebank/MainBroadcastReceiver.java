/*
 * Receiver that dispatches four broadcast actions for MainActivity: its keyboardAction, its
 * webServer_action, the web view scroll action and the token OTP action. The keyboard and scroll
 * paths hide editTextParent and either post handler messages 10 and 13 or hide the system
 * keyboard. The web-server path posts message 22. The OTP path passes the escaped OTP value to the
 * page callback named by callbackName.
 */
package com.melvitix.mobilebank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    private MainBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(this.activity.keyboardAction)) {
            // Only a CloseInfo event for the field named pwEditTextName is handled; other keyboard
            // events are ignored.
            if ("CloseInfo".equals(intent.getStringExtra("SAKbdInfo")) && this.activity.pwEditTextName.equals(intent.getStringExtra("SAKbdName"))) {
                this.activity.handler.sendEmptyMessage(10);
                if ("1".equals(intent.getStringExtra("SAKbdFlag"))) {
                    // The touch point is copied only when SAKbdFlag is "1"; otherwise
                    // pendingTouchX and pendingTouchY keep their earlier values.
                    this.activity.pendingTouchX = intent.getExtras().getFloat("SAKbdEventX");
                    this.activity.pendingTouchY = intent.getExtras().getFloat("SAKbdEventY");
                }
                this.activity.editTextParent.setVisibility(8);
                // With inputKind 2 and the flag "1", touchPending is set before message 13
                // is posted.
                if (this.activity.inputKind == 2 && this.activity.safeKeyboardFlag.equals("1")) {
                    this.activity.touchPending = true;
                    this.activity.handler.sendEmptyMessage(13);
                }
            }
        } else if (action.equals(this.activity.webServer_action)) {
            this.activity.handler.sendEmptyMessage(22);
        } else if (action.equals(MainActivity.webView_scroll_action)) {
            this.activity.editTextParent.setVisibility(8);
            // On scroll the system keyboard is hidden unless inputKind is 2 with the flag "1".
            if (this.activity.inputKind != 2 || !this.activity.safeKeyboardFlag.equals("1")) {
                this.activity.handler.sendEmptyMessage(10);
                this.activity.HideSystemKeyboard();
            }
        } else if (action.equals("com.sa.itoken.otp")) {
            String otp = intent.getStringExtra("OTPValue");
            // Escape the value before placing it inside a JavaScript string literal
            if (otp != null) {
                otp = otp.replace("\\", "\\\\").replace("'", "\\'");
            }
            // A missing OTPValue skips the escaping and reaches the page as the text null.
            this.activity.webView.loadUrl("javascript:csii__callback[" + this.activity.callbackName + "]('" + otp + "')");
            String serviceName = intent.getStringExtra("ServiceName");
        }
    }

    /**
     * The byte argument is ignored; this constructor only exposes the private one to the package.
     */
    MainBroadcastReceiver(MainActivity activity, byte b) {
        this(activity);
    }
}
