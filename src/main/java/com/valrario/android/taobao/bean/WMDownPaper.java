/*
 * An immutable download request. Every field is a string and is set only through the constructor.
 * Being Serializable lets it travel as an intent extra.
 */
package com.valrario.android.taobao.bean;

import java.io.Serializable;

/**
 * 一个下载请求：由阅读界面交给 DownloadService（extra paper_down），并存入下载表
 */
public class WMDownPaper implements Serializable {
	private static final long serialVersionUID = 1L;
	private String paper_name;
	/**
	 * Progress held as a string, unlike the int progress of UpdateElement.
	 */
	private String process;
	private String number;
	private String realurl;
	private String downloadaddress;
	private String downsize;
	/**
	 * A string rather than a boolean.
	 */
	private String downloading;
	private String thumbnail;
	private String paper_id;
	private String postdate;

	/**
	 * Argument order matters: all ten parameters are strings, so swapping two of them still
	 * compiles.
	 */
	public WMDownPaper(String paper_name, String process, String number, String realurl,
			String downloadaddress, String downsize, String downloading, String thumbnail,
			String paper_id, String postdate) {
		super();
		this.paper_name = paper_name;
		this.process = process;
		this.number = number;
		this.realurl = realurl;
		this.downloadaddress = downloadaddress;
		this.downsize = downsize;
		this.downloading = downloading;
		this.thumbnail = thumbnail;
		this.paper_id = paper_id;
		this.postdate = postdate;
	}

	public String getPaper_name() {
		return paper_name;
	}

	public String getProcess() {
		return process;
	}

	public String getNumber() {
		return number;
	}

	public String getRealurl() {
		return realurl;
	}

	public String getDownloadaddress() {
		return downloadaddress;
	}

	public String getDownsize() {
		return downsize;
	}

	public String getDownloading() {
		return downloading;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPaper_id() {
		return paper_id;
	}

	public String getPostdate() {
		return postdate;
	}
}
