/*
 * Carries NewsTypeParse's category list; it is null rather than empty when no type record was
 * read, so check before iterating.
 */
package com.valrario.android.taobao.form;

import com.valrario.android.taobao.bean.WMType;

import java.util.List;

/**
 * 新闻类别列表（NewsTypeParse），没有类别时列表为 null
 */
public class WMTypeForm {
	private List<WMType> wmtypes;

	public List<WMType> getWmtypes() {
		return wmtypes;
	}

	public void setWmtypes(List<WMType> wmtypes) {
		this.wmtypes = wmtypes;
	}
}
