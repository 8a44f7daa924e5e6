/*
 * Opens the search tab of the main screen and runs keywords through it. The test checks the result
 * lists, the intent an item opens, and the messages for a blank keyword, a word with no match and
 * a lost network. find() types, taps and waits for the loading view to go, so each step sees a
 * finished search.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Set once the search tab is shown, because find() reads its views.
	 */
	private SearchActivity search;

	/** Types the word, taps search and waits for the answer. */
	private void find(String word) {
		((EditText) search.findViewById(R.id.search_edit)).setText(word);
		search.findViewById(R.id.search_submit).performClick();
		// The search answers asynchronously, so the loading view turning GONE marks its end.
		assertTrue(Host.until(() -> search.findViewById(R.id.search_content_loading).getVisibility() == View.GONE));
	}

	@Test
	public void aKeywordListsItsArticlesAndEmptyNoResultAndOfflineSaySo() {
		Host.device(true);
		MainActivity main = Host.main();
		main.getTabWidget().getChildTabViewAt(2).performClick();
		// Tab index 2 hosts SearchActivity inside MainActivity.
		search = (SearchActivity) main.getCurrentActivity();
		ListView list = search.findViewById(R.id.searchlist);
		View none = search.findViewById(R.id.search_content_null);

		// 马拉松: its first page of four, newest first; then 音乐节
		find("马拉松");
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("北京城市马拉松鸣枪开跑", Host.text(list, 0, R.id.search_title));
		assertEquals("广东城市马拉松鸣枪开跑", Host.text(list, 1, R.id.search_title));
		find("音乐节");
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("北京草地音乐节周末开唱", Host.text(list, 0, R.id.search_title));

		// an item opens its article
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("北京草地音乐节周末开唱", detail.getStringExtra("Title"));
		Paper paper = (Paper) detail.getSerializableExtra(AppData.PAPER_OBJECT);
		assertEquals("2023", paper.getPaperID());
		assertEquals(2, paper.getPageNumber());
		assertEquals(1, paper.getPosition());

		// an empty keyword, a word nothing holds, and no network each say so
		find("  ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		find("潜水艇");
		// A word with no hits hides the list and shows the empty view with its message.
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("没有找到相关内容！", ((TextView) none).getText().toString());
		assertEquals(View.GONE, list.getVisibility());
		Host.network(false);
		find("马拉松");
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_net).getVisibility());
	}
}
