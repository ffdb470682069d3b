package com.melvitix.mobilebank;

/**
 * Generated drawable IDs. Values must match the packaged resources. Because they are compile-time
 * constants, callers inline them and must be rebuilt with any change.
 */
public final class R$drawable {
    public static final int add_icon=2130837504;
    public static final int back_btn=2130837505;
    public static final int bank_default_icon=2130837506;
    public static final int bg1=2130837507;
    public static final int bgshape=2130837508;
    public static final int bikepin=2130837509;
    public static final int bj_login=2130837510;
    public static final int blue=2130837511;
    public static final int bodybg=2130837512;
    public static final int btnbgshapegray=2130837513;
    public static final int btnbgshapewhite=2130837514;
    public static final int btnshape=2130837515;
    public static final int button_down=2130837516;
    public static final int button_up=2130837517;
    public static final int circle_corner=2130837518;
    public static final int cyclobtnshape=2130837519;
    public static final int gesture_node_normal=2130837520;
    public static final int gesture_node_pressed=2130837521;
    public static final int gesture_node_wrong=2130837522;
    public static final int green=2130837523;
    public static final int ic_launcher=2130837524;
    /**
     * GuideActivity uses this for the current page's dot and indicator_small_normal for every
     * other dot.
     */
    public static final int indicator_small_active=2130837525;
    public static final int indicator_small_normal=2130837526;
    public static final int line=2130837527;
    public static final int loading=2130837528;
    public static final int loading_circle=2130837529;
    public static final int loading_first=2130837530;
    public static final int location_imagebutton=2130837531;
    public static final int lock_pattern_node_normal=2130837532;
    public static final int lock_pattern_node_pressed=2130837533;
    public static final int mark=2130837534;
    public static final int marker_1=2130837535;
    public static final int mylocation=2130837536;
    public static final int popup_img=2130837537;
    public static final int popupview=2130837538;
    public static final int purple=2130837539;
    public static final int red=2130837540;
    public static final int right_1=2130837541;
    public static final int scan_flashlight=2130837542;
    public static final int scan_flashlight_normal=2130837543;
    public static final int scan_flashlight_pressed=2130837544;
    public static final int scan_photo=2130837545;
    public static final int scan_photo_normal=2130837546;
    public static final int scan_photo_pressed=2130837547;
    public static final int selectbg=2130837548;
    public static final int spinner_down=2130837549;
    public static final int spinner_select=2130837550;
    public static final int spinner_up=2130837551;
    public static final int title_bg=2130837552;
}
