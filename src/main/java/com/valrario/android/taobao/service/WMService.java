/*
 * Returns the newspaper count of the city at list position cityID in the shared city data; the
 * Context is unused.
 */
package com.valrario.android.taobao.service;

import android.content.Context;

import com.valrario.android.taobao.data.WholeMagDatas;

public class WMService {

	public WMService(Context context) {

	}

	public int getPaperNum(int cityID) {
		return WholeMagDatas.cityForm.getWmCities().get(cityID)
				.getNewspapercount();
	}

}
