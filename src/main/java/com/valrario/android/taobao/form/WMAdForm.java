/*
 * Holds the list of ads set by the parser; it offers only a setter.
 */
package com.valrario.android.taobao.form;

import com.valrario.android.taobao.bean.RecommendApp;

import java.util.List;

/**
 * 广告列表（AdParse），每条广告与推荐应用一样是名称、图标和地址
 */
public class WMAdForm {
	private List<RecommendApp> ads;

	public void setAds(List<RecommendApp> ads) {
		this.ads = ads;
	}
}
