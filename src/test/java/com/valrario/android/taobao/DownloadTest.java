/*
 * Drives the reader's download menu end to end, from the first check to unzipped files and an
 * offline read. reader() opens NewsReadActivity through ClientController the way Home does.
 * download() picks menu item 5 and waits for a toast or for the size dialog. confirm() accepts
 * that dialog and returns the intent the service was started with. One ServiceController for
 * DownloadService is built once and given each captured intent in turn with rising start IDs, so
 * its state carries across the cancel, success, repeat, exit and no-length cases. Host.network
 * switches connectivity between steps.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.host.Host;
import com.valrario.android.taobao.service.DownloadService;
import com.valrario.android.taobao.tools.Tools;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** Opens the reader as Home opens it and waits for its pages. */
	private NewsReadActivity reader(String id, String name, String date) {
		// A plain Activity acts as the caller, so its shadow records the intent Act2NewsRead
		// starts, and the reader is built from exactly that intent.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ClientController.getController(from).Act2NewsRead(new Paper(id, name, "", date, 1, 0, ""), false, 0);
		NewsReadActivity read = Robolectric.buildActivity(NewsReadActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		// The menu action is only tried after the loading view is GONE. Before then the reader has
		// no paper data to check a download against.
		assertTrue(Host.until(() -> read.findViewById(R.id.news_read_loading).getVisibility() == View.GONE));
		return read;
	}

	/** Menu item 5 (download): waits for the check's answer, a toast or the size dialog. */
	private boolean download(NewsReadActivity read, String toast) {
		// Clearing old toasts first means a toast from an earlier step can't satisfy the wait
		// below.
		ShadowToast.reset();
		read.onOptionsItemSelected(new RoboMenuItem(5));
		// With no toast expected, the wait ends once the latest dialog is no longer a
		// ProgressDialog, meaning the check's spinner has been replaced, normally by the size
		// dialog. Otherwise the exact toast text must appear.
		return Host.until(() -> toast == null ? !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				: toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Confirms the size dialog and returns the intent the reader started the service with. */
	private Intent confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click, so the service has been
		// started before its intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void downloadsUnzipsReadsOfflineAndCancels() {
		Host.device(true);

		// a network change cancels a running download
		assertTrue(download(reader("1012", "岭南晨报", "2024-05-29"), null));
		// Start ID 1. The later cases reuse this controller with start IDs 2 to 6 instead of
		// building a new service.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, confirm())
				.create().startCommand(0, 1);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// One posted notification shows the download is running before the network goes away.
		assertEquals(1, shadowOf(nm).size());
		Host.network(false);
		// The connectivity broadcast is sent by hand after the network is switched off, so the
		// service's receiver sees the disconnected state.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载任务已取消！", ShadowToast.getTextOfLatestToast());

		Host.network(true);
		// a paper with no files, read as local (as Collect's download row does), comes from the server
		assertNotNull(WholeMagDatas.getNewsForm("1012", null, 1, true));
		NewsReadActivity read = reader("1011", "岭南晨报", "2024-05-27");
		assertTrue(download(read, null));
		AlertDialog size = (AlertDialog) ShadowDialog.getLatestDialog();
		// The pattern accepts any decimal size followed by K, so the test doesn't rest on the
		// package's exact length.
		assertTrue(shadowOf(size).getMessage().toString().matches("下载包大小：[0-9.]+K"));
		Intent start = confirm();
		assertEquals("已添加到下载列表中！", ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		// Success is judged three ways: by the toast, by the unzipped XML existing, and by the zip
		// having been removed.
		service.withIntent(start).startCommand(0, 2);
		assertTrue(Host.until(() -> ShadowToast.showedToast("岭南晨报下载成功！")));
		assertTrue(new File(Tools.getSDPath() + "1011/1011.xml").exists());
		assertFalse(new File(Tools.getSDPath() + "1011.zip").exists());

		// a repeat, and a paper the server has no package for
		assertTrue(download(read, "下载任务已存在！"));
		// 9999 has no package on the stub server, so a not-found toast comes instead of the size
		// dialog.
		assertTrue(download(reader("9999", "无此报", "2024-06-01"), "抱歉，下载包不存在，请试试其它的~"));

		// offline, Collect lists the finished paper and reads it from the files
		Host.network(false);
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		collect.findViewById(R.id.collect_down).performClick();
		ListView list = collect.findViewById(R.id.collect_downList);
		// A single row is expected, since 1012's unfinished download was dropped earlier.
		assertTrue(Host.until(() -> list.getAdapter() != null && list.getChildCount() == 1));
		View row = list.getChildAt(0);
		assertEquals("岭南晨报", ((TextView) row.findViewById(R.id.collect_download_items_newsname)).getText().toString());
		row.findViewById(R.id.collect_download_items_read).performClick();
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertTrue(open.getBooleanExtra(AppData.PAPER_LOCAL, false));
		NewsReadActivity offline = Robolectric.buildActivity(NewsReadActivity.class, open).setup().get();
		ViewFlipper pages = offline.findViewById(R.id.news_read_view_flipper);
		assertTrue(Host.until(() -> pages.getVisibility() == View.VISIBLE));
		assertEquals(3, pages.getChildCount());
		assertEquals("岭南晨报\t2024-05-27", ((TextView) offline.findViewById(R.id.news_read_title)).getText().toString());
		// The page image view under AppData.TV_ID gets a drawable while offline, so it came from
		// the unzipped files.
		assertNotNull(((ImageView) offline.findViewById(AppData.TV_ID)).getDrawable());

		// exit cancels a running download
		Host.network(true);
		assertTrue(download(reader("1013", "岭南晨报", "2024-06-03"), null));
		service.withIntent(confirm()).startCommand(0, 3);
		collect.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive click runs inside Host.exitCode, whose returned code must be 0. The click
		// must also start the service with the WM_EXIT action.
		assertEquals(0, Host.exitCode(() -> {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AppData.WM_EXIT, exit.getAction());
		// Delivering the exit intent to the running service cancels the 1013 download, and a
		// single download record remains afterwards.
		service.withIntent(exit).startCommand(0, 4);
		assertEquals("下载任务已取消！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, WMController.getController(collect).getDownload().size());

		// a package that comes without a length (浦江日报's) still finishes and unzips
		assertTrue(download(reader("3011", "浦江日报", "2024-05-31"), null));
		// This package arrives without a length, yet it must still reach the success toast and
		// unzip its XML.
		service.withIntent(confirm()).startCommand(0, 5);
		assertTrue(Host.until(() -> ShadowToast.showedToast("浦江日报下载成功！")));
		assertTrue(new File(Tools.getSDPath() + "3011/3011.xml").exists());

		// the system restarts the sticky service with no intent
		service.get().onStartCommand(null, 0, 6);
	}
}
