/*
 * A mutable bean for one recommended app: its display name, logo address and link. WMAdForm uses
 * the same type for its ads.
 */
package com.valrario.android.taobao.bean;

/**
 * 推荐应用
 */
public class RecommendApp {
	private String name;
	private String logo;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
