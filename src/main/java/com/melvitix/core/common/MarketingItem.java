/*
 * Data holder for one marketing entry. MarketingXmlParser fills it field by field and other code
 * reads it back through the getters; the dates stay strings.
 */
package com.melvitix.core.common;

/**
 * 营销配置中的一项（启动页、提示页图片）
 */
public final class MarketingItem {
	public int id;
	public String imageUrl;
	public String startDate;
	public String endDate;

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** yyyy-MM-dd */
	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
