/*
 * Checks HomeActivity: the covers for the saved city, switching city through a gallery that saves
 * the choice, the offline notice and refresh, and the activities a cover and the search button
 * start. launchHome() enters through Host.main(), waits for the first started activity and asserts
 * it is VersionDialog. Taking that intent means later getNextStartedActivity calls see only the
 * test's own starts. The second test saves a city id the server doesn't list and routes uncaught
 * exceptions into a list, so a crash on another thread fails an assertion instead of passing
 * unseen.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The launcher, then the Home tab; its first resume starts the version dialog (VersionTest). */
	static HomeActivity launchHome() {
		Host.device(true);
		MainActivity main = Host.main();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// peekNextStartedActivity waits without taking the intent, and the following
		// getNextStartedActivity takes it.
		assertTrue(Host.until(() -> app.peekNextStartedActivity() != null));
		assertEquals(VersionDialog.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		return (HomeActivity) main.getCurrentActivity();
	}

	private static int firstCoverHeight(Gallery covers) {
		ImageView cover = (ImageView) covers.getChildAt(0);
		// Returns 0 until a real bitmap is set, so the wait below keeps polling through the
		// loading state.
		return cover != null && cover.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() : 0;
	}

	@Test
	public void homeShowsTheCitysCoversSwitchesCityRefreshesAndOpensReaderAndSearch() {
		HomeActivity home = launchHome();
		Gallery covers = home.findViewById(R.id.home_paper_gallery);
		Gallery cities = home.findViewById(R.id.home_city_gallery);
		TextView title = home.findViewById(R.id.home_paper_title);
		TextView city = home.findViewById(R.id.home_city);
		assertTrue(Host.until(() -> covers.getAdapter() != null && covers.getAdapter().getCount() == 3));
		assertEquals("广东", city.getText().toString());
		assertEquals("岭南晨报\t2024-06-03", title.getText().toString());
		// A height of 170 tells the server's cover apart from the placeholder, which is 80 high.
		assertTrue(Host.until(() -> firstCoverHeight(covers) == 170));// the server's cover, not the 60x80 placeholder

		// 全国 (city 0): its six papers trimmed to the odd positions
		city.performClick();
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertEquals(4, cities.getAdapter().getCount());
		cities.performItemClick(null, 0, 0);
		// 全国 also gives three covers, so the title is checked as well to be sure the list really
		// changed.
		assertTrue(Host.until(() -> covers.getAdapter().getCount() == 3 && title.getText().toString().startsWith("珠江晚报")));
		assertEquals("全国", city.getText().toString());
		assertEquals(View.GONE, cities.getVisibility());
		SharedPreferences setting = home.getSharedPreferences(AppData.WM_SETTING, 0);
		// The picked position 0 is saved along with its name.
		assertEquals(0, setting.getInt(AppData.WM_CITY_ID, -1));
		assertEquals("全国", setting.getString(AppData.WM_CITY_NAME, null));

		// offline, the city button shows the notice; back online, refresh brings the covers back
		Host.network(false);
		city.performClick();
		assertEquals("请确认网络已经打开！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_net).getVisibility());
		// Offline, the covers are hidden and the title is emptied.
		assertEquals(View.GONE, covers.getVisibility());
		assertEquals("", title.getText().toString());
		Host.network(true);
		home.findViewById(R.id.home_refresh).performClick();
		assertTrue(Host.until(() -> title.getText().length() > 0));
		// By the time the title is back, the refresh dialog has been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, home.findViewById(R.id.home_net).getVisibility());
		assertEquals(View.VISIBLE, covers.getVisibility());
		// Refresh reloads the saved city, 全国, so its first paper is shown again.
		assertEquals("珠江晚报\t2024-06-02", title.getText().toString());

		// a cover opens the reader; search opens Home search
		covers.performItemClick(null, 1, 1);
		Intent read = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsReadActivity.class.getName(), read.getComponent().getClassName());
		Paper paper = (Paper) read.getSerializableExtra(AppData.PAPER_OBJECT);
		assertEquals("2012", paper.getPaperID());
		assertEquals("燕京日报", paper.getPaperName());
		assertEquals("2024-06-05", paper.getPostdate());
		home.findViewById(R.id.home_search).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeSearchActivity.class.getName(), search.getComponent().getClassName());
		// Home passes 0 as PAPER_ACT when it opens search.
		assertEquals(0, search.getIntExtra(AppData.PAPER_ACT, -1));
	}

	@Test
	public void aSavedCityTheServerNoLongerListsLoadsNothingUntilACityIsPicked() {
		List<Throwable> crashes = new ArrayList<>();// on a device, an exception no thread catches ends the app
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The handler is replaced before launch so background threads report into crashes. The
		// finally block restores it for other tests.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			Host.device(true);
			RuntimeEnvironment.getApplication().getSharedPreferences(AppData.WM_SETTING, 0).edit().putInt(AppData.WM_CITY_ID, 9).commit();
			HomeActivity home = launchHome();
			Gallery covers = home.findViewById(R.id.home_paper_gallery);
			home.findViewById(R.id.home_refresh).performClick();
			assertTrue(Host.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
			assertEquals("服务器有问题，请稍候登陆！", ShadowToast.getTextOfLatestToast());
			// With the unlisted city, refresh leaves the covers gallery without an adapter.
			assertNull(covers.getAdapter());
			home.findViewById(R.id.home_city).performClick();
			((Gallery) home.findViewById(R.id.home_city_gallery)).performItemClick(null, 2, 2);
			TextView title = home.findViewById(R.id.home_paper_title);
			assertTrue(Host.until(() -> title.getText().toString().equals("燕京日报\t2024-06-05")));
			// Compared as a string so a failure prints every caught exception.
			assertEquals("[]", crashes.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
