package com.melvitix.mobilebank;

/**
 * Generated layout IDs. Values must match the packaged resources, and callers inline them at
 * compile time.
 */
public final class R$layout {
    public static final int activity_capture=2130903040;
    public static final int activity_gesture_edit=2130903041;
    public static final int activity_gesture_verify=2130903042;
    /**
     * Root view of GuideActivity. It must contain guidePages and viewGroup.
     */
    public static final int activity_guide=2130903043;
    public static final int bank_info=2130903044;
    public static final int bank_listitem=2130903045;
    public static final int bankdialog=2130903046;
    public static final int bgphotocrop=2130903047;
    public static final int gridview=2130903048;
    public static final int gridview_item=2130903049;
    public static final int item_select_value=2130903050;
    public static final int list_item=2130903051;
    public static final int loading=2130903052;
    public static final int main=2130903053;
    public static final int mainmap=2130903054;
    public static final int map_popupview=2130903055;
    public static final int overlay=2130903056;
    public static final int phonenum_list=2130903057;
    public static final int phonenum_listitem=2130903058;
    public static final int photocrop=2130903059;
    public static final int popupview=2130903060;
    public static final int popupviewdown=2130903061;
    public static final int progress=2130903062;
    public static final int saveqrcode=2130903063;
    public static final int server_addr_dialog=2130903064;
    public static final int simple_webview=2130903065;
    public static final int softupdate_progress=2130903066;
    public static final int spinnerxml=2130903067;
    public static final int text=2130903068;
    public static final int viewpager=2130903069;
    /**
     * Inflated once for every guide page except the last.
     */
    public static final int viewpager_page1=2130903070;
    /**
     * The final guide page. It must contain the btngo button.
     */
    public static final int viewpager_pagelast=2130903071;
    public static final int webview=2130903072;
}
