/*
 * Turns numbered messages into work on the owning MainActivity, mostly by loading javascript: URLs
 * into its WebView that either push values to the page (csii__InputContent,
 * csii__callback[callbackName], androidSetValue) or ask it, via androidGetValue, to call native
 * code with csii__data[dataIndex]. State is shared through the activity's fields, so callers set
 * inputKind, inputTop, inputFieldName, callbackName or dataIndex before sending a message.
 * Keyboard work runs as a chain: 9 shows an input, 11 places it and sets scrollOffset and
 * keyboardOffset, and 13 resets and may send 3, which replays a pending tap shifted by
 * keyboardOffset. jsString escapes text placed inside quoted JavaScript literals.
 */
package com.melvitix.mobilebank;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CacheManager;

import com.melvitix.config.PrefsNameProvider;
import com.melvitix.support.ApnHelper;
import com.melvitix.gesturelock.GestureEditActivity;
import com.melvitix.gesturelock.GestureVerifyActivity;
import com.google.zxing.activity.CaptureActivity;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义Handler
 */
final class MainHandler extends Handler {
    /**
     * Owning activity; every case reads or changes its fields directly, and EnableFlagTask reaches
     * the activity through this field.
     */
    final MainActivity activity;

    MainHandler(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Status code shared by the OTP token cases; 0 means success, and any other value is
        // logged together with the token's lastError.
        int ret;

        // message.what picks the case; codes not listed here reach no case and are ignored.
        switch (message.what) {
            case 9: // '\t'
                // Case 9 shows an input box over the page field at inputLeft/inputRight/inputTop,
                // after csii__inputNull runs on the page. The box is 10 px narrower than the field
                // and shifted 10 px right and down, and -2 is WRAP_CONTENT for the height.
                // Example: inputLeft 100, inputRight 500 and inputTop 300 give width 390 at left
                // 110 and top 310.
                activity.webView.loadUrl("javascript:csii__inputNull()");
                android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(activity.inputRight - activity.inputLeft - 10, -2);
                layoutparams.leftMargin = activity.inputLeft + 10;
                layoutparams.topMargin = activity.inputTop + 10;

                // safeInput is used only for inputKind 2 with safeKeyboardFlag "1"; every other
                // combination falls through to systemInput.
                if (activity.inputKind == 2
                        && activity.safeKeyboardFlag.equals("1")) {
                    activity.safeInput.setLayoutParams(layoutparams);
                    // prepareSafeKeyboard runs before the input is shown and focused; the cursor
                    // is hidden and old content cleared after focus, and ETSetUp finishes the
                    // setup.
                    activity.prepareSafeKeyboard();
                    activity.safeInput.setVisibility(0);
                    activity.safeInput.requestFocus();
                    activity.safeInput.setCursorVisible(false);
                    activity.safeInput.clear();
                    activity.ETSetUp();
                } else {
                    activity.systemInput.setLayoutParams(layoutparams);
                    // 8194 is the platform's number input class combined with the decimal flag, so
                    // inputKind 3 gets a decimal keypad; all other kinds use plain text (1).
                    if (activity.inputKind == 3)
                        activity.systemInput.setInputType(8194);
                    else
                        activity.systemInput.setInputType(1);
                    activity.systemInput.setVisibility(0);
                    activity.systemInput.requestFocus();
                    // The input is pre-filled with keyboardText and the selection is set to its
                    // length so the cursor lands at the end; keyboardText must be non-null here.
                    activity.systemInput.setText(activity.keyboardText);
                    activity.systemInput.setSelection(activity.keyboardText.length());
                    activity.ShowSystemKeyboard();
                }
                break;

            case 10: // '\n'
                // Case 10 commits the typed value. When the safeInput path is active, it only asks
                // the page for a timestamp through androidGetValue and leaves safeInput as it is;
                // otherwise the systemInput text is sent.
                if (activity.inputKind == 2) {
                    if (activity.safeKeyboardFlag.equals("1")) {
                        activity.webView
                                .loadUrl("javascript:androidGetValue(\"CSII.NativeCall_Android_TimeStamp(csii__timestamp)\")");

                    } else {
                        // Text and field name are both escaped by jsString. The URL is built
                        // before inputFieldName is cleared, because that name tells the page which
                        // field to fill.
                        activity.webView
                                .loadUrl("javascript:csii__InputContent('"
                                        + jsString(activity.systemInput.getText()) + "','"
                                        + jsString(activity.inputFieldName) + "')");
                        // Resetting the name keeps a later commit from writing into this field;
                        // the input is then emptied and hidden.
                        activity.inputFieldName = "";
                        activity.systemInput.setText("");
                        activity.systemInput.setVisibility(View.GONE);
                    }
                } else {
                    // Same commit as the branch above, used for every inputKind other than 2.
                    activity.webView.loadUrl("javascript:csii__InputContent('"
                            + jsString(activity.systemInput.getText()) + "','" + jsString(activity.inputFieldName) + "')");
                    activity.inputFieldName = "";
                    activity.systemInput.setText("");
                    activity.systemInput.setVisibility(View.GONE);
                }
                break;

            case 11: // '\013'
                // Case 11 places the input above the opened keyboard and scrolls the page so the
                // field stays visible.
                activity.editTextParent.setVisibility(0);
                android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(
                        activity.inputRight - activity.inputLeft - 10, -2);
                layoutparams1.leftMargin = activity.inputLeft + 10;
                android.graphics.Rect rect = new android.graphics.Rect();
                activity.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                // j is the top of the visible window frame, so k is the screen height below it.
                int j = rect.top;
                int k = activity.util.getScreenHeight() - j;
                // Integer arithmetic is evaluated left to right: a 720 px wide screen gives
                // 720*80*5/10/48 = 600, so l grows in proportion to the screen width.
                int l = activity.util.getScreenWidth() * 80 * 5 / 10 / 48;
                if (activity.inputKind == 2
                        && activity.safeKeyboardFlag.equals("1")) {
                    // For safeInput, a field lying below k - l - 30 is pinned near that line and
                    // the page is scrolled up. Example: screen height 1280, j 50 and l 600 give k
                    // 1230 and a threshold of 600; inputTop 700 then sets topMargin 580 and
                    // scrollOffset 700 - 510 = 190.
                    if (activity.inputTop > k - l - 30) {
                        layoutparams1.topMargin = k - l - 50;
                        activity.scrollOffset = activity.inputTop - (k - l - 60 - 60);
                        // keyboardOffset keeps this scroll after scrollOffset is reset below; case
                        // 3 adds it to the replayed tap's y and then sets it back to 0.
                        activity.keyboardOffset = activity.scrollOffset;
                    } else {
                        layoutparams1.topMargin = activity.inputTop + 10;
                    }
                } else if (activity.inputTop > k / 5 * 3) {
                    // For systemInput, fields in the lowest two fifths of k are moved to two
                    // fifths of k. With k 1230, k/5 is 246 and the threshold is 738, so inputTop
                    // 800 gives topMargin 502 and scrollOffset 308.
                    layoutparams1.topMargin = 10 + k / 5 * 2;
                    activity.scrollOffset = activity.inputTop - k / 5 * 2;
                } else {
                    layoutparams1.topMargin = activity.inputTop + 10;
                }
                if (activity.inputKind == 2
                        && activity.safeKeyboardFlag.equals("1")) {
                    activity.safeInput.setLayoutParams(layoutparams1);
                } else {
                    activity.systemInput.setLayoutParams(layoutparams1);
                    activity.systemInput.requestFocus();
                }
                // scrollOffset is used once: it is applied here and then reset to 0.
                activity.webView.scrollTo(0, activity.scrollOffset);
                activity.scrollOffset = 0;

                if (activity.inputKind == 2
                        && activity.safeKeyboardFlag.equals("1")) {
                    activity.safeInput.openSAKbd();
                    // After the keyboard opens, EnableFlagTask sets keyboardReady true on a Timer
                    // thread one second later; each call creates a new Timer.
                    new Timer().schedule(new EnableFlagTask(this), 1000L);
                }
                break;

            case 12: // '\f'
                // Case 12 moves the whole WebView up through its top margin instead of scrolling
                // it, then toggles the soft keyboard.
                activity.editTextParent.setVisibility(View.VISIBLE);
                int i1 = activity.util.getScreenHeight();
                android.widget.RelativeLayout.LayoutParams layoutparams2 = null;
                // Fields below two fifths of the screen are moved to one fifth from the top.
                // Example: with height 1280, inputTop 600 exceeds 512, so scrollOffset is 600 -
                // 256 = 344 and the top margin becomes -354. Otherwise scrollOffset keeps its
                // current value.
                if (activity.inputTop > i1 / 5 * 2) {
                    activity.scrollOffset = activity.inputTop - i1 / 5;
                }
                // -1 is MATCH_PARENT in both directions. The extra 10 px is subtracted only when
                // an offset is applied, so an unshifted view keeps margin 0.
                layoutparams2 = new android.widget.RelativeLayout.LayoutParams(
                        -1, -1);
                if (activity.scrollOffset == 0)
                    layoutparams2.topMargin = 0 - activity.scrollOffset;
                else
                    layoutparams2.topMargin = 0 - activity.scrollOffset - 10;
                layoutparams2.leftMargin = 0;
                activity.webView.setLayoutParams(layoutparams2);
                activity.scrollOffset = 0;
                ((InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case 13: // '\r'
                // Case 13 resets keyboard state. A tap recorded while the keyboard was up is
                // replayed through case 3, which still sees keyboardOffset because case 13 does
                // not clear it.
                activity.inputKind = 0;
                activity.keyboardReady = true;
                activity.webView.scrollTo(0, 0);

                if (activity.touchPending) {
                    activity.handler.sendEmptyMessage(3);
                }
                break;

            case 17: // '\021'
                // Case 17 pushes device details into page variables through androidSetValue,
                // loading one URL per variable.
                activity.webView
                        .loadUrl("javascript:androidSetValue(\"csii__devicevendor='"
                                + activity.util.getDeviceVendor() + "'\")");
                activity.webView
                        .loadUrl("javascript:androidSetValue(\"csii__devicescreen='"
                                + activity.util.getDeviceScreen() + "'\")");
                activity.webView
                        .loadUrl("javascript:androidSetValue(\"csii__devicename='"
                                + activity.util.getDeviceName() + "'\")");
                activity.webView
                        .loadUrl("javascript:androidSetValue(\"csii__macaddress='"
                                + activity.getDeviceNo() + "'\")");
                // csii__deviceimei and csii__deviceid both receive getDeviceId, while
                // csii__macaddress above comes from the activity's getDeviceNo rather than from
                // util.
                activity.webView
                        .loadUrl("javascript:androidSetValue(\"csii__deviceimei='"
                                + activity.util.getDeviceId() + "'\")");
                // 设备号
                activity.webView
                        .loadUrl("javascript:androidSetValue(\"csii__deviceid='"
                                + activity.util.getDeviceId() + "'\")");
                break;

            case 18: // '\022'
                // Case 18 asks the page to call the native refresh-token bridge with its
                // timestamp, token image and error message variables.
                activity.webView
                        .loadUrl("javascript:androidGetValue(\"CSII.NativeCall_Android_Login_RefreshToken(csii__timestamp,csii__tokenimage,csii__errmsg)\")");
                break;

            case 2: // '\002'
                // Case 2 ends loading. When counter is 1 it queues message 4, which runs only
                // after this case returns, so isFirstStartApplication still sees the stored
                // isFirstStart value. The loading view is hidden whatever counter holds.
                if (activity.counter == 1) {
                    activity.handler.sendEmptyMessage(4);
                    activity.isFirstStartApplication();
                }
                activity.loadingView.setVisibility(View.GONE);
                break;

            case 3: // '\003'
                // 在记录的位置补发一次点击，再在屏幕外点击一次
                if (activity.pendingTouchX != 0.0F && activity.pendingTouchY != 0.0F) {
                    // The replay runs only when both recorded coordinates are non-zero, so a tap
                    // at exactly x 0 or y 0 is skipped. y is shifted by keyboardOffset to match
                    // the scroll applied in case 11.
                    activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, activity.pendingTouchX, activity.pendingTouchY + activity.keyboardOffset, 0));
                    activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, activity.pendingTouchX, activity.pendingTouchY + activity.keyboardOffset, 0));
                }
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis() + 100L;
                // The second tap lands outside the WebView, at x -100 and 100 px above the shifted
                // origin. Example: keyboardOffset 190 gives outsideY -290.
                float outsideY = -activity.keyboardOffset - 100;
                MotionEvent downEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, -100.0F, outsideY, 0);
                MotionEvent upEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, -100.0F, outsideY, 0);
                activity.webView.dispatchTouchEvent(downEvent);
                activity.webView.dispatchTouchEvent(upEvent);
                // All replay state is cleared so that the next case 13 does not send the same tap
                // again.
                activity.pendingTouchX = 0.0F;
                activity.pendingTouchY = 0.0F;
                activity.keyboardOffset = 0;
                activity.touchPending = false;
                break;

            case 4: // '\004'
                // Case 4 stores isFirstStart as false. commit writes synchronously on this thread,
                // and its boolean result is not checked.
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putBoolean("isFirstStart", false);
                editor.commit();
                break;

            case 1: // '\001'
                // This return ends handling in the same way a break would.
                activity.dialog("通讯失败，请检查网络连接！");
                return;

            case 0: // '\0'
                // Case 0 hides the progress bar and removes loadingView from webViewLayout
                // entirely, unlike case 2, which only hides it.
                activity.setProgressBarVisibility(false);
                activity.webViewLayout
                        .removeView(activity.loadingView);
                break;

            case 21: // '\025'
                // Case 21 wipes WebView caches; the null check lets it run even when no WebView
                // exists yet.
                if (activity.webView != null) {
                    activity.webView.clearCache(true);
                    activity.webView.clearHistory();
                }

                java.io.File cacheDirFile = CacheManager.getCacheFileBaseDir();
                // 删除缓存目录及其包含的文件
                if (cacheDirFile != null && cacheDirFile.exists()
                        && cacheDirFile.isDirectory()) {
                    // Only direct children are deleted. File.delete fails on a non-empty
                    // directory, so nested folders remain, and so does the directory that holds
                    // them.
                    java.io.File[] cacheFiles = cacheDirFile.listFiles();
                    for (java.io.File cacheFile : cacheFiles) {
                        cacheFile.delete();
                    }
                    cacheDirFile.delete();
                }
                // The WebView cache database is also dropped by name, whether or not the cache
                // directory was found.
                activity.deleteDatabase("webviewCache.db");

                break;

            case 22: // '\026'
                activity.initWebView();
                break;

            case 23: // '\027'
                // Case 23 commits a safeInput value. The encrypted copy goes to inputFieldName
                // plus _encrypted, so pinPwd becomes pinPwd_encrypted.
                String s = (new StringBuffer()).append(activity.inputFieldName)
                        .append("_encrypted").toString();
                // The timestamp is local time shifted by serverTimeOffset, so getValue and
                // getPinValue receive a millisecond value aligned with the server clock.
                activity.timeStamp = (new StringBuilder(String.valueOf(System
                        .currentTimeMillis() + activity.serverTimeOffset))).toString();
                // The text that safeInput displays is sent to the original field first, escaped by
                // jsString.
                activity.webView.loadUrl("javascript:csii__InputContent('"
                        + jsString(activity.safeInput.getText()) + "','"
                        + jsString(activity.inputFieldName) + "')");
                if (activity.inputFieldName.startsWith("pin")) {
                    // For names starting with pin, string concatenation turns null into the text
                    // null. The encrypted field is first set to that text and is then overwritten
                    // by getPinValue.
                    activity.webView.loadUrl("javascript:csii__InputContent('"
                            + null + "','"
                            + s + "')");
                    activity.webView.loadUrl("javascript:csii__InputContent('"
                            + activity.safeInput
                            .getPinValue(activity.timeStamp) + "','"
                            + s + "')");
                } else {
                    activity.webView.loadUrl("javascript:csii__InputContent('"
                            + activity.safeInput.getValue(activity.timeStamp) + "','"
                            + s + "')");
                }
                // The reset mirrors case 10: the field name is cleared and the input is emptied
                // and hidden.
                activity.inputFieldName = "";
                activity.safeInput.clear();
                activity.safeInput.setText("");
                activity.safeInput.setVisibility(View.GONE);
                break;
            case 24: // '\030'
                // Cases 24 to 27 and 62 ask the page to pass map location, map type, UnionPay or
                // back-button values to native bridges through androidGetValue; none of these
                // cases handles a reply.
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.NativeCall_Android_MapLocation(csii__maplon,csii__maplat)\")");
                break;
            case 25: // '\031'
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.NativeCall_Android_MapLocationAndType(csii__maplon,csii__maplat,csii__maptype)\")");
                break;
            case 26:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.NativeCall_Android_MapType(csii__maptype)\")");
                break;
            case 27:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.NativeCall_Android_OpenUnionPay(csii__unionpay_name,csii__unionpay_id)\")");
                break;
            case 28:
                int status;
                if (activity.certificates.size() > 0) {// 如果里面有至少一项则为1
                    status = 1;
                } else {// 否则为0
                    status = 0;
                }
                activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName
                        + "]('" + status + "')");
                break;

            case 57:
                StringBuffer buffer57 = new StringBuffer();
                // Case 57 gathers token details. A failed getSN is logged, but the reply is still
                // sent with whatever the buffer holds.
                ret = activity.otpToken.getSN(buffer57);
                if (ret != 0) {
                    activity.doSendErrorLog("OTPgetSN-" + activity.otpToken.lastError());
                }

                String vendor = activity.otpToken.getVendor();
                String otpType = activity.otpToken.getOTPType();
                // Concatenating with an empty string turns the version into text whatever its
                // type.
                String version = activity.otpToken.getVersion() + "";

                JSONObject jsonObject57 = null;
                try {
                    jsonObject57 = new JSONObject();
                    jsonObject57.put("sn", buffer57.toString());
                    jsonObject57.put("vendor", vendor);
                    jsonObject57.put("otptype", otpType);
                    jsonObject57.put("version", version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // jsonObject57 is concatenated without quotes, so its toString output lands in the
                // call as a JavaScript object literal.
                activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName
                        + "](" + jsonObject57 + ")");
                break;

            case 29:
                // Cases 29 to 33, 50 and 53 ask the page to run a named bridge on
                // csii__data[dataIndex], so callers must set dataIndex first.
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.Native_csDownloadCertificate(csii__data["
                        + activity.dataIndex + "])\")");

                break;
            case 30:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.Native_csDeleteCertificate(csii__data["
                        + activity.dataIndex + "])\")");

                break;

            case 31:
                // Signing and password change take two consecutive entries: dataIndex 4 passes
                // csii__data[4] and csii__data[5].
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.Native_csSignMessage(csii__data["
                        + activity.dataIndex
                        + "],csii__data["
                        + (activity.dataIndex + 1) + "])\")");

                break;

            case 32:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.Native_csChangePassword(csii__data["
                        + activity.dataIndex
                        + "],csii__data["
                        + (activity.dataIndex + 1) + "])\")");
                break;
            case 33:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.Native_csOpenUrl(csii__data["
                        + activity.dataIndex + "])\")");
                break;
            case 34:
                // Case 34 opens the contact picker under request code 2, and case 15082101 does
                // the same under 2015082102, so the two results can be told apart by code.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                activity.startActivityForResult(intent, 2);
                break;

            case 50:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.Native_setupIToken(csii__data["
                        + activity.dataIndex + "])\")");
                break;

            case 51:
                int status201 = 0;
                if (activity.otpToken.isBinded()) {
                    status201 = 1;
                }

                activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName
                        + "]('" + status201 + "')");

                break;
            case 52:
                StringBuffer buffer203 = new StringBuffer();
                // Case 52 builds a binding request. A failure is logged, and whatever the buffer
                // holds is still escaped and returned to the page.
                ret = activity.otpToken.createBindingRequest(buffer203);
                if (ret != 0) {
                    activity.doSendErrorLog("OTPcreateBindingRequest-" + activity.otpToken.lastError());
                }

                final String strBuffer203 = jsString(buffer203.toString());
                String jsStr = "javascript:csii__callback[" + activity.callbackName + "]('" + strBuffer203 + "')";
                activity.webView.loadUrl(jsStr);

                break;
            case 53:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.Native_otpBind(csii__data["
                        + activity.dataIndex + "])\")");
                break;

            case 54:
                StringBuffer buffer205 = new StringBuffer();
                // Case 54 builds the unbinding request; a logged failure does not stop the reply
                // to the page.
                ret = activity.otpToken.createUnbindingRequest(buffer205);
                if (ret != 0) {
                    activity.doSendErrorLog("OTPcreateUnbindingRequest-" + activity.otpToken.lastError());
                }
                // Unbind (message 55) hands this request to the token.
                activity.unbindRequest = buffer205.toString();

                activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName
                        + "]('" + buffer205.toString() + "')");

                break;
            case 55:
                // Case 55 replies '1' only when unbind returns 0, and '0' for any other code after
                // logging the failure.
                ret = activity.otpToken.unbind(activity.unbindRequest);
                if (ret != 0) {
                    activity.doSendErrorLog("OTP-unbind" + activity.otpToken.lastError());
                }

                if (ret == 0) {
                    activity.webView.loadUrl("javascript:csii__callback["
                            + activity.callbackName + "]('1')");
                } else {

                    activity.webView.loadUrl("javascript:csii__callback["
                            + activity.callbackName + "]('0')");
                }

                break;
            case 56:
                // Case 56 shows the token's own value screen; only failures are reported, through
                // the error log.
                ret = activity.otpToken.showTokenValueUI();
                if (ret != 0) {
                    activity.doSendErrorLog("OTPshowTokenValueUI-" + activity.otpToken.lastError());
                }
                break;

            case 58:
                // Case 58 reports otpSecond to the callback named by tokenTimerHandler, not to
                // callbackName.
                activity.webView.loadUrl("javascript:csii__callback[" + activity.tokenTimerHandler
                        + "]('" + activity.otpSecond + "')");
                break;
            case 59:
                if (activity.otpToken != null) {
                    // Case 59 starts a SyncServerTimeThread, given this handler, only when a token
                    // exists.
                    new SyncServerTimeThread(this).start();
                }
                break;
            case 60:
                // Case 60 expects getOTPValue to return at least six entries; each one is escaped
                // and passed as a separate quoted argument.
                String[] otpValues = activity.otpToken.getOTPValue();

                String t1 = jsString(otpValues[0]);
                String t2 = jsString(otpValues[1]);
                String t3 = jsString(otpValues[2]);
                String t4 = jsString(otpValues[3]);
                String t5 = jsString(otpValues[4]);
                String t6 = jsString(otpValues[5]);

                String jsStrWebView = "javascript:csii__callback[" + activity.callbackName + "]" +
                        "('" + t1 + "'," +
                        "'" + t2 + "'," +
                        "'" + t3 + "'," +
                        "'" + t4 + "'," +
                        "'" + t5 + "'," +
                        "'" + t6 + "')";
                activity.webView.loadUrl(jsStrWebView);

                break;
            case 61:
                if (activity.otpToken != null) {
                    activity.otpToken.unregisterServiceCallback();
                }
                break;
            case 62:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.NativeCall_Android_SetStayPage(csii__backButton_flag)\")");
                break;
            case 63:
                activity.webView.loadUrl("javascript:csii__callback[" + activity.tokenTimerHandler + "]('dsadasdasd')");
                break;

            case 66:
                // Case 66 starts the QR scanner; its result returns under request code 2238.
                Intent iscan = new Intent(activity, CaptureActivity.class);
                activity.startActivityForResult(iscan, 2238);
                break;
            case 65:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.getQRCodeDatas(csii__data[" + activity.dataIndex + "])\")");
                break;

            case 69:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.getPopupDatas(csii__data[" + activity.dataIndex + "])\")");
                break;

            case 88:
                // Case 88 acts only when arg1 is not 1 and timerCount exceeds 300. Away from the
                // home page it clears the cookie action and schedules CacheCleanTask; on the home
                // page it sets the action to del and schedules CacheSaveTask. Either task runs 300
                // ms later on a new Timer.
                if (message.arg1 != 1 && activity.timerCount > 300) {
                    if (activity.currentPage != activity.homePage) {
                        activity.cookieHelper.setAction("");
                        new Timer().schedule(new CacheCleanTask(this), 300);
                    } else {
                        activity.cookieHelper.setAction("del");
                        new Timer().schedule(new CacheSaveTask(this), 300);
                    }
                }
                break;

            case 20141116://设备参数初始化
                String csii_deviceinfo = activity.util.getVersionName();
                activity.versionNameView.setText("程序版本: v" + csii_deviceinfo);
                activity.versionCompanyView.setText("©" + PrefsNameProvider.getCopyrightYear() + " " + PrefsNameProvider.getCompanyName() + " 版权所有");
                activity.webView.loadUrl("javascript:csii__curversion='" + csii_deviceinfo + "'" +
                        ";csii__copyright='©" + PrefsNameProvider.getCopyrightYear() + " " + PrefsNameProvider.getCompanyName() + " 版权所有';");
                activity.webView.loadUrl("javascript:androidSetValue(\"csii__selfBackgroundImage='" +
                        jsString(activity.jsState.getSelfBackgroundImage()) + "'\")");
                activity.webView.loadUrl("javascript:androidSetValue(\"csii__hasSelfBackgroundImage='" + activity.jsState.getHasSelfBackgroundImage() + "'\")");
                // Message 17 is only queued, so the 'ok' callback below reaches the page before
                // the device details are pushed.
                activity.handler.sendEmptyMessage(17);
                activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName + "]('ok')");
                break;
            case 2015010801:
                // Cases 2015010801, 2015010802, 15071601, 1506012, 1506013 and 1506022 follow the
                // same androidGetValue pattern, passing csii__data[dataIndex] wherever the bridge
                // takes data.
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.nativeGenerateQRCode(csii__data[" + activity.dataIndex + "])\")");

                break;
            case 2015010802:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.nativeSaveQRCode()\")");
                break;
            case 2015010901:
                // Cases 2015010901 and 20150114 forward a status from arg1 and text from obj; obj
                // must be non-null because toString is called on it.
                int statuspc = message.arg1;
                String strpc = jsString(message.obj.toString());
                String url = "javascript:csii__callback[" + activity.callbackName + "]('" + statuspc
                        + "','" + strpc + "')";
                activity.webView.loadUrl(url);
                break;

            case 15071601:
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.doGetWebParams(csii__data[" + activity.dataIndex + "])\")");
                break;

            case 1506013://关闭手势密码
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.doCloseGesture(csii__data[" + activity.dataIndex + "])\")");
                break;
            case 1506012://修改手势密码
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.doModifyGesture(csii__data[" + activity.dataIndex + "])\")");
                break;
            case 20150324:
                android.app.AlertDialog.Builder flagbuilder = new android.app.AlertDialog.Builder(activity);
                flagbuilder.setTitle("请选择操作方式");
                // Case 20150324 offers the ItemArray1 choices, and ImagePickDialogListener
                // receives the index of the chosen item.
                flagbuilder.setItems(activity.getResources().getStringArray(R.array.ItemArray1), new ImagePickDialogListener(this));
                flagbuilder.show();
                break;
            case 20150113:// 开启应用竖屏模式
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.resizePortrait()\")");
                break;
            case 20150114:
                int arg1 = message.arg1;
                activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName + "]('" + arg1 + "','"
                        + jsString(message.obj.toString()) + "')");
                break;
            case 20141114://返回首页图片的路径
                String pic1path = "";
                String pic2path = "";
                String pic3path = "";
                // Case 20141114 sends up to three ad image paths and leaves missing slots empty.
                // Any other list size, including four or more, sends three empty strings.
                if (MainActivity.adimages.size() == 3) {
                    pic1path = MainActivity.adimages.get(0);
                    pic2path = MainActivity.adimages.get(1);
                    pic3path = MainActivity.adimages.get(2);
                } else if (MainActivity.adimages.size() == 2) {
                    pic1path = MainActivity.adimages.get(0);
                    pic2path = MainActivity.adimages.get(1);
                } else if (MainActivity.adimages.size() == 1) {
                    pic1path = MainActivity.adimages.get(0);
                }
                activity.webView.loadUrl("javascript:onPicSaveCallback('" + pic1path + "','" + pic2path + "','" + pic3path + "')");
                break;
            case 201411151://第一张图片
                // Case 201411151 needs at least one image in adimages and case 201411152 at least
                // two; each runs only while its setadpic flag is false.
                if (!activity.setadpic1) {
                    String pic1path11 = MainActivity.adimages.get(0);
                    activity.webView.loadUrl("javascript:onPicSaveCallback('" + pic1path11 + "','" + "" + "','" + "" + "')");
                }
                break;
            case 201411152://第二张图片
                if (!activity.setadpic2) {
                    String pic1path22 = MainActivity.adimages.get(0);
                    String pic2path22 = MainActivity.adimages.get(1);
                    activity.webView.loadUrl("javascript:onPicSaveCallback('" + pic1path22 + "','" + pic2path22 + "','" + "" + "')");
                }
                break;
            case 2015032504:
                int status0507 = message.arg1;
                // Case 2015032504: when arg1 is 0, it saves the chosen background with the flag
                // true, updates the page variables and reports select. When arg1 is -1 it reports
                // error, and any other value does nothing.
                if (0 == status0507) {
                    String str = jsString(message.obj.toString());
                    activity.prefsHelper.saveSelfBackground(str, "true");
                    activity.webView.loadUrl("javascript:csii__selfBackgroundImage='" + str
                            + "';csii__hasSelfBackgroundImage='true';");
                    activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName
                            + "]('select','" + jsString(message.obj.toString()) + "')");
                } else if (-1 == status0507) {
                    activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName
                            + "]('error','" + jsString(message.obj.toString()) + "')");
                }
                break;
            case 20141108: // 返回按钮事件开关
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.NativeCall_Android_SetPopupCancelable(csii__backButton_pop)\")");
                break;
            case 20141014: // 强升检测提示框
                // Case 20141014 starts the version check thread only when the progress dialog
                // exists and is not showing, so no new check starts while a dialog is on screen.
                if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
                    Thread t = new Thread(new AppVersionStartThread(this));
                    t.start();
                }
                break;

            case 201507291:
                // Cases 201507291 and 201507292 show and dismiss the shared progressDialog. Each
                // one checks the dialog's current visibility first, so a repeated message has no
                // effect.
                if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
                    activity.progressDialog.setCancelable(true);
                    activity.progressDialog.setMessage("正在获取最新版本信息...");
                    activity.progressDialog.show();
                }
                break;

            case 201507292:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                break;

            case 1506011:
                // Case 1506011 opens gesture setup for the current user; the result returns under
                // request code 201506011.
                Intent i = new Intent(activity, GestureEditActivity.class);
                i.putExtra("PARAM_USERNAMEANDUSERSEQ", activity.usernameAndUserseq);
                i.putExtra("PARAM_USERSEQ", MainActivity.currentUserSeq);
                activity.startActivityForResult(i, 201506011);
                break;
            case 15082101:
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 2015082102);
                break;
            case 201510214:
                // Case 201510214 replies '0' when the APN type equals ApnHelper.NET and '1' for
                // any other type.
                if (ApnHelper.NET == ApnHelper.getApnType(activity)) {
                    activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName + "]('" + 0
                            + "')");
                } else {
                    activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName + "]('" + 1
                            + "')");
                }
                break;
            case 1506021: // 判断手势密码是否存在，'0'为不存在
                // The answer comes from prefsHelper.isLoggedIn for the current user sequence.
                if (activity.prefsHelper.isLoggedIn(MainActivity.currentUserSeq)) {
                    activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName
                            + "]('" + 1 + "')");
                } else {
                    activity.webView.loadUrl("javascript:csii__callback[" + activity.callbackName
                            + "]('" + 0 + "')");
                }
                break;
            case 1506022: // 手势证书清空
                activity.webView.loadUrl("javascript:androidGetValue(\"CSII.doClearGestureIfnewUser(csii__data[" + activity.dataIndex + "])\")");
                break;
            case 1506023: // 手势密码
                Intent intentG = new Intent(activity, GestureVerifyActivity.class);
                // getUserInfo must return a stored gesture, since its fields are read right away.
                activity.userInfo = activity.prefsHelper.getUserInfo(MainActivity.currentUserSeq);
                intentG.putExtra("PARAM_USERNAMEANDUSERSEQ", activity.userInfo.getUsernameAndUserseq());
                intentG.putExtra("PARAM_USERSEQ", activity.userInfo.getUserseq());
                intentG.putExtra("PARAM_PASSWD", activity.userInfo.getPasswd());
                intentG.putExtra("PARAM_INTENT_CODE", "normal");
                // The verification result returns under request code 201506025.
                activity.startActivityForResult(intentG, 201506025);
                break;
        }

        return;

    }

    static String jsString(CharSequence value) {
        String text = String.valueOf(value);
        // The 16 extra characters of capacity absorb a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int idx = 0; idx < text.length(); idx++) {
            char c = text.charAt(idx);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
