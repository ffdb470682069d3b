package com.melvitix.mobilebank;

/**
 * Generated view IDs, used as findViewById keys. Each value must stay unique within this class and
 * match the packaged layouts. If one changes without the resources being rebuilt, lookups return
 * null or the wrong view. Callers inline these constants, so they need recompiling too.
 */
public final class R$id {
    public static final int MyLetterListView01=2131296295;
    public static final int VideoView=2131296328;
    public static final int WebView=2131296354;
    public static final int accountname=2131296343;
    public static final int accountno=2131296344;
    public static final int address_tv1=2131296363;
    public static final int address_tv2=2131296365;
    public static final int alpha=2131296316;
    public static final int appVersion_tv=2131296383;
    public static final int arrow=2131296315;
    public static final int arrow2=2131296298;
    public static final int auto_focus=2131296256;
    public static final int awesomepager=2131296377;
    public static final int azsort1=2131296302;
    public static final int azsort2=2131296305;
    public static final int back=2131296359;
    public static final int bank_spinner=2131296330;
    public static final int banklist=2131296307;
    public static final int banktext=2131296297;
    public static final int bankinfo_dialog=2131296333;
    public static final int bankinfo_lv=2131296294;
    /**
     * GuideActivity looks this button up in the last guide page. If that layout lacks it,
     * findViewById returns null and attaching the click listener fails.
     */
    public static final int btngo=2131296379;
    public static final int capture_button_cancel=2131296274;
    public static final int capture_button_createcode=2131296275;
    public static final int capture_frame=2131296268;
    public static final int capture_top_hint=2131296272;
    public static final int capture_bottom_hint=2131296276;
    public static final int clipview=2131296309;
    public static final int closebtn=2131296299;
    public static final int codeiamge=2131296342;
    public static final int custlist=2131296339;
    public static final int decode=2131296257;
    public static final int decode_failed=2131296258;
    public static final int decode_succeeded=2131296259;
    public static final int depat=2131296345;
    public static final int description_tv=2131296370;
    public static final int editTextAddr=2131296348;
    public static final int edittext_parent_view=2131296384;
    public static final int email_tv=2131296372;
    public static final int encode_failed=2131296260;
    public static final int encode_succeeded=2131296261;
    public static final int fax_tv=2131296371;
    public static final int gallery=2131296376;
    public static final int gesture_container=2131296283;
    public static final int gesture_tip_layout=2131296280;
    public static final int gridview=2131296311;
    /**
     * The ViewPager inside activity_guide that GuideActivity fills with guide pages.
     */
    public static final int guidePages=2131296290;
    public static final int guideimage=2131296378;
    public static final int hotbank1=2131296301;
    public static final int hotbank2=2131296304;
    public static final int hotbankpic=2131296296;
    public static final int hotfirst=2131296300;
    public static final int hotlast=2131296303;
    public static final int img_popup=2131296336;
    public static final int item_img=2131296312;
    public static final int item_tv=2131296313;
    public static final int item_select_value=2131296314;
    public static final int item_icon=2131296317;
    public static final int item_name=2131296318;
    public static final int item_url=2131296319;
    public static final int lab1=2131296360;
    public static final int lab2=2131296362;
    public static final int lab4=2131296367;
    public static final int lab5=2131296369;
    public static final int lab6=2131296374;
    public static final int launch_product_query=2131296262;
    public static final int layout_top=2131296357;
    public static final int light=2131296271;
    public static final int linearLayout1=2131296289;
    public static final int linearLayout2=2131296291;
    public static final int line3=2131296366;
    public static final int linear_progressBar=2131296322;
    public static final int loading_bg=2131296321;
    public static final int lock_indicator=2131296281;
    public static final int map=2131296329;
    public static final int map_location=2131296332;
    public static final int misc_tv=2131296375;
    public static final int openpic=2131296273;
    public static final int phone_tv=2131296368;
    public static final int phonelist=2131296337;
    public static final int popuplist=2131296340;
    public static final int preview_view=2131296269;
    public static final int progress=2131296341;
    public static final int progressBar=2131296320;
    public static final int progressBar1=2131296323;
    public static final int quit=2131296263;
    public static final int radioGroup1=2131296349;
    public static final int radio3=2131296350;
    public static final int radio2=2131296351;
    public static final int radio1=2131296352;
    public static final int radio0=2131296353;
    public static final int restart_preview=2131296264;
    public static final int return_scan_result=2131296265;
    public static final int saveimage=2131296346;
    public static final int saveplace=2131296347;
    public static final int scroll_tv=2131296382;
    public static final int search_book_contents_failed=2131296266;
    public static final int search_book_contents_succeeded=2131296267;
    public static final int search_et=2131296293;
    public static final int sort_spinner=2131296331;
    public static final int src_pic=2131296308;
    public static final int startText=2131296324;
    public static final int sure=2131296310;
    public static final int tvphonenum_list=2131296338;
    public static final int main_webview=2131296381;
    public static final int versionName=2131296325;
    public static final int versionCompany=2131296326;
    public static final int videoRelative=2131296327;
    public static final int text_cancel=2131296279;
    public static final int text_dologinpwd=2131296286;
    public static final int text_forget_gesture=2131296287;
    public static final int text_other_account=2131296288;
    public static final int text_phone_number=2131296285;
    public static final int text_reset=2131296284;
    public static final int text_tip=2131296282;
    public static final int text_title=2131296278;
    public static final int title=2131296358;
    public static final int title_tv=2131296361;
    public static final int tv_popup_description=2131296335;
    public static final int tv_popup_title=2131296334;
    public static final int top_layout=2131296277;
    public static final int update_progress=2131296356;
    public static final int update_text=2131296355;
    /**
     * The container in activity_guide that receives one indicator dot per guide page.
     */
    public static final int viewGroup=2131296292;
    public static final int viewfinder_view=2131296270;
    public static final int website_tv=2131296373;
    public static final int main_password_et=2131296386;
    public static final int main_edittext=2131296385;
    public static final int webview_fl=2131296380;
    public static final int lab3=2131296364;
    public static final int titlename=2131296306;
}
