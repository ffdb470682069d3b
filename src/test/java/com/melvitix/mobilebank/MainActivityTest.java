/*
 * Tests the MainActivity shell itself. It covers the splash overlay and its close, the dialogs for
 * WAP and failed connections, back key and menu exit, cache clearing and exit, the values sent on
 * page load, and small bridge calls. Each test builds its own MainScreen. tearDown closes it and
 * resets the static WEBSESSIONID so a session id set here cannot reach another test.
 */
package com.melvitix.mobilebank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melvitix.config.PrefsNameProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
        MainActivity.WEBSESSIONID = "";
    }

    private static boolean touch(android.view.View view) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // Calls the WebView's touch listener directly; true means the touch was consumed.
        return shadowOf(view).getOnTouchListener().onTouch(view, down);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startLoadsLocalPageAndSplashClosesWhenPageSaysSo() {
        screen = new MainScreen();
        TextView copyright = (TextView) screen.activity.loadingView.findViewById(R.id.versionCompany);
        assertEquals("©2015 Melvitix Bank 版权所有", copyright.getText().toString());
        TextView version = (TextView) screen.activity.loadingView.findViewById(R.id.versionName);
        assertEquals("程序版本: v1.0.0", version.getText().toString());
        assertEquals("http://127.0.0.1:8090/pmbweb/index.html", shadowOf(screen.original).getLastLoadedUrl());
        // While the splash shows, the listener consumes touches.
        assertTrue("touches wait for the splash", touch(screen.original));

        screen.page.NativeCall("CloseSplashScreen");
        // The splash is removed after a delay, so the looper advances 700 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(screen.activity.loadingView.getParent());
        assertFalse(touch(screen.original));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedConnectionTellsUserAndEnds() {
        // An active mobile network whose extra info is "cmwap" makes the shell warn about a WAP
        // access point on start.
        ConnectivityManager cm = (ConnectivityManager) MainScreen.context().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm.getActiveNetworkInfo()).setExtraInfo("cmwap");
        screen = new MainScreen();
        AlertDialog wap = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(wap).startsWith("当前网络接入点为WAP方式"));
        // the page never closed the splash screen in time
        new WebViewTimeoutTask(screen.activity).run();
        screen.idle();
        // When the timeout task runs, the shell shows the communication failure dialog.
        assertEquals("通讯失败，请检查网络连接！", message(ShadowAlertDialog.getLatestAlertDialog()));
        screen.close();

        // With no active network the failure dialog appears at start, and its positive button
        // finishes the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen = new MainScreen();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("通讯失败，请检查网络连接！", message(failed));
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExitOrLetsThePageGoBack() {
        screen = new MainScreen();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no flags from the page, back asks before exiting; the negative button keeps the
        // activity running.
        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出移动银行吗?", message(ask));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.idle();
        assertFalse(screen.activity.isFinishing());

        // SetBackFlag makes the shell ask the page for its stay-page flag; "0" makes back call the
        // page's gototoBack.
        screen.page.NativeCall("SetBackFlag");
        assertEquals("javascript:androidGetValue(\"CSII.NativeCall_Android_SetStayPage(csii__backButton_flag)\")", screen.last());
        screen.page.NativeCall_Android_SetStayPage("0");
        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("javascript:gototoBack()", screen.last());
        screen.page.NativeCall("SetBackFlagPop");
        assertEquals("javascript:androidGetValue(\"CSII.NativeCall_Android_SetPopupCancelable(csii__backButton_pop)\")", screen.last());
        // With popup cancelable "0", back sends the page nothing.
        screen.page.NativeCall_Android_SetPopupCancelable("0");
        int sent = screen.urls.size();
        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(sent, screen.urls.size());

        // Menu item 1 asks the same exit question; the positive button finishes.
        shadowOf(screen.activity).clickMenuItem(1);
        AlertDialog menuAsk = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出移动银行吗？", message(menuAsk));
        menuAsk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void exitAndClearCacheCalls() {
        screen = new MainScreen();
        screen.page.NativeCall("ClearCache");
        screen.idle();
        assertTrue(shadowOf(screen.activity.webView).wasClearCacheCalled());
        assertFalse(screen.activity.isFinishing());
        // Exit finishes at once, with no looper idle needed, unlike ClearCache.
        screen.page.NativeCall("Exit");
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void deviceInfoAndPageLoadedNotice() {
        screen = new MainScreen();
        screen.page.NativeCall("PageLoadedNotify", "3");
        screen.idle();
        assertEquals("javascript:csii__curversion='1.0.0';csii__copyright='©2015 Melvitix Bank 版权所有';", screen.urls.get(0));
        assertEquals("javascript:androidSetValue(\"csii__hasSelfBackgroundImage=''\")", screen.urls.get(2));
        assertEquals("javascript:csii__callback[3]('ok')", screen.urls.get(3));
        // PageLoadedNotify queues the device information (message 17) behind its answer
        assertEquals("javascript:androidSetValue(\"csii__devicevendor='" + android.os.Build.MANUFACTURER + "'\")", screen.urls.get(4));
        String id = screen.activity.util.getDeviceId();
        // The device id is sent at index 9, and the screen size at index 5 begins with the screen
        // width and "*".
        assertEquals("javascript:androidSetValue(\"csii__deviceid='" + id + "'\")", screen.urls.get(9));
        assertTrue(screen.urls.get(5).contains("csii__devicescreen='" + screen.activity.util.getScreenWidth() + "*"));
    }

    @Test
    public void smallPageCalls() {
        screen = new MainScreen();
        screen.page.getSessionid("S-42");
        assertEquals("S-42", MainActivity.WEBSESSIONID);
        // No such ROM is detected under Robolectric.
        assertFalse(screen.page.isMeOneRom());
        screen.page.Native_SAEditTextAttrSet_1("mask", "value", "secret");
        // assertSame requires the very String object passed in to be stored.
        assertSame("secret", screen.activity.pwEditTextValue);
    }
}
