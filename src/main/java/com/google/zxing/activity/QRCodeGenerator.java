/*
 * Builds a QR code image from colon-separated payee data, sends it to a Handler as a Base64 PNG
 * string, and can save the last image both to external storage and to the media gallery.
 * generatePayeeQRCode takes the second colon token as the file name and passes the whole string
 * through DesUtil.encrypt. createQRCodeBase64 then loads and scales the launcher icon into
 * logoBitmap, and encodeQRCode draws the matrix with that logo painted over its center.
 * encodeQRCode also keeps the image in qrBitmap, which saveQRCodeToGallery reads, so saving
 * succeeds only after a successful generation. Every outcome goes to the handler with what
 * 2015010901, arg1 0 for success and -1 for failure.
 */
package com.google.zxing.activity;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;

import com.melvitix.mobilebank.R;
import com.melvitix.support.DesUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 二维码生成
 */
public final class QRCodeGenerator {

	/**
	 * Second colon-separated token of the payee data. Only generatePayeeQRCode sets it, and
	 * saveQRCodeToGallery uses it, trimmed, as the PNG name.
	 */
	private String fileName; // 文件名

	private Context context; // 上下文
	/**
	 * Last image built by encodeQRCode. It is null until then, and saveQRCodeToGallery reports
	 * failure while it is null.
	 */
	private Bitmap qrBitmap; // 二维码Bitmap
	/**
	 * Launcher icon scaled to logoSize * 2 pixels square. It must be set before encodeQRCode runs,
	 * because that method reads its pixels for the center patch.
	 */
	private Bitmap logoBitmap; // 二维码中央要显示的图标的Bitmap
	private Handler handler; // 句柄

	/**
	 * Requested size only: the pixel loops use the BitMatrix's own width and height.
	 */
	private final int qrWidth = 300; // 生成二维码宽度
	private final int qrHeight = 300; // 生成二维码高度
	/**
	 * The center patch covers x and y strictly between center - 20 and center + 20. That is 39
	 * pixels each way, read from logo offsets 1 to 39 of the 40-pixel logo.
	 */
	private final int logoSize = 20; // 二维码中央图标边长的一半
	
