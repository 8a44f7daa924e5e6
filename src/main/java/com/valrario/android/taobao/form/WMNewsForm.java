/*
 * Holds one page: the articles on it, filled through getPics() since there is no setter, together
 * with the page's date, its image and that image's width and height.
 */
package com.valrario.android.taobao.form;

import com.valrario.android.taobao.bean.PagePic;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个版面（NewsParse）：版图片、原始宽高和版上的新闻
 */
public class WMNewsForm {
	/**
	 * Created empty, so getPics() never returns null.
	 */
	private List<PagePic> pics = new ArrayList<PagePic>();
	private String postdate;
	private String thumbnail;// 版图片
	/**
	 * Both sizes stay 0 until their setters are called.
	 */
	private int width;// 版图片原始宽度
	private int height;// 版图片原始高度

	public List<PagePic> getPics() {
		return pics;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
