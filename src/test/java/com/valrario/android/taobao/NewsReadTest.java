/*
 * Exercises the page reader. A helper launches the app online, opens an issue through the
 * controller as Home would, and waits until its loading view is gone. The tests fling through the
 * three pages and past both ends, keep the page across stop and restart, tap an article band into
 * a detail intent, open the contents popup, and subscribe both offline and online. They also check
 * that contents are refused for an issue that never loads, and which article region a tap selects
 * on a hand-built page.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.component.WMDrawLineView;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.parse.NewsParse;
import com.valrario.android.taobao.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsReadTest {

	/** The launcher measures the device; then a cover of the issue opens the reader as Home does, and it loads. */
	private static ActivityController<NewsReadActivity> reader(String paperID) {
		Host.device(true);
		AppData.NEWS_DETAIL_BACK = false;
		WelcomeActivity welcome = Host.launch();
		ClientController.getController(welcome).Act2NewsRead(
				new Paper(paperID, "岭南晨报", null, "2024-05-27", 1, 0, ""), false, 0);
		ActivityController<NewsReadActivity> ctl = Robolectric.buildActivity(NewsReadActivity.class,
				Host.started(NewsReadActivity.class)).setup();
		loaded(ctl.get());
		return ctl;
	}

	private static void loaded(NewsReadActivity read) {
		View loading = read.findViewById(R.id.news_read_loading);
		// Loading ends asynchronously, so the loading view is polled until GONE; the same wait is
		// repeated after a restart, when the pages reload.
		assertTrue(Host.until(() -> loading.getVisibility() == View.GONE));
	}

	/**
	 * Package-private, so any test class in this package can call it.
	 */
	static NewsReadActivity open() {
		NewsReadActivity read = reader("1011").get();
		assertEquals(View.VISIBLE, read.findViewById(R.id.news_read_view_flipper).getVisibility());
		return read;
	}

	private static void fling(Activity read, float fromX, float toX) {
		((NewsReadActivity) read).onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 300, 0), toX - fromX, 0);
	}

	/** Draws the page's line view once, then lifts a finger at (x, y) in the page document's units (350 x 550). */
	private static Paper tap(WMDrawLineView lines, Activity act, float x, float y) {
		// An 8 x 8 bitmap is enough for the draw call. The touch lands in screen pixels: on a 480
		// px wide screen, x = 175 becomes 175 * 480 / 350 = 240, the middle.
		lines.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		lines.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
				x * WholeMagDatas.screenWidth / 350, y * WholeMagDatas.screenHeight / 550, 0));
		// The tap must start NewsDetailActivity, and its Paper extra carries the article that was
		// hit.
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), it.getComponent().getClassName());
		return (Paper) it.getSerializableExtra(AppData.PAPER_OBJECT);
	}

	@Test
	public void pagesFlingArticleTapContentsAndSubscribe() {
		ActivityController<NewsReadActivity> ctl = reader("1011");
		NewsReadActivity read = ctl.get();
		ViewFlipper flipper = read.findViewById(R.id.news_read_view_flipper);
		SeekBar seek = read.findViewById(R.id.news_read_seekbar);
		// Three pages give a seek bar range of 0 to 2.
		assertEquals(2, seek.getMax());
		assertEquals("岭南晨报\t2024-05-27", ((TextView) read.findViewById(R.id.news_read_title)).getText().toString());

		// A fling from x 100 to 300 goes back a page, so on the first page it only toasts.
		fling(read, 100, 300);
		assertEquals("已是第一页", ShadowToast.getTextOfLatestToast());
		fling(read, 300, 100);
		fling(read, 300, 100);
		assertEquals(2, flipper.getDisplayedChild());
		fling(read, 300, 100);
		assertEquals("已是最后一页", ShadowToast.getTextOfLatestToast());
		fling(read, 100, 300);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(1, seek.getProgress());
		// leaving and coming back reloads the pages on the page being read
		ctl.pause().stop().restart().resume();
		loaded(read);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(1, seek.getProgress());

		// page 2 holds three articles in bands; the second band opens the second article
		FrameLayout page = (FrameLayout) ((ScrollView) flipper.getChildAt(1)).getChildAt(0);
		// Child 1 of the page frame is the line view over the page; the point (175, 270) lies in
		// the second band.
		Paper article = tap((WMDrawLineView) page.getChildAt(1), read, 175, 270);
		assertEquals("1011", article.getPaperID());
		assertEquals(2, article.getPageNumber());
		assertEquals(1, article.getPosition());

		// Menu id 3 opens the contents popup for the page being read, with its three headlines; id
		// 2 subscribes.
		read.onOptionsItemSelected(new RoboMenuItem(3));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View contents = popup.getContentView();
		assertEquals("第2版", ((TextView) contents.findViewById(R.id.pop_window_title)).getText().toString());
		ListView headlines = contents.findViewById(R.id.pop_window_container);
		assertEquals(3, headlines.getAdapter().getCount());
		assertEquals("广东草地音乐节周末开唱", headlines.getAdapter().getItem(1));

		// Offline, subscribing only toasts. Online, it toasts success, and the server's collection
		// for the device contains the paper only later, so the test polls for it.
		Host.network(false);
		read.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
		Host.network(true);
		read.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals("已添加到订阅列表中！", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.until(() -> WholeMagDatas.getUserCollectionForm(Host.DEVICE_ID, 1).getNewspapers()
				.stream().anyMatch(p -> "岭南晨报".equals(p.getPaperName()))));
	}

	@Test
	public void contentsWaitForThePages() {
		// Issue 9999 is expected to fail, which leaves the network view shown and no page data for
		// the contents menu.
		NewsReadActivity read = reader("9999").get();
		assertEquals(View.VISIBLE, read.findViewById(R.id.news_read_net).getVisibility());
		read.onOptionsItemSelected(new RoboMenuItem(3));
		assertEquals("请确认数据已加载！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapPicksTheArticleUnderIt() {
		// setDeviceType is called first because tap() scales by WholeMagDatas.screenWidth and
		// screenHeight.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		WholeMagDatas.setDeviceType(act);
		// Positions are list indexes: wide 0, narrow 1, band 2, twoBlocks 3. Four numbers give a
		// rectangle's two corners; twoBlocks lists eight numbers per block, four corner points
		// each, for two separate rectangles.
		String wide = "<pic><title>a</title><coordinate>10,10,340,300</coordinate></pic>";
		String narrow = "<pic><title>b</title><coordinate>50,100,150,200</coordinate></pic>";
		String band = "<pic><title>c</title><coordinate>10,320,340,500</coordinate></pic>";
		String twoBlocks = "<pic><title>d</title><coordinate>10,505,100,505,100,545,10,545,"
				+ "250,505,340,505,340,545,250,545</coordinate></pic>";
		WMDrawLineView lines = new WMDrawLineView(act, NewsParse.parse("<root><width>350</width><height>550</height>"
				+ wide + narrow + band + twoBlocks + "</root>"), "1011", "岭南晨报", "2024-05-27", null, 2, null, false);
		// (175, 400) falls only inside band; (50, 525) and (300, 525) hit the left and right
		// blocks of twoBlocks, and both give position 3.
		assertEquals(2, tap(lines, act, 175, 400).getPosition());
		assertEquals(3, tap(lines, act, 50, 525).getPosition());
		assertEquals(3, tap(lines, act, 300, 525).getPosition());
		// (100, 150) lies inside both wide and narrow, and narrow is expected.
		assertEquals(1, tap(lines, act, 100, 150).getPosition());
		// (175, 530) sits in the gap between the two blocks and in no region, and position 0 is
		// expected.
		assertEquals(0, tap(lines, act, 175, 530).getPosition());
	}
}
