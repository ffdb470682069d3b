/*
 * Runs a two-step gesture setup. The first drawing, which needs at least MIN_NODES points, is held
 * in firstPattern and shown on the indicator, and the second drawing must match it exactly. A
 * match stores the pattern with PrefsHelper for the user named in the intent extras, resets that
 * user's error count and finishes with result code 1. A mismatch, or a tap on the reset link,
 * restarts from step one.
 */
package com.melvitix.gesturelock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.mobilebank.R;
import com.melvitix.support.PrefsHelper;

/**
 * 设置手势密码：绘制两次一致后保存。
 */
public class GestureEditActivity extends Activity implements GestureLockView.OnPatternListener, View.OnClickListener {

	public static final String PARAM_USERNAMEANDUSERSEQ = "PARAM_USERNAMEANDUSERSEQ";
	public static final String PARAM_USERSEQ = "PARAM_USERSEQ";
	/** 最少连接点数 */
	static final int MIN_NODES = 4;

	private String usernameAndSeq;
	private String userseq;
	/** 第一次绘制的手势，null 表示尚未绘制 */
	private String firstPattern;
	private TextView textTip;
	private LockIndicator lockIndicator;
	GestureLockView lockView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		usernameAndSeq = getIntent().getStringExtra(PARAM_USERNAMEANDUSERSEQ);
		userseq = getIntent().getStringExtra(PARAM_USERSEQ);
		textTip = (TextView) findViewById(R.id.text_tip);
		lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		lockView = new GestureLockView(this);
		lockView.setOnPatternListener(this);
		((ViewGroup) findViewById(R.id.gesture_container)).addView(lockView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		findViewById(R.id.text_reset).setOnClickListener(this);
		findViewById(R.id.text_cancel).setOnClickListener(this);
	}

	public void onPatternDone(String pattern) {
		// The drawing is cleared at once in every branch, so the view is ready for the next
		// attempt.
		lockView.clear();
		if (firstPattern == null) {
			// The pattern string holds one digit per node, so its length is the node count: 123 is
			// rejected and 1235 is accepted.
			if (pattern.length() < MIN_NODES) {
				textTip.setText("至少连接" + MIN_NODES + "个点，请重新绘制");
				return;
			}
			firstPattern = pattern;
			lockIndicator.setPattern(pattern);
			textTip.setText(R.string.setup_gesture_pattern_again);
		} else if (!firstPattern.equals(pattern)) {
			// restart writes the default prompt first, and the mismatch text set after it replaces
			// that prompt.
			restart();
			textTip.setText("与上次绘制不一致，请重新绘制");
		} else {
			PrefsHelper prefsHelper = new PrefsHelper(this);
			prefsHelper.saveLogin(usernameAndSeq, pattern, userseq);
			prefsHelper.resetErrorTime(userseq);
			// Result code 1 marks a saved gesture; back or cancel gives RESULT_CANCELED instead.
			setResult(1);
			finish();
		}
	}

	/** 回到第一步 */
	private void restart() {
		// A null firstPattern is what sends onPatternDone back to the first-drawing branch.
		firstPattern = null;
		lockIndicator.setPattern("");
		lockView.clear();
		textTip.setText(R.string.setup_gesture_pattern);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.text_reset) {
			restart();
		} else if (v.getId() == R.id.text_cancel) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
