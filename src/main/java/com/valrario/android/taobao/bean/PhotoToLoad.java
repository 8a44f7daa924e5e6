/*
 * Pairs an image address with the ImageView that should show it; both fields are public and can be
 * reassigned.
 */
package com.valrario.android.taobao.bean;

import android.widget.ImageView;

/**
 * ImageLoader 队列中的一个任务：图片地址和要显示它的 ImageView
 */
public class PhotoToLoad {
	public String url;
	public ImageView imageView;

	public PhotoToLoad(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}
}
