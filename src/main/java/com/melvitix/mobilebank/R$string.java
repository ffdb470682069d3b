package com.melvitix.mobilebank;

/**
 * Generated string IDs. The int is a key, not the text, so resolve it with getString. Values must
 * match the packaged resources, and callers inline them at compile time.
 */
public final class R$string {
    public static final int Capture_name=2131427351;
    public static final int SetIp=2131427329;
    public static final int app_name=2131427330;
    public static final int back_button=2131427332;
    public static final int bottom_hint=2131427353;
    public static final int cancel=2131427355;
    public static final int connection=2131427339;
    public static final int create=2131427356;
    public static final int finish_app=2131427338;
    public static final int forget_gesture_code=2131427360;
    public static final int hello=2131427328;
    public static final int lab1=2131427333;
    public static final int lab2=2131427334;
    public static final int lab3=2131427335;
    public static final int lab4=2131427336;
    public static final int lab5=2131427337;
    public static final int problems=2131427341;
    public static final int reset_gesture_code=2131427364;
    public static final int search_hint=2131427343;
    public static final int search_label=2131427342;
    public static final int set_gesture_pattern=2131427362;
    public static final int set_gesture_pattern_reason=2131427363;
    public static final int setup_gesture_code=2131427357;
    public static final int setup_gesture_pattern=2131427358;
    public static final int setup_gesture_pattern_again=2131427359;
    public static final int soft_update_cancel=2131427350;
    public static final int soft_update_info=2131427346;
    public static final int soft_update_later=2131427348;
    public static final int soft_update_no=2131427344;
    public static final int soft_update_title=2131427345;
    public static final int soft_update_updatebtn=2131427347;
    public static final int soft_updating=2131427349;
    public static final int title=2131427331;
    public static final int top_hint=2131427354;
    public static final int use_other_account_login=2131427361;
    public static final int version=2131427340;
    public static final int CaptureHintText=2131427352;
}
