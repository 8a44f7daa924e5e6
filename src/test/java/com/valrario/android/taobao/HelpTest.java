/*
 * Walks every entry of the Help tab in one online session: the about and disclaimer pages, the
 * score dialog, the recommend entry, cache cleaning, feedback checks and the set-city screen.
 * helpTab() launches the app, builds MainActivity from the intent the launcher started and
 * switches to tab 4. open() clicks a Help item and builds the activity it started. toastAfter()
 * clicks and then idles the main looper, so any toast posted by that click is the latest one. City
 * changes are checked through the wm_setting preferences and WholeMagDatas.homeForm.
 */
package com.valrario.android.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.host.Host;
import com.valrario.android.taobao.tools.Tools;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/** Starts the app online from its launcher and selects the Help tab. */
	static HelpActivity helpTab() {
		Host.device(true);
		Host.launch();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.started(MainActivity.class)).setup().get();
		// Tab 4 is Help, and getCurrentActivity returns the activity that hosts it.
		main.getTabHost().setCurrentTab(4);
		return (HelpActivity) main.getCurrentActivity();
	}

	private static <T extends Activity> T open(Activity from, int item, Class<T> cls) {
		from.findViewById(item).performClick();
		return Robolectric.buildActivity(cls, Host.started(cls)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toastAfter(Activity a, int id) {
		a.findViewById(id).performClick();
		// Running the work the click posted ensures the toast read next comes from this click.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aboutScoreRecommendCleanFeedbackAndSetCity() throws Exception {
		HelpActivity help = helpTab();

		HelpAboutActivity about = open(help, R.id.help_about_us, HelpAboutActivity.class);
		assertEquals("关于我们", about.getIntent().getStringExtra(AppData.HELP_KEY));
		assertEquals("关于我们", text(about, R.id.help_about_title));
		assertTrue(text(about, R.id.help_about_content).startsWith("本软件提供各地报纸的在线阅读"));
		HelpAboutActivity relief = open(help, R.id.help_about_relief, HelpAboutActivity.class);
		assertEquals("免责声明", text(relief, R.id.help_about_title));
		assertTrue(text(relief, R.id.help_about_content).contains("版权归原作者所有"));

		help.findViewById(R.id.help_score).performClick();
		Dialog score = ShadowDialog.getLatestDialog();
		score.findViewById(R.id.dialog_score_submit).performClick();
		assertEquals("感谢您的评分，我们会不断完善！", ShadowToast.getTextOfLatestToast());
		assertFalse(score.isShowing());

		// Clicking the recommend entry here only gives a toast, whereas HelpRecommendTest reaches
		// that screen through ClientController.
		assertEquals("应用推荐暂不可用", toastAfter(help, R.id.help_recommend));

		// Two files of 1536 bytes in the temp directory give the cleaner something to delete. The
		// toast pattern accepts any size in K or M.
		File temp = new File(Tools.getSDPath() + "temp");
		temp.mkdirs();
		File[] cached = { new File(temp, "a"), new File(temp, "b") };
		for (File f : cached)
			Files.write(f.toPath(), new byte[1536]);
		help.findViewById(R.id.help_clean).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定清理缓存？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().matches("已清理缓存：[0-9.]+[KM]"));
		assertFalse(cached[0].exists() || cached[1].exists());

		HelpFeedBackActivity feedback = open(help, R.id.help_feed_back, HelpFeedBackActivity.class);
		type(feedback, R.id.help_feedback_content, "字体太小，Back 键不好按");
		// The content is filled but the title and email are still empty, and the title error is
		// the one reported.
		assertEquals("标题为空！", toastAfter(feedback, R.id.help_feedback_submit));
		type(feedback, R.id.help_feedback_title, "字号");
		type(feedback, R.id.help_feedback_email, "reader@");
		// An address with nothing after the at sign is rejected before sending.
		assertEquals("邮箱格式错误！", toastAfter(feedback, R.id.help_feedback_submit));
		type(feedback, R.id.help_feedback_email, "reader@example.com");
		feedback.findViewById(R.id.help_feedback_submit).performClick();
		AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
		// The reply dialog repeats the submitted title inside book-title brackets.
		assertEquals("已收到您的反馈《字号》，谢谢！", shadowOf(reply).getMessage().toString());

		HelpSetCityActivity setCity = open(help, R.id.help_set_city, HelpSetCityActivity.class);
		GridView cities = (GridView) setCity.findViewById(R.id.help_set_city_gv);
		// Four cities, with the edit box starting at the default 广东.
		assertEquals(4, cities.getAdapter().getCount());
		assertEquals("广东", text(setCity, R.id.help_set_city_edit));
		// Tapping a grid item only changes the edit box. Nothing is saved until the confirm button
		// is pressed.
		cities.performItemClick(null, 3, 3);
		assertEquals("上海", text(setCity, R.id.help_set_city_edit));
		cities.performItemClick(null, 2, 2);
		Host.network(false);
		// Confirming offline gives the network toast instead of switching.
		assertEquals("请确认网络已经打开！", toastAfter(setCity, R.id.help_set_city_sure));
		Host.network(true);
		setCity.findViewById(R.id.help_set_city_sure).performClick();
		assertTrue(Host.until(() -> "成功切换！".equals(ShadowToast.getTextOfLatestToast())));
		SharedPreferences prefs = setCity.getSharedPreferences("wm_setting", Context.MODE_PRIVATE);
		// Grid position 2 is saved as city id 2 with its name, and homeForm now lists that city's
		// papers.
		assertEquals(2, prefs.getInt("wm_city_id", -1));
		assertEquals("北京", prefs.getString("wm_city_name", null));
		assertEquals("燕京日报", WholeMagDatas.homeForm.getNewspapers().get(0).getPaperName());
		// A new MainActivity, built from the intent the confirm started, opens on Home and shows
		// the new city and its paper.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.started(MainActivity.class)).setup().get();
		HomeActivity home = (HomeActivity) main.getCurrentActivity();
		assertEquals("北京", text(home, R.id.home_city));
		assertTrue(Host.until(() -> text(home, R.id.home_paper_title).equals("燕京日报\t2024-06-05")));

		// a saved city the server no longer lists: the picked one is still saved and loaded
		prefs.edit().putInt("wm_city_id", 9).commit();
		HelpSetCityActivity unlisted = open(help, R.id.help_set_city, HelpSetCityActivity.class);
		((GridView) unlisted.findViewById(R.id.help_set_city_gv)).performItemClick(null, 3, 3);
		unlisted.findViewById(R.id.help_set_city_sure).performClick();
		// The confirm is expected to have started MainActivity again.
		Host.started(MainActivity.class);
		assertEquals(3, prefs.getInt("wm_city_id", -1));
		assertEquals("浦江日报", WholeMagDatas.homeForm.getNewspapers().get(0).getPaperName());
	}
}
