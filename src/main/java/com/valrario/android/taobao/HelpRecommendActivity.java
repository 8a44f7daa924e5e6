/*
 * Lists recommended apps in two grids; a click opens the item's URL with an ACTION_VIEW intent.
 * When the network is up, onStart reloads the list from WholeMagDatas.recommendForm, puts the
 * first eight entries in the top grid and the rest in the "more" grid, and toggles the empty-state
 * layout. The click listeners index appInfo and appMoreInfo, which onStart replaces, so positions
 * refer to the lists the adapters were last built from.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.valrario.android.taobao.bean.RecommendApp;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.RecommendAdapter;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * <p>Title: HelpRecommendActivity.java</p>
 * 应用推荐界面
 */
public class HelpRecommendActivity extends Activity {

	/**
	 * 管理类
	 */
	private ClientController controller;
	
	private GridView help_recommend_app;
	private GridView help_recommend_hotApp;
	
	private RelativeLayout help_recommend_appInfo;
	private RelativeLayout help_recommend_moreInfo;
	private RelativeLayout help_recommend_null;
	
	private List<RecommendApp> allAppInfo;
	/**
	 * Rebuilt on each online onStart; both stay null until then.
	 */
	private List<RecommendApp> appInfo, appMoreInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.help_recommend);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		controller = ClientController.getController(this);
		help_recommend_appInfo = (RelativeLayout) findViewById(R.id.help_recommend_appInfo);
		help_recommend_moreInfo = (RelativeLayout) findViewById(R.id.help_recommend_moreInfo);
		help_recommend_app = (GridView) findViewById(R.id.help_recommend_app);
		help_recommend_null = (RelativeLayout) findViewById(R.id.help_recommend_null);
		help_recommend_hotApp = (GridView) findViewById(R.id.help_recommend_moreApp);
		help_recommend_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i("FUCK", "Uri:" + appInfo.get(position).getUrl());
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// The URL from the item is parsed and opened as is, with no check.
				Uri content_url = Uri.parse(appInfo.get(position).getUrl());
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		help_recommend_hotApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(appMoreInfo.get(position).getUrl());
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Offline, nothing is reloaded and the earlier adapters stay. The empty layout is shown
		// only if no list was ever loaded, and the section layouts keep their visibility.
		if (!Utils.CheckNetwork(this)) {
			if (allAppInfo == null || allAppInfo.size() == 0) {
				help_recommend_null.setVisibility(View.VISIBLE);
			} else {
				help_recommend_null.setVisibility(View.GONE);
			}
		} else {
			allAppInfo = WholeMagDatas.recommendForm.getRecommendApp();
			appInfo = new ArrayList<RecommendApp>();
			appMoreInfo = new ArrayList<RecommendApp>();
			// A null list hides both sections. A non-null empty list still shows both sections,
			// with empty grids.
			if (allAppInfo != null) {
				// 前8个为推荐应用，其余为更多应用
				for (int i = 0; i < 8 && i < allAppInfo.size(); i ++) {
					appInfo.add(allAppInfo.get(i));
				}
				for (int i = 8; i < allAppInfo.size(); i ++) {
					appMoreInfo.add(allAppInfo.get(i));
				}
				help_recommend_null.setVisibility(View.GONE);
				help_recommend_appInfo.setVisibility(View.VISIBLE);
				help_recommend_moreInfo.setVisibility(View.VISIBLE);
			} else {
				help_recommend_null.setVisibility(View.VISIBLE);
				help_recommend_appInfo.setVisibility(View.GONE);
				help_recommend_moreInfo.setVisibility(View.GONE);
			}
			
			// Adapters are built even when allAppInfo is null, over the empty lists.
			RecommendAdapter recommendAdapter = new RecommendAdapter(this, appInfo, this);
			help_recommend_app.setAdapter(recommendAdapter);
			
			RecommendAdapter recommendHotAdapter = new RecommendAdapter(this, appMoreInfo, this);
			help_recommend_hotApp.setAdapter(recommendHotAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.help_recommend_back:
			controller.Act2Main();
			break;
		default:
			break;
		}
	}
}
