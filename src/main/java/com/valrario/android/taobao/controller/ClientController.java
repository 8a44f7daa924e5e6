/*
 * Central navigation for the app's screens. Each method builds an explicit Intent for one activity
 * class, attaches extras and starts it from the activity most recently passed to getController.
 * The singleton's only state is the shared static currentActivity, so callers must call
 * getController(this) before a navigation method; otherwise the new screen starts from whichever
 * activity called last. Most extra keys are AppData constants, but the String-based Act2Calendar
 * and the labeled Act2NewDetail also use literal keys, which the receiving screen must read with
 * the same spelling.
 */
package com.valrario.android.taobao.controller;

import android.app.Activity;
import android.content.Intent;

import com.valrario.android.taobao.CalendarActivity;
import com.valrario.android.taobao.HelpAboutActivity;
import com.valrario.android.taobao.HelpActivity;
import com.valrario.android.taobao.HelpFeedBackActivity;
import com.valrario.android.taobao.HelpRecommendActivity;
import com.valrario.android.taobao.HelpSetCityActivity;
import com.valrario.android.taobao.HomeSearchActivity;
import com.valrario.android.taobao.MainActivity;
import com.valrario.android.taobao.NewsDetailActivity;
import com.valrario.android.taobao.NewsReadActivity;
import com.valrario.android.taobao.SearchActivity;
import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.data.AppData;

public class ClientController {

	private static ClientController controller;

	/**
	 * Static and overwritten on every getController call, so it is the launching context for every
	 * navigation method until the next call replaces it.
	 */
	private static Activity currentActivity;

	private ClientController() {
		super();
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance; the activity is
	 * stored before the null check, so it is refreshed even when the instance already exists.
	 */
	public synchronized static ClientController getController(
			Activity activity) {
		currentActivity = activity;
		if (controller == null) {
			controller = new ClientController();
		}
		return controller;
	}
	/**
	 * 跳转到CalendarActivity
	 * @param paper_id
	 * @param newspaperName
	 * @param postdate
	 * @param thumbnail
	 * @param position
	 * @param isLocal
	 */
	public void Act2Calendar(String paper_id, String newspaperName, String postdate, String thumbnail,int position,boolean isLocal) {
		// ACTION_PICK with a null data URI plus an explicit class: the class still picks the
		// target, and the action distinguishes this launch from the Paper-based overload, which
		// sets a caller-supplied action.
		Intent intent = new Intent(Intent.ACTION_PICK, null, currentActivity, CalendarActivity.class);
		// Literal keys here, unlike the AppData keys used by the Paper-based Act2Calendar, so
		// CalendarActivity has two sets of extras to read depending on the entry point.
		intent.putExtra("paper_id", paper_id);
		intent.putExtra("NewspaperName", newspaperName);
		intent.putExtra("Postdate", postdate);
		intent.putExtra("Thumbnail", thumbnail);
		intent.putExtra("position", position);
		intent.putExtra("isLocal", isLocal);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到HelpActivity
	 */
	public void Act2Help() {
		Intent intent = new Intent(currentActivity, HelpActivity.class);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到HelpSetCityActivity
	 */
	public void Act2HelpSetCity(){
		Intent intent = new Intent(currentActivity, HelpSetCityActivity.class);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到HelpFeedBackActivity
	 */
	public void Act2HelpFeedBack(){
		Intent intent = new Intent(currentActivity, HelpFeedBackActivity.class);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到HelpAboutActivity
	 */
	public void Act2HelpAboutUs(String value){
		Intent intent = new Intent(currentActivity, HelpAboutActivity.class);
		// The caller's string travels under AppData.HELP_KEY and is the only extra this screen
		// receives.
		intent.putExtra(AppData.HELP_KEY, value);
		currentActivity.startActivity(intent);
		
	}
	/**
	 * 跳转到MainActivity
	 */
	public void Act2Main() {
		Intent intent = new Intent(currentActivity, MainActivity.class);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到SearchActivity
	 */
	public void Act2Search() {
		Intent intent = new Intent(currentActivity, SearchActivity.class);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到HomeSearchActivity
	 */
	public void Act2HomeSearch(int Num) {
		Intent intent = new Intent(currentActivity, HomeSearchActivity.class);
		// Num is sent under PAPER_ACT, the same key the paper screens use for their act value;
		// AppData defines int constants such as HOME_SEARCH_ACT_NUM (2) and MAIN_ACT_NUM (0).
		intent.putExtra(AppData.PAPER_ACT, Num);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到NewsDetailActivity
	 * @param paper
	 * @param isLocal
	 */
	public void Act2NewDetail(Paper paper, boolean isLocal,int act) {
		Intent intent = new Intent(currentActivity, NewsDetailActivity.class);
		intent.putExtra(AppData.PAPER_OBJECT, paper);
		intent.putExtra(AppData.PAPER_LOCAL, isLocal);
		intent.putExtra(AppData.PAPER_ACT, act);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到NewsReadActivity
	 * @param paper
	 * @param isLocal
	 */
	public void Act2NewsRead(Paper paper, boolean isLocal,int act) {
		Intent intent = new Intent(currentActivity, NewsReadActivity.class);
		intent.putExtra(AppData.PAPER_OBJECT, paper);
		intent.putExtra(AppData.PAPER_LOCAL, isLocal);
		intent.putExtra(AppData.PAPER_ACT, act);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到CalendarActivity
	 * @param paper
	 * @param isLocal
	 */
	public void Act2Calendar(String action,Paper paper, boolean isLocal,int act) {
		Intent intent = new Intent(currentActivity, CalendarActivity.class);
		// The action comes from the caller, not a fixed constant as in the String-based overload,
		// so the calendar can tell different entry points apart.
		intent.setAction(action);
		intent.putExtra(AppData.PAPER_OBJECT, paper);
		intent.putExtra(AppData.PAPER_LOCAL, isLocal);
		intent.putExtra(AppData.PAPER_ACT, act);
		currentActivity.startActivity(intent);
	}
	/**
	 * 跳转到HelpRecommendActivity
	 */
	public void Act2HelpRecommend() {
		Intent it = new Intent(currentActivity, HelpRecommendActivity.class);
		currentActivity.startActivity(it);
	}
	/**
	 * 跳转到NewsDetailActivity
	 * @param paper
	 * @param isLocal
	 * @param act_label
	 */
	public void Act2NewDetail(Paper paper, boolean isLocal,String act_label,int act) {
		Intent intent = new Intent(currentActivity, NewsDetailActivity.class);
		intent.putExtra(AppData.PAPER_OBJECT, paper);
		intent.putExtra(AppData.PAPER_LOCAL, isLocal);
		// The only difference from the three-argument Act2NewDetail is this extra "Title" key
		// carrying act_label.
		intent.putExtra("Title", act_label);
		intent.putExtra(AppData.PAPER_ACT, act);
		currentActivity.startActivity(intent);
	}
}
