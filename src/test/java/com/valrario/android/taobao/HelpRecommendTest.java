package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpRecommendTest {

	private static HelpRecommendActivity open(HelpActivity help) {
		ClientController.getController(help).Act2HelpRecommend();
		Intent intent = HelpTest.started(HelpRecommendActivity.class);
		return Robolectric.buildActivity(HelpRecommendActivity.class, intent).setup().get();
	}

	private static String name(GridView grid, int position) {
		View item = grid.getAdapter().getView(position, null, grid);
		return ((TextView) item.findViewById(R.id.help_recommend_appname)).getText().toString();
	}

	/** Taps the grid's item and returns the address it opened. */
	private static String tap(GridView grid, int position) {
		grid.performItemClick(null, position, position);
		Intent[] view = new Intent[1];
		assertTrue(Host.until(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (Intent.ACTION_VIEW.equals(i.getAction()))
					return (view[0] = i) != null;
			return false;
		}));
		return view[0].getDataString();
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
		assertEquals("天气早知道", name(apps, 0));
		assertEquals("图书借阅", name(more, 1));
		assertEquals("http://apps.newsportal.example/weather", tap(apps, 0));
		assertEquals("http://apps.newsportal.example/library", tap(more, 1));
	}
}
