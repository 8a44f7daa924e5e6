/*
 * Prepares what the app finds on its device: the device id, a mounted SD card, an online or
 * offline network, and the news server on port 8808. It also drives the Robolectric main looper so
 * that work posted from background threads runs. The usual order is device, then launch or main,
 * then until or started to wait for results. The server field is shared by every run in the JVM.
 */
package com.valrario.android.taobao.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrario.android.taobao.MainActivity;
import com.valrario.android.taobao.WelcomeActivity;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.service.DatabaseHelper;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a run: the device (its id, a mounted SD card, the network) and the stub news
 * server; nothing the app itself holds.
 */
public final class Host {
	/**
	 * The TelephonyManager shadow reports this id to the app.
	 */
	public static final String DEVICE_ID = "860000000000001";
	/**
	 * Started by the first device call and kept for the rest of the JVM; nothing here stops it.
	 */
	private static NewsServer server;

	private Host() {
	}

	/** Starts the stub news server once for the JVM and sets the device up, online or not. */
	public static void device(boolean online) {
		// Only the first call binds the port; later calls reuse the running server, since a second
		// bind on 8808 would fail.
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
		// With a null active network the device looks offline; online gives a connected Wi-Fi
		// network.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds (background threads post to it), 15 s at most. */
	public static boolean until(BooleanSupplier condition) {
		// Each round runs everything queued on the main looper, then tests the condition, then
		// sleeps 20 ms so background threads can progress. A condition still false at the 15 s
		// deadline gives false, and so does an interrupt.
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

	/** Starts the app from its launcher and waits for the launcher to hand on (and finish). */
	public static WelcomeActivity launch() {
		// setup() runs create, start, postCreate, resume and visible. The launcher must call
		// finish on its own, or this fails after 15 s.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		if (!until(welcome::isFinishing)) {
			throw new AssertionError("the launcher did not hand on");
		}
		return welcome;
	}

	/** The launcher, then the MainActivity it starts. */
	public static MainActivity main() {
		// The launcher's started intent is taken off the queue and passed on, so MainActivity sees
		// the same extras the launcher sent.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(launch()).getNextStartedActivity()).setup().get();
	}

	/** Waits for the next started activity of that class (it may come from a background thread), passing over others. */
	public static Intent started(Class<?> cls) {
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()),
				cls.getName() + " was not started");
	}

	/** Waits for the next started activity whose intent is wanted, passing over others; fails with the message. */
	public static Intent started(Predicate<Intent> wanted, String failure) {
		// A one-slot array, because the lambda cannot assign a local variable.
		Intent[] hit = new Intent[1];
		if (!until(() -> {
			// Polling removes each intent from the queue. Intents that do not match are dropped
			// for good, so a later call cannot find them.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (wanted.test(i)) {
					hit[0] = i;
					return true;
				}
			}
			return false;
		})) {
			throw new AssertionError(failure);
		}
		return hit[0];
	}

	/** The text the row at the position shows in the view of that id. */
	public static String text(AdapterView<?> view, int position, int id) {
		// A fresh row is built on each call, with no view to reuse. It shows what the adapter
		// holds now, not what a row already on screen shows.
		return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
	}

	/** Runs the action, trapping System.exit: returns the exit status, or -1 when it did not exit. */
	@SuppressWarnings("removal")
	public static int exitCode(Runnable action) {
		final int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		// checkExit records the status and throws, so System.exit returns to this method instead
		// of stopping the JVM. checkPermission allows everything else, including restoring the old
		// manager. On recent JDKs setSecurityManager throws unless java.security.manager=allow is
		// set.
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
			// Exceptions other than SecurityException propagate, but the finally block still puts
			// the previous manager back.
			action.run();
		} catch (SecurityException e) {
			// the app's System.exit, trapped
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}
}
