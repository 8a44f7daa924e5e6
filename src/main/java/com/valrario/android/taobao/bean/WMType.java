/*
 * A mutable bean that holds only the name of a news category.
 */
package com.valrario.android.taobao.bean;

/**
 * 新闻类别
 */
public class WMType {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
