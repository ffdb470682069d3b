package com.melvitix.mobilebank;

import java.security.Signature;
import java.util.Base64;

import cfca.mobile.scap.CFCACertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    private MainScreen screen;

    @Before
    public void start() {
        screen = new MainScreen();
    }

    @After
    public void stop() {
        screen.close();
    }

    private String call(String method) {
        screen.page.NativeCall(method, "4", "0");
        return screen.last();
    }

    private String check() {
        screen.page.NativeCall("CheckCertificate", "7");
        return screen.last();
    }

    @Test
    public void downloadSignChangeAndDelete() throws Exception {
        assertEquals("javascript:csii__callback[7]('0')", check());

        assertEquals("javascript:androidGetValue(\"CSII.Native_csDownloadCertificate(csii__data[0])\")",
                call("DownloadCertificate"));
        screen.page.Native_csDownloadCertificate("pin");
        assertEquals("javascript:androidGetValue(\"CSII.Native_getPinCodePassword("
                + "document.getElementById('pin_encrypted').value)\")", screen.last());
        screen.page.Native_getPinCodePassword("1234");
        assertEquals("javascript:csii__callback[4]('1')", screen.last());
        assertEquals("javascript:csii__callback[7]('1')", check());

        assertEquals("javascript:androidGetValue(\"CSII.Native_csSignMessage(csii__data[0],csii__data[1])\")",
                call("SignMessage"));
        screen.page.Native_csSignMessage("1234", "pay 100");
        String url = screen.last();
        String prefix = "javascript:csii__callback[4]('1','";
        assertTrue(url, url.startsWith(prefix));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(((CFCACertificate) screen.activity.certificates.get(0)).getPublicKey());
        verifier.update("pay 100".getBytes());
        assertTrue(verifier.verify(Base64.getDecoder().decode(url.substring(prefix.length(), url.length() - 2))));

        call("changePassword");
        screen.page.Native_csChangePassword("1234", "5678");
        assertEquals("javascript:csii__callback[4]('1')", screen.last());

        call("DeleteCertificate");
        screen.page.Native_csDeleteCertificate("5678");
        assertEquals("javascript:csii__callback[4]('1')", screen.last());
        assertEquals("javascript:csii__callback[7]('0')", check());
    }

    @Test
    public void wrongPinIsRefused() {
        call("DownloadCertificate");
        screen.page.Native_getPinCodePassword("1234");
        assertEquals("javascript:csii__callback[4]('1')", screen.last());

        call("SignMessage");
        screen.page.Native_csSignMessage("9999", "pay 100");
        assertEquals("javascript:csii__callback[4]('0','null')", screen.last());

        call("changePassword");
        screen.page.Native_csChangePassword("9999", "5678");
        assertEquals("javascript:csii__callback[4]('0')", screen.last());

        // the old PIN still holds, the certificate stays
        call("DeleteCertificate");
        screen.page.Native_csDeleteCertificate("5678");
        assertEquals("javascript:csii__callback[4]('0')", screen.last());
        call("SignMessage");
        screen.page.Native_csSignMessage("1234", "pay 100");
        assertTrue(screen.last().startsWith("javascript:csii__callback[4]('1','"));
    }
}
