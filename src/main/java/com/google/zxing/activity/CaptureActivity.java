/*
 * Lets the user pick an image from the device gallery and looks for a QR code in it. The pick
 * button starts the gallery with REQUEST_CODE_PICK_IMAGE. onActivityResult then loads the chosen
 * image through loadImage into selectedImage, shows a progress dialog the user can't cancel, and
 * runs ScanResultRunnable on a new thread. decodeImage does the QR search itself. The main-looper
 * handler turns message codes 300 and 400 into on-screen messages through showMessage, and the
 * cancel button ends the screen with RESULT_CANCELED.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mobilebank.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.Hashtable;

/** 扫描二维码: 从相册选取图片并识别。相机预览(preview_view)是一个普通TextView，作为相机的替身 */
public class CaptureActivity extends Activity {
	static final int REQUEST_CODE_PICK_IMAGE = 1;
	static final String MSG_NO_CODE = "未发现二维码";
	static final String MSG_NOT_TRANSFER = "该二维码不是转账二维码";

	Bitmap selectedImage;
	Result lastResult;
	TextView hintView;

	/**
	 * Bound to the main looper, so a background thread can post a code here and have the hint text
	 * and toast updated on the UI thread; codes other than 300 and 400 are ignored.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 300)
				showMessage(MSG_NO_CODE);
			else if (msg.what == 400)
				showMessage(MSG_NOT_TRANSFER);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		hintView = (TextView) findViewById(R.id.capture_bottom_hint);
		findViewById(R.id.openpic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pick, REQUEST_CODE_PICK_IMAGE);
			}
		});
		findViewById(R.id.capture_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Shows the same text twice: it stays in the bottom hint view and also pops up briefly as a
	 * toast.
	 */
	void showMessage(String text) {
		hintView.setText(text);
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores results from other requests, a cancelled pick, and an answer with no content
		// Uri.
		if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		selectedImage = loadImage(data.getData());
		// An image that can't be read is reported as no code found, and no scan thread is started.
		if (selectedImage == null) {
			showMessage(MSG_NO_CODE);
			return;
		}
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在扫描...");
		// Back can't dismiss the dialog; it is handed to the scan runnable along with this
		// activity.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new ScanResultRunnable(this, progressDialog)).start();
	}

	/** 读取图片: 优先用_data列的路径, 否则读Uri的流 */
	Bitmap loadImage(Uri uri) {
		// First asks the content provider for a file path in the _data column and decodes that
		// file. If the column is absent, the query throws or the file won't decode, it falls back
		// to decoding the Uri's stream, and it returns null when both ways fail.
		String path = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("_data");
				if (index >= 0)
					path = cursor.getString(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally, so the cursor is released even when the query or the column read
			// throws.
			if (cursor != null)
				cursor.close();
		}
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap != null)
			return bitmap;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	/** 识别图片中的二维码, 未识别到返回null */
	static Result decodeImage(Bitmap bitmap) {
		// Null input gives null, the same result as an image with no QR code.
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row by row, with a stride equal to the width; a 1000x800 image
		// needs 800000 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		// TRY_HARDER makes the reader spend more effort searching, and the character set hint
		// tells it how to turn the payload bytes into text.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(binaryBitmap, hints);
		} catch (NotFoundException | ChecksumException | FormatException e) {
			return null;
		}
	}
}
