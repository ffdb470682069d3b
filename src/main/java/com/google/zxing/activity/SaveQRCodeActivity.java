/*
 * Shows payee details and a QR code built from them, and offers a static helper that writes PNG
 * bytes to a file. onCreate splits the colon-separated PayeeData extra for the account number,
 * name and department fields. It then encrypts the whole string with DesUtil.encrypt, loads and
 * scales an asset logo to 40x40, and calls generateQRCode, keeping the image in qrBitmap.
 * SaveQRCodeClickListener reads qrBitmap and accountNo from this activity and writes the file
 * through saveImage. qrBitmap stays null if any step of building the code fails.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.mobilebank.R;
import com.melvitix.support.DesUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SaveQRCodeActivity extends Activity {
	private String payeeData;
	private ImageView codeImageView;
	private TextView savePlaceView;
	/**
	 * Read by SaveQRCodeClickListener. It is null until generateQRCode succeeds in onCreate.
	 */
	Bitmap qrBitmap;
	/**
	 * Second colon token of PayeeData. It is shown on screen and used as the saved file name.
	 */
	String accountNo;
	private int qrWidth = 300;
	private int qrHeight = 300;
	private Bitmap logoBitmap;

	/**
	 * Renders the same way as QRCodeGenerator.encodeQRCode, with the logo half-size fixed at 20.
	 * logoBitmap must be at least 40x40, or getPixel throws when it reads past the logo's edge.
	 */
	private Bitmap generateQRCode(String payeeData) throws WriterException {
		Hashtable<EncodeHintType, Object> hint = new Hashtable<EncodeHintType, Object>();
		hint.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
		hint.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hint.put(EncodeHintType.MARGIN, 1);
		MultiFormatWriter matrixWriter = new MultiFormatWriter();
		BitMatrix matrix = matrixWriter.encode(payeeData,
				BarcodeFormat.QR_CODE, qrWidth,
				qrHeight, hint);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int centerX = width / 2;
		int centerY = height / 2;
		int[] pixel = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// 中央区域填入logo像素
				if (x > centerX - 20
						&& x < centerX + 20
						&& y > centerY - 20
						&& y < centerY + 20) {
					// Example: with width 300 and centerX 150, x from 131 to 169 maps to logo
					// column x - 130, which is 1 to 39.
					pixel[y * width + x] = logoBitmap.getPixel(x - centerX
							+ 20, y - centerY
							+ 20);
				} else {
					if (matrix.get(x, y))
						pixel[y * width + x] = Color.BLACK;
					else
						pixel[y * width + x] = Color.WHITE;
				}
			}
		}
		Bitmap grcodeImage = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		grcodeImage.setPixels(pixel, 0, width, 0, 0, width, height);
		return grcodeImage;
	}

	/**
	 * folderName must end with a separator, because the path is plain concatenation: "/a/" +
	 * "b.png" gives "/a/b.png". Any exception, including a null byte array, makes the method
	 * return false.
	 */
	public static boolean saveImage(byte[] photoBytes, String folderName,
			String fileName) {
		boolean success = false;
		FileOutputStream fileOutputStream = null;
		try {
			// 判断文件夹是否存在，如果不存在则创建文件夹
			File folder = new File(folderName);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(folderName + fileName);
			// 删除已存在的文件
			if (file.exists()) {
				// The old file is removed first so the new bytes replace it completely.
				file.delete();
			}
			// 文件输出流
			fileOutputStream = new FileOutputStream(file);
			// 写入数据
			fileOutputStream.write(photoBytes);
			// 刷新并关闭
			fileOutputStream.flush();
			// Success is set only after write and flush complete. A failure to close in finally is
			// printed but does not change the result.
			success = true;
		} catch (Exception e) {
			success = false;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return success;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saveqrcode);

		TextView accountNameView = (TextView) findViewById(R.id.accountname);
		TextView accountNoView = (TextView) findViewById(R.id.accountno);
		TextView departmentView = (TextView) findViewById(R.id.depat);
		savePlaceView = (TextView) findViewById(R.id.saveplace);
		codeImageView = (ImageView) findViewById(R.id.codeiamge);


		Intent intent = getIntent();
		payeeData = intent.getStringExtra("PayeeData");

		// PayeeData must hold at least five colon tokens, with the first and fourth skipped.
		// Example: "T:123:Name:X:Dept" shows 123, Name and Dept. With fewer tokens nextToken
		// throws and onCreate fails.
		StringTokenizer stringTemp = new StringTokenizer(payeeData.toString()
				.trim(), ":");
		stringTemp.nextToken();
		accountNo = stringTemp.nextToken();
		accountNoView.setText(accountNo);
		accountNameView.setText(stringTemp.nextToken());
		stringTemp.nextToken();
		departmentView.setText(stringTemp.nextToken());

		try {
			// If encrypt throws, payeeData keeps the plain text, and that plain text is what gets
			// encoded.
			payeeData = DesUtil.encrypt(payeeData);
			System.out.println("QRCodeStr------>" + payeeData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String contents = payeeData;
		// Any exception from the asset, the scaling or the writer is printed, leaving qrBitmap
		// null and the image view empty.
		if (contents != null) {
			try {
				if (!"".equals(contents)
						&& contents.length() > 0) {
					// 利用assets中存放的logo图作为二维码生成用的logo
					InputStream logo = getAssets().open("pmbweb/css/images/icon/user.png");
					logoBitmap = BitmapFactory.decodeStream(logo);
					logo.close();
					// 缩放logo图
					Matrix matrix = new Matrix();
					// 40 is twice the fixed half-size 20 that generateQRCode uses for the center
					// patch.
					float scaleWidth = 40.0F
							/ logoBitmap.getWidth();
					float scaleHeight = 40.0F
							/ logoBitmap.getHeight();
					matrix.setScale(scaleWidth, scaleHeight);
					logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0,
							logoBitmap.getWidth(), logoBitmap.getHeight(),
							matrix, false);
					// 生成二维码
					contents = new String(contents.getBytes(), "utf-8");
					// This is the only place qrBitmap is set, so the save button works only after
					// this line succeeds.
					qrBitmap = generateQRCode(contents);
					codeImageView.setImageBitmap(qrBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		findViewById(R.id.saveimage).setOnClickListener(new SaveQRCodeClickListener(this));
	}
	
}
