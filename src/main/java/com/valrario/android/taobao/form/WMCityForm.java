/*
 * A plain holder whose list starts out null, so callers must check it before looping over it.
 */
package com.valrario.android.taobao.form;

import com.valrario.android.taobao.bean.WMCity;

import java.util.List;

/**
 * 城市列表（CityParse），没有城市时列表为 null
 */
public class WMCityForm {
	private List<WMCity> wmCities;

	public List<WMCity> getWmCities() {
		return wmCities;
	}

	public void setWmCities(List<WMCity> wmCities) {
		this.wmCities = wmCities;
	}
}
