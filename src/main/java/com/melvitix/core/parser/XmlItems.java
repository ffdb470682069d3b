/*
 * DOM helpers shared by the two parsers: parse builds a new parser on each call and returns every
 * item element, and text reads a child element's trimmed content.
 */
package com.melvitix.core.parser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取配置文件中的item元素
 */
final class XmlItems {

	static NodeList parse(InputSource input) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input)
				.getElementsByTagName("item");
	}

	/** 子元素的文本，缺省为null */
	static String text(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		// getElementsByTagName searches all descendants, so the first match in document order is
		// used even if it is nested deeper.
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
