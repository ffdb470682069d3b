/*
 * Dialog button handler that starts the camera to capture a header picture. With an SD card it
 * creates the headershorcut folder under /sdcard/<package>/, asks the camera to write header.png
 * there and waits for the result under request code 2014110302. Without an SD card it sends
 * message 20150114, with arg1 -1 and the SD-card-required text, to the activity's handler.
 */
package com.melvitix.mobilebank;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import java.io.File;

final class HeaderImagePickListener implements DialogInterface.OnClickListener {
    final MainActivity.MyJavaScriptInterface jsInterface;

    HeaderImagePickListener(MainActivity.MyJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (this.jsInterface.activity.util.hasSdCard()) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File dir = new File("/sdcard/" + this.jsInterface.activity.getPackageName() + "/headershorcut/");
            // The folder must exist before the camera app writes header.png into it.
            dir.mkdirs();
            String filepath = "/sdcard/" + this.jsInterface.activity.getPackageName() + "/headershorcut/header.png";
            intent.putExtra("output", Uri.fromFile(new File(dir, "header.png")));
            intent.putExtra("return-data", true);
            this.jsInterface.activity.startActivityForResult(intent, 2014110302);
        } else {
            Message message = new Message();
            message.what = 20150114;
            message.arg1 = -1;
            message.obj = "使用该功能需要SD卡";
            this.jsInterface.activity.handler.sendMessage(message);
        }
    }
}
