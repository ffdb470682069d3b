package com.melvitix.mobilebank;

import android.content.Intent;

import com.melvitix.config.PrefsNameProvider;
import com.melvitix.core.webserver.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    @Test
    public void servesAssetsOnLoopbackAndAnnouncesItself() throws Exception {
        ServiceController<WebService> service = Robolectric.buildService(WebService.class).create();
        // Runs onStartCommand with no flags and start id 1; the last broadcast sent is the one
        // checked.
        service.startCommand(0, 1);
        List<Intent> sent = shadowOf(MainScreen.context()).getBroadcastIntents();
        assertEquals(PrefsNameProvider.getActionPrefix() + ".webserver_action", sent.get(sent.size() - 1).getAction());
        try {
            String base = "http://127.0.0.1:" + PrefsNameProvider.getLocalPort();
            HttpURLConnection page = (HttpURLConnection) new URL(base + PrefsNameProvider.getLocalPath()).openConnection();
            assertEquals(200, page.getResponseCode());
            assertEquals("text/html; charset=utf-8", page.getContentType());
            InputStream in = page.getInputStream();
            assertTrue(new String(new com.melvitix.core.common.AppUtil(MainScreen.context()).readStream(in), "utf-8")
                    .contains("CSII.NativeCall('CloseSplashScreen')"));
            // The ?v=1 query does not change the type, which follows the file's extension.
            HttpURLConnection icon = (HttpURLConnection) new URL(base + "/pmbweb/css/images/icon/user.png?v=1").openConnection();
            assertEquals("image/png", icon.getContentType());
            HttpURLConnection missing = (HttpURLConnection) new URL(base + "/pmbweb/missing.html").openConnection();
            assertEquals(404, missing.getResponseCode());
        } finally {
            service.destroy();
        }
    }
}
