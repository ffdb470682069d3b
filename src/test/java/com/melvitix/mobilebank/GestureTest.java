/*
 * Drives MainActivity's gesture-lock flows from the page's side under Robolectric. A bridge call
 * on screen.page makes the shell start the edit or verify activity for a result. The test opens
 * that activity from the captured intent and draws patterns with touch events. It then hands the
 * result code back to MainActivity and checks the javascript: URL sent to the page. Each test gets
 * a fresh MainScreen, and the user with seq "0007" is logged in through login().
 */
package com.melvitix.mobilebank;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.gesturelock.GestureEditActivity;
import com.melvitix.gesturelock.GestureLockView;
import com.melvitix.gesturelock.GestureVerifyActivity;
import com.melvitix.support.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    /**
     * The shell's request for the page to call a CSII method with csii__data[1]; %s is the method
     * name, so tests compare String.format(ASK, name) with screen.last().
     */
    private static final String ASK = "javascript:androidGetValue(\"CSII.%s(csii__data[1])\")";
    private MainScreen screen;
    /**
     * Shadow of MainActivity: it yields the activities started for a result, in order, and
     * delivers their results back.
     */
    private ShadowActivity main;

    @Before
    public void start() {
        screen = new MainScreen();
        main = shadowOf(screen.activity);
    }

    @After
    public void end() {
        // Closing stops the local web server and the splash timer, which would otherwise outlive
        // the test.
        screen.close();
        // MainActivity keeps the user seq and the going-to-app flag in static fields, so they are
        // reset here or the next test would start with this test's user.
        MainActivity.currentUserSeq = "";
        MainActivity.isgoingToAppActiviy = false;
    }

    /** Logs user "0007" in as the page does: gesture on, user named. */
    private void login(boolean saved) {
        // The second argument, "1478", is the pattern the verify tests later accept as correct for
        // seq "0007"; without the saved record, GetGestureLockState reports '0'.
        if (saved) screen.activity.prefsHelper.saveLogin("li0007", "1478", "0007");
        // Naming the user makes the shell ask the page for doClearGestureIfnewUser, and the test
        // answers as the page would with "name,seq".
        screen.page.NativeCall("UpdateUserNameAndSeq", "2", "1");
        assertEquals(String.format(ASK, "doClearGestureIfnewUser"), screen.last());
        screen.page.doClearGestureIfnewUser("li0007,0007");
    }

    /** The next screen MainActivity started, checked for class and request code. */
    private Intent started(Class<?> type, int request) {
        // Each call consumes the next started intent, so successive calls check the screens in the
        // order MainActivity started them.
        ShadowActivity.IntentForResult next = main.getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(request, next.requestCode);
        return next.intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the activity's views exist before drawing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the nodes on the screen's pattern view with touch events. */
    private static void draw(Activity a, String nodes) {
        GestureLockView v = (GestureLockView) ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0);
        // Robolectric runs no layout pass, so the view is 0 wide and every node centre would be
        // the same point; laying it out at 300x300 spreads them apart.
        if (v.getWidth() == 0) v.layout(0, 0, 300, 300);
        // The loop runs length + 1 times. For "1478": i=0 is DOWN on node 1, i=1..3 are MOVEs to
        // 4, 7 and 8, and i=4 is UP, with the index clamped back to node 8.
        for (int i = 0; i <= nodes.length(); i++) {
            // Subtracting '0' turns the digit character into the node number.
            float[] p = v.nodeCenter(nodes.charAt(Math.min(i, nodes.length() - 1)) - '0');
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
        }
    }

    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.text_tip)).getText().toString();
    }

    private static int result(Activity a) {
        // The result code is only read once the activity has finished itself, so a still-open
        // screen fails here rather than yielding a default code.
        assertTrue(a.isFinishing());
        return shadowOf(a).getResultCode();
    }

    @Test
    public void setGestureLockSavesPatternDrawnTwiceAlike() {
        login(false);
        screen.page.NativeCall("GetGestureLockState", "3");
        assertEquals("javascript:csii__callback[3]('0')", screen.last());
        screen.page.NativeCall("SetGestureLock", "4");
        screen.idle();
        Intent request = started(GestureEditActivity.class, 201506011);
        Activity edit = open(GestureEditActivity.class, request);
        // Three nodes are too few, and the tip asks for at least four.
        draw(edit, "123");
        assertTrue(tip(edit).contains("至少连接4个点"));
        draw(edit, "1478");
        assertEquals("请再次绘制手势密码", tip(edit));
        // "1479" differs from the first drawing "1478", so the tip reports a mismatch and the next
        // drawing starts over as a first one.
        draw(edit, "1479");
        assertTrue(tip(edit).contains("不一致"));
        draw(edit, "2589");
        assertFalse(edit.isFinishing());
        // A second matching "2589" finishes the screen with a non-zero result.
        draw(edit, "2589");
        assertNotEquals(0, result(edit));
        String saved = screen.activity.prefsHelper.getUserInfo("0007").getPasswd();
        assertFalse(saved.contains("2589")); // only the pattern's salted hash is kept
        // The stored value is PrefsHelper.digest of the pattern with the user seq.
        assertEquals(PrefsHelper.digest("2589", "0007"), saved);
        // Feeding the result back makes the shell answer the page's callback 4 with '1'.
        main.receiveResult(request, result(edit), null);
        assertEquals("javascript:csii__callback[4]('1')", screen.last());
        screen.page.NativeCall("GetGestureLockState", "5");
        assertEquals("javascript:csii__callback[5]('1')", screen.last());

        screen.page.NativeCall("SetGestureLock", "6");
        screen.idle();
        edit = open(GestureEditActivity.class, request = started(GestureEditActivity.class, 201506011));
        // Cancelling sends the page nothing for callback 6, so the last URL is still the answer to
        // callback 5.
        edit.findViewById(R.id.text_cancel).performClick();
        main.receiveResult(request, result(edit), null);
        assertEquals("javascript:csii__callback[5]('1')", screen.last());
    }

    @Test
    public void checkGestureCountsWrongTriesAndClearsAfterFive() {
        login(true);
        screen.page.NativeCall("DoCheckGestureLock", "7");
        screen.idle();
        Intent request = started(GestureVerifyActivity.class, 201506025);
        Activity verify = open(GestureVerifyActivity.class, request);
        // A wrong pattern counts one failure, and the tip shows the tries left.
        draw(verify, "1236");
        assertEquals("密码错误，还可以再输入4次", tip(verify));
        draw(verify, "1478");
        // The correct pattern "1478" resets the stored failure count to 0.
        assertEquals(0, screen.activity.prefsHelper.getErrorTime("0007"));
        main.receiveResult(request, result(verify), null);
        assertEquals("javascript:csii__callback[7]()", screen.last());

        // Opening verify again reuses the same intent and request code 201506025.
        verify = open(GestureVerifyActivity.class, request);
        // After five wrong drawings the saved login record for "0007" is removed, and the page is
        // sent to the other login.
        for (int i = 0; i < 5; i++) draw(verify, "9631");
        assertFalse(screen.activity.prefsHelper.isLoggedIn("0007"));
        main.receiveResult(request, result(verify), null);
        assertEquals("javascript:gs_frGestureToOtherLogin()", screen.last());
    }

    @Test
    public void closeAndModifyGoThroughVerifyUnlessPageSaysDirect() {
        login(true);
        screen.page.NativeCall("ModGestureLock", "8", "1");
        assertEquals(String.format(ASK, "doModifyGesture"), screen.last());
        // "0" as the page's answer means the pattern must be verified first; verifying "1478" then
        // leads on to the edit screen with its request code 201506011.
        screen.page.doModifyGesture("0");
        Intent request = started(GestureVerifyActivity.class, 201506013);
        Activity verify = open(GestureVerifyActivity.class, request);
        draw(verify, "1478");
        main.receiveResult(request, result(verify), null);
        started(GestureEditActivity.class, 201506011);

        screen.page.NativeCall("CloseGestureLock", "9", "1");
        assertEquals(String.format(ASK, "doCloseGesture"), screen.last());
        screen.page.doCloseGesture("0");
        request = started(GestureVerifyActivity.class, 201506012);
        verify = open(GestureVerifyActivity.class, request);
        // Cancelling the verify screen leaves gesture lock on: callback 9 gets '0' and the login
        // record stays.
        verify.findViewById(R.id.text_cancel).performClick();
        main.receiveResult(request, result(verify), null);
        assertEquals("javascript:csii__callback[9]('0')", screen.last());
        assertTrue(screen.activity.prefsHelper.isLoggedIn("0007"));
        // Answering "1" closes gesture lock without verifying, removes the record and answers '1'.
        screen.page.doCloseGesture("1");
        assertEquals("javascript:csii__callback[9]('1')", screen.last());
        assertFalse(screen.activity.prefsHelper.isLoggedIn("0007"));
    }

    @Test
    public void returnAfterScreenOffAsksPageThenVerifies() {
        login(true);
        // With this flag set, turning the screen off and resuming makes the shell ask the page
        // whether it is on the gesture setting page.
        MainActivity.isgoingToAppActiviy = true;
        MainScreen.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        screen.idle();
        screen.activity.onResume();
        String asked = "javascript:androidGetValue(\"CSII.isGestureInSettingPage(isNowInGestureSettingPage)\")";
        assertEquals(asked, screen.last());
        // An empty answer means not on that page, so the shell starts verify with request code
        // 201506024.
        screen.page.isGestureInSettingPage("");
        Intent request = started(GestureVerifyActivity.class, 201506024);
        Activity verify = open(GestureVerifyActivity.class, request);
        // Choosing forgotten gesture sends the page to its setting page.
        verify.findViewById(R.id.text_forget_gesture).performClick();
        main.receiveResult(request, result(verify), null);
        assertEquals("javascript:gs_frGesture2SettingPage()", screen.last());
        MainScreen.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(asked, screen.last()); // screen on after a screen of our own came back

        // After the page reports logout, screen off and resume send the page nothing new.
        screen.page.NativeCall("DoLogoutNotify", "1");
        MainScreen.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        screen.idle();
        int sent = screen.urls.size();
        screen.activity.onResume();
        assertEquals(sent, screen.urls.size());
    }
}
