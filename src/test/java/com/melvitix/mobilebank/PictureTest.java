package com.melvitix.mobilebank;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    /** The gallery: every Uri is the picture at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; gallery() sets it
         * before registering the provider.
         */
        static String path;
        public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, projection and selection and returns one row whose '_data' column holds
         * path.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Field initializers run per test instance, so every test gets a new screen, which close()
     * releases.
     */
    final MainScreen screen = new MainScreen();
    final MainActivity app = screen.activity;
    final ShadowActivity main = shadowOf(app);

    @Before
    public void gallery() throws IOException {
        File picture = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(300, 500, BufferedImage.TYPE_INT_RGB), "png", picture);
        picture.deleteOnExit();
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
    }

    @After
    public void close() {
        screen.close();
    }

    /** The image in a page answer ('status','base64 PNG'). */
    public static BufferedImage png(String url) throws IOException {
        // Takes the text between the first "','" and the closing "')", and removes literal
        // backslash-n pairs, the form Base64 line breaks take inside the JavaScript string.
        String b64 = url.substring(url.indexOf("','") + 3, url.length() - 2).replace("\\n", "");
        return ImageIO.read(new ByteArrayInputStream(Base64.decode(b64, 0)));
    }

    /** The gallery's answer, the clip confirmed: the page's answer, the image's size for its base64. */
    String pickAndClip(int pickRequest, int clipRequest) throws IOException {
        IntentForResult picker = main.getNextStartedActivityForResult();
        assertEquals(pickRequest, picker.requestCode);
        // -1 is RESULT_OK; the Uri resolves through Gallery to the test PNG.
        main.receiveResult(picker.intent, -1, new Intent().setData(Uri.parse("content://gallery/7")));
        IntentForResult clip = main.getNextStartedActivityForResult();
        assertEquals(clipRequest, clip.requestCode);
        // Clicking 'sure' makes the clipper set its result, which is then handed back to the main
        // activity through receiveResult.
        ClipPictureActivity clipper = Robolectric.buildActivity(ClipPictureActivity.class, clip.intent).setup().get();
        clipper.findViewById(R.id.sure).performClick();
        main.receiveResult(clip.intent, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
        String url = screen.last();
        BufferedImage png = png(url);
        // Example: ('select','<base64>') becomes ('select','640x1130').
        return url.substring(0, url.indexOf("','") + 3) + png.getWidth() + "x" + png.getHeight() + "')";
    }

    @Test
    public void headPortraitFromTheGallery() throws IOException {
        screen.page.NativeCall("SetHeadPortrait", "3", "1");
        assertEquals("javascript:androidGetValue(\"CSII.resizePortrait()\")", screen.last());
        screen.page.resizePortrait();
        // Button -1 is the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick(); // 相册选取
        screen.idle();
        String url = pickAndClip(2014110301, 20141104);
        assertTrue(url, url.matches("javascript:csii__callback\\[3]\\('0','\\d+x\\d+'\\)"));
        // The avatar preference is still empty after the pick.
        assertEquals("", app.prefsHelper.getAvatarBase64());

        // With external storage removed, the negative button of the same dialog answers -1 with a
        // message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(-2).performClick(); // 打开相机
        assertEquals("javascript:csii__callback[3]('-1','使用该功能需要SD卡')", screen.last());
    }

    @Test
    public void ownBackgroundFromTheGalleryThenDeleted() throws IOException {
        screen.page.NativeCall("SelectCustomBG", "4");
        screen.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选取
        // The clip comes back as 640x1130 from the 300x500 source, so the output size does not
        // follow the source.
        assertEquals("javascript:csii__callback[4]('select','640x1130')", pickAndClip(2015032502, 2015032503));
        assertEquals("true", app.prefsHelper.getSelfBackground().getHasSelfBackgroundImage());

        screen.page.NativeCall("SelectCustomBG", "4");
        screen.idle();
        // Item 2 deletes; the answer has an empty image and the preference turns back to 'false'.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 删除自定义背景
        assertEquals("javascript:csii__callback[4]('delete','')", screen.last());
        assertEquals("false", app.prefsHelper.getSelfBackground().getHasSelfBackgroundImage());
    }
}
