/*
 * Tests the version check against a local server that rebuilds version.xml from the volatile
 * version and force fields on each request, so a test can change them between checks. Creating
 * MainScreen starts one check, and each NativeCall("CheckVersion") starts another with a progress
 * dialog. await() keeps idling the main looper until a condition holds or 10 s pass, and
 * awaitShown() returns a showing dialog other than the progress one. A newer version offers an
 * update whose positive button opens APK and finishes the activity.
 */
package com.melvitix.mobilebank;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Dialogs come from the checks' own Looper threads. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private static final String APK = "http://127.0.0.1/new.apk";
    private HttpServer server;
    /**
     * Counted on the server thread; volatile so the test thread sees the count inside await().
     */
    private volatile int served;
    /**
     * With 1.0.0 served, CheckVersion reports that the app is current, as the second test shows.
     */
    private volatile String version = "1.0.0";
    private volatile String force = "no";
    private MainScreen screen;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pmbweb3/version.xml", exchange -> {
            // The fields are read when each request arrives, so assignments in a test change the
            // next answer.
            byte[] body = ("<versions><item><version>" + version
                    + "</version><build>2</build><updateUrl>" + APK + "</updateUrl><forceUpdate>" + force
                    + "</forceUpdate><comments>修复已知问题</comments></item></versions>").getBytes("UTF-8");
            served++;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        MainActivity.bankIp = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        screen.close();
        server.stop(0);
        MainActivity.bankIp = "";
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The main looper is idled before each check of done so posted dialog work runs, and the
        // test fails with 'timed out' after 10 s; the idle after the loop runs anything posted
        // once done turned true.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog awaitShown() throws InterruptedException {
        // A one-element array because the lambda cannot assign a local variable.
        AlertDialog[] shown = new AlertDialog[1];
        await(() -> {
            // toArray copies the list before iterating, the progress dialog is skipped, and the
            // last matching dialog wins.
            for (Dialog d : ShadowDialog.getShownDialogs().toArray(new Dialog[0]))
                if (d != null && d.isShowing() && d != screen.activity.progressDialog) shown[0] = (AlertDialog) d;
            return shown[0] != null;
        });
        return shown[0];
    }

    private void updateOpensUrlAndEnds(AlertDialog dialog) throws InterruptedException {
        dialog.getButton(BUTTON_POSITIVE).performClick();
        // The finish and the dismissal happen after the click returns, so both are awaited.
        await(() -> screen.activity.isFinishing() && !dialog.isShowing());
        Intent view = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK, view.getDataString());
    }

    @Test
    public void startCheckOffersNewerVersionAndUpdateOpensIt() throws Exception {
        // Set before MainScreen so the start-up check already sees a newer version.
        version = "1.0.1";
        screen = new MainScreen();
        AlertDialog dialog = awaitShown();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现客户端新版本1.0.1\n修复已知问题"));
        assertEquals("稍后询问", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        updateOpensUrlAndEnds(dialog);
    }

    @Test
    public void checkVersionSaysCurrentOptionalLaterClosesForcedUpdateEnds() throws Exception {
        screen = new MainScreen();
        // start check done: silent for the current version
        await(() -> served == 1 && Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(e -> e.getMethodName().equals("AppVersion")));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        screen.page.NativeCall("CheckVersion");
        AlertDialog current = awaitShown();
        assertEquals("当前已是最新版本", shadowOf(current).getMessage().toString());
        // The progress dialog is hidden once the answer shows; the contains check proves it was
        // shown at all.
        await(() -> !screen.activity.progressDialog.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().contains(screen.activity.progressDialog));
        current.getButton(BUTTON_POSITIVE).performClick();
        await(() -> !current.isShowing());

        version = "1.0.1";
        screen.page.NativeCall("CheckVersion");
        AlertDialog optional = awaitShown();
        optional.getButton(BUTTON_NEGATIVE).performClick();
        await(() -> !optional.isShowing());
        // Choosing later starts no activity.
        assertNull(shadowOf(screen.activity).getNextStartedActivity());

        force = "yes";
        screen.page.NativeCall("CheckVersion");
        AlertDialog forced = awaitShown();
        // The forced dialog has an empty negative label.
        assertEquals("", forced.getButton(BUTTON_NEGATIVE).getText().toString());
        updateOpensUrlAndEnds(forced);
    }

    @Test
    public void checkVersionWithoutServerHidesProgress() throws Exception {
        // With the server stopped, the wait passes only once the progress dialog has been shown
        // and hidden again.
        server.stop(0);
        screen = new MainScreen();
        screen.page.NativeCall("CheckVersion");
        await(() -> ShadowDialog.getShownDialogs().contains(screen.activity.progressDialog)
                && !screen.activity.progressDialog.isShowing());
    }
}
