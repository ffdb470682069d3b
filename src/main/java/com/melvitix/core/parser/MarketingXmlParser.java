/*
 * Turns a marketing configuration document into MarketingItem objects. It keeps the item elements
 * whose type attribute equals the requested type, or every one for all, and reads elements and
 * their text through XmlItems.
 */
package com.melvitix.core.parser;

import com.melvitix.core.common.MarketingItem;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析营销配置：marketing/item type="splash|tips"(id, imageUrl, startDate, endDate)；类型"all"取全部
 */
public final class MarketingXmlParser {

	public List parse(InputSource input, String type) throws Exception {
		NodeList items = XmlItems.parse(input);
		List<MarketingItem> list = new ArrayList<MarketingItem>();
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			// An item with no type attribute has an empty one, so it is kept only for all.
			if (!"all".equals(type) && !type.equals(item.getAttribute("type"))) {
				continue;
			}
			MarketingItem marketing = new MarketingItem();
			// A missing or non-numeric id makes parseInt throw, which aborts the whole parse
			// instead of skipping just that item.
			marketing.id = Integer.parseInt(XmlItems.text(item, "id"));
			marketing.imageUrl = XmlItems.text(item, "imageUrl");
			marketing.startDate = XmlItems.text(item, "startDate");
			marketing.endDate = XmlItems.text(item, "endDate");
			list.add(marketing);
		}
		return list;
	}
}
