/*
 * Checks the CheckNetType answer, which goes to the callback slot named by the call's second
 * argument. The default Robolectric network gives '0'. A connected mobile network with extra info
 * cmwap gives '1', and so does having no active network.
 */
package com.melvitix.mobilebank;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetTypeTest {
    private MainScreen screen;

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void checkNetTypeSendsZeroOnlyForNetConnection() {
        screen = new MainScreen();
        // Slots 3, 4 and 5 differ so that each answer in last() can be told from the one before.
        screen.page.NativeCall("CheckNetType", "3");
        assertEquals("javascript:csii__callback[3]('0')", screen.last());

        var cm = (ConnectivityManager) screen.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The cmwap extra info is set on a connected mobile network; with it active the answer
        // turns to '1'.
        shadowOf(wap).setExtraInfo("cmwap");
        shadowOf(cm).setActiveNetworkInfo(wap);
        screen.page.NativeCall("CheckNetType", "4");
        assertEquals("javascript:csii__callback[4]('1')", screen.last());

        shadowOf(cm).setActiveNetworkInfo(null);
        screen.page.NativeCall("CheckNetType", "5");
        assertEquals("javascript:csii__callback[5]('1')", screen.last());
    }
}
