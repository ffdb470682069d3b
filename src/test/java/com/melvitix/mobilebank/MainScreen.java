package com.melvitix.mobilebank;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melvitix.core.webserver.WebService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: MainActivity started as Android would start it (the test does the host's part of
 * starting WebService), with every URL the shell sends to the page recorded.
 */
final class MainScreen {
    final MainActivity activity;
    final MainActivity.MyJavaScriptInterface page;
    private static final String UNREACHABLE_BANK = "http://127.0.0.1:9";
    final List<String> urls = new ArrayList<String>();
    /** The WebView of the layout, which the app loaded its page into. */
    final Samsung43BugsWebview original;
    private final ServiceController<WebService> service;

    MainScreen(Intent intent) {
        if ("".equals(MainActivity.bankIp)) {
            // the bank server setting points at this machine, where nothing answers
            MainActivity.bankIp = UNREACHABLE_BANK;
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        activity = controller.setup().get();
        service = Robolectric.buildService(WebService.class).create();
        service.startCommand(0, 1);
        idle();
        // another test run on this machine may hold the port for a moment: Android would retry too
        for (int tries = 0; activity.webView == null && tries < 300; tries++) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            service.startCommand(0, 1);
            idle();
        }
        original = activity.webView;
        page = (MainActivity.MyJavaScriptInterface) shadowOf(original).getJavascriptInterface("CSII");
        activity.webView = new Samsung43BugsWebview(activity) {
            @Override
            public void loadUrl(String url) {
                urls.add(url);
                super.loadUrl(url);
            }
        };
    }

    MainScreen() {
        this(new Intent());
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user types text into the page's secure field and presses Done; returns its encrypted value. */
    String typeSecure(String field, String text) {
        page.NativeCall_Android_EditText(20, 100, "", field, "password", 300);
        settle();
        activity.safeInput.setText(text);
        activity.safeInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        settle();
        page.NativeCall_Android_TimeStamp("1");
        return last().replaceAll("javascript:csii__InputContent\\('(\\w+)','" + field + "_encrypted'\\)", "$1");
    }

    /** Runs what the app's Timers (100-300 ms) post. */
    void settle() {
        idle();
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** The last URL sent to the page. */
    String last() {
        idle();
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    /** Stops the local web server and the splash timer, which would outlive the test. */
    void close() {
        if (activity.splashTimer != null) {
            activity.splashTimer.cancel();
        }
        service.destroy();
        if (UNREACHABLE_BANK.equals(MainActivity.bankIp)) {
            MainActivity.bankIp = "";
        }
    }

    static android.app.Application context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
