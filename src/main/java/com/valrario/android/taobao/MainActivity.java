/*
 * Hosts the app's five tabs, each running one activity from acts with an icon from bgs and a tag
 * from tags. The selected tab is stored in AppData.CURRENT_TAB, and onResume restores it. onCreate
 * also sets the "openwholemag" preference, sets VM heap hints, creates a partial wake lock and
 * reports the user to the server. The lock is taken in onStart and released in onPause.
 */
package com.valrario.android.taobao;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.tools.Utils;

import dalvik.system.VMRuntime;

public class MainActivity extends TabActivity {
	public static TabHost tabHost;
	private Context context;
	private SharedPreferences wm_setting;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * bgs, tags and acts are parallel by index, and the loop adds exactly five tabs, so each array
	 * needs at least five entries.
	 */
	private int[] bgs = { R.drawable.tab_home, R.drawable.tab_hot,
			R.drawable.tab_search, R.drawable.tab_collect, R.drawable.tab_help };
	private String[] tags = { "0", "1", "2", "3", "4" };

	@SuppressWarnings("unchecked")
	private Class[] acts = { HomeActivity.class, HotActivity.class,
			SearchActivity.class, CollectActivity.class, HelpActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LOG_HOME", "MainActivity-----onCreate");
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.main);
		// Heap hints go through the Dalvik VMRuntime class, with values from AppData.
		VMRuntime.getRuntime().setTargetHeapUtilization(AppData.TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(AppData.CWJ_HEAP_SIZE);
		
		context = this;
		
		wm_setting = this.getSharedPreferences("wm_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = wm_setting.edit();
		editor.putBoolean("openwholemag", true);
		editor.commit();

		tabHost = getTabHost();

		TabWidget tabWidget = getTabWidget();
		tabWidget.setBackgroundColor(Color.TRANSPARENT);
		
		// Bottom padding is reduced by 10 pixels.
		tabHost.setPadding(tabHost.getPaddingLeft(), tabHost.getPaddingTop(),
				tabHost.getPaddingRight(), tabHost.getPaddingBottom() - 10);

		for (int i = 0; i < 5; i++) {
			tabHost.addTab(tabHost.newTabSpec(tags[i])
					.setIndicator("", getResources().getDrawable(bgs[i]))
					.setContent(new Intent().setClass(this, acts[i])));
			tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_bar_mask3);
		}	
		
		// Without a network, the app starts on tab 3, which is CollectActivity in acts; otherwise
		// it starts on tab 0.
		if (!Utils.CheckNetwork(context)) {
			AppData.CURRENT_TAB = 3;
		}else{
			AppData.CURRENT_TAB = 0;
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabID) {
				Log.e("LOG_HOME", tabID);
				// Tags are "0" to "4", so parsing one gives the tab index directly, which onResume
				// passes back to setCurrentTab.
				AppData.CURRENT_TAB = Integer.valueOf(tabID);
			}
		});
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Lock");
		
		
		initAds();
		// Both query parameters carry the same WholeMagDatas.getUser value.
		Utils.setValueToServer("loginUserServlet?password=" + WholeMagDatas.getUser(this)
														+ "&iphone=" + WholeMagDatas.getUser(this));		
		ExitApplication.getInstance().addActivity(this);
	}
	
	private void initAds() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("LOG_HOME", "MainActivity-----onStart");
		this.wakeLock.acquire();
		// With reference counting off, the single release in onPause frees the lock however many
		// times onStart acquired it.
		this.wakeLock.setReferenceCounted(false);
	}

	@Override
	protected void onResume() {	
		super.onResume();	
		Log.i("LOG_HOME", "MainActivity-----onResume");
		tabHost.setCurrentTab(AppData.CURRENT_TAB);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.wakeLock.release();
		Log.i("LOG_HOME", "MainActivity-----onPause");		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("LOG_HOME", "MainActivity-----onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the same exit confirmation as the tab activities. Confirming calls
		// ExitApplication.exit with this context.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_msg);
			builder.setTitle(R.string.dialog_title);
			builder.setPositiveButton(R.string.dialog_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							ExitApplication.getInstance().exit(context);
							
						}
					});
			builder.setNegativeButton(R.string.dialog_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
