/*
 * Tests the update check that Home runs after start-up. With the server reporting 1.1, Home must
 * open VersionDialog, whose update button views the download address and whose close button only
 * finishes. NewestHome makes the installed version read 1.1 when it is asked off the main thread,
 * so its check finds nothing newer and starts nothing.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.valrario.android.taobao.bean.VersionUpdate;
import com.valrario.android.taobao.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	/** Home as installed at the server's version: its version check (off the main thread) reads 1.1. */
	public static class NewestHome extends HomeActivity {
		/**
		 * Written by the checking thread and read by the test thread, hence volatile; it is
		 * static, so it must be reset before each use.
		 */
		static volatile Thread check;

		@Override
		public Resources getResources() {
			Resources res = super.getResources();
			// The test and the UI run on the main looper's thread and get the real resources; only
			// a background caller gets the swapped version string and is recorded.
			if (Looper.myLooper() == Looper.getMainLooper())
				return res;
			check = Thread.currentThread();
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public CharSequence getText(int id) {
					return id == R.string.version ? "1.1" : super.getText(id);
				}
			};
		}
	}

	@Test
	public void aNewerVersionShowsTheDialogWhoseUpdateOpensItsAddressAndCloseCloses() {
		Host.device(true);
		Host.main();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The check runs in the background, so the test waits until an activity start is recorded.
		assertTrue(Host.until(() -> app.peekNextStartedActivity() != null));
		Intent ask = app.getNextStartedActivity();
		assertEquals(VersionDialog.class.getName(), ask.getComponent().getClassName());
		assertEquals("1.1", ((VersionUpdate) ask.getSerializableExtra("versionUpdate")).getVersion());

		VersionDialog dialog = Robolectric.buildActivity(VersionDialog.class, ask).setup().get();
		assertEquals("最新版本：1.1", ((TextView) dialog.findViewById(R.id.version_news)).getText().toString());
		assertEquals("新版本1.1：阅读更流畅，修正了已知问题。",
				((TextView) dialog.findViewById(R.id.version_des)).getText().toString());
		dialog.findViewById(R.id.version_update).performClick();
		Intent view = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.newsportal.example:8808/NPI/app/newsreader-1.1.apk", view.getDataString());
		assertTrue(dialog.isFinishing());

		// A second dialog built from the same intent tests the close button on its own.
		VersionDialog later = Robolectric.buildActivity(VersionDialog.class, ask).setup().get();
		later.findViewById(R.id.version_close).performClick();
		assertTrue(later.isFinishing());
		assertNull(shadowOf(later).getNextStartedActivity());
	}

	@Test
	public void theSameVersionShowsNothing() throws InterruptedException {
		Host.device(true);
		shadowOf(Host.launch()).getNextStartedActivity();// the start-up data loaded; the MainActivity intent taken
		// Reset because the static field would still hold the thread from an earlier run.
		NewestHome.check = null;
		NewestHome home = Robolectric.buildActivity(NewestHome.class).setup().get();
		assertTrue(Host.until(() -> NewestHome.check != null));
		// Joining, capped at 15 s, lets Home's own check finish before the check is repeated by
		// hand.
		NewestHome.check.join(15000);
		VersionUpdate[] same = new VersionUpdate[1];
		// Called from a new thread because the override changes the version only off the main
		// looper.
		Thread ask = new Thread(() -> same[0] = HomeActivity.getVersionInfo(home));
		ask.start();
		ask.join(15000);
		assertEquals("false", same[0].getIsUpdate());
		assertEquals("已是最新版本", same[0].getDescription());
		// Idling runs anything the check posted, and after that no dialog may have been started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
