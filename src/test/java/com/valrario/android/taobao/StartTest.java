/*
 * Checks the launch path: the launcher, online or offline, must start MainActivity, which is then
 * built from that very intent. Online, the start-up data (device size, cities, news types) must
 * load and Home must be the current of five tabs. Offline, Collect is shown, and Back opens a
 * confirm dialog whose negative button keeps the app and whose positive button exits.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private MainActivity launch(boolean online) {
		Host.device(online);
		Intent next = shadowOf(Host.launch()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void launcherLoadsStartupDataAndOpensTheFiveTabsOnHome() {
		MainActivity main = launch(true);
		assertTrue(WholeMagDatas.getDeviceWidth() > 0);
		// Index 1 of the city list is expected to be 广东, which ties the test to the server's city
		// order.
		assertEquals("广东", WholeMagDatas.cityForm.getWmCities().get(1).getCityName());
		assertNotNull(WholeMagDatas.typeForm.getWmtypes());
		assertEquals(5, main.getTabWidget().getTabCount());
		assertTrue(main.getCurrentActivity() instanceof HomeActivity);
	}

	@Test
	public void offlineStartOpensCollectAndBackAsksBeforeExit() {
		MainActivity main = launch(false);
		assertTrue(main.getCurrentActivity() instanceof CollectActivity);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The latest dialog is fetched after each Back press rather than reused.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets any work posted by the button run before the test checks that the activity
		// did not finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button must exit with code 0, finish MainActivity and start the WM_EXIT
		// service.
		assertEquals(0, Host.exitCode(() -> {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertTrue(main.isFinishing());
		assertEquals(AppData.WM_EXIT, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
	}
}
