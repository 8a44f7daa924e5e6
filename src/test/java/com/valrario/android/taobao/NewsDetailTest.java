/*
 * Drives the article reader. A helper opens it the way the reader's contents popup does, waits for
 * its flipper to fill, and reads the title and the article views that the flipper holds. One
 * landscape test walks through flinging between headlines, read notes, bookmarks, night mode, font
 * size and auto-scroll, then checks that the settings carry over to a fresh activity. Another
 * checks that an article that fails to load shows the error view and that auto-scroll leaves it
 * alone.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.host.Host;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

	/** The article the reader's contents popup opens: issue 1011, page 2, second headline. */
	private static Intent articleIntent() {
		// Online, so the launcher loads the start-up data; Act2NewDetail starts the detail
		// activity, and the recorded intent is fetched with Host.started for the test to build.
		Host.device(true);
		WelcomeActivity welcome = Host.launch();
		Paper paper = new Paper("1011", "岭南晨报", null, "2024-05-27", 2, 1,
				WholeMagDatas.getBaseUrl() + "previewPaperServlet?paper_id=1011&page=2");
		ClientController.getController(welcome).Act2NewDetail(paper, false, 1);
		return Host.started(NewsDetailActivity.class);
	}

	private static NewsDetailActivity show(ActivityController<NewsDetailActivity> ctl) {
		NewsDetailActivity detail = ctl.setup().get();
		ViewFlipper flipper = detail.findViewById(R.id.news_detail_flipper);
		// Content arrives after setup, so the helper polls until the flipper has a child; every
		// later lookup needs one to be shown.
		assertTrue(Host.until(() -> flipper.getChildCount() > 0));
		return detail;
	}

	/** The shown article's layout: its number, its picture's frame, its text. */
	private static LinearLayout shown(NewsDetailActivity detail) {
		ViewFlipper flipper = detail.findViewById(R.id.news_detail_flipper);
		// The casts tie the test to the layout: every flipper child is a ScrollView wrapping one
		// LinearLayout.
		return (LinearLayout) ((ScrollView) flipper.getCurrentView()).getChildAt(0);
	}

	/** The text that the flipper's article i holds, ready to be shown ("" when it holds none). */
	private static String text(NewsDetailActivity detail, int i) {
		ViewFlipper flipper = detail.findViewById(R.id.news_detail_flipper);
		LinearLayout page = (LinearLayout) ((ScrollView) flipper.getChildAt(i)).getChildAt(0);
		// A page with fewer than three children has no text view yet, so getChildAt(2) is never
		// reached for it.
		return page.getChildCount() < 3 ? "" : ((TextView) page.getChildAt(2)).getText().toString();
	}

	private static String title(NewsDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.news_detail_title)).getText().toString();
	}

	private static void fling(NewsDetailActivity detail, float fromX, float toX) {
		// Both events share y = 300 and are 50 ms apart, and the x velocity is the signed
		// distance: 300 to 100 gives -200 and moves to the next article, while 100 to 300 moves
		// back.
		detail.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 300, 0), toX - fromX, 0);
	}

	/** Held sideways, the article is taller than its page, so auto-scroll has room to move it. */
	@Test
	@Config(qualifiers = "land")
	public void articleFlingNightFontAutoScrollBookmarkAndReadNotes() {
		Intent intent = articleIntent();
		ActivityController<NewsDetailActivity> ctl = Robolectric.buildActivity(NewsDetailActivity.class, intent);
		NewsDetailActivity detail = show(ctl);
		assertEquals("广东草地音乐节周末开唱", title(detail));
		assertTrue(((TextView) shown(detail).getChildAt(2)).getText().toString().startsWith("广东草地音乐节将于周末开唱"));
		ImageView pic = (ImageView) ((FrameLayout) shown(detail).getChildAt(1)).getChildAt(0);
		// The picture loads asynchronously, so its drawable is polled for rather than read at
		// once.
		assertTrue(Host.until(() -> pic.getDrawable() != null));

		fling(detail, 300, 100);
		assertEquals("广东政务服务实现一网通办", title(detail));
		fling(detail, 300, 100);
		// The second headline was opened and one fling reaches the last one, so the next forward
		// fling only toasts.
		assertEquals("已是最后一条", ShadowToast.getTextOfLatestToast());
		fling(detail, 100, 300);
		assertEquals("广东草地音乐节周末开唱", title(detail));
		// After moving back, the neighbours stay loaded around the shown article: child 0 holds
		// the previous headline's text and child 2 the next one's.
		assertTrue(text(detail, 0).startsWith("广东城市马拉松今晨鸣枪开跑"));
		assertTrue(text(detail, 2).startsWith("广东政务服务大厅推出一网通办"));
		// The read notes list the articles in the order they were first viewed.
		assertEquals("广东草地音乐节周末开唱", WMController.getController(detail).getReadNote().get(0).getNewsTitle());
		assertEquals("广东政务服务实现一网通办", WMController.getController(detail).getReadNote().get(1).getNewsTitle());

		detail.findViewById(R.id.news_detail_mark).performClick();
		assertEquals("添加成功，请在我的书签页面查阅！", ShadowToast.getTextOfLatestToast());
		// A second click on the same article finds the bookmark already stored, so no duplicate is
		// added and a toast says so.
		detail.findViewById(R.id.news_detail_mark).performClick();
		assertEquals("书签已存在！", ShadowToast.getTextOfLatestToast());

		// The style button switches to night mode before the font dialog opens; item 8 is expected
		// to give grey text at 22 sp.
		detail.findViewById(R.id.news_detail_style).performClick();
		detail.findViewById(R.id.news_detail_font).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(8);
		TextView text = (TextView) shown(detail).getChildAt(2);
		assertEquals(Color.rgb(153, 153, 153), text.getCurrentTextColor());
		// The size is compared in pixels: with scaledDensity 1.5, for instance, 22 sp is 33 px,
		// and the 0.01 tolerance absorbs float rounding.
		float px22 = 22 * detail.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(px22, text.getTextSize(), 0.01);
		ScrollView page = (ScrollView) shown(detail).getParent();
		detail.findViewById(R.id.news_detail_auto).performClick();
		// Auto-scroll moves the ScrollView on main-looper timers, so the clock is advanced 300 ms
		// to let it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		int scrolled = page.getScrollY();
		assertTrue(scrolled > 0);
		// Pausing must stop the scroll timer, so the offset holds over the next 300 ms; resuming
		// must start it again.
		ctl.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(scrolled, page.getScrollY());
		ctl.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(page.getScrollY() > scrolled);
		scrolled = page.getScrollY();
		// A second tap on auto turns scrolling off, so the offset no longer changes.
		detail.findViewById(R.id.news_detail_auto).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(scrolled, page.getScrollY());

		// The settings are read after destroy, so they must already be saved in WM_SETTING; the
		// default of 6 in getInt shows that the 8 came from the saved choice.
		ctl.pause().stop().destroy();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppData.WM_SETTING,
				Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean(AppData.WM_READ_NIGHT, false));
		assertEquals(8, prefs.getInt(AppData.WM_READ_FONT, 6));

		// A new activity built from the same intent must read night mode and font size back from
		// the preferences.
		NewsDetailActivity again = show(Robolectric.buildActivity(NewsDetailActivity.class, intent));
		TextView text2 = (TextView) shown(again).getChildAt(2);
		assertEquals(Color.rgb(153, 153, 153), text2.getCurrentTextColor());
		assertEquals(px22, text2.getTextSize(), 0.01);
	}

	@Test
	public void anArticleThatDoesNotLoadSaysSo() {
		Host.device(true);
		ClientController.getController(Host.launch()).Act2NewDetail(
				new Paper("9999", "岭南晨报", null, "2024-05-27", 2, 1, null), false, 1);
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				Host.started(NewsDetailActivity.class)).setup().get();
		View error = detail.findViewById(R.id.news_detail_error);
		assertTrue(Host.until(() -> error.getVisibility() == View.VISIBLE));
		// Auto-scroll tapped on the error screen must not hide or replace the error view.
		detail.findViewById(R.id.news_detail_auto).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, error.getVisibility());
	}
}
