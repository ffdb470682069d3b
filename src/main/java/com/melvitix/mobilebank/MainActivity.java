package com.melvitix.mobilebank;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cfca.mobile.exception.CodeException;
import cfca.mobile.scap.CFCACertificate;
import cfca.mobile.scap.CFCAKeyDevice;

import com.melvitix.bank.model.BankName;
import com.melvitix.config.PrefsNameProvider;
import com.melvitix.cookie.CookieHelper;
import com.melvitix.core.common.AppUtil;
import com.melvitix.core.common.MarketingItem;
import com.melvitix.core.common.VersionInfo;
import com.melvitix.core.map.BankMapActivity;
import com.melvitix.core.parser.MarketingXmlParser;
import com.melvitix.core.parser.VersionXmlParser;
import com.melvitix.core.view.CustomViewPager;
import com.melvitix.core.view.InputEditText;
import com.melvitix.core.view.ResizeLayout;
import com.melvitix.core.webserver.WebService;
import com.melvitix.gesturelock.GestureEditActivity;
import com.melvitix.gesturelock.GestureVerifyActivity;
import com.melvitix.support.ApnHelper;
import com.melvitix.support.AppConstants;
import com.melvitix.support.ScreenObserver;
import com.melvitix.support.PrefsHelper;
import com.melvitix.support.bankcode.BankCodeHelper;
import com.melvitix.support.model.BackgroundInfo;
import com.melvitix.support.model.UserInfo;
import com.google.zxing.activity.QRCodeGenerator;
import com.google.zxing.activity.SaveQRCodeActivity;
import com.polyvi.activity.LaunchActivity;
import com.sa.isecurity.plugin.SAEditText;
import com.sa.isecurity.plugin.SAEditTextAttrSet;
import com.sa.itoken.iTokenOTPIntrf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;

public class MainActivity extends Activity {

	/**
	 * Bundle key under which NativeCall_Android_OpenUnionPay passes its built parameter string to
	 * the launched activity.
	 */
	public static final String JSON_PARAMETER = "Parameter";
	public static final String PACKAGE_NAME = "PackageName";
	public static final int appVersion = 1;
	public static HashMap changeLists;
	
	public static List<String> adimages = new ArrayList<String>();
	public static String CACHEPATHADIMAGE = "adimagecache"; // 廣告页图片缓存目录
	public static int isTimeToshowAdImages = 0;// 是否到时间显示广告页
	/**
	 * Set by getSessionid from page script; static, so it holds whatever value was passed last.
	 */
	public static String WEBSESSIONID = "";// JS传入的会话ID
	public static String WEBBANKURL = "";
	public static String WEBBANKID = "";// 银行代码
	/**
	 * User sequence set by doClearGestureIfnewUser; onResume and the gesture flows use it to look
	 * up the stored UserInfo and to clear that user's gesture prefs.
	 */
	public static String currentUserSeq = "";//登录用户
	/**
	 * When true, onResume skips the gesture check. onActivityResult sets it, and so does onPause
	 * after a pending wasBackgrounded; onStop clears it, so only a real trip to the background
	 * leads to a new check.
	 */
	public static boolean isgoingToAppActiviy = false;//为true时返回前台不做手势验证
	
	/**
	 * Broadcast action that onCreate adds to actionReceiver's filter next to the keyboard, web
	 * server and OTP actions.
	 */
	public static String webView_scroll_action = "scrollBackView";
	/**
	 * Both are copied from the launch intent only when it carries a "bankIp" extra; otherwise they
	 * keep their previous static values.
	 */
	public static String bankUrl = "";
	public static String bankIp = "";

	private Intent serviceIntent;
	UserInfo userInfo;
	
	/*
	 * 开屏启动页定时器
	 */
	Timer splashTimer;

	private ProgressBar progressBar;
	private RelativeLayout videoLayout;
	/*
	 * 显示版本号
	 */
	TextView versionNameView;
	/*
	 * 显示银行版权
	 */
	TextView versionCompanyView;
    /*
     * 生成二维码的对象
     */
    QRCodeGenerator qrCodeGenerator;
    /**
     * Background settings read from prefsHelper by readJSState, the first step of onCreate.
     */
    BackgroundInfo jsState;
    /**
     * Created at the end of onCreate with a GestureVerifyListener callback.
     */
    private ScreenObserver loginHelper;
	InputEditText systemInput;// 系统输入框
	SAEditText safeInput;// 自定义输入框
	private SAEditTextAttrSet passwordAttrs;// 自定义输入框属性
	/**
	 * Third argument of Native_SAEditTextAttrSet_1; Native_SAEditTextAttrSet_2 leaves it
	 * unchanged.
	 */
	String pwEditTextValue;// 自定义输入框密码
	LinearLayout progressLayout;
	/*
	 * tokenTimerHandler JS传入的token定时回调 dataIndex JS数据下标
	 */
	String tokenTimerHandler;
	/**
	 * Index parsed from the third argument of the three-argument NativeCall; the contact-pick
	 * result passes csii__data[dataIndex] back to Native_csGetNativePhone.
	 */
	int dataIndex;

	/**
	 * Parsed into apnUri and preferApnUri in onCreate.
	 */
	private String carrierUri = "content://telephony/carriers";
	private String preferApnUriString = "content://telephony/carriers/preferapn";
	private Uri apnUri;
	private Uri preferApnUri;
	private ContentResolver contentResolver;

	/**
	 * keyDevice is created in onCreate and certificates is read from it once; the delete and sign
	 * bridge methods always use element 0 of that list.
	 */
	CFCAKeyDevice keyDevice;
	List certificates;
	/**
	 * Null until Native_setupIToken first runs; Native_otpBind calls bind on it, so setup has to
	 * come first.
	 */
	iTokenOTPIntrf otpToken;
	private SensorManager sensorManager;

	// OTP或者token时间（秒）
	int otpSecond;

	ITokenCallback tokenCallback;
	/**
	 * Cookie list taken from the HTTP client's cookie store after the request in getCookies.
	 */
	private List cookies;
	private Vibrator vibrator;
	private ImageView scrollImageView;
	/**
	 * Both come from PrefsNameProvider in initWebView; the mask character is the first character
	 * of the configured string, so an empty value would throw there.
	 */
	private String publicKeyModulus;
	private char pwdMaskChar;
	String safeKeyboardFlag;
	RelativeLayout editTextParent;
	/**
	 * Opened in onCreate under prefsName; holds the cached marketing config path
	 * ("MarketingConfigFileName") and the "isDisplayMarketing" flag.
	 */
	SharedPreferences prefs;
	CustomViewPager adPager;
	/**
	 * Registered in onCreate. finishMain and onDestroy both unregister it and set it to null, so
	 * whichever runs second skips the unregister.
	 */
	MainBroadcastReceiver actionReceiver;
	public BankName[] bnames;
	ProgressDialog progressDialog;
	/*
	 * context 当前程序context webViewLayout 当前jsview层 loadingView 欢迎图页
	 */
	public Context context;
	private LinearLayout loadingBg;
	View loadingView;
	ResizeLayout webViewLayout;
	BankCodeHelper bankCodeHelper;
	public String[] hotbankids;
	/*
	 * inputMaxLength 系统输入框可容许的最大字符数 inputLength 输入内容长度
	 * inputLastChar 最后输入的字符值 inputValue 数值参数
	 */
	int inputMaxLength = -1;
	int inputLength;
	String inputLastChar;
	double inputValue;
	int counter;

	private String contactName;
	private String contactId;
	private String contactPhone;
	String selectedPhone;
	Dialog phoneDialog;
	private ListView phoneListView;
	private PhoneNum_Adapter phoneAdapter;
	/**
	 * Rebuilt empty on each contact-pick result (request 2) and filled with every number of the
	 * chosen contact.
	 */
	ArrayList phoneNumbers;

	public AppUtil util;
	public Samsung43BugsWebview webView;
	/**
	 * Created during construction of the activity on the main thread, so runnables posted to it,
	 * such as the bank map opener, run there.
	 */
	Handler uiHandler = new Handler();
	private String pendingAction = "";
	private String pendingTitle = "";
	/**
	 * onPause turns a true value into isgoingToAppActiviy = true and clears it.
	 */
	boolean wasBackgrounded = false;
	private String pendingMessage = "";

	/**
	 * Update link from the last parsed version document; the update dialog listeners use it.
	 */
	String downloadUrl = "";
	/**
	 * Cleared only after a version document was fetched with status 200 and parsed; a failed check
	 * leaves it as it was.
	 */
	boolean updateChecking = false;

	/**
	 * Set by UpdateUserNameAndSeq and cleared by DoLogoutNotify; onResume starts a gesture check
	 * only while it is true.
	 */
	boolean gestureEnabled = false;
	/**
	 * Cleared by CloseSplashScreen, but only when a splash timer exists.
	 */
	boolean showSplash = true;
    
    CookieHelper cookieHelper = new CookieHelper(this);
    public int adImagelistLength = 1;
    /*
     * isPageFinished 判断页面是否加载完毕
     */
    public boolean isCachedImages = false;
    /**
     * Set by PageLoadedNotify from either NativeCall overload.
     */
    public boolean isPageFinished = false;
    public boolean setadpic1 = false;
    public boolean setadpic2 = false;
    
    PrefsHelper prefsHelper = new PrefsHelper(this);
    boolean inGestureSettings = false;
    /**
     * First comma-separated token passed to doClearGestureIfnewUser; passed to the gesture edit
     * screen.
     */
    String usernameAndUserseq = "";
    /**
     * Screen geometry of the requested input box, cut to int from the floats given to
     * NativeCall_Android_EditText.
     */
    int inputLeft = 0;
    int inputRight = 0;
    int inputTop = 0;
    String keyboardText = "";
    String attrName = "";
    String attrValue = "";
    int keyboardOffset = 0;
    int scrollOffset = 0;
    String inputFieldName = "";
    /**
     * 1 for ordinary text, 2 for password, 3 for the numeric branch, as chosen in
     * NativeCall_Android_EditText.
     */
    int inputKind = 0;
    /**
     * The port and path from PrefsNameProvider are appended in initWebView to build the start page
     * URL.
     */
    private String localServerUrl = "http://127.0.0.1:";
    /**
     * Guard for NativeCall_Android_EditText: each accepted request sets it false, and later
     * requests are ignored until something sets it true again.
     */
    Boolean keyboardReady = true;
    private String prefsName = "";
    /**
     * Set true by setMarketingData when a tip item is active, and set back to false when no cached
     * image could be added.
     */
    private boolean displayMarketing = false;
    /**
     * Pages built by setMarketingData: one view per cached tip image, then one blank view.
     */
    private List marketingViews = new ArrayList();
    private int selectedIndex = -1;
    int timerCount = 0;
    /**
     * Broadcast action from the secure keyboard plugin that actionReceiver listens for.
     */
    String keyboardAction = "com.sa.isecurity.plugin.sakbd";
    /**
     * Built in onCreate as the configured action prefix plus ".webserver_action" and added to the
     * receiver filter.
     */
    public String webServer_action = "";
    public String pwEditTextName = "";
    String timeStamp = "";
    private Drawable loadingDrawable = null;
    /**
     * Callback slot name in csii__callback. Every two- and three-argument NativeCall overwrites
     * it, so a reply always addresses the callback set last.
     */
    String callbackName = "";
    String pendingCallback = "";
    String unbindRequest = "";
    int currentPage = 0;
    int homePage = 0;
    /**
     * Cleared in onCreate when the network is unavailable; initWebView then skips the cookie sync
     * and the load of the start page.
     */
    private boolean useCachedImages = true;
    float pendingTouchX = 0.0F;
    float pendingTouchY = 0.0F;
    /**
     * Last numeric body from the timestamp URL, in milliseconds; 0 until one arrives.
     */
    private long serverOffsetBase = 0L;
    /**
     * Server time minus device time in milliseconds. If the server answers 1,000,005,000 while the
     * device clock reads 1,000,000,000, the offset is 5,000, and Native_setupIToken adds it to the
     * device clock.
     */
    long serverTimeOffset = 0L;
    private boolean pendingReload = false;
    boolean splashDismissed = false;
    boolean touchPending = false;
    private boolean sensorRegistered = false;
    boolean systemKeyboardHidden = true;
    private boolean soundEnabled = true;
    /**
     * Back key behaviour set by page script: while stayOnPage is true, back asks whether to exit;
     * otherwise, if popupCancelable is true, it calls the page's gototoBack().
     */
    boolean stayOnPage = true;
    boolean popupCancelable = true;
    /**
     * Unregistered from sensorManager in onDestroy.
     */
    private SensorEventListener sensorListener = new SkinSensorListener(this);
    
