// Stand-in for the outside UnionPay payment plug-in, written for this project:
// it only shows what it was handed and pays nothing; the result is RESULT_CANCELED.
package com.polyvi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		String packageName = getIntent().getStringExtra("PackageName");
		String parameter = getIntent().getStringExtra("Parameter");
		TextView textView = new TextView(this);
		textView.setText("PackageName: " + packageName + "\nParameter: "
				+ parameter + "\n演示替身：不进行任何支付");
		setContentView(textView);
	}
}
