package com.melvitix.mobilebank;

/**
 * Generated XML resource IDs; values must match the packaged resources.
 */
public final class R$xml {
    public static final int searchable=2131034112;
}
