/*
 * Crops a photo given by file path. The image is stretched to fill the ImageView, a ClipView frame
 * marks the area to keep, and the confirm button maps that frame back to bitmap pixels. With
 * positive "width" and "height" extras, the crop is scaled to that size and returned as PNG bytes
 * in the result. Otherwise it is stored as a Base64 avatar in preferences and an OK result without
 * data is returned. The back key and onBackPressed both end the activity as cancelled.
 */
package com.melvitix.mobilebank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.activity.QRCodeGenerator;
import com.melvitix.support.PrefsHelper;

import java.io.ByteArrayOutputStream;

/** 图片裁剪: 头像(正方形) 或 自定义背景(width x height) */
public class ClipPictureActivity extends Activity {
	ImageView srcPic;
	ClipView clipView;
	Bitmap bitmap;
	/**
	 * Requested output size. Both values positive select background mode; a missing extra gives 0
	 * and selects avatar mode.
	 */
	int outWidth;
	int outHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photocrop);
		Intent intent = getIntent();
		String photoPath = intent.getStringExtra("photoPath");
		outWidth = intent.getIntExtra("width", 0);
		outHeight = intent.getIntExtra("height", 0);
		// A missing path or an undecodable file both leave bitmap null, which ends the activity as
		// cancelled before any view is looked up.
		bitmap = photoPath == null ? null : BitmapFactory.decodeFile(photoPath);
		if (bitmap == null) {
			Toast.makeText(this, "打开图片失败", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		srcPic = (ImageView) findViewById(R.id.src_pic);
		clipView = (ClipView) findViewById(R.id.clipview);
		srcPic.setImageBitmap(bitmap);
		// 图片铺满视图, 与裁剪时的坐标换算一致
		srcPic.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				Matrix m = new Matrix();
				// Scales x and y separately so the bitmap fills the view exactly, ignoring aspect
				// ratio. getClipBitmap converts frame coordinates using the clip view's size,
				// which matches this scaling when both views have the same size.
				m.setScale((float) (r - l) / bitmap.getWidth(), (float) (b - t) / bitmap.getHeight());
				srcPic.setImageMatrix(m);
			}
		});
		// Avatar mode keeps ClipView's default square frame; background mode gives the frame the
		// output's aspect ratio.
		if (isBackground())
			clipView.setFrameSize(outWidth, outHeight);
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithClip();
			}
		});
	}

	boolean isBackground() {
		return outWidth > 0 && outHeight > 0;
	}

	/** 取裁剪框下的图片区域 */
	Bitmap getClipBitmap() {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		Rect f = clipView.getFrame();
		int vw = clipView.getWidth();
		int vh = clipView.getHeight();
		int x, y, w, h;
		// Scales the frame from view pixels to bitmap pixels. For example, a 1000x800 bitmap under
		// a 500x400 view gives sx=sy=2, so a frame at (50,40) sized 400x300 becomes x=100, y=80,
		// w=800, h=600.
		if (vw > 0 && vh > 0) {
			float sx = (float) bw / vw;
			float sy = (float) bh / vh;
			x = Math.round(f.left * sx);
			y = Math.round(f.top * sy);
			w = Math.round(f.width() * sx);
			h = Math.round(f.height() * sy);
		} else {
			// 无视图尺寸: 取居中的最大同比例区域
			if ((long) bw * f.height() > (long) bh * f.width()) {
				h = bh;
				w = (int) ((long) bh * f.width() / f.height());
			} else {
				w = bw;
				h = (int) ((long) bw * f.height() / f.width());
			}
			x = (bw - w) / 2;
			y = (bh - h) / 2;
		}
		// Clamps the region so it starts inside the bitmap, is at least 1x1 and does not run past
		// the edges. Bitmap.createBitmap throws on a region outside its source.
		x = Math.max(0, Math.min(x, bw - 1));
		y = Math.max(0, Math.min(y, bh - 1));
		w = Math.max(1, Math.min(w, bw - x));
		h = Math.max(1, Math.min(h, bh - y));
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	void finishWithClip() {
		// There is nothing to crop without a decoded image.
		if (bitmap == null)
			return;
		Bitmap clip = getClipBitmap();
		if (isBackground()) {
			// Scaled to exactly outWidth x outHeight with filtering. PNG is lossless, so the
			// quality value 100 does not change the output.
			clip = Bitmap.createScaledBitmap(clip, outWidth, outHeight, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			clip.compress(Bitmap.CompressFormat.PNG, 100, baos);
			Intent data = new Intent();
			data.putExtra("bitmap", baos.toByteArray());
			setResult(RESULT_OK, data);
		} else {
			// Avatar mode writes the image to preferences here, so the caller receives only an OK
			// result with an empty intent.
			String base64 = QRCodeGenerator.encodeBitmapToBase64(clip);
			new PrefsHelper(this).saveAvatarBase64(base64);
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to onBackPressed, so both paths set RESULT_CANCELED before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
