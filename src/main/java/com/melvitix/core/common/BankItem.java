/*
 * Plain data holder for one entry of the bank list; its public fields are set and read directly,
 * with no accessors.
 */
package com.melvitix.core.common;

/**
 * 银行列表中的一项，数据来自assets/banks.xml
 */
public class BankItem {
	public String name;
	/** 银行首页路径，如"/pmbweb/index.html" */
	public String url;
	public String address;
	public String phone;
	public String fax;
	public String email;
	public String website;
	public String description;
}
