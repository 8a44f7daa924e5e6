/*
 * Starts the app offline, checks that a receiver listens for connectivity changes, then sends that
 * broadcast twice. While still offline it must leave the app running; once the network is on it
 * must finish the current screen, start the WM_EXIT service and end with exit code 0.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkWatchTest {

	private static final String CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	@Test
	public void startedOfflineANetworkChangeClosesTheApp() {
		Host.device(false);
		Application app = RuntimeEnvironment.getApplication();
		// The launcher queues a MainActivity start even offline, and MainActivity is then built
		// from exactly that recorded intent.
		Intent next = shadowOf(Host.launch()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getCurrentActivity() instanceof CollectActivity);
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(CHANGE)));

		// a broadcast that leaves the device offline changes nothing
		assertEquals(-1, Host.exitCode(() -> {
			app.sendBroadcast(new Intent(CHANGE));
			// Broadcasts reach receivers through the main looper, so without idle() the receiver
			// would not run before exitCode returns.
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertFalse(main.getCurrentActivity().isFinishing());

		Host.network(true);
		assertEquals(0, Host.exitCode(() -> {
			app.sendBroadcast(new Intent(CHANGE));
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertTrue(main.getCurrentActivity().isFinishing());
		assertEquals(AppData.WM_EXIT, shadowOf(app).getNextStartedService().getAction());
	}
}
