package com.melvitix.mobilebank;

/**
 * Generated string-array resource IDs. Values must match the packaged resources, and declaration
 * order need not follow value order.
 */
public final class R$array {
    public static final int ItemArray1=2131165184;
    public static final int bank_spinner_array=2131165185;
    public static final int number_type_array=2131165191;
    public static final int sort_spinner_array=2131165186;
    public static final int sort_spinner_array_mobile_01=2131165187;
    public static final int sort_spinner_array_mobile_04=2131165189;
    public static final int sort_spinner_array_mobile_05=2131165188;
    public static final int sort_spinner_array_mobile_08=2131165190;
}
