package com.melvitix.support.bankcode;

/**
 * 银行代码
 */
public final class BankCodeHelper {
}
