/*
 * Robolectric test of the issue calendar. From the reader's menu it opens CalendarActivity for a
 * pick, checks which days are marked while paging back and forward through months, then taps a day
 * without an issue and a day with one. Marked days are found by replaying the canvas draw history
 * and matching each rect's colour and bounds against cell positions computed from the layout
 * dimensions. Taps are synthetic touch-up events at a cell's centre.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.component.CalendarView;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.host.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/** Where the grid draws a day of the month it shows. */
	private static Rect cell(CalendarView grid, int day) {
		Resources r = grid.getResources();
		int w = r.getDimensionPixelSize(R.dimen.cell_width), h = r.getDimensionPixelSize(R.dimen.cell_heigh);
		int left = r.getDimensionPixelSize(R.dimen.cell_margin_left), top = r.getDimensionPixelSize(R.dimen.cell_margin_top);
		// MonthDisplayHelper takes a Calendar month, 0 for January, and gives a day's row and
		// column. With 40x30 cells and margins 10 and 20, column 2 and row 4 give the rect
		// (90,140)-(130,170).
		MonthDisplayHelper month = new MonthDisplayHelper(grid.getYear(), grid.getMonth());
		int row = month.getRowOf(day), col = month.getColumnOf(day);
		return new Rect(left + col * w, top + row * h, left + (col + 1) * w, top + (row + 1) * h);
	}

	/** The days the grid draws marked, as an issue day is. */
	private static List<Integer> marked(CalendarView grid) {
		// The small bitmap only backs the canvas; the shadow records every draw call with its own
		// coordinates.
		Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		grid.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<Integer> days = new ArrayList<Integer>();
		// Every recorded rect is compared with every day from 1 to 31, so a day appears once for
		// each matching rect in the marking colour.
		for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++)
			for (int day = 1; day <= 31; day++)
				if (drawn.getDrawnRect(i).paint.getColor() == 0xFFB6D7F2 && cell(grid, day).equals(
						new Rect((int) drawn.getDrawnRect(i).left, (int) drawn.getDrawnRect(i).top,
								(int) drawn.getDrawnRect(i).right, (int) drawn.getDrawnRect(i).bottom)))
					days.add(day);
		return days;
	}

	private static void tap(CalendarView grid, int day) {
		Rect r = cell(grid, day);
		// Only ACTION_UP is sent, with no ACTION_DOWN before it, so the test needs the grid to
		// select a day on the up event alone.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
	}

	@Test
	public void issueDaysMarkedMonthsTurnAndAnIssueDayOpensIt() {
		NewsReadActivity read = NewsReadTest.open();
		// Menu item 4 closes the reader and starts CalendarActivity with ACTION_PICK.
		read.onOptionsItemSelected(new RoboMenuItem(4));
		assertTrue(read.isFinishing());
		Intent pick = Host.started(CalendarActivity.class);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, pick).setup().get();
		TextView month = calendar.findViewById(R.id.calendar_date);
		CalendarView grid = calendar.findViewById(R.id.calendar);
		// The grid starts on May 2024 with the 27th and 29th marked, and April has no marked day.
		assertEquals("2024年5月", month.getText().toString());
		assertEquals(Arrays.asList(27, 29), marked(grid));
		calendar.findViewById(R.id.calendar_last_month).performClick();
		assertEquals("2024年4月", month.getText().toString());
		assertEquals(Arrays.asList(), marked(grid));
		calendar.findViewById(R.id.calendar_next_month).performClick();
		// Two forward clicks from April reach June, whose only marked day is the 3rd; one back
		// click then returns to May for the taps.
		calendar.findViewById(R.id.calendar_next_month).performClick();
		assertEquals("2024年6月", month.getText().toString());
		assertEquals(Arrays.asList(3), marked(grid));
		calendar.findViewById(R.id.calendar_last_month).performClick();

		tap(grid, 28);
		// A day without an issue names its date as yyyy-MM-dd in a toast.
		assertEquals("2024-05-28 没有报刊，请选择其他日期！", ShadowToast.getTextOfLatestToast());
		tap(grid, 29);
		// Tapping an issue day starts NewsReadActivity with a Paper for issue 1012 of that date,
		// opened at page 1.
		Paper issue = (Paper) Host.started(NewsReadActivity.class).getSerializableExtra(AppData.PAPER_OBJECT);
		assertEquals("1012", issue.getPaperID());
		assertEquals("岭南晨报", issue.getPaperName());
		assertEquals("2024-05-29", issue.getPostdate());
		assertEquals(1, issue.getPageNumber());
	}
}
