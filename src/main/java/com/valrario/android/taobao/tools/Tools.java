/*
 * Toast and progress-dialog helpers, plus the app's layout on external storage. getSDPath creates
 * and returns the app's folder, and getFile names image cache files inside its temp subfolder.
 */
package com.valrario.android.taobao.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * 提示框和 SD 卡上的目录
 */
public class Tools {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载，请稍候...");
		return dialog;
	}

	public static boolean sdCardExist() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 应用在 SD 卡上的目录，以分隔符结尾，没有时创建
	 */
	public static String getSDPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "taobao");
		if (!dir.exists())
			dir.mkdirs();
		// The trailing slash lets callers append a name directly, as getFile and
		// Utils.getLocalBitmap do.
		return dir.getPath() + "/";
	}

	/**
	 * 图片的缓存文件：getSDPath()+"temp/" 下以 actName 和地址命名
	 */
	public static File getFile(String actName, String url, Context context) {
		File dir = new File(getSDPath() + "temp");
		if (!dir.exists())
			dir.mkdirs();
		// The name is actName followed by url.hashCode(), which can be negative: a hash of -12345
		// gives "temp_news_detail_-12345".
		return new File(dir, actName + url.hashCode());
	}
}
