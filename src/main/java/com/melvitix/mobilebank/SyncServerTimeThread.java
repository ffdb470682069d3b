/*
 * Thread that sets the OTP token's server time to getServerTimestamp divided by 1000 (5000 ms
 * gives 5). It logs a failed sync through doSendErrorLog, then registers a fresh ITokenCallback
 * either way.
 */
package com.melvitix.mobilebank;

/**
 * 服务器时间同步线程
 */
final class SyncServerTimeThread extends Thread {
    final MainHandler host;

    SyncServerTimeThread(MainHandler host) {
        this.host = host;
    }

    public final void run() {
        int server_time = (int) (this.host.activity.getServerTimestamp() / 1000L);
        if (this.host.activity.otpToken.syncServTime(server_time) != 0)
            this.host.activity.doSendErrorLog("OTP-syncServTime" + this.host.activity.otpToken.lastError());
        this.host.activity.tokenCallback = new ITokenCallback(this.host.activity);
        this.host.activity.otpToken.registerServiceCallback(this.host.activity.tokenCallback);
    }
}
