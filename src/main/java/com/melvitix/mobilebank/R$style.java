package com.melvitix.mobilebank;

/**
 * Generated style IDs; values must match the packaged resources.
 */
public final class R$style {
    public static final int Dialog2=2131361797;
    public static final int MyDialog=2131361796;
    public static final int Theme_UPPay=2131361795;
    public static final int Theme_saKbdTheme=2131361792;
    public static final int translucent=2131361793;
    public static final int translucent_keyboard=2131361794;
}
