/*
 * Tests the native inputs MainActivity lays over page fields: the plain systemInput, the secure
 * safeInput, a dropdown list dialog, contact picking and opening the browser. Each test calls the
 * bridge on s.page. It then uses settle(), which idles the main looper, sleeps 400 ms for the
 * app's timers and idles again. Last, it checks the javascript: URLs MainScreen recorded.
 */
package com.melvitix.mobilebank;

import android.app.Dialog;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.*;
import javax.crypto.Cipher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own MainScreen,
     * which close() stops afterwards.
     */
    final MainScreen s = new MainScreen();
    final MainActivity a = s.activity;

    @After
    public void close() { s.close(); }

    void settle() {
        s.settle();
    }

    /** The page's field is at left 20, top 100, right 300. */
    void open(String text, String field, String type) throws InterruptedException {
        // Arguments are left, top, the field's current text, field name, input type and right.
        s.page.NativeCall_Android_EditText(20, 100, text, field, type, 300);
        settle();
    }

    @Test
    public void systemFieldShowsTextOrNumberAndDoneSendsTheText() throws Exception {
        EditText in = a.systemInput;
        open("1.5", "amt", "number");
        // 8194 is TYPE_CLASS_NUMBER (2) with TYPE_NUMBER_FLAG_DECIMAL (8192), so "1.5" can be
        // typed.
        assertEquals(8194, in.getInputType());
        in.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        open("a'b", "name", "text");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) in.getLayoutParams();
        // 0 is VISIBLE and 1 is TYPE_CLASS_TEXT. Left 20 and top 100 come out as margins 30 and
        // 110, and the width 270 is 10 less than right minus left (280).
        assertEquals("0 1 a'b 30 110 270", in.getVisibility() + " " + in.getInputType() + " " + in.getText()
                + " " + lp.leftMargin + " " + lp.topMargin + " " + lp.width);
        in.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // The apostrophe is escaped as \' so the text stays inside the JavaScript string literal.
        assertEquals("javascript:csii__InputContent('a\\'b','name')", s.last());
        // 8 is GONE: after Done the field is hidden, emptied and keyboardReady is true.
        assertEquals("8  true", in.getVisibility() + " " + in.getText() + " " + a.keyboardReady);

        s.page.NativeCall_GetInput("6", "12.5", "12.5"); // the page's limits, kept
        // From "12.5" the stored last character is 5 and the length 4, with max length 6 from the
        // first argument.
        assertEquals("6 5 4", a.inputMaxLength + " " + a.inputLastChar + " " + a.inputLength);
    }

    @Test
    public void backTouchKeyboardCloseAndScrollAlsoSendTheText() throws Exception {
        Display display = ShadowDisplay.getDefaultDisplay();
        // The display's full height, restored at the second step of the keyboard case.
        int height = display.getHeight();
        // Each pass closes the field a different way: back key, touch outside, keyboard hiding,
        // page scroll; each must still send the text and hide the field.
        for (int i = 0; i < 4; i++) {
            open("v" + i, "f", "text");
            if (i == 0) {
                a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
            } else if (i == 1) {
                a.editTextParent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            } else if (i == 2) { // the keyboard opens (visible frame shrinks), then closes
                for (int h : new int[] {height - 200, height}) {
                    shadowOf(display).setHeight(h);
                    a.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
                }
            } else {
                a.sendBroadcast(new Intent(MainActivity.webView_scroll_action));
            }
            settle();
            // contains rather than last(), since other URLs may follow the content.
            assertTrue(s.urls.contains("javascript:csii__InputContent('v" + i + "','f')"));
            assertEquals(View.GONE, a.systemInput.getVisibility());
        }
    }

    @Test
    public void secureFieldSendsMasksAndEncryptedValueOnDoneOrTouchOutside() throws Exception {
        // Both secure fields are tried, the pin one closed with Done and the login one with a
        // touch outside.
        for (String field : new String[] {"login_pwd", "pin_code"}) {
            open("", field, "password");
            // VISIBLE (0) minus GONE (8) on both sides: the secure field shows while the plain one
            // is hidden.
            assertEquals(View.VISIBLE - View.GONE, a.safeInput.getVisibility() - a.systemInput.getVisibility());
            // another keyboard's close is not ours
            a.sendBroadcast(new Intent("com.sa.isecurity.plugin.sakbd")
                    .putExtra("SAKbdInfo", "CloseInfo").putExtra("SAKbdName", "other"));
            // The last URL is csii__inputNull, not any field content.
            assertEquals("javascript:csii__inputNull()", s.last());
            a.safeInput.setText("Secret#2024");
            if (field.startsWith("pin")) {
                a.safeInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else { // a touch outside the field
                a.editTextParent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            }
            settle();
            // Closing first asks the page for a timestamp; the encrypted value is sent only after
            // the answer.
            assertEquals("javascript:androidGetValue(\"CSII.NativeCall_Android_TimeStamp(csii__timestamp)\")", s.last());
            s.page.NativeCall_Android_TimeStamp("1");
            // Pulls the hex payload out of the "<field>_encrypted" URL.
            String hex = s.last().replaceAll("javascript:csii__InputContent\\('(\\w+)','" + field + "_encrypted'\\)", "$1");
            // The page gets one asterisk per character: "Secret#2024" has 11.
            assertTrue(s.urls.contains("javascript:csii__InputContent('***********','" + field + "')"));
            // The plaintext is "pin|" for pin fields only, then the text, "|", and the timestamp
            // the shell kept.
            assertEquals((field.startsWith("pin") ? "pin|" : "") + "Secret#2024|" + a.timeStamp, decrypt(hex));
            assertEquals("8 true", a.safeInput.getVisibility() + " " + a.keyboardReady);
        }
        open("a", "name", "text"); // the next field opens clean
        // The secure field is hidden (8) and the plain one visible (0) with the new text.
        assertEquals("8 0 a", a.safeInput.getVisibility() + " " + a.systemInput.getVisibility() + " " + a.systemInput.getText());
    }

    static String decrypt(String hex) throws Exception {
        // Reads the test resource's Base64 PKCS#8 RSA private key; padding must match the
        // encryption for doFinal to succeed.
        String key = new String(InputsTest.class.getResourceAsStream("/sakbd_private_key.txt").readAllBytes()).trim();
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key))));
        return new String(c.doFinal(HexFormat.of().parseHex(hex)), "UTF-8");
    }

    @Test
    public void dropdownListSitsUnderOrOverTheFieldAndSendsTheChosenItem() {
        // Callback id 5, and index 2 of csii__data for the list's data.
        s.page.NativeCall("openDropdownMenu", "5", "2");
        assertEquals("javascript:androidGetValue(\"CSII.getPopupDatas(csii__data[2])\")", s.last());
        // Items follow four numbers joined by %%. With third and fourth values 100 and 130, the
        // dialog's y is 129, so the list starts just above the field's lower edge.
        s.page.getPopupDatas("10%%200%%100%%130%%甲%%乙%%丙");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(129, d.getWindow().getAttributes().y);
        // Idling lets the list's items be in place before the click.
        s.idle();
        // Item 1 is the second entry, 乙, which goes to callback 5, and the dialog closes.
        shadowOf((ListView) d.findViewById(R.id.popuplist)).performItemClick(1);
        assertEquals("javascript:csii__callback[5]('乙')", s.last());
        assertFalse(d.isShowing());

        int bottom = ShadowDisplay.getDefaultDisplay().getHeight() - 10;
        // A field near the screen bottom leaves no room below, so the list ends above it: at the
        // third value plus 6.
        s.page.getPopupDatas("10%%200%%" + (bottom - 30) + "%%" + bottom + "%%甲%%乙%%丙");
        WindowManager.LayoutParams lp = ShadowDialog.getLatestDialog().getWindow().getAttributes();
        assertEquals(bottom - 30 + 6, lp.y + lp.height);
    }

    /** The user picks the contact in the phone's contact list. */
    void pick(int contact) {
        // Registers the fake provider under the contacts authority; idling lets the shell start
        // its pick intent.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        s.idle();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // -1 is RESULT_OK, with the picked contact's URI.
        shadowOf(a).receiveResult(pick, -1, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + contact)));
    }

    @Test
    public void contactPickerSendsTheOneNumberOrTheChosenOne() {
        // Contact 1 has one number, sent straight away; contact 2 has two, so a dialog lets the
        // user choose, and item 1 is "13900003333".
        for (int contact = 1; contact <= 2; contact++) {
            s.page.NativeCall("GetNativePhone", "3", "1");
            pick(contact);
            if (contact == 2) {
                Dialog d = ShadowDialog.getLatestDialog();
                shadowOf((ListView) d.findViewById(R.id.phonelist)).performItemClick(1);
                assertFalse(d.isShowing());
            }
            assertEquals("javascript:androidGetValue(\"CSII.Native_csGetNativePhone(csii__data[1])\")", s.last());
            // The page's answer comes back escaped as the callback's second argument.
            s.page.Native_csGetNativePhone("d'1");
            // This path keeps the number's spaces, unlike Go2ContactPage.
            assertEquals("javascript:csii__callback[3]('" + (contact == 1 ? "138 0000 1111" : "13900003333") + "','d\\'1')", s.last());
        }
    }

    @Test
    public void contactPageSendsFirstNumberWithoutSpaces() {
        s.page.NativeCall("Go2ContactPage", "4");
        pick(1);
        // Go2ContactPage sends the first number with its spaces removed.
        assertEquals("javascript:csii__callback[4]('13800001111')", s.last());
    }

    @Test
    public void openUrlOpensTheBrowser() {
        s.page.NativeCall("OpenUrl", "6", "0");
        assertEquals("javascript:androidGetValue(\"CSII.Native_csOpenUrl(csii__data[0])\")", s.last());
        s.page.Native_csOpenUrl("https://bank.example/a");
        Intent view = shadowOf(a).getNextStartedActivity();
        // OpenUrl asks the page for the address, then starts ACTION_VIEW on it.
        assertEquals(Intent.ACTION_VIEW + " https://bank.example/a", view.getAction() + " " + view.getDataString());
    }

    /** The phone's contacts: contact 1 has one number, contact 2 two. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // A null selection is the query for the picked contact's row; a number query passes
            // "contact_id = N".
            if (sel == null) { // the picked contact
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name"});
                c.addRow(new Object[] {uri.getLastPathSegment(), "Li"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {"data1"});
            // "contact_id = 1" gives one spaced number; any other id gives two.
            for (String n : sel.equals("contact_id = 1") ? new String[] {"138 0000 1111"} : new String[] {"13900002222", "13900003333"}) {
                c.addRow(new Object[] {n});
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
