/*
 * Robolectric end-to-end test of CollectActivity's four tabs. It first seeds data through the
 * app's own paths: two subscriptions sent to the server for a fixed device id, two bookmarks and
 * 21 read notes saved through WMController, and two issues downloaded by driving the reader's
 * download menu and DownloadService. It then checks each tab in turn: cancelling a subscription on
 * the server, opening and deleting a bookmark, deleting one download and reading another whose
 * files vanished, and a read-note list capped at the 20 newest. Finally, Back shows an exit
 * prompt.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.host.Host;
import com.valrario.android.taobao.service.DownloadService;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;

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
public class CollectTest {
	private static final String PHONE = "860000000000010";// this test's own subscriptions on the server
	/**
	 * Kept across download calls, so the second download reuses the created service and only
	 * delivers a new start intent.
	 */
	private ServiceController<DownloadService> service;

	/** Downloads a paper as the reader's menu does, through the download service. */
	private void download(String id, String date) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The controller starts NewsReadActivity, and its recorded intent is replayed into a real
		// activity, as a user's navigation would do.
		ClientController.getController(from).Act2NewsRead(new Paper(id, "岭南晨报", "", date, 1, 0, ""), false, 0);
		NewsReadActivity read = Robolectric.buildActivity(NewsReadActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		// Menu item 5 is the download entry. Its progress dialog is awaited before the confirm
		// dialog's positive button is pressed.
		read.onOptionsItemSelected(new RoboMenuItem(5));
		assertTrue(Host.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted work that requests the download service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		service = service == null ? Robolectric.buildService(DownloadService.class, start).create() : service.withIntent(start);
		// The download succeeds only when both the success toast and the issue's folder under
		// getSDPath, named by the paper id, exist.
		service.startCommand(0, 1);
		assertTrue(Host.until(() -> ShadowToast.showedToast("岭南晨报下载成功！") && new File(Tools.getSDPath() + id).exists()));
	}

	/** Opens a tab by its header and waits for its list. */
	private ListView tab(CollectActivity collect, int header, int list, int count) {
		collect.findViewById(header).performClick();
		ListView view = collect.findViewById(list);
		// Waits for the expected count and for rows to be laid out, because getChildAt returns
		// null before layout.
		assertTrue(Host.until(() -> view.getAdapter() != null && view.getAdapter().getCount() == count && view.getChildCount() > 0));
		return view;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void subscriptionsBookmarksDownloadsAndReadNotes() {
		Host.device(true);
		Context app = RuntimeEnvironment.getApplication();
		// The device id is the phone key the subscriptions are stored under, so it must equal
		// PHONE for the tab to list them.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PHONE);
		WMController wm = WMController.getController(app);
		// Both subscriptions are created directly through server requests, independent of the UI.
		Utils.setValueToServer("saveCollectionServlet?paper_id=1011&iphone=" + PHONE);
		Utils.setValueToServer("saveCollectionServlet?paper_id=2011&iphone=" + PHONE);
		wm.saveBookMark(0, 1, "1011", "2024-05-27", "", "广东乡村振兴项目集中签约", "岭南晨报", "签约仪式");
		// The leading numbers 1 and 2 of this bookmark come back as position 1 and page 2 when it
		// is opened below.
		wm.saveBookMark(1, 2, "1011", "2024-05-27", "", "广东草地音乐节周末开唱", "岭南晨报", "音乐节");
		for (int i = 1; i <= 21; i++) {// as the article screen records each article read
			// i % 3 cycles the positions 1, 2, 0, so note 21, the one opened later, has position
			// 0.
			WMPaper note = new WMPaper("1011", "岭南晨报", "", "2024-05-27", 2, i % 3);
			note.setNewsTitle("读过的第" + i + "篇");
			wm.saveReadNote(note);
		}
		download("1011", "2024-05-27");
		download("1012", "2024-05-29");
		WholeMagDatas.initStartupDatas(app, "1.0");// the start-up sets every list to be fetched
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();

		// subscriptions, from the server; cancel one
		ListView orders = tab(collect, R.id.collect_order, R.id.collect_orderList, 2);
		View row = orders.getChildAt(0);
		assertEquals("岭南晨报", text(row, R.id.collect_order_items_name));
		assertEquals("2024-06-05", text(orders.getChildAt(1), R.id.collect_order_items_postdate));
		// Cancelling asks first. Once confirmed, the list shrinks to one and the server also
		// reports a single subscription for PHONE.
		row.findViewById(R.id.collect_order_items_cancle).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定取消订阅《岭南晨报》？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.until(() -> orders.getAdapter().getCount() == 1));
		assertEquals(1, WholeMagDatas.getUserCollectionForm(PHONE, 1).getNewspapers().size());

		// bookmarks: open, delete
		ListView books = tab(collect, R.id.collect_book, R.id.collect_bookList, 2);
		assertEquals("广东草地音乐节周末开唱", text(books.getChildAt(1), R.id.collect_book_items_newsTile));
		// Clicking a bookmark row starts the reader at the saved page and position.
		books.getChildAt(1).findViewById(R.id.collect_book_items).performClick();
		Paper opened = (Paper) shadowOf(collect).getNextStartedActivity().getSerializableExtra(AppData.PAPER_OBJECT);
		assertEquals(2, opened.getPageNumber());
		assertEquals(1, opened.getPosition());
		// Deleting a bookmark needs no confirmation; after idling, both the list and WMController
		// hold one.
		books.getChildAt(0).findViewById(R.id.collect_book_items_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, books.getAdapter().getCount());
		assertEquals(1, wm.getBookMark().size());

		// downloads: delete one; the other's files are lost before it is read
		ListView downs = tab(collect, R.id.collect_down, R.id.collect_downList, 2);
		// Confirming removes the first download's folder, 1011, and its row.
		downs.getChildAt(0).findViewById(R.id.collect_download_items_del).performClick();
		AlertDialog del = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定删除《岭南晨报》的下载？", shadowOf(del).getMessage().toString());
		del.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(Tools.getSDPath() + "1011").exists());
		assertEquals(1, downs.getAdapter().getCount());
		// Deleting the index file 1012.xml leaves the folder but not the issue, so reading shows
		// PAPER_DELETED and drops the row.
		assertTrue(new File(Tools.getSDPath() + "1012/1012.xml").delete());
		downs.getChildAt(0).findViewById(R.id.collect_download_items_read).performClick();
		assertEquals(AppData.PAPER_DELETED, ShadowToast.getTextOfLatestToast());
		assertEquals(0, downs.getAdapter().getCount());

		// read notes: the 20 newest, newest first; one opens its article
		ListView notes = tab(collect, R.id.collect_note, R.id.collect_noteList, 20);
		assertEquals("读过的第21篇", text(notes.getChildAt(0), R.id.collect_note_items_newsName));
		// A note's item click opens NewsDetailActivity directly, carrying that note's position.
		notes.performItemClick(notes.getChildAt(0), 0, 0);
		Intent article = shadowOf(collect).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(0, ((Paper) article.getSerializableExtra(AppData.PAPER_OBJECT)).getPosition());

		// Back asks; the key itself leaves the screen open
		collect.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		collect.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(collect.isFinishing());
	}
}
