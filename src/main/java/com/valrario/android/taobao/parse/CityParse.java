/*
 * Turns each city element under the root into a WMCity. cityID and newspapercount are read as
 * numbers, which become 0 when absent or not numeric, and cityName is read as trimmed text or
 * null.
 */
package com.valrario.android.taobao.parse;

import com.valrario.android.taobao.bean.WMCity;
import com.valrario.android.taobao.form.WMCityForm;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析城市列表；空文档或没有城市时表单的列表为 null
 */
public class CityParse {
	public static WMCityForm parse(String xml) {
		WMCityForm form = new WMCityForm();
		Element root = ParseXml.root(xml);
		if (root == null)
			return form;
		List<WMCity> list = new ArrayList<WMCity>();
		for (Element e : ParseXml.children(root, "city")) {
			WMCity city = new WMCity();
			city.setCityID(ParseXml.number(e, "cityID"));
			city.setCityName(ParseXml.text(e, "cityName"));
			city.setNewspapercount(ParseXml.number(e, "newspapercount"));
			list.add(city);
		}
		// The field is left unset when no city element was found, so the list is null rather than
		// empty in that case.
		if (list.size() > 0)
			form.setWmCities(list);
		return form;
	}
}
