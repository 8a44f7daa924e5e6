/*
 * Process-wide registry held in a lazily created singleton: activities register themselves so they
 * can be finished together, and a list of ids tracks downloads. exit runs in a fixed order. It
 * sends WM_EXIT to DownloadService to cancel downloads, finishes every registered activity,
 * reports process end to the analytics agent, then calls System.exit(0), so nothing after it runs.
 */
package com.valrario.android.taobao.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.service.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExitApplication {
	private List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * A plain list that keeps duplicates: removeDown drops only the first match, and checkDown
	 * stays true while any copy remains.
	 */
	private List<String> downList = new ArrayList<String>();
	private static ExitApplication instance;

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public List<String> getDown() {
		return downList;
	}

	public boolean checkDown(String id) {
		return downList.contains(id);
	}

	public void addDown(String id) {
		downList.add(id);
	}

	public void removeDown(String id) {
		downList.remove(id);
	}

	public void removeAllDown() {
		downList.clear();
	}

	// 遍历所有Activity并finish
	public void exit(Context context) {
		// 取消正在下载
		Intent it = new Intent(context, DownloadService.class);
		it.setAction(AppData.WM_EXIT);
		context.startService(it);
		// 关闭启动的Activity
		Log.i(AppData.WM_LOG_HOME, "关闭：" + activityList.size());
		for (Activity activity : activityList) {
			Log.i(AppData.WM_LOG_HOME, "关闭：" + activity.toString());
			activity.finish();
		}
		MobclickAgent.onKillProcess(context);
		System.exit(0);
	}
}
