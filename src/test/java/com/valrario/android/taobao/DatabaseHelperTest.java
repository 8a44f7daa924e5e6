/*
 * Runs WMController's local records through one Robolectric test: bookmarks, the read-note history
 * and download records. All three use one controller obtained after Host.device(true). Its stored
 * state carries from section to section, so each count depends on the saves made before it.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrario.android.taobao.bean.WMDownPaper;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/**
	 * Every note uses the same paper ID and differs only by the number in its title, so the
	 * history's order and trimming are read from titles alone.
	 */
	private static void read(WMController wm, int i) {
		WMPaper note = new WMPaper();
		note.setPaperID("1011");
		note.setNewsTitle("读过的第" + i + "篇");
		wm.saveReadNote(note);
	}

	private static WMDownPaper paper(String id) {
		return new WMDownPaper("岭南晨报", "0", "", id + ".zip", "downloadPaperServlet?paper_id=" + id, "0", "0", "",
				id, "2024-05-27");
	}

	@Test
	public void bookmarksReadNotesAndDownloadRecords() {
		Host.device(true);
		WMController wm = WMController.getController(RuntimeEnvironment.getApplication());

		// a bookmark is one article of a page of an issue: the same again is refused
		assertTrue(wm.saveBookMark(1, 2, "1011", "2024-05-27", "", "广东城市马拉松鸣枪开跑", "岭南晨报", "马拉松"));
		// These are the same arguments as the call above, including 1 and 2 for the article and
		// page. The controller returns false instead of storing a second copy, so the count below
		// stays at two.
		assertFalse(wm.saveBookMark(1, 2, "1011", "2024-05-27", "", "广东城市马拉松鸣枪开跑", "岭南晨报", "马拉松"));
		assertTrue(wm.saveBookMark(2, 2, "1011", "2024-05-27", "", "广东草地音乐节周末开唱", "岭南晨报", "音乐节"));
		assertEquals(2, wm.getBookMark().size());

		// the 20 newest notes are kept; a note read again moves to the top
		for (int i = 1; i <= 20; i++)
			read(wm, i);
		// Note 1 is read again after notes 1 to 20. The list stays at 20, note 1 moves to index 0,
		// and note 2 becomes the oldest at index 19.
		read(wm, 1);
		List<WMPaper> notes = wm.getReadNote();
		assertEquals(20, notes.size());
		assertEquals("读过的第1篇", notes.get(0).getNewsTitle());
		assertEquals("读过的第2篇", notes.get(19).getNewsTitle());
		// Note 21 takes index 0 and pushes out the oldest entry, note 2, so index 19 becomes note
		// 3.
		read(wm, 21);
		notes = wm.getReadNote();
		assertEquals(20, notes.size());
		assertEquals("读过的第21篇", notes.get(0).getNewsTitle());
		assertEquals("读过的第3篇", notes.get(19).getNewsTitle());

		// checkDownload: a finished download counts, an unfinished record is dropped
		wm.saveDownload(paper("1011"));
		wm.saveDownload(paper("1012"));
		// Only paper 1011's record is updated, with "100" where saveDownload was given "0". 1012
		// keeps its first values, and checkDownload reports it false and removes it, leaving a
		// single record.
		wm.updateDownload("岭南晨报", "100", "1011", "1011.zip", "", "0", "0", "", "2024-05-27");
		assertTrue(wm.checkDownload("1011"));
		assertFalse(wm.checkDownload("1012"));
		assertEquals(1, wm.getDownload().size());
		assertEquals("1011", wm.getDownload().get(0).getPaper_id());
	}
}
