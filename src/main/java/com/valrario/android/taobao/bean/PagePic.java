/*
 * Holds one article on a page: its title, body, image addresses and a coordinate string. The image
 * list starts empty and has no setter, so callers fill it through getImgs().
 */
package com.valrario.android.taobao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 版面上的一条新闻：标题、正文、图片和在版图上的坐标 x,y,x,y...
 */
public class PagePic {
	private String title;
	private String content;
	private List<String> imgs = new ArrayList<String>();
	/**
	 * Stored unparsed, as one string.
	 */
	private String coordinate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
}
