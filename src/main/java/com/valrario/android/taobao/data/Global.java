/*
 * Static holders for shared values, plus thin helpers over the "wholemag" SharedPreferences file.
 * Each helper opens the file, then either reads with a fixed default (true for booleans, 0 for
 * ints) or writes one key and commits synchronously, so the value is on disk when the setter
 * returns. The static fields are plain process-wide variables that none of these helpers save.
 */
package com.valrario.android.taobao.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class Global {
	// 存储文件
	public static final String PREFS_NAME = "wholemag";
	public static Set<String> books = new HashSet<String>();
	public static String lturl;
	public static String ltmurl;
	public static String dxurl;
	// 用户类型
	public static int usertype;
	// 下载网络
	public static int usernet;
	// 订阅期刊保留期限
	public static int day;

	@SuppressWarnings("static-access")
	public static boolean getBoolean(String key, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				context.MODE_APPEND);
		// A key that was never written reads as true, so an unset flag counts as enabled.
		return prefs.getBoolean(key, true);
	}

	@SuppressWarnings("static-access")
	public static void setBoolean(String key, boolean value,
			Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	@SuppressWarnings("static-access")
	public static int getInt(String key, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				context.MODE_APPEND);
		// A missing int key reads as 0.
		return prefs.getInt(key, 0);
	}

	@SuppressWarnings("static-access")
	public static void setInt(String key, int value, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

}
