/*
 * Turns a version document into VersionInfo objects, one per item element in document order. Each
 * field is copied as trimmed text through XmlItems, and a missing child element leaves that field
 * null. A document with no item elements yields an empty list.
 */
package com.melvitix.core.parser;

import com.melvitix.core.common.VersionInfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析版本文件：versions/item(version, build, updateUrl, forceUpdate, comments)
 */
public final class VersionXmlParser {

	public List parse(InputSource input) throws Exception {
		NodeList items = XmlItems.parse(input);
		List<VersionInfo> list = new ArrayList<VersionInfo>();
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			VersionInfo info = new VersionInfo();
			info.version = XmlItems.text(item, "version");
			info.build = XmlItems.text(item, "build");
			info.updateUrl = XmlItems.text(item, "updateUrl");
			info.forceUpdate = XmlItems.text(item, "forceUpdate");
			info.comments = XmlItems.text(item, "comments");
			list.add(info);
		}
		return list;
	}
}
