/*
 * Parses the recommended-app reply and lends its record reader, apps, to AdParse. Both turn named
 * elements under the root into RecommendApp objects with name, logo and url. parse applies the
 * null-for-none rule, while apps always returns a list, which may be empty.
 */
package com.valrario.android.taobao.parse;

import com.valrario.android.taobao.bean.RecommendApp;
import com.valrario.android.taobao.form.WMRecommendForm;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析推荐应用；空文档或没有应用时表单的列表为 null
 */
public class RecommendParse {
	public static WMRecommendForm parse(String xml) {
		WMRecommendForm form = new WMRecommendForm();
		Element root = ParseXml.root(xml);
		if (root != null) {
			List<RecommendApp> list = apps(root, "app");
			// An empty result is dropped, so the form keeps a null list when the root has no app
			// element.
			if (list.size() > 0)
				form.setRecommendApp(list);
		}
		return form;
	}

	/** The records named name as apps (name, logo, url); AdParse reads ads the same way. */
	static List<RecommendApp> apps(Element root, String name) {
		List<RecommendApp> list = new ArrayList<RecommendApp>();
		for (Element e : ParseXml.children(root, name)) {
			RecommendApp app = new RecommendApp();
			app.setName(ParseXml.text(e, "name"));
			app.setLogo(ParseXml.text(e, "logo"));
			app.setUrl(ParseXml.text(e, "url"));
			list.add(app);
		}
		return list;
	}
}
