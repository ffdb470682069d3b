/*
 * Runnable that opens BankMapActivity from the JavaScript interface's activity, passing flag 0 as
 * an int extra, and does nothing else when run.
 */
package com.melvitix.mobilebank;

import android.content.Intent;

import com.melvitix.core.map.BankMapActivity;

final class OpenBankMapRunnable implements Runnable {
    final MainActivity.MyJavaScriptInterface jsInterface;

    OpenBankMapRunnable(MainActivity.MyJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public final void run() {
        Intent intent = new Intent(this.jsInterface.activity, BankMapActivity.class);
        intent.putExtra("flag", 0);
        this.jsInterface.activity.startActivity(intent);
    }
}
