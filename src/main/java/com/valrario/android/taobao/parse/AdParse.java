/*
 * Reads ad records with RecommendParse.apps; unlike apps, the ad list is set even when empty, and
 * is null only for an unreadable document.
 */
package com.valrario.android.taobao.parse;

import com.valrario.android.taobao.form.WMAdForm;

import org.w3c.dom.Element;

/**
 * 解析广告列表；空文档时表单的列表为 null
 */
public class AdParse {
	public static WMAdForm parse(String xml) {
		WMAdForm form = new WMAdForm();
		Element root = ParseXml.root(xml);
		if (root != null)
			form.setAds(RecommendParse.apps(root, "ad"));
		return form;
	}
}
