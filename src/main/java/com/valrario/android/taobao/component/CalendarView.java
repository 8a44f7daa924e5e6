/*
 * Draws one month as a fixed 6 by 7 grid of Cell objects built from MonthDisplayHelper, with gray
 * cells for the leading and trailing days of the next and previous months. initCells rebuilds the
 * grid whenever the shown month changes, through previousMonth, nextMonth or setAll, and then
 * redraws. onDraw fills each in-month cell whose yyyy-MM-dd date is in postdates and lays the
 * today drawable over today's cell. A touch that ends inside any cell, gray or not, goes to the
 * listener with that cell.
 */
package com.valrario.android.taobao.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import com.valrario.android.taobao.R;
import com.valrario.android.taobao.tools.Cell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 报刊日历：一个月的日期格子（6 行 7 列），有报刊的日子涂色，今天另有标记
 */
public class CalendarView extends View {
	/**
	 * Holds the shown year and month; setAll replaces it, and previousMonth and nextMonth move it.
	 */
	private MonthDisplayHelper mHelper;
	/**
	 * Always six rows, so any month fits whatever weekday it starts on.
	 */
	private Cell[][] mCells = new Cell[6][7];
	private List<String> postdates = new ArrayList<String>();
	private OnCellTouchListener mOnCellTouchListener;
	private Drawable mWeekTitle;
	private Drawable mTodayDrawable;
	private Paint mMarkPaint = new Paint();
	/**
	 * Read once at construction; both today's mark and the first month shown come from it.
	 */
	private Calendar mToday = Calendar.getInstance();
	private int cellWidth, cellHeight, cellLeft, cellTop, weekLeft, weekTop;
	private float textSize;

	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.calendar_bg);
		mWeekTitle = getResources().getDrawable(R.drawable.calendar_week);
		mTodayDrawable = getResources().getDrawable(R.drawable.calendar_today);
		mMarkPaint.setColor(Color.parseColor("#FFB6D7F2"));
		cellWidth = getResources().getDimensionPixelSize(R.dimen.cell_width);
		cellHeight = getResources().getDimensionPixelSize(R.dimen.cell_heigh);
		cellLeft = getResources().getDimensionPixelSize(R.dimen.cell_margin_left);
		cellTop = getResources().getDimensionPixelSize(R.dimen.cell_margin_top);
		weekLeft = getResources().getDimensionPixelSize(R.dimen.week_left_margin);
		weekTop = getResources().getDimensionPixelSize(R.dimen.week_top_margin);
		textSize = getResources().getDimension(R.dimen.cell_text_size);
		// Calendar.MONTH is 0-based, the same as the month MonthDisplayHelper expects.
		mHelper = new MonthDisplayHelper(mToday.get(Calendar.YEAR), mToday.get(Calendar.MONTH));
		initCells();
	}

	private void initCells() {
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				// Cell bounds are computed here. For example, with cellLeft 10 and cellWidth 40,
				// column 2 spans x 90 to 130. Rows step down from cellTop by cellHeight in the
				// same way.
				Rect rect = new Rect(cellLeft + col * cellWidth, cellTop + row * cellHeight,
						cellLeft + (col + 1) * cellWidth, cellTop + (row + 1) * cellHeight);
				// The day number shown in that slot; for a gray cell it belongs to the previous or
				// the next month.
				int day = mHelper.getDayAt(row, col);
				// Only days inside the shown month become plain Cell and the rest become GrayCell.
				// onDraw and isOtherMonthDay tell them apart with instanceof.
				mCells[row][col] = mHelper.isWithinCurrentMonth(row, col) ? new Cell(day, rect,
						textSize) : new GrayCell(day, rect, textSize);
			}
		}
		// Redraws after every rebuild, so a month change shows at once.
		invalidate();
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	public int getYear() {
		return mHelper.getYear();
	}

	/** The shown month, 0-based as in Calendar. */
	public int getMonth() {
		return mHelper.getMonth();
	}

	public void previousMonth() {
		mHelper.previousMonth();
		initCells();
	}

	public void nextMonth() {
		mHelper.nextMonth();
		initCells();
	}

	/** Whether day is shown in the first row as a day of the previous month. */
	public boolean firstDay(int day) {
		return isOtherMonthDay(0, day);
	}

	/** Whether day is shown in the last two rows as a day of the next month. */
	public boolean lastDay(int day) {
		return isOtherMonthDay(4, day) || isOtherMonthDay(5, day);
	}

	/**
	 * Looks through one row for a gray cell that shows the given day. Day numbers repeat across
	 * months, so the row decides which month is meant: gray days in row 0 are from the previous
	 * month, and those in rows 4 and 5 are from the next. For example, if the previous month ends
	 * on the 30th and row 0 has three gray days, they show 28, 29 and 30; then firstDay(29) is
	 * true and firstDay(5) is false.
	 */
	private boolean isOtherMonthDay(int row, int day) {
		for (int col = 0; col < 7; col++) {
			if (mCells[row][col] instanceof GrayCell && mCells[row][col].getDayOfMonth() == day) {
				return true;
			}
		}
		return false;
	}

	/** The issue days, yyyy-MM-dd; those of the shown month are drawn marked. */
	public void setPostdates(List<String> postdates) {
		// Stored as given, not copied, so later changes to the caller's list show on the next
		// draw.
		this.postdates = postdates;
		invalidate();
	}

	/** Shows the month of the given date (month 0-based). */
	public void setAll(int year, int month, int day) {
		mHelper = new MonthDisplayHelper(year, month);
		initCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The week header starts at weekLeft, spans seven cell widths and ends at cellTop, where
		// the grid begins.
		mWeekTitle.setBounds(weekLeft, weekTop, weekLeft + 7 * cellWidth, cellTop);
		mWeekTitle.draw(canvas);
		for (Cell[] row : mCells) {
			for (Cell cell : row) {
				// Gray cells get neither the issue mark nor the today mark, even when their date
				// matches.
				if (!(cell instanceof GrayCell)) {
					int day = cell.getDayOfMonth();
					// Builds the date key in the same form as postdates. For example, month index
					// 0 and day 5 give -01-05 after the year; the +1 turns the 0-based month into
					// 1.
					if (postdates.contains(String.format("%d-%02d-%02d", getYear(), getMonth() + 1, day))) {
						// The mark is drawn before the cell itself, so the day number stays on
						// top.
						canvas.drawRect(cell.getBound(), mMarkPaint);
					}
					if (getYear() == mToday.get(Calendar.YEAR) && getMonth() == mToday.get(Calendar.MONTH)
							&& day == mToday.get(Calendar.DAY_OF_MONTH)) {
						// The today drawable is also drawn before the cell text, on top of any
						// issue mark.
						mTodayDrawable.setBounds(cell.getBound());
						mTodayDrawable.draw(canvas);
					}
				}
				// Every cell draws itself last, after any mark.
				cell.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger lift counts, so a drag that ends on another cell selects that cell.
		if (event.getAction() == MotionEvent.ACTION_UP && mOnCellTouchListener != null) {
			for (Cell[] row : mCells) {
				for (Cell cell : row) {
					if (cell.hitTest((int) event.getX(), (int) event.getY())) {
						mOnCellTouchListener.onTouch(cell);
						return true;
					}
				}
			}
		}
		// Returns true for every event, including ACTION_DOWN, so the view keeps getting the
		// gesture until ACTION_UP.
		return true;
	}

	/** A day of the previous or next month shown in the grid, drawn gray. */
	public static class GrayCell extends Cell {
		/**
		 * Recolors the inherited mPaint light gray after the Cell constructor has set it up.
		 */
		public GrayCell(int dayOfMonth, Rect rect, float textSize) {
			super(dayOfMonth, rect, textSize);
			mPaint.setColor(Color.LTGRAY);
		}
	}
}
