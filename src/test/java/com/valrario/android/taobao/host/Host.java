package com.valrario.android.taobao.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.service.DatabaseHelper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a run: the device (its id, a mounted SD card, the network) and the stub news
 * server; nothing the app itself holds.
 */
public final class Host {
	public static final String DEVICE_ID = "860000000000001";
	private static NewsServer server;

	private Host() {
	}

	/** Starts the stub news server once for the JVM and sets the device up, online or not. */
	public static void device(boolean online) {
		if (server == null) {
			try {
				server = NewsServer.start(8808);
			} catch (IOException e) {
				throw new IllegalStateException("port 8808 is taken: stop the other stub server", e);
			}
		}
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(online);
		// singletons that outlive one test's application
		ReflectionHelpers.setStaticField(WMController.class, "controller", null);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "dbHelper", null);
		ReflectionHelpers.setStaticField(ExitApplication.class, "instance", null);
	}

	/** Connects or disconnects the device's active network. */
	public static void network(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds (background threads post to it), 15 s at most. */
	public static boolean until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Runs the action, trapping System.exit: returns the exit status, or -1 when it did not exit. */
	@SuppressWarnings("removal")
	public static int exitCode(Runnable action) {
		final int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the app's System.exit, trapped
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}
}
