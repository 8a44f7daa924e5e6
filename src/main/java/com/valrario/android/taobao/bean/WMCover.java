/*
 * One page of an issue: the address of its page xml and the headlines on it. The headline list
 * starts empty and has no setter, so it is filled through getHeadlines().
 */
package com.valrario.android.taobao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报纸的一版：版面xml的地址和本版的新闻标题
 */
public class WMCover {
	private String preview;
	private List<String> headlines = new ArrayList<String>();

	public WMCover() {
		super();
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public List<String> getHeadlines() {
		return headlines;
	}
}
