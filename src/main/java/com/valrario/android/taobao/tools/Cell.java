/*
 * Pairs a day number with its screen rectangle. It draws the number black, anti-aliased and
 * centred, and answers whether a touch point falls inside.
 */
package com.valrario.android.taobao.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 月历中的一天：日期、所占矩形，画出日期数字并判断点击
 */
public class Cell {
	protected int mDayOfMonth;
	protected Rect mBound;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Cell(int dayOfMonth, Rect rect, float textSize) {
		mDayOfMonth = dayOfMonth;
		// The rectangle is kept by reference, so any later change to it moves both the drawing and
		// the hit area.
		mBound = rect;
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Draws the day number centred in its rectangle. */
	public void draw(Canvas canvas) {
		// ascent is negative and descent positive, so subtracting their mean centres the glyphs
		// vertically: ascent -10 and descent 3 put the baseline 3.5 px below centerY.
		float y = mBound.centerY() - (mPaint.ascent() + mPaint.descent()) / 2;
		canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX(), y, mPaint);
	}

	public boolean hitTest(int x, int y) {
		// Rect.contains includes the left and top edges but excludes the right and bottom, so two
		// adjacent cells never both claim a point.
		return mBound.contains(x, y);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public Rect getBound() {
		return mBound;
	}
}
