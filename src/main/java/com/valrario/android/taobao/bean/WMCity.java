/*
 * A mutable bean for one region: its numeric id, its name and how many papers it has. Both ints
 * stay 0 until set.
 */
package com.valrario.android.taobao.bean;

/**
 * 城市（地区）
 */
public class WMCity {
	private int cityID;
	private String cityName;
	private int newspapercount;// 该地区的报纸数

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getNewspapercount() {
		return newspapercount;
	}

	public void setNewspapercount(int newspapercount) {
		this.newspapercount = newspapercount;
	}
}
