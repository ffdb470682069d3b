/*
 * Follows a chain of at most five activity hops. On each hop it runs a requested WebService with
 * one startCommand, drains the main looper and builds the next activity from the intent the
 * current one started. It then prints the final screen's visible texts, those of a dialog still
 * showing, and the WebView's last URL when the final screen is MainActivity.
 */
package com.melvitix.mobilebank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.core.webserver.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android would, with Robolectric as the host (not a test: Surefire's
 * default run leaves it out; the README's start command names it). Launches FirstStartActivity,
 * or GridViewActivity with -Dlauncher=grid, follows each activity that one starts, starts
 * WebService where Android would, runs the main looper and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Only the exact value grid switches the launcher; any other value, or none, launches
        // FirstStartActivity.
        Class<? extends Activity> launcher = "grid".equals(System.getProperty("launcher"))
                ? GridViewActivity.class : FirstStartActivity.class;
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // The cap of five also stops two activities that start each other from looping forever.
        // Each pass follows at most one started activity.
        for (int hops = 0; hops < 5; hops++) {
            // Only the next started service is taken per hop, and only WebService is run; other
            // services are taken and ignored.
            Intent service = shadowOf(activity.getApplication()).getNextStartedService();
            if (service != null && WebService.class.getName().equals(service.getComponent().getClassName())) {
                // startCommand(0, 1) passes no flags and start id 1, as for a first start.
                Robolectric.buildService(WebService.class, service).create().startCommand(0, 1);
            }
            // Idled before reading the next activity, so starts posted to the main thread are
            // recorded.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The chain ends when nothing else was started or the intent names no component.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getShortClassName());
            // The previous activity is left as it is; only the new one is set up and followed.
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView(), "  ");
        // Only the most recently created dialog is checked, and it is printed only while still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        if (activity instanceof MainActivity && ((MainActivity) activity).webView != null) {
            System.out.println("WebView: " + shadowOf(((MainActivity) activity).webView).getLastLoadedUrl());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the class named by the intent's component. A name that cannot be found is
            // rethrown unchecked so the run fails.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Every nesting level uses the same indent, so the output is
        // flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
