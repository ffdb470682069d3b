/*
 * Robolectric tests of the QR code bridge between page and native code. The page side calls
 * NativeCall, native code answers by loading javascript: URLs into the WebView, and last() reads
 * the newest one after the main looper runs. The tests generate a transfer code, save it to
 * storage and the media store, scan it back through CaptureActivity and check each callback. They
 * also cover failure messages and the save screen. clean() removes the written files and resets
 * the static server setting after each test.
 */
package com.google.zxing.activity;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.*;
import android.provider.MediaStore;
import android.widget.TextView;

import com.melvitix.mobilebank.*;
import com.melvitix.support.DesUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {
    /**
     * Colon-separated transfer payload. The save screen shows its second, third and fifth fields
     * as account number, name and branch, and saved files are named after the second field.
     */
    static final String PAYEE = "TRANSFER:6222001:张三:x:营业部";
    { MainActivity.bankIp = "http://127.0.0.1:9"; } // the bank server setting points at this machine
    /**
     * Built per test instance, and after the initializer above, since instance initializers and
     * field initializers run in textual order.
     */
    final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Inner-class instance bound to main; this is the object the page calls into.
     */
    final MainActivity.MyJavaScriptInterface page = main.new MyJavaScriptInterface();
    { main.webView = new Samsung43BugsWebview(main); }

    @After
    public void clean() {
        // Resets the static setting so it does not carry over to other tests in the same JVM.
        MainActivity.bankIp = "";
        delete(new File("/sdcard/" + main.getPackageName()));
        delete(new File("/sdcard/acmeapp"));
        new File("/sdcard").delete(); // only if empty: made by these tests
    }

    /**
     * Deletes depth-first, children before parent, since a directory must be empty to be deleted.
     * listFiles returns null for plain files and missing paths, which ends the recursion.
     */
    static void delete(File f) {
        File[] in = f.listFiles();
        for (int i = 0; in != null && i < in.length; i++) delete(in[i]);
        f.delete();
    }

    String last() {
        // Runs queued main-looper work first, so loads posted to the main thread have happened
        // before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.webView).getLastLoadedUrl();
    }

    /** The base64 PNG that nativeGenerateQRCode sends, as a bitmap with pixels. */
    Bitmap code(String payee) throws Exception {
        page.nativeGenerateQRCode(payee);
        // Decodes the PNG carried in the callback URL loaded after generation.
        return bitmap(PictureTest.png(last()));
    }

    static Bitmap bitmap(BufferedImage image) {
        // Copies the pixels into a square bitmap whose side is the image width; the image is
        // assumed to be square.
        int w = image.getWidth();
        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        b.setPixels(image.getRGB(0, 0, w, w, null, 0, w), 0, w, 0, 0, w, w);
        return b;
    }

    void scan(CaptureActivity capture, Bitmap picture) {
        // Puts the bitmap where the scan reads it and runs the scan task on the test thread. The
        // looper is then drained so anything it posts to the main thread runs.
        capture.selectedImage = picture;
        new ScanResultRunnable(capture, new ProgressDialog(capture)).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void generatedCodeIsSavedAndScannedBackToThePage() throws Exception {
        // NativeCall first asks the page for its data. The page answers by calling
        // nativeGenerateQRCode with csii__data[2], and the result goes to callback 5.
        page.NativeCall("GenerateQRCode", "5", "2");
        assertEquals("javascript:androidGetValue(\"CSII.nativeGenerateQRCode(csii__data[2])\")", last());
        Bitmap code = code(PAYEE);
        // Status '0' followed by Base64 PNG data, which begins with the prefix every
        // Base64-encoded PNG has.
        assertTrue(last().startsWith("javascript:csii__callback[5]('0','iVBOR"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.NativeCall("SaveQRCode", "6");
        assertEquals("javascript:androidGetValue(\"CSII.nativeSaveQRCode()\")", last());
        page.nativeSaveQRCode();
        // Saved under the package's QRCode folder on external storage and named after the payee's
        // account field.
        String path = "/sdcard/" + main.getPackageName() + "/QRCode/6222001.png";
        assertEquals("javascript:csii__callback[6]('0','" + path + "')", last());
        assertEquals(code.getWidth(), ImageIO.read(new File(path)).getWidth());
        // The saved image must also be in the media store with title qrcode, and its decoded text
        // must equal the generated code's.
        Cursor row = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "title='qrcode'", null, null);
        assertTrue(row.moveToFirst());
        Uri entry = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        Bitmap saved = bitmap(ImageIO.read(main.getContentResolver().openInputStream(entry)));
        assertEquals(CaptureActivity.decodeImage(code).getText(), CaptureActivity.decodeImage(saved).getText());

        page.NativeCall("OpenQRCode", "9");
        last();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // OpenQRCode starts CaptureActivity for a result with this request code.
        assertEquals(2238, started.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        capture.findViewById(R.id.openpic).performClick(); // 从相册选取二维码: the saved entry
        // Answers the gallery pick with the media store entry saved above, so the scan reads that
        // saved code.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(entry));
        // The picked image is handled asynchronously, so this polls up to 100 times at 50 ms,
        // about 5 seconds, for the activity to finish.
        for (int i = 0; i < 100 && !capture.isFinishing(); i++) Thread.sleep(50);
        assertTrue(capture.isFinishing());
        // Forwards the scan's result to main as Android would; the page then receives the payload
        // on callback 9.
        shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("javascript:csii__callback[9]('" + PAYEE + "')", last());
    }

    @Test
    public void failuresAreToldToThePageAndOnTheScanScreen() throws Exception {
        page.NativeCall("SaveQRCode", "6");
        // A payload that is not in transfer form makes generation fail. The error goes to callback
        // 6, the last one NativeCall registered.
        page.nativeGenerateQRCode("no payee");
        assertEquals("javascript:csii__callback[6]('-1','二维码生成失败！')", last());
        // Saving after a failed generation reports that no code is available.
        page.nativeSaveQRCode();
        assertEquals("javascript:csii__callback[6]('-1','获取二维码失败')", last());
        page.nativeGenerateQRCode(PAYEE);
        // With a code generated, saving still fails while storage is removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        page.nativeSaveQRCode();
        assertEquals("javascript:csii__callback[6]('-1','请插入SD卡')", last());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A blank 99x99 image holds no code, and a toast says so.
        scan(capture, Bitmap.createBitmap(99, 99, Bitmap.Config.ARGB_8888));
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        // A readable code whose payload is not a transfer shows a hint and keeps the scan screen
        // open.
        scan(capture, code("PAY:1:2:3"));
        assertEquals("该二维码不是转账二维码", capture.hintView.getText().toString());
        assertFalse(capture.isFinishing());
    }

    @Test
    public void saveQRCodeActivityShowsAndSavesThePayee() throws Exception {
        // getQRCodeDatas starts SaveQRCodeActivity, which is built from that started intent.
        page.getQRCodeDatas(PAYEE);
        SaveQRCodeActivity save = Robolectric.buildActivity(SaveQRCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String shown = "";
        for (int id : new int[] {R.id.accountno, R.id.accountname, R.id.depat})
            shown += ((TextView) save.findViewById(id)).getText();
        assertEquals("6222001张三营业部", shown);
        // The code on the save screen carries the payload encrypted with DesUtil; decrypting the
        // decoded text gives the payload back.
        assertEquals(PAYEE, DesUtil.decrypt(CaptureActivity.decodeImage(save.qrBitmap).getText()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        save.findViewById(R.id.saveimage).performClick();
        // This screen saves to a different fixed folder on external storage than nativeSaveQRCode
        // does, again naming the file by account number.
        assertTrue(new File("/sdcard/acmeapp/QRCode/6222001.png").exists());
    }
}
