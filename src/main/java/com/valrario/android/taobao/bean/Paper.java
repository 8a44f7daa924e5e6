/*
 * A Serializable value for the page that is currently open. It has getters only, so its fields are
 * either all set at once through the full constructor or left empty by the no-argument one.
 */
package com.valrario.android.taobao.bean;

import java.io.Serializable;

/**
 * 当前打开的报纸版面：在界面之间通过 Intent 的 PAPER_OBJECT 传递
 */
public class Paper implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 1L;
	private String paperID;// 期号
	private String paperName;// 报名
	private String thumbnail;// 版图片
	private String postdate;// 日期
	private int pageNumber;// 第几版
	private int position;// 版内第几条新闻
	private String preview;// 版面xml地址

	/**
	 * Leaves every string null and both ints at 0.
	 */
	public Paper() {
		super();
	}

	public Paper(String paperID, String paperName, String thumbnail, String postdate,
			int pageNumber, int position, String preview) {
		super();
		this.paperID = paperID;
		this.paperName = paperName;
		this.thumbnail = thumbnail;
		this.postdate = postdate;
		this.pageNumber = pageNumber;
		this.position = position;
		this.preview = preview;
	}

	public String getPaperID() {
		return paperID;
	}

	public String getPaperName() {
		return paperName;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPostdate() {
		return postdate;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPosition() {
		return position;
	}

	public String getPreview() {
		return preview;
	}
}
