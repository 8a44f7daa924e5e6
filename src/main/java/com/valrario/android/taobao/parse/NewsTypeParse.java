/*
 * Makes one WMType per type element, holding only its trimmed name, in document order.
 */
package com.valrario.android.taobao.parse;

import com.valrario.android.taobao.bean.WMType;
import com.valrario.android.taobao.form.WMTypeForm;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析新闻类别；空文档或没有类别时表单的列表为 null
 */
public class NewsTypeParse {
	public static WMTypeForm parse(String xml) {
		WMTypeForm form = new WMTypeForm();
		Element root = ParseXml.root(xml);
		if (root == null)
			return form;
		List<WMType> list = new ArrayList<WMType>();
		// Order matters: by the format, the n-th type is type n counted from 1, so reordering or
		// skipping elements here would renumber the types.
		for (Element e : ParseXml.children(root, "type")) {
			WMType type = new WMType();
			type.setName(ParseXml.text(e, "name"));
			list.add(type);
		}
		if (list.size() > 0)
			form.setWmtypes(list);
		return form;
	}
}
