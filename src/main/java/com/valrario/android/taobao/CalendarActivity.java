/*
 * Shows a month calendar for one newspaper and opens the issue published on a tapped day. The
 * starting intent's extras give the paper, a local/remote flag and an act code. onStart then loads
 * that paper's issue list from WholeMagDatas, marks the days that have issues on the CalendarView
 * and jumps to the current paper's post date. Taps arrive through onTouch: under a pick or
 * get-content action they resolve a date and hand the matching issue to the controller; otherwise
 * taps on edge days page months. initBundle must have set paper before onStart runs, because
 * onStart reads it without a null check.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.component.CalendarView;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.tools.Cell;
import com.valrario.android.taobao.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/*
 * <p>Title: CalendarActivity.java</p>
 * <p>Description:报刊日历列表</p>
 * 显示报刊的日历，并能选择查看对应的报纸详情
 */
public class CalendarActivity extends Activity implements CalendarView.OnCellTouchListener {

	public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";

	private CalendarView mView = null;
	private Handler mHandler = new Handler();
	private Context context;
	private ClientController controller;
	private TextView datetxt = null;

	private int act;

	/**
	 * 报刊详情对象
	 */
	private Paper paper;
	/**
	 * 是否是读取本地数据，true：读取本地文件，false：读取网络数据
	 */
	private boolean isLocal;
	private String paperName;

	private List<WMPaper> newspapers = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		context = this;
		controller = ClientController.getController(this);

		mView = (CalendarView) findViewById(R.id.calendar);
		datetxt = (TextView) findViewById(R.id.calendar_date);
		mView.setOnCellTouchListener(this);

		initBundle(getIntent().getExtras());

		ExitApplication.getInstance().addActivity(this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initBundle(intent.getExtras());
	}

	/**
	 * A null bundle leaves the earlier fields in place, so a new intent without extras keeps
	 * showing the previous paper.
	 */
	private void initBundle(Bundle b) {
		if (b != null) {
			isLocal = b.getBoolean("PAPER_LOCAL");
			paper = (Paper) b.get("PAPER_OBJECT");
			paperName = paper.getPaperName();
			act = b.getInt("paper_act");
			Log.i("LOG_HELP", "CalendarActivity:" + paper.getPaperName());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded on every start so a paper from a new intent is reflected. Only non-empty post
		// dates are passed to the view for marking.
		newspapers = WholeMagDatas.getCalendarForm(paper.getPaperID())
				.getNewspapers();
		List<String> postdates = new ArrayList<String>();
		for (WMPaper paper : newspapers) {
			if (!TextUtils.isEmpty(paper.getPostdate())){
				postdates.add(paper.getPostdate());
			}
		}
		mView.setPostdates(postdates);
		String postdate = paper.getPostdate();
		// The post date is split as year-month-day, e.g. "Y-05-07" gives setAll(Y, 4, 7). The
		// month is made zero-based to match mView.getMonth(), which the header then shifts back by
		// adding one.
		if (null != postdate && postdate.split("-").length >= 3){
			mView.setAll(Integer.valueOf(postdate.split("-")[0]),
					Integer.valueOf(postdate.split("-")[1]) - 1,
					Integer.valueOf(postdate.split("-")[2]));
		}
		datetxt.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onTouch(Cell cell) {

		Intent intent = getIntent();
		String action = intent.getAction();
		// Only pick or get-content intents select an issue; any other action treats the tap as
		// month navigation.
		if (action.equals(Intent.ACTION_PICK)
				|| action.equals(Intent.ACTION_GET_CONTENT)) {

			int year = mView.getYear();
			int month = mView.getMonth();
			int day = cell.getDayOfMonth();

			// 灰色格子属于上个月或下个月
			if (cell instanceof CalendarView.GrayCell) {
				// A gray cell shows a day from a neighbouring month. A gray day below 15 is read
				// as next month and any other as last month, with the year wrapping, e.g. gray 3
				// while showing month 11 of year Y becomes month 0 of Y+1.
				if (day < 15)
					if (month == 11) {
						month = 0;
						year++;
					} else
						month++;
				else if (month == 0) {
					month = 11;
					year--;
				} else
					month--;
			}

			Intent ret = new Intent();
			ret.putExtra("year", year);
			ret.putExtra("month", month);
			ret.putExtra("day", day);
			// The picked date is set as the result before the lookup, whether or not an issue is
			// found.
			setResult(RESULT_OK, ret);
			// Month and day are zero-padded to build the same year-MM-dd text as the post dates,
			// e.g. month 4 and day 7 give "05" and "07".
			String m = month + 1 + "";
			if (m.length() < 2) {
				m = "0" + m;
			}
			String d = day + "";
			if (d.length() < 2) {
				d = "0" + d;
			}
			// The first issue whose post date matches wins. The new Paper takes the stored paper
			// name, not one from the issue.
			for (WMPaper paper : newspapers) {
				if ((year + "-" + m + "-" + d).equalsIgnoreCase(
						paper.getPostdate())) {
					Paper pap = new Paper(paper.getPaperID(),
							paperName, paper.getThumbnail(),
							paper.getPostdate(), 1, 0, "");
					Log.i("LOG_HELP", pap.toString());
					controller.Act2NewsRead(pap, isLocal, act);
					return;
				}
			}
			Tools.showToast(context, year + "-" + m + "-" + d + " 没有报刊，请选择其他日期！");

		} else {
			int day = cell.getDayOfMonth();

			// Outside pick mode, only cells accepted by firstDay or lastDay change the month; any
			// other cell does nothing.
			if (mView.firstDay(day)) {
				mView.previousMonth();
			} else if (mView.lastDay(day)) {
				mView.nextMonth();
			} else {
				return;
			}
			datetxt.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");

			mHandler.post(new Runnable() {
				public void run() {
					Tools.showToast(
							context,
							DateUtils.getMonthString(mView.getMonth(),
									DateUtils.LENGTH_LONG)
									+ " " + mView.getYear());
				}
			});
		}
	}

	/**
	 * Back reopens the reader with the original paper, not a date picked here. The arrows page the
	 * month and refresh the header text.
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.calendar_back:
			controller.Act2NewsRead(paper, isLocal, act);
			break;
		case R.id.calendar_last_month:
			mView.previousMonth();
			datetxt.setText(mView.getYear() + "年" + (mView.getMonth() + 1)
					+ "月");
			break;
		case R.id.calendar_next_month:
			mView.nextMonth();
			datetxt.setText(mView.getYear() + "年" + (mView.getMonth() + 1)
					+ "月");
			break;
		default:
			break;
		}
	}
}
