package com.valrario.android.taobao.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.tools.Utils;

/**
 * ClassName:DataLoadingReceiver 注册网络监听时使用的广播类
 * 
 * 
 */
public class DataLoadingReceiver extends BroadcastReceiver {
	

	
	private static DataLoadingReceiver instance;
	
	/**
	 * The network state at registration: 0 until the broadcast delivered at registration records
	 * the state of that moment.
	 */
	private int state = 0;
	
	private DataLoadingReceiver() {}
	
	/**
	 * Created on first call; later calls return the same receiver object.
	 */
	public static DataLoadingReceiver getInstance() {
		if (instance == null) {
			instance = new DataLoadingReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int currentState = Utils.getNetworkState(context);
		if (isInitialStickyBroadcast()) {// 注册时收到的广播只记录当前状态
			state = currentState;
		} else if (currentState != state ) {//监听网络状态的改变，如果当前网络状态与记录的状态不同，就启动ExitApplication的执行方法，关闭Activity
			ExitApplication.getInstance().exit(context);
		}
	}
}
