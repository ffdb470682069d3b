package com.melvitix.support.model;

/**
 * Description: 最近登录用户
 * @fileName UserInfo.java
 */
public final class UserInfo {
	
	private String username;
	private String passwd;
	private String userseq;
	
	/**
	 * @return the username
	 */
	public final String getUsernameAndUserseq() {
		return username;
	}
	/**
	 * @param username the username to set
	 */
	public final void setUsername(String username) {
		this.username = username;
	}
	/**
	 * @return the passwd
	 */
	public final String getPasswd() {
		return passwd;
	}
	/**
	 * @param passwd the passwd to set
	 */
	public final void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	/**
	 * @return the userseq
	 */
	public final String getUserseq() {
		return userseq;
	}
	/**
	 * @param userseq the userseq to set
	 */
	public final void setUserseq(String userseq) {
		this.userseq = userseq;
	}		
}
