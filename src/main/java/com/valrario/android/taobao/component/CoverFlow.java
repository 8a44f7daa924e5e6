/*
 * A Gallery subclass with no behavior of its own. Its three constructors forward to Gallery, so it
 * can be built in code or from layout xml, with or without a default style.
 */
package com.valrario.android.taobao.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页报纸封面画廊
 */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
