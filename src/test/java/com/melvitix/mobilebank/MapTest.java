/*
 * Checks, under Robolectric, how the page bridge's map and UnionPay calls start other activities.
 * Each test drives screen.page as the web page would. started() then runs pending main-looper work
 * and pops the next activity the main screen started, checking its class. map() builds that
 * BankMapActivity from the popped intent and reads back its text and spinner choice. Two-step
 * calls first make the bridge ask the page for values through a javascript: URL, which call()
 * checks; the test then answers with the matching NativeCall_Android_* method.
 */
package com.melvitix.mobilebank;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.core.map.BankMapActivity;
import com.polyvi.activity.LaunchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * A new one is made by start() for each test and closed by stop(); its activity, page bridge
     * and last() answer are what every check reads.
     */
    private MainScreen screen;

    @Before
    public void start() {
        screen = new MainScreen();
    }

    @After
    public void stop() {
        screen.close();
    }

    private Intent started(Class<?> type) {
        // Pending main-looper work runs first, since the start may be posted.
        // getNextStartedActivity pops, so each map() consumes one started intent; if nothing was
        // started, intent is null and the test fails at getComponent.
        screen.idle();
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The map screen as shown: the centre and type text and the spinner's chosen type. */
    private String map() {
        // setup() runs create, start and resume, so the views show what the activity derived from
        // the intent extras.
        BankMapActivity map = Robolectric.buildActivity(BankMapActivity.class, started(BankMapActivity.class))
                .setup().get();
        // The TextView text and the spinner's item are joined with '|'; in every case below the
        // part after '|' echoes the type shown in the text.
        return ((TextView) map.findViewById(R.id.map)).getText() + "|"
                + ((Spinner) map.findViewById(R.id.sort_spinner)).getSelectedItem();
    }

    /**
     * First half of a two-step call: the bridge answers with no data, only by asking the page to
     * evaluate a CSII expression whose csii__ names it will hand back.
     */
    private void call(String method, String asks) {
        screen.page.NativeCall(method);
        assertEquals("javascript:androidGetValue(\"CSII." + asks + "\")", screen.last());
    }

    /** Each map call reaches BankMapActivity centred and filtered as the page asked. */
    @Test
    public void mapCallsOpenBankMapCentredAndFiltered() {
        screen.page.NativeCall("OpenMapScreen");
        assertEquals("当前位置\n类型: 全部|全部", map());

        call("OpenMapWithLocation", "NativeCall_Android_MapLocation(csii__maplon,csii__maplat)");
        screen.page.NativeCall_Android_MapLocation("121.47", "31.23");
        assertEquals("经度: 121.47\n纬度: 31.23\n类型: 全部|全部", map());

        call("OpenMapWithLocationAndType",
                "NativeCall_Android_MapLocationAndType(csii__maplon,csii__maplat,csii__maptype)");
        screen.page.NativeCall_Android_MapLocationAndType("116.40", "39.90", "ATM");
        assertEquals("经度: 116.40\n纬度: 39.90\n类型: ATM|ATM", map());

        call("OpenMapWithType", "NativeCall_Android_MapType(csii__maptype)");
        // The type answer '2' is shown under a type name in the expected text, while 'ATM' above
        // passes through as is; with no location given, the text falls back to the
        // current-position line.
        screen.page.NativeCall_Android_MapType("2");
        assertEquals("当前位置\n类型: 自助银行|自助银行", map());
    }

    /** UnionPay gets our package and a JSON parameter naming the app (default) and user. */
    @Test
    public void unionPayGetsPackageAndJsonParameter() throws Exception {
        // With an empty first argument the app's own name goes into invoker.name, as the app_name
        // assertion checks; the second argument becomes user.id.
        screen.page.NativeCall_Android_OpenUnionPay("", "u1001");
        Intent intent = started(LaunchActivity.class);
        String pkg = screen.activity.getPackageName();
        assertEquals(pkg, intent.getStringExtra("PackageName"));
        // The Parameter extra is a JSON string whose 'parameters' object carries invoker and user.
        JSONObject parameters = new JSONObject(intent.getStringExtra("Parameter")).getJSONObject("parameters");
        assertEquals(pkg, parameters.getJSONObject("invoker").getString("scheme"));
        assertEquals(screen.activity.getString(R.string.app_name),
                parameters.getJSONObject("invoker").getString("name"));
        assertEquals("u1001", parameters.getJSONObject("user").getString("id"));
    }
}
