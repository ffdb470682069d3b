/*
 * Saves the activity's QR image as a PNG named after accountNo under a fixed external-storage
 * folder. It compresses qrBitmap into memory and hands the bytes to SaveQRCodeActivity.saveImage.
 * A toast appears when no image exists, storage is not mounted, or the write fails; a successful
 * save shows nothing.
 */
package com.google.zxing.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

final class SaveQRCodeClickListener implements View.OnClickListener {
	final SaveQRCodeActivity activity;

	SaveQRCodeClickListener(SaveQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		 if (this.activity.qrBitmap == null) {
			 Toast.makeText(this.activity, "二维码尚未生成", 2000).show();
		 } else {
			 if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
		            // 以账号作为文件名
		            String fileName = activity.accountNo + ".png";
		            ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            this.activity.qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		            byte[] bitmapByte = baos.toByteArray();
					// The folder ends with "/" because saveImage joins it to the file name by
					// plain concatenation.
					if (!SaveQRCodeActivity.saveImage(bitmapByte,
							"/sdcard/acmeapp/QRCode/",fileName))
						Toast.makeText(this.activity, "二维码保存失败", 2000).show();
		        }else {       
		        	Toast.makeText(this.activity, "请插入SD卡", 2000).show();        
		        }
		 }
	}

}
