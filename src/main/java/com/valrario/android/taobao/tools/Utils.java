/*
 * Mixed helpers: network checks through ConnectivityManager, server requests built on
 * WholeMagDatas.getBaseUrl and HttpClientConnector, stream copying and flat zip extraction for
 * downloaded issues, lookup of an issue's images under Tools.getSDPath, and a reflection effect
 * set onto an ImageView.
 */
package com.valrario.android.taobao.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.valrario.android.taobao.data.WholeMagDatas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 网络状态、服务器请求、文件和图片的工具方法
 */
public class Utils {

	public static boolean CheckNetwork(Context context) {
		// Any connected network, whether Wi-Fi or mobile, counts as available.
		return getNetworkState(context) != 0;
	}

	/**
	 * 0：无网络或未连接，1：wifi，2：移动网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and a network can exist without
		// being connected; both cases give 0.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		// Any connected type other than Wi-Fi, not only cellular, is reported as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * 请求 getBaseUrl()+path，返回服务器的应答（失败时为 ""）
	 */
	public static String setValueToServer(String path) {
		// path is appended unchanged, so query values must already be URL-encoded, as in
		// "saveCollectionServlet?paper_id=1011&iphone=…".
		return HttpClientConnector.getStringByUrl(WholeMagDatas.getBaseUrl() + path);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static boolean CopyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			int count;
			// Neither stream is closed here; the caller owns both, which lets unzip keep reading
			// later entries from the same ZipInputStream.
			while ((count = is.read(bytes)) != -1) {
				os.write(bytes, 0, count);
			}
			// true means the input reached its end; any read or write exception gives false, with
			// part of the data possibly already written.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 解压到 dir：每个文件按其名称（去掉路径）直接放在 dir 下
	 */
	public static void unzip(InputStream is, String dir) {
		new File(dir).mkdirs();
		ZipInputStream zis = new ZipInputStream(is);
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Directory entries are skipped, and each file keeps only its last path component,
				// so a/1.xml and b/1.xml both land on dir/1.xml and the later one overwrites.
				if (entry.isDirectory())
					continue;
				OutputStream os = new FileOutputStream(new File(dir,
						new File(entry.getName()).getName()));
				// ZipInputStream returns -1 at the end of each entry, so one CopyStream call
				// copies exactly one file.
				CopyStream(zis, os);
				os.close();
			}
		} catch (Exception e) {
			// An exception while opening or reading stops extraction; files already written stay
			// in dir.
			e.printStackTrace();
		} finally {
			try {
				zis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 已下载报纸中的图片：getSDPath()+paperID+"/" 下与 pic 同名的文件，没有时返回 bm
	 */
	public static Bitmap getLocalBitmap(String paperID, String pic, Bitmap bm) {
		if (pic == null)
			return bm;
		// Only the text after the last '/' of pic is used, so "img/a/p1.jpg" for paper 1011
		// becomes getSDPath()+"1011/p1.jpg", matching the flat layout unzip writes.
		File f = new File(Tools.getSDPath() + paperID + "/"
				+ pic.substring(pic.lastIndexOf('/') + 1));
		if (f.exists()) {
			// decodeFile returns null for a file that is not an image, which falls back to bm just
			// as a missing file does.
			Bitmap b = BitmapFactory.decodeFile(f.getPath());
			if (b != null)
				return b;
		}
		return bm;
	}

	/**
	 * 在后台下载图片并显示到 imageView
	 */
	public static void loadBitmap(Context context, String url, ImageView imageView) {
		ImageDownloader.getInstance(context).download("temp_news_detail_", url, imageView);
	}

	/**
	 * 把带倒影的图片设到 imageView 上并返回它：原图下面是上下翻转、渐隐的下半幅
	 */
	public static Bitmap creatReflectedImage(ImageView imageView, Bitmap bitmap) {
		final int reflectionGap = 4;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// The rows from height/2 to the bottom are flipped vertically. For a 100x81 image that is
		// rows 40 to 80, 41 rows, so an odd middle row goes to the reflection.
		Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width,
				height - height / 2, matrix, false);
		// The result height is the original, a 4 px gap and the reflection: 81 + 4 + 41 = 126.
		Bitmap result = Bitmap.createBitmap(width, height + reflectionGap + reflection.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + reflectionGap, null);
		Paint paint = new Paint();
		// The gradient runs from the bottom of the original to the end. DST_IN scales the pixels
		// already drawn by the gradient's alpha, so the reflection fades from alpha 0x70 (about
		// 44%) to 0, and the gap stays transparent.
		paint.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight(), paint);
		imageView.setImageBitmap(result);
		return result;
	}
}
