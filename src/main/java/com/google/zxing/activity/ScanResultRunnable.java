/*
 * Decodes the image selected in CaptureActivity and either returns the decrypted text to the
 * caller or reports failure through the activity's handler. An image with no result sends what
 * 300. Text that is not a TRANSFER record of four to six colon tokens stores the raw Result in
 * lastResult and sends what 400. A matching record goes into the capture_result extra, the result
 * is set to RESULT_OK and the activity finishes.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;

import com.melvitix.support.DesUtil;
import com.google.zxing.Result;

import java.util.StringTokenizer;

final class ScanResultRunnable implements Runnable {
	final CaptureActivity captureActivity;
	private final ProgressDialog progressDialog;

	ScanResultRunnable(CaptureActivity captureActivity, ProgressDialog progressDialog) {
		this.captureActivity = captureActivity;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {

		final Result result = CaptureActivity.decodeImage(captureActivity.selectedImage);
		if(result == null) {
			progressDialog.dismiss();
			final Message msg = captureActivity.handler.obtainMessage();
			msg.what = 300;
			captureActivity.handler.sendMessage(msg);
		} else {
			if(result.getText() == null || result.getText().toString() == null) {
				progressDialog.dismiss();
				final Message msg = captureActivity.handler.obtainMessage();
				msg.what = 300;
				captureActivity.handler.sendMessage(msg);
			}
			final Intent resultIntent = new Intent();
			String enteredQRcodeData = "";
			try {
				// A failed decrypt leaves the empty string, which has zero tokens and so takes the
				// what-400 path.
				enteredQRcodeData = DesUtil.decrypt(result.getText().toString());
			} catch (final Exception e) {
				e.printStackTrace();
			}
			resultIntent.putExtra("capture_result", enteredQRcodeData);

			final StringTokenizer  stringTemp = new StringTokenizer(enteredQRcodeData, ":");
			boolean isdata = false;
			// countTokens is checked before nextToken consumes the first token, and nextToken runs
			// only when the count fits. Example: "TRANSFER:a:b:c" has 4 tokens and is accepted.
			if (4 <= stringTemp.countTokens() && stringTemp.countTokens() <= 6
					&& "TRANSFER".equals(stringTemp.nextToken()))
				isdata=true;
			if (isdata == false) {

				progressDialog.dismiss();
				captureActivity.lastResult = result;
				final Message msg = captureActivity.handler.obtainMessage();
				msg.what = 400;
				captureActivity.handler.sendMessage(msg);
			} else {
				progressDialog.dismiss();
				captureActivity.setResult(Activity.RESULT_OK, resultIntent);
				captureActivity.finish();
			}
		}

		// This last dismiss runs after every branch.
		progressDialog.dismiss();
	}
}
