/*
 * Builds a WMCoverForm with one WMCover per cover element, taking its preview text and every
 * headline in document order.
 */
package com.valrario.android.taobao.parse;

import com.valrario.android.taobao.bean.WMCover;
import com.valrario.android.taobao.form.WMCoverForm;

import org.w3c.dom.Element;

/**
 * 解析一期报纸的各版；空文档或坏文档返回 null
 */
public class CoverParse {
	public static WMCoverForm parse(String xml) {
		Element root = ParseXml.root(xml);
		// Null here means the document could not be read; a readable document without cover
		// elements gives a form with no covers.
		if (root == null)
			return null;
		WMCoverForm form = new WMCoverForm();
		for (Element e : ParseXml.children(root, "cover")) {
			WMCover cover = new WMCover();
			cover.setPreview(ParseXml.text(e, "preview"));
			cover.getHeadlines().addAll(ParseXml.texts(e, "headline"));
			form.getCovers().add(cover);
		}
		return form;
	}
}