	int[] pixels = new int[logoSize * 2 * logoSize * 2];

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            句柄
	 */
	public QRCodeGenerator(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 将指定的Bitmap转换为Base64编码的字符串
	 * 
	 * @param bitmap
	 * @return 转换后的字符串
	 */
	public static String encodeBitmapToBase64(Bitmap bitmap) {
		// Returns null for a null bitmap or on IOException. PNG is lossless, so the quality value
		// 100 has no effect.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

				// A ByteArrayOutputStream still returns its bytes after close, so closing here
				// does not lose the data.
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT wraps the output with line breaks, and the handler receives it in
				// that form.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 生成二维码(将生成的二维码图片转换为Base64编码的字符串)
	 * 
	 * @param payeeData
	 *            要生成二维码的数据
	 * @return 二维码Bitmap的Base64编码字符串
	 */
	private String createQRCodeBase64(String payeeData) {
		String result = null;
		try {
			// Null or empty data yields null, which generatePayeeQRCode reports as a generation
			// failure. Any exception, from the logo decode or the writer, also ends in null.
			if (payeeData != null && !"".equals(payeeData)
					&& payeeData.length() > 0) {
				// 利用应用图标作为二维码中央的logo
				logoBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_launcher);
				// 缩放logo图
				Matrix matrix = new Matrix();
				// Example: a 72x72 icon gives a scale of 40 / 72 ≈ 0.556 on each axis, so the
				// scaled logo comes out 40x40.
				float scaleWidth = (float) (logoSize * 2) / logoBitmap.getWidth();
				float scaleHeight = (float) (logoSize * 2)
						/ logoBitmap.getHeight();
				matrix.setScale(scaleWidth, scaleHeight);
				logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0,
						logoBitmap.getWidth(), logoBitmap.getHeight(), matrix,
						false);
				// 生成二维码
				payeeData = new String(payeeData.getBytes(), "utf-8");
				result = encodeBitmapToBase64(encodeQRCode(payeeData));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 生成二维码
	 * 
	 * @param payeeData
	 *            要生成二维码的数据
	 * @return 二维码Bitmap
	 * @throws WriterException
	 */
	private Bitmap encodeQRCode(String payeeData) throws WriterException {
		Hashtable<EncodeHintType, Object> hint = new Hashtable<EncodeHintType, Object>();
		// Level M correction recovers about 15% of the code, which lets it still decode with the
		// logo covering about 39x39 of 300x300 pixels.
		hint.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
		hint.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hint.put(EncodeHintType.MARGIN, 1);
		MultiFormatWriter matrixWriter = new MultiFormatWriter();
		BitMatrix matrix = matrixWriter.encode(payeeData,
				BarcodeFormat.QR_CODE, qrWidth, qrHeight,  hint);
		// The matrix can be larger than the requested 300x300 when the data needs more modules, so
		// its real size drives the loops.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int centerX = width / 2;
		int centerY = height / 2;
		int[] pixel = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Example: with width 300, centerX is 150, so x runs from 131 to 169 and reads
				// logo column x - 150 + 20, which is 1 to 39.
				if (x > centerX - logoSize && x < centerX + logoSize
						&& y > centerY - logoSize && y < centerY + logoSize) {
					pixel[y * width + x] = logoBitmap.getPixel(x - centerX
							+ logoSize, y - centerY + logoSize);
				} else {
					if (matrix.get(x, y))
						pixel[y * width + x] = Color.BLACK;
					else
						pixel[y * width + x] = Color.WHITE;
				}
			}
		}
		Bitmap qrCodeImg = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		qrCodeImg.setPixels(pixel, 0, width, 0, 0, width, height);

		// The same bitmap object is returned and kept for saveQRCodeToGallery.
		qrBitmap = qrCodeImg;
		qrBitmap.setPixels(pixel, 0, width, 0, 0, width, height);

		return qrCodeImg;
	}

	/**
	 * 存储生成的二维码至相册
	 */
	public void saveQRCodeToGallery() {
		String absolutePath = "";
		// With no generated image only the failure message is sent, so fileName, which may still
		// be null, is not read.
		if (qrBitmap == null) {
			Message msg = new Message();
			msg.what = 2015010901;
			msg.arg1 = -1;
			msg.obj = "获取二维码失败";
			handler.sendMessage(msg);
		} else {
			// 判断是否存在SD卡
			if (Environment.MEDIA_MOUNTED
					.equals(Environment.getExternalStorageState())) {
				// mkdirs returns false when the folder already exists and its result is not
				// checked. A folder that cannot be made shows up later as an IOException from the
				// stream.
				File file = new File("/sdcard/"
						+ context.getPackageName()
						+ "/QRCode/");
				file.mkdirs();
				absolutePath = "/sdcard/"
						+ context.getPackageName()
						+ "/QRCode/" + fileName.trim()
						+ ".png";
				FileOutputStream fileOutputStream = null;
				try {
					// The PNG is written twice: once to this file and once into the new MediaStore
					// entry. The success message carries the file path, not the content Uri.
					fileOutputStream = new FileOutputStream(absolutePath);
					qrBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream);
					fileOutputStream.close();
					ContentValues values = new ContentValues();
					values.put("title", "qrcode");
					values.put("description", "bank qrcode");
					values.put("mime_type", "image/png");
					values.put("_display_name", fileName.trim() + ".png");
					android.net.Uri uri = context.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					// 图片写入相册条目本身
					java.io.OutputStream out = context.getContentResolver().openOutputStream(uri);
					qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					Message msg = new Message();
					msg.what = 2015010901;
					msg.arg1 = 0;
					msg.obj = absolutePath;
					handler.sendMessage(msg);
				} catch (IOException e) {
					// Only IOException is caught here. The file stream is closed if it was opened,
					// and the handler gets the failure message.
					e.printStackTrace();
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					// 存储失败
					Message msg = new Message();
					msg.what = 2015010901;
					msg.arg1 = -1;
					msg.obj = "二维码保存失败";
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 2015010901;
				msg.arg1 = -1;
				msg.obj = "请插入SD卡";
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 生成收款人二维码
	 * 
	 * @param payeeData
	 *            收款人数据
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public void generatePayeeQRCode(String payeeData)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// payeeData needs at least two colon tokens, otherwise nextToken throws the unchecked
		// NoSuchElementException. Example: "A:B:C" gives fileName "B", and the whole string, not
		// only "B", is encrypted.
		StringTokenizer st = new StringTokenizer(payeeData.toString().trim(),
				":");
		st.nextToken();
		// 第二段作为保存时的文件名
		fileName = st.nextToken();
		// 加密收款人数据
		payeeData = DesUtil.encrypt(payeeData);
		// 生成二维码图片的Base64字符串
		payeeData = createQRCodeBase64(payeeData);
		// A non-blank Base64 string is the success payload. A null or blank result from
		// createQRCodeBase64 is sent as the failure message.
		if (payeeData != null && !"".equals(payeeData.trim())) {
			Message msg = new Message();
			msg.what = 2015010901;
			msg.arg1 = 0;
			msg.obj = payeeData;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 2015010901;
			msg.arg1 = -1;
			msg.obj = "二维码生成失败！";
			handler.sendMessage(msg);
		}
	}
}
