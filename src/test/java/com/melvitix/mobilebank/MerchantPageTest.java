/*
 * Follows the mobile-pay path end to end. The bridge asks the page for a URL, appends device and
 * merchant parameters and starts SimpleWebActivity for a result. The test then builds that
 * activity from the same intent to check the page it loads and how its Hydrola script interface
 * and the back key end it.
 */
package com.melvitix.mobilebank;

import android.app.Activity;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantPageTest {
    private MainScreen screen;

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void go2MobilePayPageOpensMerchantPageWithDeviceParameters() {
        // Device values are set before MainScreen is built, and the appended _deviceNo,
        // _deviceModel and _osVersion take them; the model 'MI 8' comes out as MI8, so the space
        // is dropped.
        Settings.Secure.putString(MainScreen.context().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowBuild.setModel("MI 8");
        ShadowBuild.setVersionRelease("9");
        screen = new MainScreen();

        screen.page.NativeCall("Go2MobilePayPage", "4", "2");
        assertEquals("javascript:androidGetValue(\"CSII.doGetWebParams(csii__data[2])\")", screen.last());
        // Answers the csii__data[2] request, the third NativeCall argument, with the order URL.
        screen.page.doGetWebParams("http://127.0.0.1/pay.do?order=7");

        var started = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(2015071602, started.requestCode);
        // The page's query is kept and the merchant id, platform and device fields follow in a
        // fixed order, so the whole string must match exactly.
        String merchantUrl = "http://127.0.0.1/pay.do?order=7&_merchantId=100000000000001&_platform=android"
                + "&_deviceModel=MI8&_deviceNo=9774d56d682e549c&_osVersion=9";
        assertEquals(merchantUrl, started.intent.getStringExtra("MerchantURL"));

        Activity merchant = Robolectric.buildActivity(SimpleWebActivity.class, started.intent).setup().get();
        WebView web = (WebView) merchant.findViewById(R.id.WebView);
        assertEquals(merchantUrl, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("http://127.0.0.1/recharge.do");
        var hydrola = (SimpleWebActivity.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("Hydrola");
        // After another page was loaded, go2MobileRecharge sends the web view back to the merchant
        // URL, which shows as the last loaded URL once the looper has run.
        hydrola.go2MobileRecharge();
        screen.idle();
        assertEquals(merchantUrl, shadowOf(web).getLastLoadedUrl());
        hydrola.goBack2Bank();
        assertTrue(merchant.isFinishing());

        // A second instance from the same intent checks that the back key alone also finishes it.
        Activity again = Robolectric.buildActivity(SimpleWebActivity.class, started.intent).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
