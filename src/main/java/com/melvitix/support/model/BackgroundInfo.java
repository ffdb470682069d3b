package com.melvitix.support.model;

/**
 * Description: 软件背景
 */
public final class BackgroundInfo {
	
	private String selfBackgroundImage;//自选图片做为背景时图片名称
	private String hasSelfBackgroundImage;//是否使用自选图片做为背景(true-使用自选图片做为背景 false-不使用自选图片做为背景)
	
	public BackgroundInfo(){
		this.selfBackgroundImage = "";
		this.hasSelfBackgroundImage = "false";
	}
	/**
	 * @return the selfBackgroundImage
	 */
	public final String getSelfBackgroundImage() {
		return selfBackgroundImage;
	}
	/**
	 * @param selfBackgroundImage the selfBackgroundImage to set
	 */
	public final void setSelfBackgroundImage(String selfBackgroundImage) {
		this.selfBackgroundImage = selfBackgroundImage;
	}
	/**
	 * @return the hasSelfBackgroundImage
	 */
	public final String getHasSelfBackgroundImage() {
		return hasSelfBackgroundImage;
	}
	/**
	 * @param hasSelfBackgroundImage the hasSelfBackgroundImage to set
	 */
	public final void setHasSelfBackgroundImage(String hasSelfBackgroundImage) {
		this.hasSelfBackgroundImage = hasSelfBackgroundImage;
	}		
}
