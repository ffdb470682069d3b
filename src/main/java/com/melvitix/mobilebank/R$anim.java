package com.melvitix.mobilebank;

/**
 * Generated resource IDs; values must match the packaged resources.
 */
public final class R$anim {
    public static final int shake=2130968576;
}
