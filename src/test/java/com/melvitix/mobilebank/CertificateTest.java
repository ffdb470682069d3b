/*
 * Robolectric tests of the certificate bridge, each on a fresh MainScreen. The page side calls
 * NativeCall with callback 4, or 7 for the existence check, and native code answers with
 * javascript: URLs read back through last(). PINs are passed as the encrypted values the secure
 * field produces. One test runs download, sign, PIN change and delete, verifying the signature
 * with the certificate's public key. The other shows a wrong PIN refused for signing, changing and
 * deleting, with the certificate still usable afterwards.
 */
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
    /**
     * Opened before each test and closed after it.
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

    private String call(String method) {
        // Registers callback 4 with data index 0 for the method and returns what the page is asked
        // to do next.
        screen.page.NativeCall(method, "4", "0");
        return screen.last();
    }

    private String check() {
        // The check uses callback 7 with no data index: '1' while a certificate exists, '0'
        // otherwise.
        screen.page.NativeCall("CheckCertificate", "7");
        return screen.last();
    }

    /** The PIN as the page hands it over: typed in the secure field, its encrypted value. */
    private String pin(String typed) {
        return screen.typeSecure("pin", typed);
    }

    /** Signs "pay 100" with the PIN typed; the page's answer. */
    private String sign(String typed) {
        // The PIN is typed before the call, so its encrypted form is ready to hand over as the
        // page would.
        String pin = pin(typed);
        call("SignMessage");
        screen.page.Native_csSignMessage(pin, "pay 100");
        return screen.last();
    }

    private void download(String typed) {
        String pin = pin(typed);
        call("DownloadCertificate");
        screen.page.Native_getPinCodePassword(pin);
        // '1' means the download succeeded.
        assertEquals("javascript:csii__callback[4]('1')", screen.last());
    }

    @Test
    public void downloadSignChangeAndDelete() throws Exception {
        assertEquals("javascript:csii__callback[7]('0')", check());

        // Download takes two steps. The page passes the field name, native code asks the page for
        // that field's encrypted value, and Native_getPinCodePassword completes the download.
        assertEquals("javascript:androidGetValue(\"CSII.Native_csDownloadCertificate(csii__data[0])\")",
                call("DownloadCertificate"));
        screen.page.Native_csDownloadCertificate("pin");
        assertEquals("javascript:androidGetValue(\"CSII.Native_getPinCodePassword("
                + "document.getElementById('pin_encrypted').value)\")", screen.last());
        download("246810");
        assertEquals("javascript:csii__callback[7]('1')", check());

        assertEquals("javascript:androidGetValue(\"CSII.Native_csSignMessage(csii__data[0],csii__data[1])\")",
                call("SignMessage"));
        String url = sign("246810");
        // A signature comes back as status '1' and Base64. The substring drops that prefix and the
        // closing quote and parenthesis to get the signature bytes.
        String prefix = "javascript:csii__callback[4]('1','";
        assertTrue(url, url.startsWith(prefix));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        // Verified as SHA256withRSA over the message bytes, using the public key of the first
        // stored certificate.
        verifier.initVerify(((CFCACertificate) screen.activity.certificates.get(0)).getPublicKey());
        verifier.update("pay 100".getBytes());
        assertTrue(verifier.verify(Base64.getDecoder().decode(url.substring(prefix.length(), url.length() - 2))));

        String oldPin = pin("246810"), newPin = pin("112233");
        call("changePassword");
        // The change takes the old and new encrypted PINs. Afterwards only the new PIN signs; the
        // old one gets '0','null'.
        screen.page.Native_csChangePassword(oldPin, newPin);
        assertEquals("javascript:csii__callback[4]('1')", screen.last());
        assertTrue(sign("112233").startsWith(prefix));
        assertEquals("javascript:csii__callback[4]('0','null')", sign("246810"));

        String deletePin = pin("112233");
        call("DeleteCertificate");
        // Deleting needs the current PIN, and the check afterwards reports no certificate.
        screen.page.Native_csDeleteCertificate(deletePin);
        assertEquals("javascript:csii__callback[4]('1')", screen.last());
        assertEquals("javascript:csii__callback[7]('0')", check());
    }

    @Test
    public void wrongPinIsRefused() {
        download("246810");
        // A wrong PIN signs nothing: status '0' with the text null.
        assertEquals("javascript:csii__callback[4]('0','null')", sign("135790"));

        String wrong = pin("135790"), newPin = pin("112233");
        call("changePassword");
        screen.page.Native_csChangePassword(wrong, newPin);
        // A change with a wrong old PIN answers '0'.
        assertEquals("javascript:csii__callback[4]('0')", screen.last());

        // the old PIN still holds, the certificate stays
        wrong = pin("112233");
        call("DeleteCertificate");
        // Deleting with a PIN that was never set is refused as well.
        screen.page.Native_csDeleteCertificate(wrong);
        assertEquals("javascript:csii__callback[4]('0')", screen.last());
        assertTrue(sign("246810").startsWith("javascript:csii__callback[4]('1','"));
    }
}