    /**
     * Receives all the numbered messages posted by the bridge methods, the version checks and
     * onActivityResult.
     */
    public final Handler handler = new MainHandler(this);
    private final MediaPlayer.OnCompletionListener completionListener = new LoopPlaybackListener(this);
    
	/**
	 * Delay in milliseconds before ETSetUp's MessageTimerTask runs.
	 */
	private final int setupDelay = 300;

	/**
	 * 执行命令，返回第一行包含关键字的输出
	 */
	static String execCommandAndFind(String command, String keyword) {
		// Runs the command and reads its standard output line by line. It returns the first line
		// that contains keyword, null if the output ends without a match (readLine returned null
		// and that value is kept), or "" if starting or reading the process throws.
		String line = "";
		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((line = reader.readLine()) != null && !line.contains(keyword)) {
				Log.i("test", "line: " + line);
			}
			Log.i("test", "result: " + line);
			reader.close();
			process.destroy();
		} catch (Exception e) {
			line = "";
			e.printStackTrace();
		}
		return line;
	}

	/**
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isInsideDir(File dir, File file) {
		// Canonical paths resolve "..", "." and symbolic links before the prefix test. The
		// separator added to the directory path keeps a sibling such as "/data/data/app2" from
		// passing as inside "/data/data/app". An IOException counts as outside.
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 转义后放入JS单引号字符串
	 */
	private static String escapeJsString(String value) {
		// Escapes text for use inside a JS string literal; null passes through as null.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again. For example a'b becomes a\'b, and a line break becomes \n. U+2028 and
		// U+2029 are escaped too because they end a line inside JS source.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/**
	 * 获取设备号：优先取MAC地址，其次ifconfig中的HWaddr，最后取设备ID
	 */
	String getDeviceNo() {
		// Tries three sources in turn: the MAC address from util, then the HWaddr line of "busybox
		// ifconfig", then util's device id. A null, empty or all-zero-style "02:00:00:00:00:00"
		// MAC counts as missing.
		String deviceNo;
		if (util.getMacAddress() != null && !"".equals(util.getMacAddress())
				&& !"02:00:00:00:00:00".equals(util.getMacAddress())) {
			deviceNo = util.getMacAddress();
		} else {
			// execCommandAndFind returns null when no line matched and "" on failure; both send
			// control to the device id branch.
			String ifconfigLine = execCommandAndFind("busybox ifconfig", "HWaddr");
			if (ifconfigLine != null && !"".equals(ifconfigLine)) {
				if (ifconfigLine.length() > 0 && ifconfigLine.contains("HWaddr")) {
					// Takes everything after "HWaddr" up to, but not including, the last
					// character. For a line "eth0 ... HWaddr 00:1A:2B:3C:4D:5E " this gives "
					// 00:1A:2B:3C:4D:5E"; it is lowercased and then trimmed on the next steps.
					String mac = ifconfigLine.substring(ifconfigLine.indexOf("HWaddr") + 6, ifconfigLine.length() - 1);
					if (mac.length() > 1) {
						ifconfigLine = mac.toLowerCase();
					}
				}
				deviceNo = ifconfigLine.trim();
			} else {
				deviceNo = util.getDeviceId();
			}
		}
		return deviceNo;
	}
	
    /**
     * Fetches the version XML with a 10 second connect timeout, parses it, and compares the server
     * version with the local version name part by part. When the server is newer, it shows an
     * update dialog: with a "later" button when forceUpdate is "no", or as a non-cancelable dialog
     * with only the update button otherwise. A non-200 status or any exception, including a
     * non-numeric version part, is only printed.
     */
    public void AppVersion() {

		String version_url = PrefsNameProvider.getVersionUrl();
		try {
			URL url = new URL(version_url);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET"); // 设置请求方法为GET
			connection.setConnectTimeout(10000); // 设置请求过时时间为10秒
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
					InputStream is = connection.getInputStream(); // 获得服务器响应的数据
					InputStreamReader reader = new InputStreamReader(is,"utf-8");
					InputSource input = new InputSource(reader);
					// 加载xml文档并解析
					VersionXmlParser parser = new VersionXmlParser();
					List list = parser.parse(input);
					connection.disconnect();

					// 获得第一个元素
					VersionInfo doc = (VersionInfo) list.get(0);
					downloadUrl = doc.getUpdateUrl();
					String serVersion = doc.getVersion();
					doc.getBuild();
					String localVersion = util.getVersionName();
					util.getVersionCode();
					boolean needsUpdate = false;
					StringTokenizer serString = new StringTokenizer(serVersion, ".");
					StringTokenizer localString = new StringTokenizer(localVersion, ".");

					// The loop runs over the shorter of the two dotted versions; after each
					// nextToken, countTokens gives the parts still left.
					int maxLen = 0;
					if (serString.countTokens() > localString.countTokens())
						maxLen = localString.countTokens();
					else
						maxLen = serString.countTokens();

					for (int i = 0; i < maxLen; i++) {
						String serStr = serString.nextToken();
						String localStr = localString.nextToken();
						// Each part is compared as a number, so server "1.10" beats local "1.9"
						// (10 > 9). When all shared parts are equal but the server has more parts
						// left, as with server "1.2.1" against local "1.2", an update is needed.
						// Local "1.2.1" against server "1.2" needs none.
						if (Double.parseDouble(serStr) > Double.parseDouble(localStr)) {
							needsUpdate = true;
							break;
						}
						else if (Double.parseDouble(serStr) < Double.parseDouble(localStr)) {
							break;
						}
						else {
							if (localString.countTokens() == 0
									&& serString.countTokens() > 0) {
								needsUpdate = true;
								break;
							}
						}
					}

					if (needsUpdate) {
						if (doc.getForceUpdate().equals("no")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									this);
							builder.setTitle("发现新版本");
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setMessage("发现客户端新版本" + doc.getVersion() + "\n"
									+ doc.getComments() + " \n是否立即更新?");
							builder.setPositiveButton("立即更新",
									new OpenUrlDialogListener(this));
							builder.setNegativeButton("稍后询问",
									new NoOpDialogListener3(this));
							builder.show();
						} else {
							new AlertDialog.Builder(this)
									.setTitle("发现新版本")
									.setIcon(android.R.drawable.ic_dialog_info)
									.setMessage(
											"发现客户端新版本" + doc.getVersion() + "\n"
													+ doc.getComments() + " \n是否立即更新?")
									.setCancelable(false)
									.setPositiveButton("立即更新",
											new OpenUrlDialogListener(this))
									.show();
						}
					}
					updateChecking = false;

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same check as AppVersion, run on demand, with more feedback. It posts message 201507291
	 * before connecting and 201507292 once a response code arrives or any exception is caught. It
	 * shows "already latest" when no update is found. Only the generic exception path shows a
	 * failure dialog; URL and IO errors are only printed.
	 */
	public void AppVersionAfterStart() {
		handler.sendEmptyMessage(201507291);
		String version_url = PrefsNameProvider.getVersionUrl();
		try {
			URL url = new URL(version_url);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET"); // 设置请求方法为GET
			connection.setConnectTimeout(10000); // 设置请求过时时间为10秒
			int responseCode = connection.getResponseCode();
			// Posted whatever the status code; a non-200 answer then falls through without a
			// dialog.
			handler.sendEmptyMessage(201507292);
			if (responseCode == 200) {
					InputStream is = connection.getInputStream(); // 获得服务器响应的数据
					InputStreamReader reader = new InputStreamReader(is,"utf-8");
					InputSource input = new InputSource(reader);
					// 加载xml文档并解析
					VersionXmlParser parser = new VersionXmlParser();
					List list = parser.parse(input);
					connection.disconnect();

					// 获得第一个元素
					VersionInfo doc = (VersionInfo) list.get(0);
					downloadUrl = doc.getUpdateUrl();
					String serVersion = doc.getVersion();
					doc.getBuild();
					String localVersion = util.getVersionName();
					util.getVersionCode();
					boolean needsUpdate = false;
					StringTokenizer serString = new StringTokenizer(serVersion,
							".");
					StringTokenizer localString = new StringTokenizer(
							localVersion, ".");

					int maxLen = 0;
					if (serString.countTokens() > localString.countTokens())
						maxLen = localString.countTokens();
					else
						maxLen = serString.countTokens();

					for (int i = 0; i < maxLen; i++) {
						String serStr = serString.nextToken();
						String localStr = localString.nextToken();
						if (Double.parseDouble(serStr) > Double
								.parseDouble(localStr)) {
							needsUpdate = true;
							break;
						} else if (Double.parseDouble(serStr) < Double
								.parseDouble(localStr)) {
							break;
						} else {
							if (localString.countTokens() == 0
									&& serString.countTokens() > 0) {
								needsUpdate = true;
								break;
							}
						}
					}

					if (needsUpdate) {
						// "no" means an optional update with a dismiss button; any other value
						// gives a non-cancelable dialog whose only button opens the update.
						if (doc.getForceUpdate().equals("no")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									this);
							builder.setTitle("发现新版本");
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setMessage("发现客户端新版本" + doc.getVersion() + "\n"
									+ doc.getComments() + " \n是否立即更新?");
							builder.setPositiveButton("立即更新",
									new OpenUrlDialogListener2(this));
							builder.setNegativeButton("稍后询问",
									new CancelDialogListener(this));
							builder.show();
						} else {
							new AlertDialog.Builder(this)
									.setTitle("发现新版本")
									.setIcon(android.R.drawable.ic_dialog_info)
									.setMessage(
											"发现客户端新版本" + doc.getVersion() + "\n"
													+ doc.getComments() + " \n是否立即更新?")
									.setCancelable(false)
									.setPositiveButton("立即更新",
											new OpenUrlDialogListener3(this))
									.show();
						}
					} else {
						new AlertDialog.Builder(this)
								.setTitle("提示信息")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("当前已是最新版本")
								.setCancelable(true)
								.setPositiveButton("确定",
										new CancelDialogListener2(this))
								.show();
					}
					updateChecking = false;

				
			}
		} catch (MalformedURLException e) {
			handler.sendEmptyMessage(201507292);
			e.printStackTrace();
		} catch (IOException e) {
			handler.sendEmptyMessage(201507292);
			e.printStackTrace();
		} catch (Exception e) {
			handler.sendEmptyMessage(201507292);
			new AlertDialog.Builder(this)
			.setTitle("提示信息")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage("获取最新版本信息失败")
			.setCancelable(true)
			.setPositiveButton("确定",
					new NoOpDialogListener4(this))
			.show();
			e.printStackTrace();
		}
	}

    public void ETSetUp ()
    {
    	// A new Timer per call; MessageTimerTask runs once after setupDelay (300 ms).
    	new Timer().schedule(new MessageTimerTask(this) , setupDelay);
    }

    private String buildDate = "2012-11-16";
    
    public void HideSystemKeyboard ()
    {
    	// Hiding is deferred by 100 ms on a new Timer, but the flag below is set at once, before
    	// the task has run.
    	new Timer().schedule(new InputMethodHideTask(this) , 100);
		systemKeyboardHidden = true;
    }
        
    public void isFirstStartApplication() {
	}
    
    /**
     * 每次弹出安全键盘前重新设置安全输入框属性
     */
    void prepareSafeKeyboard ()
    {
    	// Re-applies the attribute set with the current pwEditTextName and re-sets the key modulus
    	// before each secure keyboard shows, since the field name can change between fields.
    	passwordAttrs.name = pwEditTextName;
    	safeInput.initialize (passwordAttrs);
    	safeInput.publicKeyModulus (publicKeyModulus);
    }

    public void ShowSystemKeyboard ()
    {
    	// Deferred by 100 ms on a new Timer, like HideSystemKeyboard.
    	new Timer().schedule(new InputMethodShowTask(this) , 100);
    }
    
    public void callMessage ()
    {
    	// PushMessageTask runs once, 1.5 seconds after the call.
    	new Timer().schedule(new PushMessageTask(this) , 1500);
    }
    
    protected void dialog(String msg) {
		// Error dialog whose only button uses ExitDialogListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("错误");
		builder.setPositiveButton("确定", new ExitDialogListener(this));
		builder.create().show();
	 }
    
    /**
     * Repeated menu key events (repeat count above 0) are consumed, so holding the menu key only
     * passes the first press on.
     */
    @Override
    public boolean dispatchKeyEvent ( KeyEvent event )
    {
        switch (event.getKeyCode ()) {
            case KeyEvent.KEYCODE_MENU :
                if ((event.getRepeatCount () > 0))
                    return true;
                break;
        }

        return super.dispatchKeyEvent (event);
    }
    
    public void doSendErrorLog (String msg)
    {
    	// Printed to stdout, then sent on a ClientErrorLogThread so the network work stays off the
    	// calling thread.
    	System.out.println(msg);
    	new ClientErrorLogThread(this , msg).start ();
    }
    
    /**
     * Stops the service, unregisters the receiver, cancels the splash timer, finishes and then
     * kills its own process. The same steps run in onDestroy, and the null check on actionReceiver
     * keeps the second run from unregistering twice.
     */
    public void finishMain ()
    {
    	stopService (serviceIntent);
        if(actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
		if (splashTimer != null)
		{
			splashTimer.cancel ();
			splashTimer.purge ();
		}
    	finish ();
		System.gc ();
		android.os.Process.killProcess (android.os.Process.myPid());
    }
    
    /**
     * Sends a GET to the base URL plus the timestamp path and keeps the client's cookie list. On
     * status 200, a numeric body becomes serverOffsetBase and the offset is recomputed against the
     * device clock. The value of a Set-Cookie header is stored in AppConstants.value. Protocol and
     * IO errors are only printed.
     */
    public void getCookies ()
    {
    
    	String timestampPath = PrefsNameProvider.getTimestampPath ();
    	PrefsNameProvider.getLocalPort ();
		String timestampUrl = new StringBuffer ().append (PrefsNameProvider.getBaseUrl ()).append (timestampPath).toString ();
		HttpClient httpClient = new DefaultHttpClient ();
		HttpGet get = new HttpGet (timestampUrl);
    	
    	try
    	{
    		HttpResponse response = httpClient.execute (get);
			cookies = ((AbstractHttpClient) httpClient).getCookieStore()
					.getCookies();

			if (response.getStatusLine().getStatusCode() == 200)
			{
	    		String strResponse = EntityUtils.toString (response.getEntity ());
	    		
	    		if (AppUtil.isNumeric (strResponse)) 
	    		{
	    			serverOffsetBase = Long.parseLong (strResponse);
	    		}
	    		
	    		// Runs on every 200 answer. With a non-numeric body, serverOffsetBase keeps its
	    		// previous value (0 at first), and the offset becomes that value minus the current
	    		// time.
	    		serverTimeOffset = serverOffsetBase - System.currentTimeMillis ();
	    		
	    		if (response.getAllHeaders ().length > 0)
	    			{
						for (int i = 0; i < response.getAllHeaders ().length ; i++)
						{
							String responName = response.getAllHeaders ()[i].getName ();
							String responValue = response.getAllHeaders ()[i].getValue ();
							// When several Set-Cookie headers arrive, the last one wins.
							if (responName.equals ("Set-Cookie"))
							{
								AppConstants.value = responValue;
							}
						}
	    			}
			}
    		
    	}
    	catch (ClientProtocolException e)
    	{
    		e.printStackTrace ();
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace ();
    	}
    }
     
    /**
     * Picks the splash image for today from the cached marketing config. It returns null when no
     * config path is stored, when the file or image is missing, or when anything throws, since the
     * catch is empty.
     */
    public Drawable getLoadingImageData ()
    {
    	Drawable marketingImage = null;
    	
    	Resources res = getResources ();
    	
    	String path = prefs.getString ("MarketingConfigFileName" , "");

    	// An empty stored path means getMarketingData has not saved a config yet.
    	if (path == "")
    		return null;
    	
		File file = new File (path);
		
		if (file.exists ())
		{
			try
			{
				String filePath = file.getAbsolutePath ();

				SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
				// Formatting the current time and parsing it back cuts it to local midnight, so it
				// lines up with the day-precision start and end dates below.
				Date nowdate = sdf.parse (sdf.format (System
						.currentTimeMillis ()));

				InputStream in = new FileInputStream (filePath);
				InputStreamReader reader = new InputStreamReader (in, "utf-8");
				InputSource input = new InputSource (reader);
				// 加载xml文档并解析
				MarketingXmlParser parser = new MarketingXmlParser ();
				List list = parser.parse (input , "splash");
				in.close ();

				// 读取操作开始时间与结束时间
				SimpleDateFormat sdformat = new SimpleDateFormat ("yyyy-MM-dd");

				String imageName = null;

				for (int i = 0; i < list.size (); i++)
				{
					String startString = ((MarketingItem) list.get (i)).getStartDate ();
					String endString = ((MarketingItem) list.get (i)).getEndDate ();
					Date startdate = sdformat.parse (startString);
					Date enddate = sdformat.parse (endString);
					// Both tests use whole days. An item is active when today is on or after its
					// start day and on or before its end day; a start one day ahead gives -1 and
					// fails. When several items are active, the last one in the list wins.
					if ((nowdate.getTime () - startdate.getTime ())
							/ (24 * 60 * 60 * 1000) >= 0
							&& (nowdate.getTime () - enddate.getTime ())
									/ (24 * 60 * 60 * 1000) <= 0)
					{
						// Cached images are named "<id>_1", as written by getMarketingImageData;
						// id 7 gives "7_1".
						imageName = ((MarketingItem) list.get (i)).getId () + "_1";
					}
				}
						if (imageName != null)
						{
							File path1 = null;
							// Both branches stay in internal storage: with a card present, a
							// subfolder of getFilesDir is used, and otherwise the folder that
							// getDir creates under its own naming.
							if (util.hasSdCard ())
							{
								File appDir = getFilesDir ();
								path1 = new File (appDir
										+ "/"
										+ PrefsNameProvider
												.getCacheDirName ());
							}
							else
							{
								path1 = getDir (PrefsNameProvider
										.getCacheDirName () ,
										MODE_PRIVATE);
							}
							if (path1.exists ())
							{
								File file1 = new File (path1.getPath () + "/"
										+ imageName);
								if (file1.exists ())
								{
									Bitmap bm = BitmapFactory.decodeFile (file1
											.getPath ());
									marketingImage = new BitmapDrawable (res , bm);
								}

							}
						}
					}
					catch (Exception e1)
					{

					}

				
			
		}
		
    	return marketingImage;
    }
    
    /**
     * Downloads the marketing config XML, writes it as MarketingConfig.xml in the cache folder
     * chosen as in getLoadingImageData, records its path in prefs, and then downloads the images
     * it names. Any failure is only printed.
     */
    public void getMarketingData ()
    {
		try
		{
			String urlpath = PrefsNameProvider.getMarketingUrl ();
			URL url = new URL (urlpath);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection ();
			connection.setRequestMethod ("GET"); // 设置请求方法为GET
			connection.setConnectTimeout (10000); // 设置请求过时时间为10秒
			int responseCode = connection.getResponseCode ();
			if (responseCode == 200)
			{
				try
				{
					InputStream inputStream = connection.getInputStream ();
					File file = null;
					if (util.hasSdCard ())
					{
						File appDir = getFilesDir ();
						File path = new File (appDir
								+ "/"
								+ PrefsNameProvider
										.getCacheDirName ());
						if (!path.exists ())
						{
							path.mkdir ();
						}
						file = new File (path.getPath () + "/"
								+ "MarketingConfig.xml");
						if (!file.exists ())
						{
							file.createNewFile ();
						}
					}
					else
					{
						File path = getDir (PrefsNameProvider
								.getCacheDirName () ,
								MODE_PRIVATE);
						if (!path.exists ())
						{
							path.mkdir ();
						}
						file = new File (path.getPath () + "/"
								+ "MarketingConfig.xml");
						if (!file.exists ())
						{
							file.createNewFile ();
						}
					}

					// The path is committed before the contents are written, so a failed write
					// still leaves the preference pointing at the file.
					SharedPreferences.Editor editor = prefs.edit ();
					editor.putString ("MarketingConfigFileName" ,
							file.getPath ());
					editor.commit ();

					// try-with-resources closes the output stream even when readStream or write
					// throws.
					try (FileOutputStream fileOutputStream = new FileOutputStream (file))
					{
						byte[] buffer = new AppUtil (context).readStream (inputStream);
						fileOutputStream.write (buffer);
					}
					inputStream.close ();
					
					// Runs only after the config file has been written, because
					// getMarketingImageData reads it back from the stored path.
					getMarketingImageData ();
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace ();
		}
		catch (IOException e)
		{
			e.printStackTrace ();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
    }
    
    /**
     * Parses every config item ("all") and downloads each item's image from the base URL plus its
     * image URL plus "&Flag=1" into "<id>_1" in the cache folder. The appended "&Flag=1" expects
     * the image URL to carry a query string already.
     */
    public void getMarketingImageData ()
    {
		try
		{
			File path = null;
			if (util.hasSdCard ())
			{
				File appDir = getFilesDir ();
				path = new File (appDir
						+ "/"
						+ PrefsNameProvider
								.getCacheDirName ());
			}
			else
			{
				path = getDir (PrefsNameProvider.getCacheDirName () ,
						MODE_PRIVATE);
			}
			String path1 = prefs.getString ("MarketingConfigFileName" , "");

			File file = new File (path1);

			String filePath = file.getAbsolutePath ();
			InputStream in = new FileInputStream (filePath);
			InputStreamReader reader = new InputStreamReader (in, "utf-8");
			InputSource input = new InputSource (reader);
			// 加载xml文档并解析
			MarketingXmlParser parser = new MarketingXmlParser ();
			List list = parser.parse (input , "all");
			in.close ();

			for (int i = 0; i < list.size (); i++)
			{
				if (((MarketingItem) list.get (i)).getImageUrl () != null)
				{
					int idname = ((MarketingItem) list.get (i)).getId ();
					String saveName = new StringBuffer ()
							.append (idname)
							.append ("_1").toString ();

					// 开始拼接URL路径
					String serverPath = PrefsNameProvider.getBaseUrl ();
					String abpath = ((MarketingItem) list.get (i)).getImageUrl ()
							+ "&Flag=1";
					String urlpath = new StringBuffer ().append (serverPath)
							.append (abpath).toString ();
					File file1 = new File (path.getPath () + "/" + saveName);
					// Existing files are never fetched again, so a changed image under the same id
					// keeps the old cached copy.
					if (!file1.exists ())
					{
						URL url = new URL (urlpath);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection ();
						connection.setRequestMethod ("GET"); // 设置请求方法为GET
						connection.setConnectTimeout (10000); // 设置请求过时时间为10秒
						int responseCode = connection.getResponseCode ();
						if (responseCode == 200)
						{
							try
							{
								InputStream inputStream = connection
										.getInputStream (); // 获得服务器响应的数据
								
									FileOutputStream fileOutputStream = new FileOutputStream (
											file1); // 文件存储路径

									byte[] buffer = new AppUtil (context).readStream (inputStream);
									fileOutputStream.write (buffer);
									fileOutputStream.close ();
									inputStream.close ();
								
							}
							catch (Exception e)
							{
								e.printStackTrace ();
							}
						}
					}
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace ();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}

		
    }
	/**
	 * Starts from device time plus serverTimeOffset and replaces it with the server's own value
	 * when the timestamp URL answers 200 with a numeric body. Network errors return the estimate.
	 * Unlike getCookies, it leaves the stored offset unchanged.
	 */
	public long getServerTimestamp ()
	{
		long serverTimestamp = System.currentTimeMillis () + serverTimeOffset;
		String timestampPath = PrefsNameProvider.getTimestampPath ();
		
		String timestampUrl = new StringBuffer ().append (PrefsNameProvider.getBaseUrl ()).append (timestampPath).toString ();
		HttpClient httpClient = new DefaultHttpClient ();
		HttpGet get = new HttpGet (timestampUrl);

		try
		{
			HttpResponse response = httpClient.execute (get);
			if (response.getStatusLine ().getStatusCode () == 200)
			{
				String strResponse = EntityUtils
						.toString (response.getEntity ());
				if (AppUtil.isNumeric (strResponse))
				{
					System.out.println ("serverTimestamp->right"
							+ serverTimestamp);
					serverTimestamp = Long.parseLong (strResponse);
				}
			}

		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace ();
		}
		catch (IOException e)
		{
			e.printStackTrace ();
		}

		return serverTimestamp;

	}
    
    /**
     * Binds the overlay views, prepares the secure password field, configures the web view and
     * loads the local start page. The JS bridge is registered under "CSII", the prefix the page
     * uses in its androidGetValue calls.
     */
    public void initWebView() {
		adPager = (CustomViewPager) findViewById(R.id.awesomepager);
		editTextParent = (RelativeLayout) findViewById(R.id.edittext_parent_view);
		scrollImageView = (ImageView) findViewById(R.id.scroll_tv);
		safeInput = (SAEditText) findViewById(R.id.main_password_et);
		publicKeyModulus = PrefsNameProvider.getPublicKeyModulus();
		pwdMaskChar = PrefsNameProvider.getPwdMaskChar().toCharArray()[0];
		safeKeyboardFlag = PrefsNameProvider.getKeyboardType();
	
		passwordAttrs = new SAEditTextAttrSet();
		passwordAttrs.textColor = Color.BLACK;
		// The secure field takes at most 16 characters; prepareSafeKeyboard later re-applies these
		// same attributes with the current field name.
		passwordAttrs.maxLength = 16;
		passwordAttrs.softkbdView = 1;
		passwordAttrs.name = pwEditTextName;
		passwordAttrs.kbdVibrator = true;
		passwordAttrs.softkbdType = 0;
		passwordAttrs.softkbdStype = 0;
		safeInput.initialize(passwordAttrs);
		safeInput.publicKeyModulus(publicKeyModulus);
		safeInput.clear();
		webView = (Samsung43BugsWebview) findViewById(R.id.main_webview);
		webView.requestFocus();
		webView.setBackgroundResource(R.drawable.loading);
		if (util.getSdkVersion() < 11) {
			webView.setBackgroundColor(0x00000000);
			webView.setBackgroundResource(R.drawable.loading);
		}
		webView.setOnTouchListener(new TouchLockListener(this));
		systemInput = (InputEditText) findViewById(R.id.main_edittext);
		// The system input box takes at most 50 characters.
		systemInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		systemInput
				.setOnEditorActionListener(new ConditionalEditorActionListener(
						this));
		systemInput
				.setOnEditorActionListener(new EditorDoneActionListener(this));
		editTextParent.setOnTouchListener(new ScreenTouchListener(this));
		webView.setOnLongClickListener(new SuppressLongClickListener(this));
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings()
				.setDatabasePath(
						"/data/data/" + webView.getContext().getPackageName()
								+ "/databases/");
		
		// An empty page is loaded first, so the view shows a blank document while the rest is set
		// up.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		webView.addJavascriptInterface(
				new MainActivity.MyJavaScriptInterface(), "CSII");
		// 本地不需要缓存
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new MainWebViewClient(this, (byte) 0));
		webView.setWebChromeClient(new MyWebChromeClient(this));
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		String localPath = PrefsNameProvider.getLocalPath();
		String port = PrefsNameProvider.getLocalPort();
		String url = new StringBuffer().append(localServerUrl).append(port).append(localPath).toString();

		if (useCachedImages) {
			 // The cookie sync thread is started just before loadUrl and runs alongside it.
			 new Thread(new CookieSyncRunnable(MainActivity.this)).start();
			 webView.loadUrl(url);
		}
		progressDialog = new ProgressDialog(MainActivity.this);
    }
	
    public void loading() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		setProgressBarVisibility(true);
		versionNameView = (TextView) findViewById(R.id.versionName);
		versionCompanyView = (TextView) findViewById(R.id.versionCompany);

		AppUtil myUtil = new AppUtil(this);
		String myVersion = myUtil.getVersionName();

		versionNameView.setText("程序版本: v" + myVersion);
		versionCompanyView.setText("©" + PrefsNameProvider.getCopyrightYear()+ " " + PrefsNameProvider.getCompanyName()
				+ " 版权所有");
	}

	/**
	 * Routes results of activities started from this screen back into page script or into handler
	 * messages.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// onActivityResult runs before onResume, so setting this flag here keeps the return from a
		// picker, camera or gesture screen from asking for the gesture again.
		isgoingToAppActiviy = true;
		getWindowManager().getDefaultDisplay().getHeight();
		getWindowManager().getDefaultDisplay().getWidth();
		switch (requestCode) {
		// Contact pick. Every phone number of the chosen contact is collected. One number is
		// stored in selectedPhone, and the page is asked to call Native_csGetNativePhone with
		// csii__data[dataIndex]. Several numbers open a chooser dialog, and none leaves things as
		// they are.
		case 2: {
			Uri contactData;
			if (intent != null) {
				contactData = intent.getData();
			} else {
				contactData = null;
			}
			phoneNumbers = new ArrayList();
			if (contactData != null) {
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				contactName = cursor.getString(cursor.getColumnIndex("display_name"));
				contactId = cursor.getString(cursor.getColumnIndex("_id"));
				Cursor phoneCursor = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						"contact_id = " + contactId, null, null);
				if (phoneCursor.moveToFirst()) {
					do {
						contactPhone = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
						phoneNumbers.add(contactPhone);
					} while (phoneCursor.moveToNext());
				}
				phoneCursor.close();
			}
			if (phoneNumbers.size() > 0) {
				if (phoneNumbers.size() == 1) {
					selectedPhone = (String) phoneNumbers.get(0);
					webView.loadUrl("javascript:androidGetValue(\"CSII.Native_csGetNativePhone(csii__data["
							+ dataIndex + "])\")");
					break;
				}
				phoneListView = (ListView) LayoutInflater.from(this).inflate(R.layout.phonenum_list, null);
				phoneAdapter = new PhoneNum_Adapter(this, phoneNumbers);
				phoneListView.setAdapter(phoneAdapter);
				phoneDialog = new AlertDialog.Builder(this).setTitle("选择电话号码")
						.setView(phoneListView).create();
				phoneDialog.show();
				phoneListView.setOnItemClickListener(new PhoneSelectListener(this));
			}
			break;
		}
		// Return from ClipPictureActivity for the avatar. The base64 image is read from
		// prefsHelper, sent as message 20150114 with arg1 0, and the stored copy is cleared.
		// Without an intent or stored image, the same message goes out with arg1 -1 and an error
		// text.
		case 20141104: {
			if (resultCode != 0) {
				String headerImage = prefsHelper.getAvatarBase64();
				if (intent != null && headerImage != null && !"".equals(headerImage)) {
					Message msg = new Message();
					msg.what = 20150114;
					msg.arg1 = 0;
					msg.obj = headerImage;
					handler.sendMessage(msg);
					prefsHelper.clearAvatarBase64();
					break;
				}
				Message msg = new Message();
				msg.what = 20150114;
				msg.arg1 = -1;
				msg.obj = "未获取图片";
				handler.sendMessage(msg);
			}
			break;
		}
		// Return from GestureEditActivity; any result other than 0 reports '1' to the stored
		// callback.
		case 201506011:
			if (resultCode != 0) {
				webView.loadUrl("javascript:csii__callback[" + callbackName + "]('1')");
			}
			break;
		// Return from the verify screen started by doCloseGesture. 15070101 switches the page to
		// the other login. 15060101 clears the user's gesture prefs and reports '1'. 15060102
		// reports '0'.
		case 201506012:
			if (resultCode == 15070101) {
				webView.loadUrl("javascript:gs_frGestureToOtherLogin()");
				break;
			}
			if (resultCode != 0) {
				if (resultCode == 15060101) {
					prefsHelper.clearPrefs(currentUserSeq);
					webView.loadUrl("javascript:csii__callback[" + callbackName + "]('1')");
					break;
				}
				if (resultCode == 15060102) {
					webView.loadUrl("javascript:csii__callback[" + callbackName + "]('0')");
				}
			}
			break;
		// Return from the verify screen started by doModifyGesture. A 15060101 result chains to
		// GestureEditActivity under 201506011, whose result is handled above.
		case 201506013:
			if (resultCode == 15070101) {
				webView.loadUrl("javascript:gs_frGestureToOtherLogin()");
				break;
			}
			if (resultCode != 0) {
				if (resultCode == 15060101) {
					Intent editIntent = new Intent(this, GestureEditActivity.class);
					editIntent.putExtra("PARAM_USERNAMEANDUSERSEQ", usernameAndUserseq);
					editIntent.putExtra("PARAM_USERSEQ", currentUserSeq);
					startActivityForResult(editIntent, 201506011);
					break;
				}
				if (resultCode == 15060102) {
					webView.loadUrl("javascript:csii__callback[" + callbackName + "]('0')");
				}
			}
			break;
		// Return from the verify screen started by onResume or isGestureInSettingPage; each
		// handled code maps to a page function.
		case 201506024:
			if (resultCode == 15060201) {
				System.out.println("/至设置页面");
				webView.loadUrl("javascript:gs_frGesture2SettingPage()");
				break;
			}
			if (resultCode == 15060202) {
				System.out.println("跳转至登陆界面");
				webView.loadUrl("javascript:gs_frGestureToOtherLogin()");
				break;
			}
			if (resultCode == 15070101) {
				webView.loadUrl("javascript:gs_frGestureToOtherLogin()");
			}
			break;
		// Same mapping as 201506024, plus 15060101, which calls the stored callback with no
		// argument.
		case 201506025:
			if (resultCode == 15060201) {
				System.out.println("/至设置页面");
				webView.loadUrl("javascript:gs_frGesture2SettingPage()");
				break;
			}
			if (resultCode == 15060202) {
				System.out.println("跳转至登陆界面");
				webView.loadUrl("javascript:gs_frGestureToOtherLogin()");
				break;
			}
			if (resultCode == 15060101) {
				webView.loadUrl("javascript:csii__callback[" + callbackName + "]()");
				break;
			}
			if (resultCode == 15070101) {
				webView.loadUrl("javascript:gs_frGestureToOtherLogin()");
			}
			break;
		// Gallery pick for the avatar. The file path is read from the "_data" column and handed to
		// ClipPictureActivity under 20141104. A null cursor shows a toast and returns early after
		// calling super.
		case 2014110301: {
			if (intent != null && intent.getData() != null) {
				Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
				if (cursor == null) {
					Toast.makeText(this, "打开图片失败", Toast.LENGTH_LONG).show();
					super.onActivityResult(requestCode, resultCode, intent);
					return;
				}
				if (cursor.moveToFirst()) {
					String photoPath = cursor.getString(cursor.getColumnIndex("_data"));
					Intent clipIntent = new Intent(this, ClipPictureActivity.class);
					clipIntent.putExtra("photoPath", photoPath);
					startActivityForResult(clipIntent, 20141104);
				}
				cursor.close();
				break;
			}
			return;
		}
		// Camera result for the avatar. The photo is expected at a fixed path under /sdcard, and
		// clipping starts only if that file exists and the result is not 0.
		case 2014110302:
			if (new File("/sdcard/" + getPackageName() + "/headershorcut/header.png").exists() && resultCode != 0) {
				Intent clipIntent = new Intent(this, ClipPictureActivity.class);
				clipIntent.putExtra("photoPath", "/sdcard/" + getPackageName() + "/headershorcut/header.png");
				System.out.println("/sdcard/" + getPackageName() + "/headershorcut/header.png");
				startActivityForResult(clipIntent, 20141104);
			}
			break;
		// Camera result for the custom background, clipped to 640 by 1130 and returned under
		// 2015032503.
		case 2015032501:
			if (new File("/sdcard/" + getPackageName() + "/selfbg/selfbg.png").exists() && resultCode != 0) {
				Intent clipIntent = new Intent(this, ClipPictureActivity.class);
				clipIntent.putExtra("photoPath", "/sdcard/" + getPackageName() + "/selfbg/selfbg.png");
				System.out.println("/sdcard/" + getPackageName() + "/selfbg/selfbg.png");
				clipIntent.putExtra("width", 640);
				clipIntent.putExtra("height", 1130);
				startActivityForResult(clipIntent, 2015032503);
			}
			break;
		// Gallery pick for the custom background, clipped to the same 640 by 1130 as the camera
		// path.
		case 2015032502: {
			if (intent != null && intent.getData() != null) {
				Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
				if (cursor == null) {
					Toast.makeText(this, "打开图片失败", Toast.LENGTH_LONG).show();
					super.onActivityResult(requestCode, resultCode, intent);
					return;
				}
				if (cursor.moveToFirst()) {
					String photoPath = cursor.getString(cursor.getColumnIndex("_data"));
					Intent clipIntent = new Intent(this, ClipPictureActivity.class);
					clipIntent.putExtra("photoPath", photoPath);
					clipIntent.putExtra("width", 640);
					clipIntent.putExtra("height", 1130);
					startActivityForResult(clipIntent, 2015032503);
				}
				cursor.close();
				break;
			}
			return;
		}
		// Clipped background bytes are decoded and re-encoded as base64, then sent as message
		// 2015032504 with arg1 0, or -1 with an error text when no bytes came back.
		case 2015032503: {
			if (resultCode != 0) {
				byte[] bitmapBytes = intent.getByteArrayExtra("bitmap");
				if (intent != null && bitmapBytes != null) {
					String base64 = QRCodeGenerator.encodeBitmapToBase64(BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length));
					Message msg = new Message();
					msg.what = 2015032504;
					msg.arg1 = 0;
					msg.obj = base64;
					handler.sendMessage(msg);
					break;
				}
				Message msg = new Message();
				msg.what = 2015032504;
				msg.arg1 = -1;
				msg.obj = "未获取图片";
				handler.sendMessage(msg);
			}
			break;
		}
		// -1 is RESULT_OK. Only the first phone number of the picked contact is used; spaces are
		// removed and it is escaped before it goes into the callback string. Any exception shows a
		// toast instead.
		case 2015082102:
			if (resultCode == -1) {
				try {
					ContentResolver resolver = getContentResolver();
					Cursor cursor = managedQuery(intent.getData(), null, null, null, null);
					cursor.moveToFirst();
					String id = cursor.getString(cursor.getColumnIndex("_id"));
					Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							"contact_id = " + id, null, null);
					if (phoneCursor.moveToNext()) {
						String phone = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
						webView.loadUrl("javascript:csii__callback[" + callbackName + "]('"
								+ escapeJsString(phone.replaceAll(" ", "")) + "')");
					}
					phoneCursor.close();
				} catch (Exception e) {
					Toast.makeText(this, "无法获取联系人", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
		// Checked after the switch for scan results (request 2238); it runs only when the case
		// above did not return early.
		if (resultCode == -1 && requestCode == 2238) {
			String captureResult = intent.getExtras().getString("capture_result").toString();
			// 转义后放入JS单引号字符串
			captureResult = captureResult.replace("\\", "\\\\").replace("'", "\\'");
			webView.loadUrl("javascript:csii__callback[" + callbackName + "]('" + captureResult + "')");
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * The order matters: util must exist before the network check, prefs before anything reads
	 * marketing data, and setContentView before any findViewById. The splash timer, the WebService
	 * start and the version check thread come last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the saved background settings before anything else.
		readJSState();
		// A non-NET access point shows a non-cancelable dialog whose only button leads to APN
		// settings.
		if (ApnHelper.NET != ApnHelper.getApnType(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("当前网络接入点为WAP方式，为避免网络环境不稳导致移动银行不能正常使用，请切换网络接入点为NET方式");
			builder.setTitle("提示信息");
			builder.setPositiveButton("立即设置", new ApnSettingsDialogListener(this));
			AlertDialog apnDialog = builder.create();
			apnDialog.setCancelable(false);
			apnDialog.show();
		}
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			wifiManager.setWifiEnabled(false);
		}
		new SoftKeyboardStateHelper(getWindow().getDecorView())
				.addSoftKeyboardStateListener(new SoftKeyboardListener(this));
		// Hardware acceleration for the window exists from API 11 on.
		if (Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		context = getApplicationContext();
		util = new AppUtil(this);
		keyDevice = new CFCAKeyDevice(this);
		certificates = keyDevice.getCertificates();
		if (getIntent().getStringExtra("bankIp") != null) {
			bankUrl = getIntent().getStringExtra("bankUrl");
			bankIp = getIntent().getStringExtra("bankIp");
		}
		apnUri = Uri.parse(carrierUri);
		preferApnUri = Uri.parse(preferApnUriString);
		contentResolver = getContentResolver();
		// Offline at start: useCachedImages is cleared so initWebView skips loading the start
		// page, and message 1 is posted.
		if (!util.isNetworkAvailable()) {
			useCachedImages = false;
			handler.sendEmptyMessage(1);
		}
		webServer_action = new StringBuffer().append(PrefsNameProvider.getActionPrefix())
				.append(".webserver_action").toString();
		pwEditTextName = PrefsNameProvider.getPwEditTextName();
		prefsName = PrefsNameProvider.getPrefsName();
		actionReceiver = new MainBroadcastReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction(keyboardAction);
		filter.addAction(webServer_action);
		filter.addAction(webView_scroll_action);
		filter.addAction("com.sa.itoken.otp");
		registerReceiver(actionReceiver, filter);
		// MODE_APPEND opens the prefs file for private use, as MODE_PRIVATE would.
		prefs = getSharedPreferences(prefsName, MODE_APPEND);
		setContentView(R.layout.webview);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		webViewLayout = (ResizeLayout) findViewById(R.id.webview_fl);
		webViewLayout.setOnResizeListener(new ScrollListener(this));
		loadingView = LayoutInflater.from(this).inflate(R.layout.main, null);
		loadingBg = (LinearLayout) loadingView.findViewById(R.id.loading_bg);
		loadingBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.loading));
		loadingBg.setPadding(0, 0, 0, 0);
		videoLayout = (RelativeLayout) loadingView.findViewById(R.id.videoRelative);
		progressLayout = (LinearLayout) loadingView.findViewById(R.id.linear_progressBar);
		// The splash layout fills the resize layout with MATCH_PARENT (-1) in both directions.
		webViewLayout.addView(loadingView, params);
		videoLayout.setVisibility(View.GONE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		loading();
		serviceIntent = new Intent(this, WebService.class);
		((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30);
		startService(serviceIntent);
		if (showSplash) {
			splashTimer = new Timer();
			WebViewTimeoutTask splashTask = new WebViewTimeoutTask(this);
			// The first run comes after the configured splash delay, then the task repeats every 1
			// ms until CloseSplashScreen, finishMain or onDestroy cancels the timer. A non-numeric
			// delay string throws here.
			long splashDelay = Long.parseLong(PrefsNameProvider.getSplashDelay());
			splashTimer.schedule(splashTask, splashDelay, 1L);
		}
		new Thread(new AppVersionCheckThread(this)).start();
		loginHelper = new ScreenObserver(this);
		loginHelper.setCallback(new GestureVerifyListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 matches case 1 in onOptionsItemSelected.
		menu.add(0, 1, 1, R.string.finish_app);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Same teardown as finishMain, plus sensor, web view and cache cleanup. The process is
		// killed at the end, so nothing of the activity is kept.
		stopService(serviceIntent);
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
		if (splashTimer != null) {
			splashTimer.cancel();
			splashTimer.purge();
		}
		// 进程随后结束，清缓存须在此当即执行
		handler.handleMessage(handler.obtainMessage(21));
		finish();
		// Unregistered and set to null so a later teardown step does not use it again.
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
			sensorManager = null;
		}
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and search are consumed (true). Back first closes a visible system input box, then
		// either asks whether to exit or hands the step back to the page, depending on stayOnPage
		// and popupCancelable. Other keys go to the superclass.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (systemInput != null && systemInput.getVisibility() == View.VISIBLE) {
				editTextParent.setVisibility(View.GONE);
				handler.sendEmptyMessage(10);
				HideSystemKeyboard();
			}
			if (stayOnPage) {
				new AlertDialog.Builder(this).setTitle("")
						.setMessage("确定要退出移动银行吗?")
						.setNegativeButton("取消", new NoOpDialogListener(this))
						.setPositiveButton("确定", new ExitAppDialogListener(this))
						.show();
			} else if (popupCancelable) {
				webView.loadUrl("javascript:gototoBack()");
			}
		} else if (keyCode != KeyEvent.KEYCODE_SEARCH) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the configured bank name matches one particular value, exit is left to the page's
		// gs_Exit(); every other configuration asks for confirmation here.
		switch (item.getItemId()) {
		case 1:
			if (PrefsNameProvider.getBankName().equals("huishang")) {
				webView.loadUrl("javascript:gs_Exit()");
				break;
			}
			new AlertDialog.Builder(this).setTitle("")
					.setMessage("确定要退出移动银行吗？")
					.setNegativeButton("取消", new NoOpDialogListener2(this))
					.setPositiveButton("确定", new ExitAppDialogListener2(this)).show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Only a pending wasBackgrounded turns into the "skip gesture check" flag; an ordinary
		// pause leaves it unchanged.
		super.onPause();
		if (wasBackgrounded) {
			isgoingToAppActiviy = true;
			wasBackgrounded = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current user's record each time, so the gesture check uses the latest stored
		// password and sequence.
		userInfo = prefsHelper.getUserInfo(currentUserSeq);
		if (gestureEnabled && !isgoingToAppActiviy && userInfo.getUserseq() != null
				&& !"".equals(userInfo.getUserseq())) {
			inGestureSettings = false;
			// With a web view, the page is asked first whether it shows the gesture settings page,
			// and isGestureInSettingPage decides whether to verify. Without one, the verify screen
			// opens directly.
			if (webView != null) {
				webView.loadUrl("javascript:androidGetValue(\"CSII.isGestureInSettingPage(isNowInGestureSettingPage)\")");
			} else {
				Intent intent = new Intent(this, GestureVerifyActivity.class);
				intent.putExtra("PARAM_USERNAMEANDUSERSEQ", userInfo.getUsernameAndUserseq());
				intent.putExtra("PARAM_USERSEQ", userInfo.getUserseq());
				intent.putExtra("PARAM_PASSWD", userInfo.getPasswd());
				intent.putExtra("PARAM_INTENT_CODE", "normal");
				startActivityForResult(intent, 201506024);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("onStart-----------------------------------------------111");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared here so that the next onResume after a real trip to the background runs the
		// gesture check.
		isgoingToAppActiviy = false;
		if (util.isAppInBackground()) {
			Toast.makeText(this, "手机银行客户端尚未退出，请考虑使用安全退出功能！", Toast.LENGTH_LONG).show();
		}
	}

	public void readJSState() {
		// Loaded from prefsHelper on every call.
		jsState = prefsHelper.getSelfBackground();
	}

	/**
	 * Builds marketing pages from the cached config's "tips" items that are active today, using
	 * the same day test as getLoadingImageData. It adds one view per cached "<id>_1" image, then a
	 * trailing blank view. If only the blank view ends up in the list, displayMarketing is set
	 * back to false.
	 */
	public void setMarketingData() {
		List imageNames = new ArrayList();
		Resources res = getResources();
		String path = prefs.getString("MarketingConfigFileName", "");
		if (path != "") {
			File file = new File(path);
			if (file.exists()) {
				String filePath = file.getAbsolutePath();
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date nowdate = sdf.parse(sdf.format(System.currentTimeMillis()));
					InputStream in = new FileInputStream(filePath);
					InputStreamReader reader = new InputStreamReader(in, "utf-8");
					InputSource input = new InputSource(reader);
					// 加载xml文档并解析
					MarketingXmlParser parser = new MarketingXmlParser();
					List list = parser.parse(input, "tips");
					in.close();
					// 读取操作开始时间与结束时间
					SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
					for (int i = 0; i < list.size(); i++) {
						String startString = ((MarketingItem) list.get(i)).getStartDate();
						String endString = ((MarketingItem) list.get(i)).getEndDate();
						Date startdate = sdformat.parse(startString);
						Date enddate = sdformat.parse(endString);
						if ((nowdate.getTime() - startdate.getTime()) / (24 * 60 * 60 * 1000) >= 0
								&& (nowdate.getTime() - enddate.getTime()) / (24 * 60 * 60 * 1000) <= 0) {
							imageNames.add(((MarketingItem) list.get(i)).getId() + "_1");
						}
					}
					// The flag is committed to prefs as soon as one item is active, before it is
					// known whether any image file exists.
					if (imageNames.size() != 0) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("isDisplayMarketing", true);
						editor.commit();
						displayMarketing = true;
						File dir;
						if (util.hasSdCard()) {
							File appDir = getFilesDir();
							dir = new File(appDir + "/" + PrefsNameProvider.getCacheDirName());
						} else {
							dir = getDir(PrefsNameProvider.getCacheDirName(),
									MODE_PRIVATE);
						}
						if (dir.exists()) {
							// 最后多加一个空白页
							for (int i = 0; i < imageNames.size() + 1; i++) {
								View view = new View(this);
								if (i != imageNames.size()) {
									String imageName = (String) imageNames.get(i);
									File imageFile = new File(dir.getPath() + "/" + imageName);
									if (imageFile.exists()) {
										Bitmap bm = BitmapFactory.decodeFile(imageFile.getPath());
										view.setBackgroundDrawable(new BitmapDrawable(res, bm));
										marketingViews.add(view);
									}
								} else {
									marketingViews.add(view);
								}
							}
						}
						// Example: two active items with only one image cached give one image view
						// plus the blank, size 2, so marketing stays on; with no images cached,
						// size is 1 and it is turned off.
						if (marketingViews.size() == 1) {
							displayMarketing = false;
							return;
						}
					}
					return;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void simulateKey(int keyCode) {
		// Sends the key event on a separate KeySendThread.
		new KeySendThread(this, keyCode).start();
	}

    /**
     * JS 接口
     */
	public class MyJavaScriptInterface {
		/**
		 * The current drop-down dialog; getPopupDatas dismisses a showing one before building the
		 * next.
		 */
		Dialog popupDialog;
		final MainActivity activity;

		String pendingValue = "";
		String pendingValue2 = "";

		public MyJavaScriptInterface() {
			// Keeps the outer activity so bridge methods can start activities and read its fields.
			this.activity = MainActivity.this;
		}

		/**
		 * 原生态调用
		 * 
		 * @param methodName
		 *            方法名称
		 */
		@SuppressWarnings("unchecked")
		@JavascriptInterface
		public void NativeCall(String methodName)
		{
			// Methods of this object are called from script on a web view thread, not the main
			// thread, so most requests are only handed to handler as numbered messages. Unknown
			// names are ignored.
			if (methodName.equals ("OpenMapScreen"))
	        {
				uiHandler.post (new OpenBankMapRunnable (this));
	        }
			else if (methodName.equals ("OpenMapWithLocation"))
	        {
	        	handler.sendEmptyMessage (24);
	        }
			else if (methodName.equals ("OpenMapWithLocationAndType"))
	        {
	        	handler.sendEmptyMessage (25);
	        }
			else if (methodName.equals ("OpenMapWithType"))
	        {
	        	handler.sendEmptyMessage (26);
	        }
	        else if (methodName.equals ("Exit"))
	        {
	        	handler.sendEmptyMessage (21);
	        	finishMain ();
	        }
	        else if (methodName.equals ("CloseSplashScreen"))
	        {
				// The splash timer is cancelled and purged so its repeating task stops.
				// splashDismissed is set even without a timer, and message 0 follows after 666 ms.
				if (splashTimer != null)
				{
					splashTimer.cancel ();
					splashTimer.purge ();
					showSplash = false;
				}
				splashDismissed = true;
				handler.sendEmptyMessageDelayed (0, 666);
	        }
	        else if (methodName.equals ("GetDeviceInfo"))
	        {
	        	handler.sendEmptyMessage (17);
	        }
	        else if (methodName.equals ("RefreshToken"))
			{
	        	handler.sendEmptyMessage (18);
	        }
	        else if (methodName.equals ("OpenUnionPay"))
			{
	        	
	        }
	        else if (methodName.equals ("ClearCache"))
	        {
	        	handler.sendEmptyMessage (21);
	        }
	        else if (methodName.equals ("ReleaseTokenTimerHandler"))
	        {
	        	handler.sendEmptyMessage (61);
	        }
	        else if (methodName.equals ("SetBackFlag"))
	        {
	        	handler.sendEmptyMessage (62);
	        }
	        else if (methodName.equals ("SetBackFlagPop"))
	        {
	        	handler.sendEmptyMessage (20141108);
	        }
			else if (methodName.equals("CheckVersion")) {
				handler.sendEmptyMessage(20141014);
			}
			else if (methodName.equals("PageLoadedNotify")) {
				isPageFinished = true;
				handler.sendEmptyMessage(20141116);
			}
			else if (methodName.equals("CheckNetType")) {
				handler.sendEmptyMessage(201510214);
			}
		}
		
		/**
		 * 原生态调用
		 * 
		 * @param methodName
		 *            方法名称
		 * @param callbackName
		 *            JS回调函数。包含两个或两个以上参数的JS调用第二个参数返回JS的回调函数名称。
		 */
		@JavascriptInterface
		public void NativeCall(String methodName, String callbackName) {
			// Set before dispatch so the handler work and later replies address this callback; a
			// second call that comes before the handler runs replaces it.
			activity.callbackName = callbackName;
			
			if (methodName.equals("CheckCertificate")) {
				handler.sendEmptyMessage(28);
			} else if (methodName.equals("IsBinded")) {
				handler.sendEmptyMessage(51);
			} else if (methodName.equals("CreateBindingRequest")) {
				handler.sendEmptyMessage(52);
			} else if (methodName.equals("CreateUnbindingRequest")) {
				handler.sendEmptyMessage(54);
			} else if (methodName.equals("ShowToken")) {
				handler.sendEmptyMessage(56);
			} else if (methodName.equals("GetTokenInfo")) {
				handler.sendEmptyMessage(57);
			} else if (methodName.equals("SetTokenTimerHandler")) {
				tokenTimerHandler = callbackName;
				handler.sendEmptyMessage(59);
			} else if (methodName.equals("GetTokenImages")) {
				handler.sendEmptyMessage(60);
			} else if (methodName.equals("OpenQRCode")) {
				handler.sendEmptyMessage (66);
			} else if (methodName.equals("SaveQRCode")) {
				handler.sendEmptyMessage(2015010802);
			} else if (methodName.equals("CheckNetType")) {
				handler.sendEmptyMessage(201510214);
			} else if (methodName.equals("SelectCustomBG")) {
				handler.sendEmptyMessage (20150324);
				
			} else if (methodName.equals("PageLoadedNotify")) {
				isPageFinished = true;
				handler.sendEmptyMessage(20141116);
			}
			else if(methodName.equals("SetGestureLock")){ 
				handler.sendEmptyMessage(1506011);
	        }
			else if(methodName.equals("GetGestureLockState")){ 
				handler.sendEmptyMessage(1506021);
	        }
			else if(methodName.equals("DoCheckGestureLock")){ 
				handler.sendEmptyMessage(1506023);
	        }
			else if(methodName.equals("DoLogoutNotify")){ 
				gestureEnabled = false;
	        }
			else if (methodName.equals("Go2ContactPage")) {
				System.out.println("Go2ContactPage--->");
				handler.sendEmptyMessage(15082101);
			}
		}
		
		/**
		 * 原生态调用
		 * 
		 * @param methodName
		 *            方法名称
		 * @param callbackName
		 *            JS回调函数。包含两个或两个以上参数的JS调用第二个参数返回JS的回调函数名称。
		 * @param numericParameter
		 *            数值参数。包含三个或三个以上参数的JS调用第三个参数返回JS数值所在的地址。
		 */
		@SuppressWarnings("unchecked")
		@JavascriptInterface
		public void NativeCall(String methodName, String callbackName,
				String numericParameter) {
			activity.callbackName = callbackName;
			// A non-numeric third argument throws here, after callbackName has been replaced and
			// before any message is posted.
			dataIndex = Integer.parseInt(numericParameter);

			if (methodName.equals("DownloadCertificate")) {
				handler.sendEmptyMessage(29);
			} else if (methodName.equals("DeleteCertificate")) {
				handler.sendEmptyMessage(30);
			} else if (methodName.equals("SignMessage")) {
				handler.sendEmptyMessage(31);
			} else if (methodName.equals("changePassword")) {
				handler.sendEmptyMessage(32);
			} else if (methodName.equals("OpenUrl")) {
				activity.callbackName = callbackName;
				handler.sendEmptyMessage(33);
			} else if (methodName.equals("GetNativePhone")) {
				handler.sendEmptyMessage(34);
			} else if (methodName.equals("Bind")) {
				handler.sendEmptyMessage(53);
			} else if (methodName.equals("Unbind")) {
				handler.sendEmptyMessage(55);
			} else if (methodName.equals("SetUser")) {
				handler.sendEmptyMessage(50);
			} else if (methodName.equals("openDropdownMenu")) {
				handler.sendEmptyMessage(69);
			}
			else if (methodName.equals("openBankNameListwindow")) {
				
				handler.sendEmptyMessage(20141208);
			}
			else if (methodName.equals("GenerateQRCode")) {
				handler.sendEmptyMessage(2015010801);
			}
			else if (methodName.equals("SetHeadPortrait")) {
				handler.sendEmptyMessage(20150113);
			}
			else if(methodName.equals("CloseGestureLock")){ 
				handler.sendEmptyMessage(1506013);
	        }
			else if(methodName.equals("ModGestureLock")){ 
				handler.sendEmptyMessage(1506012);
	        }
			else if(methodName.equals("UpdateUserNameAndSeq")){ 
				gestureEnabled = true;
				handler.sendEmptyMessage(1506022);
	        }
			else if(methodName.equals("Go2MobilePayPage")){
				handler.sendEmptyMessage (15071601);
			}
		}
		
		/**
		 * 原生态调用：请求显示输入框
		 * 
		 * @param left
		 *            输入框左边界（像素）
		 * @param top
		 *            输入框顶边界（像素）
		 * @param text
		 *            预置文本
		 * @param hint
		 *            预置占位符
		 * @param inputType
		 *            键盘类型：password、system、number、english
		 * @param right
		 *            输入框右边界（像素）
		 */
		@JavascriptInterface
		public void NativeCall_Android_EditText(float left,
				float top, String text, String hint,
				String inputType, float right) {
			// Below API 15, a request is taken only while the system input box is hidden and no
			// other request is pending. Password gives kind 2; every other type gives kind 1.
			if (util.getSdkVersion() < 15) {
				if (activity.systemInput.getVisibility() != View.VISIBLE
						&& activity.keyboardReady) {
					if (inputType.equals("password")) 
					{
						inputKind = 2;
					}
					else {
						inputKind = 1;
					}
					inputLeft = (int) left;
					inputRight = (int) right;
					inputTop = (int) top;
					keyboardText = text;
					inputFieldName = hint;
					keyboardReady = false;
					handler.sendEmptyMessage(9);
				}
			} else {
				// From API 15 on, only keyboardReady guards the request. Password also marks the
				// system keyboard as not hidden. The stored geometry and text are then applied by
				// handler message 9.
				if (activity.keyboardReady) {
					if (inputType.equals("password")) {
						systemKeyboardHidden = false;
						inputKind = 2;
					} else if (inputType.equals("system") && inputType.equals("english") || inputType.equals("number")) {
						inputKind = 3;
                    } else {
                        inputKind = 1;
                    }
					inputLeft = (int) left;
					inputRight = (int) right;
					inputTop = (int) top;
					keyboardText = text;
					inputFieldName = hint;
					keyboardReady = false;
					handler.sendEmptyMessage(9);
				}
			}

		}
		
		/**
		 * Android接口：根据经度、纬度地图定位
		 * 
		 * @param longitude
		 *            经度参数
		 * @param latitude
		 *            纬度参数
		 */
		@SuppressWarnings("unchecked")
		@JavascriptInterface
		public void NativeCall_Android_MapLocation(String longitude,
				String latitude) {
			// "flag" tells the map screen which extras to read: 1 for longitude and latitude, 2
			// for those plus a type, 3 for the type alone.
			Intent bIntent = new Intent(activity, BankMapActivity.class);
			bIntent.putExtra("csii__maplon", longitude);
			bIntent.putExtra("csii__maplat", latitude);
			bIntent.putExtra("flag", 1);
			activity.startActivity(bIntent);
		}

		/**
		 * Android接口：根据经度、纬度、搜索类型地图定位
		 * 
		 * @param longitude
		 *            经度参数
		 * @param latitude
		 *            纬度参数
		 * @param mapType
		 *            搜索类型参数
		 */
		@SuppressWarnings("unchecked")
		@JavascriptInterface
		public void NativeCall_Android_MapLocationAndType(String longitude,
				String latitude, String mapType) {
			Intent bIntent = new Intent(activity, BankMapActivity.class);
			bIntent.putExtra("csii__maplon", longitude);
			bIntent.putExtra("csii__maplat", latitude);
			bIntent.putExtra("csii__maptype", mapType);
			bIntent.putExtra("flag", 2);
			activity.startActivity(bIntent);
		}
		
		/**
		 * Android接口：根据搜索类型地图定位
		 * 
		 * @param mapType
		 *            搜索类型参数
		 */
		@SuppressWarnings("unchecked")
		@JavascriptInterface
		public void NativeCall_Android_MapType(String mapType) {
			Intent bIntent = new Intent(activity, BankMapActivity.class);
			bIntent.putExtra("csii__maptype", mapType);
			bIntent.putExtra("flag", 3);
			activity.startActivity(bIntent);
		}

		@JavascriptInterface
		public void NativeCall_Android_OpenUnionPay(String paramString1, String paramString2) {
			// Builds the parameter string with unquoted keys and single-quoted values. For package
			// "com.x", name "App" and user "42" it becomes {protocolVersion:'1.0',parameters:
			// {invoker: {scheme: 'com.x',name: 'App'},user: {id: '42'}}}. An empty first argument
			// falls back to the app_name resource.
			String str = activity.getPackageName();
			Intent localIntent = new Intent(activity, LaunchActivity.class);
			Bundle localBundle = new Bundle();
			localBundle.putString("PackageName", str);
			String app_name = "";
			if(!"".equals(paramString1)){
				app_name = paramString1;
			} else {
				app_name = activity.getResources().getString(R.string.app_name);
			}
			String str2 = "".concat("{protocolVersion:'1.0',");
			String str3 = str2.concat("parameters: {");
			String str4 = str3.concat("invoker: {");
			String str5 = str4.concat("scheme: '" + str + "',");
			str5 = str5.concat("name: '" + app_name + "'");
			String str6 = str5.concat("},");

			String str7 = "";
			str7 = str7.concat("user: {");
			str7 = str7.concat("id: '" + paramString2 + "'");
			str7 = str7.concat("}");
			String str8 = str6.concat(str7);
			String str9 = str8.concat("}");
			String str10 = str9.concat("}");

			localBundle.putString(JSON_PARAMETER, str10);
			localIntent.putExtras(localBundle);
			activity.startActivity(localIntent);
		}
		
		@JavascriptInterface
		public void NativeCall_Android_SetPopupCancelable(String cancelable)
		{
			// Only "0" and "1" change the flag; any other value, null included, leaves it
			// unchanged.
			if("0".equals(cancelable))
				popupCancelable = false;
			if("1".equals(cancelable))
				popupCancelable = true;
		}		
		
		@JavascriptInterface
		public void NativeCall_Android_SetStayPage(String strFlag)
		{
			// Same rule as SetPopupCancelable: values other than "0" and "1" are ignored.
			if("0".equals(strFlag))
				stayOnPage = false;
			if("1".equals(strFlag))
				stayOnPage = true;
		}
		
		@JavascriptInterface
		public void NativeCall_Android_TimeStamp(String timeStamp) {
			// Stored before message 23 is posted so the handler reads the new value.
			activity.timeStamp = timeStamp;
			activity.handler.sendEmptyMessage(23);
		}

		/**
		 * 记录系统输入框的输入信息
		 * 
		 * @param maxLength
		 *            最大字符数
		 * @param inputText
		 *            当前输入内容
		 * @param value
		 *            数值参数
		 */
		@JavascriptInterface
		public void NativeCall_GetInput(String maxLength, String inputText, String value) {
			// A blank maxLength keeps the previous limit. A blank inputText resets inputLastChar
			// to "" but leaves inputLength at its previous value. For "abc", the last char is "c"
			// and the length is 3. value must parse as a double, or a NumberFormatException is
			// thrown.
			if (maxLength != null && !maxLength.equals("")) {
				inputMaxLength = Integer.parseInt(maxLength);
			}
			inputLastChar = "";
			if (inputText != null && !inputText.equals("")) {
				inputLastChar = String.valueOf(inputText.charAt(inputText.length() - 1));
				inputLength = inputText.length();
			}
			inputValue = Double.parseDouble(value);
		}

		/**
		 * 设置SAEditText相关属性
		 * 
		 * @param maskKey
		 *            当前输入框值对应mask
		 * @param editTextValue
		 *            当前输入框中字符串
		 * @param textValue
		 *            自定义输入框密码
		 */
		@JavascriptInterface
		public void Native_SAEditTextAttrSet_1(String maskKey,
				String editTextValue, String textValue) {

			// Both setter variants post message 35; this one also replaces the stored password
			// value.
			attrName = maskKey;
			attrValue = editTextValue;
			pwEditTextValue = textValue;
			handler.sendEmptyMessage(35);
		}

		/**
		 * 设置SAEditText相关属性
		 * 
		 * @param maskKey
		 *            当前输入框值对应mask
		 * @param editTextValue
		 *            当前输入框中字符串
		 */
		@JavascriptInterface
		public void Native_SAEditTextAttrSet_2(String maskKey,
				String editTextValue) {

			// Leaves pwEditTextValue unchanged, unlike Native_SAEditTextAttrSet_1.
			attrName = maskKey;
			attrValue = editTextValue;
			handler.sendEmptyMessage(35);
		}

		/**
		 * 修改证书口令
		 * 
		 * @param oldPassword
		 *            原密码
		 * @param newPassword
		 *            新密码
		 */
		@JavascriptInterface
		public void Native_csChangePassword(String oldPassword,
				String newPassword) {
			// Reports '1' when the key device accepts the change and '0' on CodeException; other
			// exceptions are not caught.
			boolean isSuccess;
			try {
				keyDevice.changePassword(oldPassword, newPassword, activity);
				isSuccess = true;
			} catch (CodeException e) {
				isSuccess = false;
				e.printStackTrace();
			}
			webView.loadUrl("javascript:csii__callback[" + callbackName + "]('"
					+ (isSuccess ? "1" : "0") + "')");
		}

		/**
		 * 删除证书
		 * 
		 * @param password
		 */
		@JavascriptInterface
		public void Native_csDeleteCertificate(String password) {
			// Always deletes the first certificate read in onCreate; an empty list throws outside
			// the CodeException catch.
			boolean isSuccess = false;
			try {
				keyDevice.deleteCertificate(password, activity,
						(CFCACertificate) certificates.get(0));
				isSuccess = true;
			} catch (CodeException e) {
				e.printStackTrace();
			}
			webView.loadUrl("javascript:csii__callback[" + callbackName + "]('"
					+ (isSuccess ? "1" : "0") + "')");
		}

		/**
		 * 下载证书
		 * 
		 * @param encrypted
		 */
		@JavascriptInterface
		public void Native_csDownloadCertificate(final String encrypted) {
			// First half of a two-step download. It asks the page to read the element
			// "<encrypted>_encrypted" ("pin" gives "pin_encrypted") and pass its value to
			// Native_getPinCodePassword, which does the work.
			String elementId = new StringBuffer().append(encrypted)
					.append("_encrypted").toString();
			activity.webView
					.loadUrl("javascript:androidGetValue(\"CSII.Native_getPinCodePassword(document.getElementById('"
							+ elementId + "').value)" + "\")");
		}

		/**
		 * 获取通讯录手机号碼
		 * 
		 * @param data
		 *            页面数据
		 */
		@JavascriptInterface
		public void Native_csGetNativePhone(String data) {
			// Sends the phone chosen in onActivityResult together with the page data; both are
			// escaped for the single-quoted JS arguments.
			webView.loadUrl("javascript:csii__callback[" + callbackName
					+ "]('" + escapeJsString(selectedPhone) + "','" + escapeJsString(data) + "')");

		}

		/**
		 * 调用android系统浏览链接
		 * 
		 * @param url
		 *            链接
		 */
		@JavascriptInterface
		public void Native_csOpenUrl(String url) {
			// Any URI the page passes is opened with ACTION_VIEW by whichever app handles it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}

		/**
		 * 签名
		 * 
		 * @param pinCodePassword
		 *            证书口令
		 * @param message
		 *            需要签名的语句
		 */
		@JavascriptInterface
		public void Native_csSignMessage(String pinCodePassword, String message) {
			// Signs the message's bytes in the platform default charset with the first
			// certificate. On CodeException the signature stays null, so the callback receives
			// ('0','null').
			boolean isSuccess = false;
			String signature = null;

			try {
				byte[] signedMessage = ((CFCACertificate) certificates.get(0)).signMessage(
						pinCodePassword, activity, message.getBytes());
				signature = new String(signedMessage);
				isSuccess = true;
			} catch (CodeException e) {
				e.printStackTrace();
			}
			webView.loadUrl("javascript:csii__callback[" + callbackName + "]('"
					+ (isSuccess ? "1" : "0") + "','" + signature + "')");
		}

		/**
		 * 根据口令下载证书
		 * 
		 * @param pinCodePassword
		 *            证书口令
		 */
		@JavascriptInterface
		public void Native_getPinCodePassword(String pinCodePassword) {
			// Creates a certificate request from the PIN and imports it as an X.509 certificate,
			// reporting '1', or '0' on CodeException.
			boolean isSuccess;
			try {
				String certReq = keyDevice.createCertReq(pinCodePassword,
						activity);
				keyDevice.importX509Certificate(certReq, activity);
				isSuccess = true;
			} catch (CodeException e) {
				isSuccess = false;
				e.printStackTrace();
			}

			webView.loadUrl("javascript:csii__callback[" + callbackName + "]('"
					+ (isSuccess ? "1" : "0") + "')");
		}

		/**
		 * 绑定Token
		 */
		@JavascriptInterface
		public void Native_otpBind(String str) {
			// A non-zero bind result is sent to the error log with the token's last error, then
			// reported as '0'.
			int result = activity.otpToken.bind(str);
			if (result != 0)
				doSendErrorLog("OTP-bind"
						+ activity.otpToken.lastError());

			if (result == 0) {
				webView.loadUrl("javascript:csii__callback[" + callbackName
						+ "]" + "('1')");
			} else {
				webView.loadUrl("javascript:csii__callback[" + callbackName
						+ "]" + "('0')");
			}
		}

		/**
		 * iToken初始化
		 */
		@JavascriptInterface
		public void Native_setupIToken(String otpKey) {
			// A token that already exists is uninitialized first; a failure there is only logged
			// and setup goes on.
			if (activity.otpToken == null)
				activity.otpToken = new iTokenOTPIntrf();
			else if (activity.otpToken.uninitialize () != 0)
				doSendErrorLog ("OTPuninitialize-" + activity.otpToken.lastError());

			// Server time in whole seconds: a device clock of 10,000,123 ms with an offset of
			// 5,000 gives 10,005.
			String serverTime = new StringBuilder ()
			.append ((System.currentTimeMillis () + activity.serverTimeOffset) / 1000).toString ();	
			
			String packageName = activity.getApplicationInfo ().packageName;
			String filePath = "/data/data/" + packageName
					+ "/" + otpKey + ".txt";
			// Rejects key names that resolve outside the app's data folder: "k1" gives
			// "/data/data/<pkg>/k1.txt" and passes, while "../other/k" resolves into a sibling
			// folder and gets '0'.
			if (!isInsideDir(new File("/data/data/" + packageName), new File(filePath))) {
				webView.loadUrl("javascript:csii__callback[" + callbackName
						+ "]" + "('0')");
				return;
			}
						
			int result = activity.otpToken.initialize (activity , filePath , serverTime);
			if (result == 0)
			{
				webView.loadUrl("javascript:csii__callback[" + callbackName
						+ "]" + "('1')");
			}
			else
			{
				webView.loadUrl("javascript:csii__callback[" + callbackName
						+ "]" + "('0')");
				doSendErrorLog("OTPinitialize-" + activity.otpToken.lastError());
			}
		}

		/**
		 * 新用户删除手势
		 */
		@JavascriptInterface
		public void doClearGestureIfnewUser(String userInfo){
			// Expects "name,seq"; "userA,42" sets usernameAndUserseq to "userA" and currentUserSeq
			// to "42". Fewer than two tokens throws NoSuchElementException.
			StringTokenizer userInfoTokenizer = new StringTokenizer(userInfo,",");
			usernameAndUserseq = userInfoTokenizer.nextToken();
			currentUserSeq = userInfoTokenizer.nextToken();
			prefsHelper.resetErrorTime(currentUserSeq);
		}
		
		@JavascriptInterface
		public void doCloseGesture(String res){
			// "1" clears the gesture at once. Anything else first opens the verify screen in
			// "showlogin" mode, and its result arrives under 201506012.
			if(res!=null && "1".equals(res)){
				//直接删除手势密码
				prefsHelper.clearPrefs(currentUserSeq);
				webView.loadUrl("javascript:csii__callback[" + callbackName
						+ "]" + "('1')");
			} else {
				Intent intent = new Intent(activity, GestureVerifyActivity.class);
				//以我当前登录的用户身份来删除手势密码，
				userInfo = prefsHelper.getUserInfo(currentUserSeq);
				intent.putExtra("PARAM_USERNAMEANDUSERSEQ", userInfo.getUsernameAndUserseq());
				intent.putExtra("PARAM_USERSEQ", userInfo.getUserseq());
				intent.putExtra("PARAM_PASSWD", userInfo.getPasswd());
				intent.putExtra("PARAM_INTENT_CODE", "showlogin"); 
				activity.startActivityForResult(intent, 201506012);
			}
		}

		@JavascriptInterface
		public void doGetWebParams(String url){
			// If encoding fails, model keeps "unknow" and the device number stays "". Spaces are
			// removed from the model before encoding.
			String modelid = "";
			String model = "unknow";
			try {
				model = URLEncoder.encode(util.getDeviceModel() == null ? "unknow"
						: util.getDeviceModel().replace(" ", ""), "utf-8");
                modelid = URLEncoder.encode(getDeviceNo(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        StringBuffer sb = new StringBuffer();
	        sb.append(url);
	        sb.append("&_merchantId=");
	        sb.append(PrefsNameProvider.getMerchantId());
	        
	        sb.append("&_platform=android");
	        sb.append("&_deviceModel=");
	        sb.append(model);
	        sb.append("&_deviceNo=");
	        sb.append(modelid);
	        sb.append("&_osVersion="+android.os.Build.VERSION.RELEASE);
	        
	        Intent bIntent = new Intent (activity , SimpleWebActivity.class);
	        bIntent.putExtra ("MerchantURL" , sb.toString ());
	        activity.startActivityForResult (bIntent , 2015071602);
	    
		}
		
		/**
		 * 修改手势密码
		 */
		@JavascriptInterface
		public void doModifyGesture(String res){
			// "1" resets the error count and goes straight to the edit screen (201506011).
			// Anything else verifies first (201506013), and onActivityResult chains to the edit
			// screen on success.
			if(res!=null && "1".equals(res)){
				prefsHelper.resetErrorTime(currentUserSeq);
				Intent intent = new Intent(activity, GestureEditActivity.class);
				intent.putExtra("PARAM_USERNAMEANDUSERSEQ", usernameAndUserseq);// 用户名
				intent.putExtra("PARAM_USERSEQ", currentUserSeq);
				activity.startActivityForResult(intent, 201506011);
			} else {
				Intent intent = new Intent(activity, GestureVerifyActivity.class);
				userInfo = prefsHelper.getUserInfo(currentUserSeq);
				intent.putExtra("PARAM_USERNAMEANDUSERSEQ", userInfo.getUsernameAndUserseq());
				intent.putExtra("PARAM_USERSEQ", userInfo.getUserseq());
				intent.putExtra("PARAM_PASSWD", userInfo.getPasswd());
				intent.putExtra("PARAM_INTENT_CODE", "showlogin"); 
				activity.startActivityForResult(intent, 201506013);
			}
		}

		/**
		 * @return OTP的剩余秒数
		 */
		@JavascriptInterface
		public String getOTPSecond() {
			// Returned to script synchronously, unlike the callback-based methods.
			return Integer.toString(otpSecond);
		}

		/**
		 * 获得自定义弹出框value
		 * 
		 * @param data
		 *            pop的左边界；pop的右边界；pop的顶边界；pop的底边界；popItem...
		 */
		@JavascriptInterface
		public void getPopupDatas(String data) {
			// Data is "left%%right%%top%%bottom%%item...". StringTokenizer treats each '%' as a
			// delimiter and skips empty tokens, so "10%%200%%50%%90%%A%%B" gives edges 10, 200,
			// 50, 90 and items A and B. Fewer than four tokens makes the array size negative and
			// throws.
			if (popupDialog != null && popupDialog.isShowing()) {
				popupDialog.dismiss();
			}
			StringTokenizer st = new StringTokenizer(data, "%%");
			String[] res = new String[st.countTokens() - 4];
			String leftX = st.nextToken();
			String rightX = st.nextToken();
			String topY = st.nextToken();
			String bottomY = st.nextToken();
			for (int i = 0; i < res.length; i++) {
				res[i] = st.nextToken();
			}

			List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
			for (int i = 0; i < res.length; i++) {
				Map<String, String> data1 = new HashMap<String, String>();
				data1.put("name", res[i]);
				datas.add(data1);
			}

			SimpleAdapter popAdapter = new SimpleAdapter(activity, datas,
					R.layout.item_select_value, new String[] { "name" },
					new int[] { R.id.item_select_value });
			int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
			// Height is (bottom - top + 7) per item plus 31, capped at 390. With top 50, bottom 90
			// and three items that gives 47 * 3 + 31 = 172. Two or fewer items use 129 each
			// instead, 258 for two.
			int popHeight = (Double.valueOf(bottomY).intValue() - Double.valueOf(topY).intValue() + 7) * res.length + 31;
			if (popHeight > 390) {
				popHeight = 390;
			}
			if (res.length <= 2) {
				popHeight = res.length * 129;
			}
			LinearLayout linearLayout;
			// When the space below the field is smaller than the list, the layout for opening
			// upward is used.
			if (screenHeight - Double.valueOf(bottomY).intValue() - 10 < popHeight) {
				linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popupviewdown, null);
			} else {
				linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popupview, null);
			}
			ListView popLv = (ListView) linearLayout.findViewById(R.id.popuplist);
			popLv.setAdapter(popAdapter);
			popupDialog = new Dialog(activity, R.style.MyDialog); // 创建自定义样式dialog
			popupDialog.setCancelable(true); // 可以用“返回键”取消
			popupDialog.setCanceledOnTouchOutside(true);
			popupDialog.setContentView(linearLayout);
			Window window = popupDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.LEFT | Gravity.TOP);
			// Opening upward puts the dialog's top at top - height + 6; otherwise it goes one
			// pixel above the field's bottom edge. It is widened by 26 and shifted 8 to the left.
			if (screenHeight - Double.valueOf(bottomY).intValue() - 4 < popHeight) {
				lp.y = Double.valueOf(topY).intValue() - popHeight + 6;
				LayoutInflater.from(context).inflate(R.layout.popupviewdown, null);
			} else {
				lp.y = Double.valueOf(bottomY).intValue() - 1;
				LayoutInflater.from(context).inflate(R.layout.popupview, null);
			}
			lp.x = Double.valueOf(leftX).intValue() - 8;
			lp.width = Double.valueOf(rightX).intValue() - Double.valueOf(leftX).intValue() + 26;
			lp.height = popHeight;
			lp.alpha = 1f; // 透明度
			window.setAttributes(lp);
			popupDialog.show();
			// 添加选择监听
			popLv.setOnItemClickListener(new SelectItemListener(this));
		}
		
		@JavascriptInterface
		public void getQRCodeDatas(String payeeInfo) {
			// The payee text is handed unchanged to SaveQRCodeActivity.
			Intent intent = new Intent (activity , SaveQRCodeActivity.class);
			intent.putExtra ("PayeeData" , payeeInfo);
			
			activity.startActivity (intent);
		}
		
		@JavascriptInterface
		public void getSessionid(String str){	
			// Stored in a static field, so the value outlives this activity instance.
			WEBSESSIONID = str;
		}
		
		@JavascriptInterface
		public void isGestureInSettingPage(String str){	
			// Any non-empty answer means the page is in gesture settings and nothing happens.
			// Otherwise the verify screen opens with the userInfo loaded in onResume.
			if(str!=null && !"".equals(str)){
				inGestureSettings = true;
			} else {
				inGestureSettings = false;
			}
			if(inGestureSettings){
			} else {
				Intent intent = new Intent(activity, GestureVerifyActivity.class);
				intent.putExtra("PARAM_USERNAMEANDUSERSEQ", userInfo.getUsernameAndUserseq());
				intent.putExtra("PARAM_USERSEQ", userInfo.getUserseq());
				intent.putExtra("PARAM_PASSWD", userInfo.getPasswd());
				intent.putExtra("PARAM_INTENT_CODE", "normal"); 
				activity.startActivityForResult(intent, 201506024);
			}
		}
		
		@JavascriptInterface
		public boolean isMeOneRom(){
			boolean ismeoneRom = false;
			// True only for the exact release string "2.3.5".
			if (android.os.Build.VERSION.RELEASE.equals("2.3.5")){
				ismeoneRom = true;
			}
			
			return ismeoneRom;
		}
		
		@JavascriptInterface
		public void nativeGenerateQRCode (String payeeInfo)
		{
			try
			{
				// The generator gets the handler and is kept in qrCodeGenerator for
				// nativeSaveQRCode. A failure sends message 2015010901 with arg1 -1 and an error
				// text.
				qrCodeGenerator = new QRCodeGenerator(activity, handler);
				qrCodeGenerator.generatePayeeQRCode(payeeInfo);
			}
			catch (Exception e)
			{
				e.printStackTrace ();

				Message msg = new Message ();
				msg.what = 2015010901;
				msg.arg1 = -1;
				msg.obj = "二维码生成失败！";
				handler.sendMessage (msg);
			}
			
		}
		
		@JavascriptInterface
		public void nativeSaveQRCode ()
		{
			// nativeGenerateQRCode must run first; before that qrCodeGenerator is null and this
			// throws.
			qrCodeGenerator.saveQRCodeToGallery ();
		}
		
		/**
		 * 设置头像操作
		 */
    	@JavascriptInterface
    	public void resizePortrait(){
    		// The positive button picks from the album and the negative button opens the camera;
    		// their results come back through onActivityResult.
    		AlertDialog.Builder mBuilder = new AlertDialog.Builder (activity);
    		mBuilder.setTitle ("选取方式");
    		mBuilder.setPositiveButton("相册选取" , new AlbumPickListener(this));
    		mBuilder.setNegativeButton("打开相机" , new HeaderImagePickListener(this));
    		mBuilder.create().show();
    	}
	}
}
