package com.polyvi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 银联支付插件的替身（插件为外部代码）：只显示收到的参数，不进行任何支付。
 * 返回时结果为RESULT_CANCELED。
 */
public class LaunchActivity extends Activity {
	public String packageName;
	public String parameter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		packageName = getIntent().getStringExtra("PackageName");
		parameter = getIntent().getStringExtra("Parameter");
		TextView textView = new TextView(this);
		textView.setText("PackageName: " + packageName + "\nParameter: "
				+ parameter + "\n演示替身：不进行任何支付");
		setContentView(textView);
	}
}
