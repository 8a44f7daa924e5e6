/*
 * Holds one page of results, in a list created empty and filled through getNewspapers(), together
 * with the total page count.
 */
package com.valrario.android.taobao.form;

import com.valrario.android.taobao.bean.WMPaper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页报纸或新闻（PaperParse），列表从不为 null
 */
public class WMPaperForm {
	private List<WMPaper> newspapers = new ArrayList<WMPaper>();
	/**
	 * Stays 0 until setTotalPage is called.
	 */
	private int totalPage;// 总页数

	public List<WMPaper> getNewspapers() {
		return newspapers;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
