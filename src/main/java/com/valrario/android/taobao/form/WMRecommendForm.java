/*
 * Carries RecommendParse's app list to callers, who must check for null before iterating, since a
 * reply with no app records leaves it unset.
 */
package com.valrario.android.taobao.form;

import com.valrario.android.taobao.bean.RecommendApp;

import java.util.List;

/**
 * 推荐应用列表（RecommendParse），没有应用时列表为 null
 */
public class WMRecommendForm {
	private List<RecommendApp> recommendApp;

	public List<RecommendApp> getRecommendApp() {
		return recommendApp;
	}

	public void setRecommendApp(List<RecommendApp> recommendApp) {
		this.recommendApp = recommendApp;
	}
}
