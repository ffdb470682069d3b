package com.melvitix.bank.model;

/**
 * 银行名称
 */
public final class BankName {
}
