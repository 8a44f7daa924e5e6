/*
 * Records the device type, then moves on to MainActivity. With network this waits until
 * WholeMagDatas.initStartupDatas finishes on a worker thread and posts a message. Without network
 * it first registers DataLoadingReceiver for connectivity changes and then goes on at once.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.service.DataLoadingReceiver;
import com.valrario.android.taobao.tools.Utils;

/**
 * 启动页：量屏幕，有网络时在后台加载启动数据后进入 MainActivity；无网络时注册网络监听并直接进入
 */
public class WelcomeActivity extends Activity {

	/**
	 * Any message leads to MainActivity; the worker sends what 0, but the value is never checked.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			toMain();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		WholeMagDatas.setDeviceType(this);
		if (Utils.CheckNetwork(this)) {
			new Thread(new Runnable() {
				public void run() {
					// Runs on the worker thread, so the main thread is not blocked while startup
					// data loads.
					WholeMagDatas.initStartupDatas(WelcomeActivity.this,
							getString(R.string.version));
					handler.obtainMessage(0).sendToTarget();
				}
			}).start();
		} else {
			// DataLoadingReceiver records state 0 (no network): any change then closes the app.
			getApplicationContext().registerReceiver(DataLoadingReceiver.getInstance(),
					new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			// In this branch the app goes on without waiting for any data.
			toMain();
		}
	}

	/**
	 * finish() keeps the welcome screen out of the back stack.
	 */
	private void toMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
