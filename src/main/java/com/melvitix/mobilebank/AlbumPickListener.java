/*
 * Dialog click handler that opens the system picker for an image on external media. It starts the
 * picker from the activity held by the JavaScript interface, so the chosen image returns to that
 * activity under the request code below.
 */
package com.melvitix.mobilebank;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 头像：从相册选取图片
 */
final class AlbumPickListener implements DialogInterface.OnClickListener {
    final MainActivity.MyJavaScriptInterface jsInterface;

    AlbumPickListener(MainActivity.MyJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 请求码2014110301：onActivityResult中取图片路径后进入裁剪
        this.jsInterface.activity.startActivityForResult(intent, 2014110301);
    }
}
