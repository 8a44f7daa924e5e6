/*
 * A mutable row of the download list. It holds the paper's identity, thumbnail, date and download
 * address, plus a live progress value and a downloading flag that change while a download runs.
 * Every field except number has both a getter and a setter; number can only be written.
 */
package com.valrario.android.taobao.bean;

/**
 * 下载列表中的一条：下载表的一行，及下载中的进度
 */
public class UpdateElement {
	private String paper_name;
	private int progress;// 下载进度，100为完成
	private String number;
	private String realurl;// 下载包的文件名
	private String downloadaddress;
	/**
	 * Set separately from progress, so whoever updates a running download must keep the two in
	 * step.
	 */
	private boolean downloading;
	private String thumbnail;
	private String paper_id;
	private String postdate;

	/**
	 * Leaves all strings null, progress at 0 and downloading false until the setters run.
	 */
	public UpdateElement() {
		super();
	}

	/**
	 * Takes every field in one call, in field order. Here progress is an int and downloading a
	 * boolean, while WMDownPaper holds both as strings.
	 */
	public UpdateElement(String paper_name, int progress, String number, String realurl,
			String downloadaddress, boolean downloading, String thumbnail, String paper_id,
			String postdate) {
		super();
		this.paper_name = paper_name;
		this.progress = progress;
		this.number = number;
		this.realurl = realurl;
		this.downloadaddress = downloadaddress;
		this.downloading = downloading;
		this.thumbnail = thumbnail;
		this.paper_id = paper_id;
		this.postdate = postdate;
	}

	public String getPaper_name() {
		return paper_name;
	}

	public void setPaper_name(String paper_name) {
		this.paper_name = paper_name;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRealurl() {
		return realurl;
	}

	public void setRealurl(String realurl) {
		this.realurl = realurl;
	}

	public String getDownloadaddress() {
		return downloadaddress;
	}

	public void setDownloadaddress(String downloadaddress) {
		this.downloadaddress = downloadaddress;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPaper_id() {
		return paper_id;
	}

	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
}
