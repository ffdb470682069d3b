package com.melvitix.mobilebank;

/**
 * Generated raw resource IDs; values must match the packaged resources.
 */
public final class R$raw {
    public static final int beep=2131099648;
    public static final int demo=2131099649;
    public static final int welcome=2131099650;
    public static final int xface=2131099651;
}
