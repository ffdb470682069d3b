/*
 * Handles a background-picture menu by item index. Item 0 captures a photo into
 * /sdcard/<package>/selfbg/selfbg.png with request code 2015032501; without an SD card it instead
 * sends handler message 20150114 with the SD-card notice. Item 1 opens the gallery picker with
 * request code 2015032502. Item 2 resets the stored background and informs the page. The dialog is
 * dismissed for any index, including ones outside 0 to 2.
 */
package com.melvitix.mobilebank;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;

final class ImagePickDialogListener implements DialogInterface.OnClickListener {
    final MainHandler host;

    ImagePickDialogListener(MainHandler host) {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            if (this.host.activity.util.hasSdCard()) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File dir = new File("/sdcard/" + this.host.activity.getPackageName() + "/selfbg/");
                dir.mkdirs();
                String filepath = "/sdcard/" + this.host.activity.getPackageName() + "/selfbg/selfbg.png";
                intent.putExtra("output", Uri.fromFile(new File(dir, "selfbg.png")));
                intent.putExtra("return-data", true);
                this.host.activity.startActivityForResult(intent, 2015032501);
            } else {
                Message message = new Message();
                message.what = 20150114;
                message.arg1 = -1;
                message.obj = "使用该功能需要SD卡";
                this.host.activity.handler.sendMessage(message);
            }
        }
        if (which == 1) {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            this.host.activity.startActivityForResult(intent, 2015032502);
        }
        if (which == 2) {
            this.host.activity.prefsHelper.resetSelfBackground();
            // The page's background globals are cleared first; then its callback at callbackName
            // receives 'delete' with an empty value.
            this.host.activity.webView.loadUrl("javascript:csii__selfBackgroundImage='';csii__hasSelfBackgroundImage='false';");
            this.host.activity.webView.loadUrl("javascript:csii__callback[" + this.host.activity.callbackName + "]('delete','')");
        }
        dialog.dismiss();
    }
}
