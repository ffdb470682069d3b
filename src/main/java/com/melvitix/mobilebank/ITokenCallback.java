/*
 * Callback handed to the token service; each cb call stores its errcode in the activity's
 * otpSecond and returns 0.
 */
package com.melvitix.mobilebank;

import com.sa.itoken.iTokenCBInterface;

final class ITokenCallback implements iTokenCBInterface {
    ITokenCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final int cb(int errcode) {
        this.activity.otpSecond = errcode;
        return 0;
    }

    final MainActivity activity;
}
