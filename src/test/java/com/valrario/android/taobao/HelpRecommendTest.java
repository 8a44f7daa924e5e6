/*
 * Checks the Help tab's app recommendation screen against the stub server's app list. open() asks
 * ClientController to start HelpRecommendActivity and builds it from the started intent. tap()
 * clicks a grid item and returns the data of the VIEW intent it launched. Offline, the screen
 * shows its empty notice. Online, the list fills two grids. The second test checks that a logo
 * loads again after its cached bitmap reference is cleared.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.host.Host;
import com.valrario.android.taobao.tools.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpRecommendTest {

	/**
	 * Each call builds a new activity, so the network state at the moment of the call decides what
	 * the screen shows.
	 */
	private static HelpRecommendActivity open(HelpActivity help) {
		ClientController.getController(help).Act2HelpRecommend();
		return Robolectric.buildActivity(HelpRecommendActivity.class, Host.started(HelpRecommendActivity.class))
				.setup().get();
	}

	/** Taps the grid's item and returns the address it opened. */
	private static String tap(GridView grid, int position) {
		// No view is passed. The grid item's position serves as both position and id.
		grid.performItemClick(null, position, position);
		// The string is the failure message used when no VIEW intent was started.
		return Host.started(i -> Intent.ACTION_VIEW.equals(i.getAction()), "no address was opened").getDataString();
	}

	@Test
	public void serverAppsFillTheGridsAndATapOpensItsAddress() {
		HelpActivity help = HelpTest.helpTab();

		Host.network(false);
		HelpRecommendActivity offline = open(help);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.help_recommend_null).getVisibility());

		Host.network(true);
		HelpRecommendActivity screen = open(help);
		assertEquals(View.GONE, screen.findViewById(R.id.help_recommend_null).getVisibility());
		GridView apps = (GridView) screen.findViewById(R.id.help_recommend_app);
		GridView more = (GridView) screen.findViewById(R.id.help_recommend_moreApp);
		// the stub server lists 10 apps: the first 8 in the first grid, the rest under "more"
		assertEquals(8, apps.getAdapter().getCount());
		assertEquals(2, more.getAdapter().getCount());
		assertEquals("天气早知道", Host.text(apps, 0, R.id.help_recommend_appname));
		assertEquals("图书借阅", Host.text(more, 1, R.id.help_recommend_appname));
		assertEquals("http://apps.newsportal.example/weather", tap(apps, 0));
		assertEquals("http://apps.newsportal.example/library", tap(more, 1));
	}

	private static ImageView logo(GridView grid) {
		// Passing a null convertView makes the adapter build a new row each time, so every call
		// returns an ImageView that must load its own logo.
		return (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.help_recommend_image);
	}

	@Test
	public void aLogoWhoseCachedBitmapTheCollectorClearedLoadsAgain() {
		GridView apps = (GridView) open(HelpTest.helpTab()).findViewById(R.id.help_recommend_app);
		ImageView first = logo(apps);
		assertTrue(Host.until(() -> first.getDrawable() != null));
		// ImageLoader.cache is looked up by the view's tag, and clearing that entry's reference
		// drops the bitmap. The second view must then load the logo again rather than find it in
		// the cache.
		ImageLoader.cache.get(first.getTag()).clear();// as the collector does under memory pressure
		ImageView again = logo(apps);
		assertTrue(Host.until(() -> again.getDrawable() != null));
	}
}
