/*
 * Holds the pages of an issue in a list that starts empty and is filled through getCovers(), since
 * there is no setter.
 */
package com.valrario.android.taobao.form;

import com.valrario.android.taobao.bean.WMCover;

import java.util.ArrayList;
import java.util.List;

/**
 * 一期报纸的各版（CoverParse）
 */
public class WMCoverForm {
	private List<WMCover> covers = new ArrayList<WMCover>();

	public List<WMCover> getCovers() {
		return covers;
	}
}
