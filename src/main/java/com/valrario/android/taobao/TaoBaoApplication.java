/*
 * Keeps a static reference to the running Application, so code without a Context can reach it and
 * read the version string from resources.
 */
package com.valrario.android.taobao;

import android.app.Application;

/**
 * 淘报的 Application：保存实例，供数据类取版本号和资源
 */
public class TaoBaoApplication extends Application {
	/**
	 * Null until onCreate has run.
	 */
	private static TaoBaoApplication instance;

	public static TaoBaoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Reads R.string.version, the same resource WelcomeActivity passes to initStartupDatas.
	 */
	public String getVersion() {
		return getString(R.string.version);
	}
}
