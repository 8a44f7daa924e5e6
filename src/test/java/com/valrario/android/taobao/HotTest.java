/*
 * Checks HotActivity on the second tab: its type strip, paging within a type through the more
 * control, offline behaviour and opening an article. tap() sends a real down/up pair at a child's
 * centre, so the strip is driven by touch rather than performItemClick. items() counts rows in the
 * adapter wrapped by the list's HeaderViewListAdapter, leaving the footer out.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotTest {

	/** A finger's tap on the strip's child. */
	private static void tap(View strip, View child) {
		// x is the child's centre minus the strip's scroll offset; a child from 200 to 300 with a
		// scroll of 50 gives 200. y is the strip's vertical middle.
		float x = (child.getLeft() + child.getRight()) / 2f - strip.getScrollX(), y = strip.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, well below the long-press timeout, so the pair
		// counts as a tap.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static int items(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void hotShowsTheCitysNewsOfTheTappedTypeMorePagesAndOpensAnArticle() {
		Host.device(true);
		MainActivity main = Host.main();
		main.getTabWidget().getChildTabViewAt(1).performClick();
		HotActivity hot = (HotActivity) main.getCurrentActivity();
		AdapterView<?> types = hot.findViewById(R.id.hot_typelist);
		ListView list = hot.findViewById(R.id.hot_listview);
		View more = hot.findViewById(R.id.hot_more);

		// 广东 (the saved city's default), type 时政: twelve articles, four a page
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("时政", Host.text(types, 0, R.id.hot_type_item));
		// Page 1 of 时政 holds four articles.
		assertTrue(Host.until(() -> list.getAdapter() != null && items(list) == 4));
		assertEquals("广东垃圾分类新规下月施行", Host.text(list, 0, R.id.hot_list_title));
		assertEquals("南粤商报", Host.text(list, 1, R.id.hot_list_name));

		// type 体育, then its second page
		tap(types, types.getChildAt(2));
		assertTrue(Host.until(() -> Host.text(list, 0, R.id.hot_list_title).equals("广东全民乒乓球赛落幕")));
		assertEquals("广东城市马拉松鸣枪开跑", Host.text(list, 1, R.id.hot_list_title));
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The second page appends four more rows, making eight, and the more control stays
		// visible.
		assertTrue(Host.until(() -> items(list) == 8));
		assertEquals("广东足球联赛主场迎来开门红", Host.text(list, 4, R.id.hot_list_title));
		assertEquals(View.VISIBLE, more.getVisibility());

		// offline, "more" says so and adds nothing
		Host.network(false);
		more.performClick();
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
		// Offline, the count stays at eight after the toast.
		assertEquals(8, items(list));
		Host.network(true);

		// an item opens its article
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(hot).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("广东城市马拉松鸣枪开跑", detail.getStringExtra("Title"));
		Paper paper = (Paper) detail.getSerializableExtra(AppData.PAPER_OBJECT);
		assertEquals("1032", paper.getPaperID());
		// The article carries its paper id, page 2 and position 0, and its preview ends with the
		// servlet query for that paper and page.
		assertEquals(2, paper.getPageNumber());
		assertEquals(0, paper.getPosition());
		assertTrue(paper.getPreview().endsWith("previewPaperServlet?paper_id=1032&page=2"));
	}
}
