// Stand-in for the outside OTP token library (com.sa.itoken), written for this project.
// RFC 6238 TOTP (HMAC-SHA1, 6 digits, 30 s step) on the server clock (local time + offset).
package com.sa.itoken;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class iTokenOTPIntrf {
    private static final int OK = 0, ERR_NOT_INIT = 1, ERR_BAD_TIME = 2, ERR_BAD_PATH = 3, ERR_FILE_IO = 4;
    private static final int ERR_BAD_FILE = 5, ERR_ALREADY_BOUND = 6, ERR_NOT_BOUND = 7, ERR_BAD_CODE = 8;
    private static final int ERR_NO_CONTEXT = 9;
    private static final int STEP = 30;
    private static final int DIGITS = 6;

    private Context context;
    private String filePath;
    private byte[] seed; // null while not initialized
    private String sn;
    private boolean bound;
    private volatile long offset; // server seconds - local seconds
    private String lastError = "";
    private Timer timer;

    public iTokenOTPIntrf() {
    }

    public synchronized int initialize(Context context, String filePath, String serverTime) {
        String time = serverTime == null ? "" : serverTime.trim();
        long server = time.matches("[0-9]{1,18}") ? Long.parseLong(time) : -1;
        if (server < 0) {
            return fail(ERR_BAD_TIME, "bad serverTime: " + serverTime);
        }
        if (filePath == null || !new File(filePath).isAbsolute()) {
            return fail(ERR_BAD_PATH, "token file path must be absolute: " + filePath);
        }
        File file = new File(filePath);
        File bindFile = new File(filePath + ".bind");
        Properties token = new Properties();
        Properties binding = new Properties();
        try {
            if (file.exists()) {
                load(file, token);
            } else {
                SecureRandom random = new SecureRandom();
                byte[] newSeed = new byte[20];
                random.nextBytes(newSeed);
                long digits = (random.nextLong() >>> 1) % 10_000_000_000L;
                token.setProperty("sn", String.format(Locale.ROOT, "SA%010d", digits));
                token.setProperty("seed", toHex(newSeed));
                save(file, token);
            }
            if (bindFile.exists()) {
                load(bindFile, binding);
            }
        } catch (IOException e) {
            return fail(ERR_FILE_IO, "cannot read or write token file " + filePath + ": " + e.getMessage());
        }
        String tokenSn = token.getProperty("sn", "");
        byte[] tokenSeed = fromHex(token.getProperty("seed", ""));
        if (tokenSn.isEmpty() || tokenSeed == null) {
            return fail(ERR_BAD_FILE, "token file is damaged: " + filePath);
        }
        this.context = context;
        this.filePath = filePath;
        this.sn = tokenSn;
        this.seed = tokenSeed;
        this.bound = "true".equals(binding.getProperty("bound")) && tokenSn.equals(binding.getProperty("sn"));
        this.offset = server - System.currentTimeMillis() / 1000;
        return ok();
    }

    public synchronized int uninitialize() {
        unregisterServiceCallback();
        if (seed == null) {
            return notInit();
        }
        context = null;
        filePath = null;
        seed = null;
        sn = null;
        bound = false;
        offset = 0;
        return ok();
    }

    public synchronized String lastError() {
        return lastError;
    }

    public synchronized int syncServTime(int serverSeconds) {
        if (seed == null) {
            return notInit();
        }
        if (serverSeconds < 0) {
            return fail(ERR_BAD_TIME, "bad server time: " + serverSeconds);
        }
        offset = serverSeconds - System.currentTimeMillis() / 1000;
        return ok();
    }

    public synchronized String[] getOTPValue() {
        String[] digits = {"", "", "", "", "", ""};
        if (seed == null) {
            notInit();
            return digits;
        }
        String otp = currentOtp();
        for (int i = 0; i < DIGITS; i++) {
            digits[i] = otp.substring(i, i + 1);
        }
        ok();
        return digits;
    }

    public synchronized int showTokenValueUI() {
        if (seed == null) {
            return notInit();
        }
        if (context == null) {
            return fail(ERR_NO_CONTEXT, "no context was given to initialize");
        }
        final Context ctx = context;
        final String otp = currentOtp();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(ctx, otp, Toast.LENGTH_SHORT).show();
                } catch (RuntimeException ignored) {
                    // the toast is best effort only
                }
            }
        });
        Intent intent = new Intent("com.sa.itoken.otp");
        intent.putExtra("OTPValue", otp);
        ctx.sendBroadcast(intent);
        return ok();
    }

    public synchronized boolean isBinded() {
        return seed != null && bound;
    }

    public synchronized int createBindingRequest(StringBuffer out) {
        if (seed == null) {
            return notInit();
        }
        out.append("BIND:").append(sn).append(':').append(currentOtp());
        return ok();
    }

    public synchronized int bind(String code) {
        if (seed == null) {
            return notInit();
        }
        if (bound) {
            return fail(ERR_ALREADY_BOUND, "token is already bound");
        }
        if (code == null || !(code.equals(currentOtp()) || validRequest("BIND", code))) {
            return fail(ERR_BAD_CODE, "wrong binding code");
        }
        return storeBound(true);
    }

    public synchronized int createUnbindingRequest(StringBuffer out) {
        if (seed == null || !bound) {
            return seed == null ? notInit() : fail(ERR_NOT_BOUND, "token is not bound");
        }
        out.append("UNBIND:").append(sn).append(':').append(currentOtp());
        return ok();
    }

    public synchronized int unbind(String request) {
        if (seed == null || !bound) {
            return seed == null ? notInit() : fail(ERR_NOT_BOUND, "token is not bound");
        }
        if (!validRequest("UNBIND", request)) {
            return fail(ERR_BAD_CODE, "wrong unbinding request");
        }
        return storeBound(false);
    }

    public synchronized int getSN(StringBuffer out) {
        if (seed == null) {
            return notInit();
        }
        out.append(sn);
        return ok();
    }

    public String getVendor() { return "SA"; }

    public String getOTPType() { return "TOTP"; }

    public int getVersion() { return 1; }

    public synchronized void registerServiceCallback(final iTokenCBInterface cb) {
        unregisterServiceCallback();
        if (cb == null) {
            return;
        }
        timer = new Timer("itoken-callback", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    cb.cb((int) (STEP - ((serverSeconds() % STEP) + STEP) % STEP));
                } catch (RuntimeException ignored) {
                    // a failing callback must not stop the timer
                }
            }
        }, 0, 1000);
    }

    public synchronized void unregisterServiceCallback() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** RFC 6238 TOTP, HMAC-SHA1, 30 s step; timeSeconds is Unix time in seconds. */
    static String totp(byte[] key, long timeSeconds, int digits) {
        long counter = timeSeconds >= 0 ? timeSeconds / STEP : (timeSeconds - STEP + 1) / STEP;
        byte[] msg = new byte[8];
        for (int i = 7; i >= 0; i--, counter >>>= 8) {
            msg[i] = (byte) counter;
        }
        byte[] hash;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            hash = mac.doFinal(msg);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA1 unavailable", e);
        }
        int off = hash[hash.length - 1] & 0x0f;
        int bin = ((hash[off] & 0x7f) << 24) | ((hash[off + 1] & 0xff) << 16)
                | ((hash[off + 2] & 0xff) << 8) | (hash[off + 3] & 0xff);
        return String.format(Locale.ROOT, "%0" + digits + "d", bin % (long) Math.pow(10, digits));
    }

    private long serverSeconds() {
        return System.currentTimeMillis() / 1000 + offset;
    }

    private String currentOtp() {
        return totp(seed, serverSeconds(), DIGITS);
    }

    /** Accepts "KIND:<sn>:<otp>" for this token with the current or previous window's password. */
    private boolean validRequest(String kind, String request) {
        String[] parts = request == null ? new String[0] : request.trim().split(":", -1);
        if (parts.length != 3 || !parts[0].equals(kind) || !parts[1].equals(sn)) {
            return false;
        }
        long now = serverSeconds();
        return parts[2].equals(totp(seed, now, DIGITS)) || parts[2].equals(totp(seed, now - STEP, DIGITS));
    }

    private int storeBound(boolean value) {
        Properties binding = new Properties();
        binding.setProperty("sn", sn);
        binding.setProperty("bound", Boolean.toString(value));
        try {
            save(new File(filePath + ".bind"), binding);
        } catch (IOException e) {
            return fail(ERR_FILE_IO, "cannot write binding file: " + e.getMessage());
        }
        bound = value;
        return ok();
    }

    private static void load(File file, Properties props) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        }
    }

    private static void save(File file, Properties props) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, "stand-in OTP token data");
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return s.toString();
    }

    /** Returns null unless hex is a non-empty, even-length string of hex digits. */
    private static byte[] fromHex(String hex) {
        if (!hex.matches("([0-9a-fA-F]{2})+")) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private int ok() {
        lastError = "";
        return OK;
    }

    private int notInit() {
        return fail(ERR_NOT_INIT, "not initialized");
    }

    private int fail(int code, String message) {
        lastError = message;
        return code;
    }
}
