/*
 * Covers HomeSearchActivity, opened from Home's search button. It checks the paged list with a
 * load-more footer, filtering by typed name, switching city through the gallery, opening the
 * reader, refreshing offline and online, and going back. names() joins the paper names from the
 * adapter wrapped inside the list's HeaderViewListAdapter, so the footer row is never counted. The
 * second test starts with a saved city id the server doesn't list. It checks the error toast,
 * recovery by picking a city, and typing after a screen was opened offline.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

	/** The paper names the list shows, footer left out. */
	private static String names(ListView list) {
		// The footer makes getAdapter return a HeaderViewListAdapter, and counting its wrapped
		// adapter gives only the paper rows.
		int count = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append(i == 0 ? "" : ",").append(Host.text(list, i, R.id.home_search_papername));
		return sb.toString();
	}

	@Test
	public void homeSearchListsPagesFiltersSwitchesCityAndOpensTheReader() {
		HomeActivity home = HomeTest.launchHome();
		home.findViewById(R.id.home_search).performClick();
		HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = search.findViewById(R.id.home_search_list);
		TextView more = search.findViewById(R.id.hot_loadmore);
		EditText name = search.findViewById(R.id.home_search_edit);
		// 广东: page 1 of two (two papers a page), then the footer adds page 2
		assertTrue(Host.until(() -> list.getAdapter() != null && !names(list).isEmpty()));
		assertEquals("广东", ((TextView) search.findViewById(R.id.home_search_city)).getText().toString());
		assertEquals("岭南晨报,珠江晚报", names(list));
		assertEquals(View.VISIBLE, more.getVisibility());
		search.findViewById(R.id.hot_more).performClick();
		// The progress view is checked right after the click, before any wait, showing the second
		// page is not fetched on the main thread.
		assertEquals(View.VISIBLE, search.findViewById(R.id.hot_loadpro).getVisibility());// fetched off the main thread
		assertTrue(Host.until(() -> names(list).equals("岭南晨报,珠江晚报,南粤商报")));
		// After page 2 of two, the no-more toast appears and the footer hides.
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, more.getVisibility());

		// the typed name filters all pages; an empty box puts page 1 back, fetched off the main thread
		name.setText("晚报");
		// No wait is needed here, because the filter works on papers already loaded, including the
		// second page.
		assertEquals("珠江晚报", names(list));
		name.setText("");
		// Emptying the box shows a dialog while page 1 is fetched again. Page 2 is no longer
		// listed, so the footer returns.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Host.until(() -> names(list).equals("岭南晨报,珠江晚报")));
		assertEquals(View.VISIBLE, more.getVisibility());

		// another city: 北京, saved; its papers filtered
		search.findViewById(R.id.home_search_city).performClick();
		Gallery cities = search.findViewById(R.id.home_search_city_gallery);
		assertEquals(View.VISIBLE, cities.getVisibility());
		cities.performItemClick(null, 2, 2);
		assertTrue(Host.until(() -> names(list).equals("燕京日报,京城晚报")));
		// The picked gallery position is saved as the city id under WM_SETTING.
		assertEquals(2, search.getSharedPreferences(AppData.WM_SETTING, 0).getInt(AppData.WM_CITY_ID, -1));
		assertEquals("北京", ((TextView) search.findViewById(R.id.home_search_city)).getText().toString());
		name.setText("日报");
		assertEquals("燕京日报", names(list));
		name.setText("");
		assertTrue(Host.until(() -> names(list).equals("燕京日报,京城晚报")));

		// an item opens the reader
		list.performItemClick(null, 1, 1);
		Intent read = shadowOf(search).getNextStartedActivity();
		assertEquals(NewsReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("2023", ((Paper) read.getSerializableExtra(AppData.PAPER_OBJECT)).getPaperID());
		assertEquals(AppData.HOME_SEARCH_ACT_NUM, read.getIntExtra(AppData.PAPER_ACT, -1));

		// refresh offline says so; online it reloads page 1; back returns to the tabs
		Host.network(false);
		search.findViewById(R.id.home_search_refresh).performClick();
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
		// Offline, refresh shows the network notice view instead of reloading.
		assertEquals(View.VISIBLE, search.findViewById(R.id.home_search_net).getVisibility());
		Host.network(true);
		search.findViewById(R.id.home_search_refresh).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.home_search_net).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog is showing right after the online refresh and gone once page 1 has reloaded.
		assertTrue(Host.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("燕京日报,京城晚报", names(list));
		search.findViewById(R.id.home_search_back).performClick();
		// Back starts MainActivity rather than only finishing.
		assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	private static HomeSearchActivity open(HomeActivity home) {
		home.findViewById(R.id.home_search).performClick();
		return Robolectric.buildActivity(HomeSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void withNothingToListItSaysSoAndAPickedCityLoads() {
		// a saved city the server no longer lists: nothing is loaded, until a city is picked
		Host.device(true);
		// City id 9 is saved before launch, so both Home and search start from a city the server
		// doesn't list.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppData.WM_SETTING, 0).edit().putInt(AppData.WM_CITY_ID, 9).commit();
		HomeActivity home = HomeTest.launchHome();
		HomeSearchActivity search = open(home);
		assertEquals("服务器有问题，请稍候登陆！", ShadowToast.getTextOfLatestToast());
		// No loading dialog appears in this case, only the error toast.
		assertNull(ShadowDialog.getLatestDialog());
		((Gallery) search.findViewById(R.id.home_search_city_gallery)).performItemClick(null, 2, 2);
		ListView list = search.findViewById(R.id.home_search_list);
		assertTrue(Host.until(() -> list.getAdapter() != null && names(list).equals("燕京日报,京城晚报")));

		// opened offline, then typed in once back online
		Host.network(false);
		HomeSearchActivity offline = open(home);
		Host.network(true);
		((EditText) offline.findViewById(R.id.home_search_edit)).setText("晚报");
		// A screen opened offline still gives the server error toast when typed into after the
		// network returns.
		assertEquals("服务器有问题，请稍候登陆！", ShadowToast.getTextOfLatestToast());
	}
}
