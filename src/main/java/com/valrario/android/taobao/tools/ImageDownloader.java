/*
 * Loads bitmaps for image views from the network or from files, with an in-memory soft-reference
 * cache keyed by URL. download starts a BitmapDownloaderTask whose background step fetches and
 * decodes the image, writes a JPEG copy to the file that Tools.getFile picks from actName and the
 * URL, and caches the bitmap. onPostExecute then sets the bitmap on the view. getLocalBitmap
 * serves the cache first and then falls back to decoding that file, so an image fetched once can
 * be shown without the network.
 */
package com.valrario.android.taobao.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

@SuppressWarnings("deprecation")
public class ImageDownloader {
	private static ImageDownloader instance = null;
	private static Context context;
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure, so a key that is
	 * present may still hold a cleared entry.
	 */
	public static Map<String, SoftReference<Bitmap>> bitMapCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * Lazily creates the single shared instance; the argument matters only on the first call, and
	 * the constructor ignores it.
	 */
	public static synchronized ImageDownloader getInstance(Context context) {
		if (instance == null)
			instance = new ImageDownloader(context);
		return instance;
	}

	private ImageDownloader(Context context) {
	}

	public void download(String actName, String url, ImageView imageView) {
		BitmapDownloaderTask task = new BitmapDownloaderTask(imageView, actName);
		task.execute(url);
	}

	static Bitmap downloadBitmap(String actName, String url) {

		Bitmap bitmap = null;
		AndroidHttpClient client = AndroidHttpClient.newInstance("linux");
		final HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);

			final int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 yields null without writing the file.
			if (statusCode != HttpStatus.SC_OK) {
				return bitmap;
			}

			final HttpEntity entity = response.getEntity();

			if (entity != null) {
				File f = Tools.getFile(actName, url, context);
				OutputStream os = new FileOutputStream(f);
				InputStream inputStream = null;
				try {

					inputStream = entity.getContent();
					final BitmapFactory.Options o = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel instead of four, and the purgeable flag
					// lets older platforms free the pixel memory.
					o.inPreferredConfig = Bitmap.Config.RGB_565;
					o.inDither = false;
					o.inPurgeable = true;
					o.inSampleSize = 1;
					bitmap = BitmapFactory.decodeStream(inputStream, null, o);

					// Re-encodes into the file at JPEG quality 100; if the stream cannot be
					// decoded the bitmap is null, this call throws, and the outer catch returns
					// null.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					bitMapCache.put(url, new SoftReference<Bitmap>(bitmap));
					return bitmap;
				} finally {
					// Streams are closed and the entity drained here, before the outer finally
					// closes the client.
					if (inputStream != null) {
						inputStream.close();
					}
					if (os != null) {
						os.close();
					}
					entity.consumeContent();
					System.gc();
				}
			}
		} catch (Exception e) {
			// Could provide a more explicit error message for IOException or
			// IllegalStateException
			getRequest.abort();

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return null;
		} finally {
			if (client != null) {
				client.close();
			}
		}
		// Reached only when the response carries no entity.
		return bitmap;
	}

	static Bitmap getLocalBitmap(String actName, String url) {
		Bitmap bitmap = null;
		// Needs both the key and a referent that is still live; a cleared reference falls through
		// to the file.
		if (bitMapCache.containsKey(url) && bitMapCache.get(url).get() != null) {
			bitmap = bitMapCache.get(url).get();
			return bitmap;
		} else {

			File f = Tools.getFile(actName, url, context);

			InputStream inputStream = null;
			try {
				final BitmapFactory.Options o = new BitmapFactory.Options();
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				o.inDither = false;
				o.inSampleSize = 1;
				o.inJustDecodeBounds = false;
				o.inPurgeable = true;
				o.inTempStorage = new byte[6 * 1024];

				// With no file on disk the result is null.
				if (!f.isFile()) {
					return bitmap;
				}
				inputStream = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(inputStream, null, o);
				bitMapCache.put(url, new SoftReference<Bitmap>(bitmap));
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return bitmap;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * The actual AsyncTask that will asynchronously download the image.
	 */
	class BitmapDownloaderTask extends AsyncTask<String, Boolean, Bitmap> {
		private String actName;

		/**
		 * The ImageView that will be populated by the downloaded file.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public BitmapDownloaderTask(ImageView imageView, String actName) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.actName = actName;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return downloadBitmap(actName, params[0]);
		}

		/**
		 * Once the image is downloaded, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task sets a null bitmap, which clears the view.
			if (isCancelled()) {
				bitmap = null;
			}
			// The weak reference lets a view that has gone away be collected; in that case nothing
			// is set.
			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					// The view's previous drawing-cache bitmap is recycled before the new bitmap
					// is set.
					Bitmap temp = imageView.getDrawingCache();
					imageView.setDrawingCacheEnabled(false);
					if (temp != null)
						temp.recycle();
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
