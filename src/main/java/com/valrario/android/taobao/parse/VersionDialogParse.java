/*
 * Reads a single record straight from the root: isUpdate, version, url and description, all as
 * trimmed text.
 */
package com.valrario.android.taobao.parse;

import com.valrario.android.taobao.bean.VersionUpdate;

import org.w3c.dom.Element;

/**
 * 解析服务器的版本信息；空文档或坏文档返回 null
 */
public class VersionDialogParse {
	public static VersionUpdate parse(String xml) {
		Element root = ParseXml.root(xml);
		if (root == null)
			return null;
		VersionUpdate version = new VersionUpdate();
		// isUpdate stays a string such as "true" and is not converted; it is null when absent.
		version.setIsUpdate(ParseXml.text(root, "isUpdate"));
		version.setVersion(ParseXml.text(root, "version"));
		version.setUrl(ParseXml.text(root, "url"));
		version.setDescription(ParseXml.text(root, "description"));
		return version;
	}
}
