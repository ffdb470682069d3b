/*
 * Checks a drawn gesture against the stored one and reports the outcome to the caller through
 * result codes. The intent supplies the user sequence, the stored digest and whether the screen
 * was opened from login. Each drawing is digested with PrefsHelper.digest and compared, and
 * failures are counted per user in PrefsHelper until MAX_TRIES is reached and clearPrefs is called
 * for that user. The text links finish with the forget, login or other-account codes, and what
 * back does depends on the login flag.
 */
package com.melvitix.gesturelock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mobilebank.R;
import com.melvitix.support.PrefsHelper;

/**
 * 验证手势密码，结果通过 resultCode 返回给 MainActivity。
 */
public class GestureVerifyActivity extends Activity implements GestureLockView.OnPatternListener, View.OnClickListener {

	public static final String PARAM_USERNAMEANDUSERSEQ = "PARAM_USERNAMEANDUSERSEQ";
	public static final String PARAM_USERSEQ = "PARAM_USERSEQ";
	public static final String PARAM_PASSWD = "PARAM_PASSWD";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public static final String CODE_SHOWLOGIN = "showlogin";

	/** 验证成功 */
	public static final int RESULT_VERIFIED = 15060101;
	/** 取消（未完成） */
	public static final int RESULT_UNDONE = 15060102;
	/** 忘记手势，至设置页面 */
	public static final int RESULT_FORGET = 15060201;
	/** 至登录页面 */
	public static final int RESULT_LOGIN = 15060202;
	/** 其他账户登录 */
	public static final int RESULT_OTHER_ACCOUNT = 15070101;
	/** 最多可输错次数 */
	static final int MAX_TRIES = 5;

	private String userseq;
	private String savedPattern;
	/**
	 * True when the screen was opened with CODE_SHOWLOGIN; it keeps the cancel link visible and
	 * lets back return RESULT_UNDONE.
	 */
	private boolean showLogin;
	private TextView textTip;
	private PrefsHelper prefsHelper;
	GestureLockView lockView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);
		prefsHelper = new PrefsHelper(this);
		userseq = getIntent().getStringExtra(PARAM_USERSEQ);
		savedPattern = getIntent().getStringExtra(PARAM_PASSWD);
		showLogin = CODE_SHOWLOGIN.equals(getIntent().getStringExtra(PARAM_INTENT_CODE));
		((TextView) findViewById(R.id.text_phone_number)).setText(getIntent().getStringExtra(PARAM_USERNAMEANDUSERSEQ));
		textTip = (TextView) findViewById(R.id.text_tip);
		lockView = new GestureLockView(this);
		lockView.setOnPatternListener(this);
		((ViewGroup) findViewById(R.id.gesture_container)).addView(lockView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		findViewById(R.id.text_forget_gesture).setOnClickListener(this);
		findViewById(R.id.text_dologinpwd).setOnClickListener(this);
		findViewById(R.id.text_other_account).setOnClickListener(this);
		View cancel = findViewById(R.id.text_cancel);
		cancel.setOnClickListener(this);
		// normal 模式必须验证才能进入，不显示取消
		if (!showLogin)
			cancel.setVisibility(View.GONE);
	}

	public void onPatternDone(String pattern) {
		// The drawing is digested with the user sequence before the comparison, and an empty or
		// missing stored value always counts as a failure.
		if (savedPattern != null && savedPattern.length() > 0 && savedPattern.equals(PrefsHelper.digest(pattern, userseq))) {
			prefsHelper.resetErrorTime(userseq);
			finishWith(RESULT_VERIFIED);
			return;
		}
		// The count is raised before it is read. If it starts at 0 and rises by one per call, the
		// first failure shows 4 tries left and the fifth reaches 0.
		prefsHelper.incrementErrorTime(userseq);
		int left = MAX_TRIES - prefsHelper.getErrorTime(userseq);
		if (left <= 0) {
			// 手势密码失效，清除并回到登录页面
			prefsHelper.clearPrefs(userseq);
			lockView.clear();
			Toast.makeText(this, "手势密码已失效，请重新登录", Toast.LENGTH_LONG).show();
			finishWith(RESULT_LOGIN);
			return;
		}
		textTip.setText("密码错误，还可以再输入" + left + "次");
		// The failed nodes turn red and clear after one second, and the user stays on this screen
		// to try again.
		lockView.showWrong();
	}

	private void finishWith(int resultCode) {
		setResult(resultCode);
		finish();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.text_forget_gesture)
			finishWith(RESULT_FORGET);
		else if (id == R.id.text_dologinpwd)
			finishWith(RESULT_LOGIN);
		else if (id == R.id.text_other_account)
			finishWith(RESULT_OTHER_ACCOUNT);
		else if (id == R.id.text_cancel)
			onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Without the login flag, the task moves to the background instead of finishing, so this
		// screen stays in place and no result is returned.
		if (showLogin)
			finishWith(RESULT_UNDONE);
		else
			moveTaskToBack(true);
	}
}
