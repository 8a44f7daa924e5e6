/*
 * Runs paper downloads in the background and shows each one as a progress notification. A start
 * intent that carries a paper gets the next notification id, a notification and a DownloadTask
 * thread, and both are stored in two lists at the index equal to that id. The task polls its part
 * threads once a second and posts the percentage to the main-thread handler, which redraws the
 * notification. At 100 the handler records the finished download through the controller, unzips
 * the archive into a folder under the download dir and deletes the archive. A connectivity change,
 * or a start with the exit action, interrupts every task and drops the records of unfinished
 * downloads.
 */
package com.valrario.android.taobao.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.valrario.android.taobao.R;
import com.valrario.android.taobao.bean.UpdateElement;
import com.valrario.android.taobao.bean.WMDownPaper;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.tools.FileDownloadThread;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DownloadService extends Service {

	private Context context;
	/**
	 * Starts closed; onDestroy opens it to release any thread waiting on it.
	 */
	private ConditionVariable mCondition;

	private NotificationManager mNM;

	/**
	 * Next id to hand out, and also the next index into list and threads, because initNoti appends
	 * one entry to each list per id.
	 */
	private int nextNotificationId = 0;

	private WMController wmController;

	/**
	 * Notifications indexed by notification id; entries are never removed, so every issued id
	 * stays a valid index.
	 */
	private List<Notification> list;

	/**
	 * Download threads indexed by notification id; a slot holds null until the task starts and
	 * again after it reports 100.
	 */
	private List<DownloadTask> threads;

	/**
	 * Network state recorded at the latest start, compared with the state read on each
	 * connectivity broadcast.
	 */
	private int state;

	/**
	 * Lets onDestroy unregister the receiver only when it is registered.
	 */
	private boolean registered;

	/**
	 * Any change from the recorded state, not only a lost connection, cancels all downloads and
	 * stops listening until the next start registers again.
	 */
	private BroadcastReceiver networkBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int currentState = Utils.getNetworkState(context);

			if (currentState != state) {
				// 网络状态改变停止下载
				stopDownThread();
				unRegisterNetworkReceiver();
			}

		}

	};

	/**
	 * Runs on the thread that created the service; msg.what is a percentage, msg.obj is the
	 * download's UpdateElement and msg.arg1 is its notification id.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			UpdateElement update = (UpdateElement) msg.obj;
			switch (msg.what) {
			case 101:
				break;
			// On completion the notification is removed and the thread slot is set to null rather
			// than removed, so later ids keep their indexes; the record is saved with progress 100
			// and not downloading.
			case 100:
				Tools.showToast(context, update.getPaper_name() + "下载成功！");
				mNM.cancel(msg.arg1);
				threads.set(msg.arg1, null);
				ExitApplication.getInstance().removeDown(update.getPaper_id());
				update.setProgress(100);
				WholeMagDatas.downloadupdate = true;
				update.setDownloading(false);
				wmController.updateDownload(update.getPaper_name(),
						String.valueOf(update.getProgress()),
						update.getPaper_id(), update.getRealurl(),
						update.getDownloadaddress(), "0",
						update.isDownloading() ? "1" : "0",
						update.getThumbnail(), update.getPostdate());

				/**
				 * 解压缩
				 */
				String realname = update.getRealurl();
				// Needs a dot after the first character; for realurl "paper.zip" the dot is at 5,
				// giving the folder name "paper" under the download dir.
				if (realname != null && realname.length() != 0 && realname.lastIndexOf(".") > 0) {
					int tempposition = realname.lastIndexOf(".");
					String unzipfilename = realname.substring(0, tempposition);
					String downdir = Tools.getSDPath();
					File folder = new File(downdir + unzipfilename);
					// Both the folder and the archive must resolve inside the download dir, so a
					// name like "../x.zip" is left unextracted.
					if (!isInDir(downdir, folder)
							|| !isInDir(downdir, new File(downdir + realname))) {
						break;
					}
					if (folder.exists() == false) {
						folder.mkdirs();
					}
					if (folder.exists()) {
						File zip = new File(downdir + realname);
						if (zip.exists()) {
							// 解压缩
							try {
								InputStream is = new FileInputStream(zip);
								// After the extraction attempt the archive is deleted, including
								// when the FileInputStream could not be opened.
								Utils.unzip(is, downdir + "/" + unzipfilename);
							} catch (FileNotFoundException e) {

								e.printStackTrace();
							}
							// 删除
							zip.delete();
						}
					}
				}
				break;
			default:
				// Any other value is an in-progress percentage; the notification at that id gets
				// new text and a new bar position.
				Notification mNotification = list.get(msg.arg1);
				mNotification.contentView.setTextViewText(
						R.id.content_view_text1,
						update.getPaper_name() + "已下载" + msg.what + "%");
				mNotification.contentView.setProgressBar(R.id.content_view_progress, 100,
						msg.what, false);
				if (msg.what < 100) {
					mNM.notify(msg.arg1, mNotification);
				}
				if(update!=null){
					update.setProgress(msg.what);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Log.i("WM_LOG_SERVICE", "Service onCreate.................");
		context = this;
		this.wmController = WMController.getController(context);
		list = new ArrayList<Notification>();
		threads = new ArrayList<DownloadTask>();
		mCondition = new ConditionVariable(false);
	}

	/**
	 * Acts only while at least one paper id is tracked as downloading. Interrupting a task breaks
	 * its sleep, and its catch block then stops its parts. Records below 100 are deleted through
	 * the controller, so partial downloads do not stay listed.
	 */
	protected void stopDownThread() {
		if (ExitApplication.getInstance().getDown().size() > 0) {
			ExitApplication.getInstance().removeAllDown();
			Tools.showToast(context, "下载任务已取消！");
			for (Thread thread : threads) {
				if (thread != null && thread.isAlive()) {
					Log.i("WM_LOG_SERVICE", thread.toString());
					thread.interrupt();
				}
			}
			mNM.cancelAll();
			List<UpdateElement> uplist = wmController.getDownload();
			for (UpdateElement updateElement : uplist) {

				if (updateElement.getProgress() < 100) {
					wmController.delDownloadFile(updateElement.getPaper_id());
				}

			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A sticky service restarted by the system gets a null intent: there is nothing to start.
		if (intent == null)
			return;
		// The exit action cancels downloads instead of starting one, and registers no receiver.
		if (intent.getAction() != null && intent.getAction().equals("wm_exit")) {
			stopDownThread();
		} else {
			// Recorded before registering, so the receiver compares later broadcasts against the
			// state at this start.
			state = Utils.getNetworkState(context);
			registerNetworkReceiver();

			Log.i("WM_LOG_SERVICE", "Service onStart.................");
			// The intent must carry a WMDownPaper under "paper_down"; its download address is
			// prefixed with the base URL below.
			WMDownPaper downPaper = (WMDownPaper) intent.getExtras().get("paper_down");

			Log.i("WM_LOG_SERVICE", "Service onStart." + downPaper.toString());

			UpdateElement update = new UpdateElement(downPaper.getPaper_name(),
					0, downPaper.getNumber(), downPaper.getRealurl(),
					WholeMagDatas.getBaseUrl() + downPaper.getDownloadaddress(),
					false, downPaper.getThumbnail(), downPaper.getPaper_id(),
					downPaper.getPostdate());

			// Tracking the id lets stopDownThread see that a download is pending.
			ExitApplication.getInstance().addDown(downPaper.getPaper_id());

			// Post-increment: the first paper uses id 0, which matches index 0 of list and
			// threads.
			initNoti(nextNotificationId++, update);
		}
	}

	@Override
	public void onDestroy() {
		Log.i("WM_LOG_SERVICE", "Service onDestroy.................");
		// Cancel the ongoing notification
		mNM.cancel(nextNotificationId - 1);
		if (registered)
			unRegisterNetworkReceiver();
		mCondition.open();
	}

	/**
	 * Binding returns this plain Binder, which handles transactions with the default behaviour;
	 * downloads are driven only by start intents.
	 */
	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void initNoti(int notificationId, UpdateElement update) {
		// The legacy constructor's first argument is the icon, so the notification id passed here
		// is replaced by the icon field below.
		Notification mNotification = new Notification(notificationId, null,
				System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.icon = R.drawable.logo;
		mNotification.tickerText = "下载通知";
		mNotification.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_progress);
		mNotification.when = System.currentTimeMillis();


		list.add(mNotification);
		// Placeholder slot, so that threads.set(notificationId, ...) in initData has an index to
		// replace.
		threads.add(null);

		mNM.notify(notificationId, mNotification);
		initData(notificationId, update);
	}

	private void initData(int notificationId, UpdateElement update) {

		String url = update.getDownloadaddress();
		String downloadFileName = update.getRealurl();
		
		// A missing or very short URL skips the download, leaving the notification shown and the
		// thread slot null.
		if (url == null || url.length() < 5)
			return;
		// One part per download, so DownloadTask requests the whole range 0 to size-1 from a
		// single FileDownloadThread.
		int downloadTN = 1;
		String dowloadDir = Tools.getSDPath();

		File file = new File(dowloadDir);
		if (!file.exists())
			file.mkdirs();

		// Without realurl the name is the URL tail including its slash; for example ".../a/b.zip"
		// gives "/b.zip", appended to the download dir.
		int fileNameStart = url.lastIndexOf("/");
		String s = TextUtils.isEmpty(downloadFileName) ? url
				.substring(fileNameStart) : downloadFileName;
		// Names that resolve outside the download dir are not downloaded.
		if (!isInDir(dowloadDir, new File(dowloadDir + s)))
			return;
		DownloadTask thread = new DownloadTask(url, downloadTN, dowloadDir
				+ s, notificationId, update);
		threads.set(notificationId, thread);
		thread.start();
	}

	/**
	 * Splits one download into threadNum byte ranges, starts a FileDownloadThread for each range
	 * and polls them until every one reports finished.
	 */
	public class DownloadTask extends Thread {

		// 线程的数量
		private int threadNum = 5;
		// 文件存放路径
		private String fileName;
		// 文件下载路径
		private String urlStr;
		// 每条线程下载的大小
		private int blockSize;
		// 整除后剩余的字节数
		private int downloadSizeMore;
		// 已下载的文件大小
		private int downloadedSize = 0;
		// 原始文件大小
		private int fileSize = 0;

		private int notificationId;

		private UpdateElement element;

		public DownloadTask(String urlStr, int threadNum, String fileName,
				int notificationId, UpdateElement update) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
			this.notificationId = notificationId;
			this.element = update;
		}

		public void run() {
			FileDownloadThread[] fds = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(urlStr);
				// 获取连接
				URLConnection conn = url.openConnection();
				// 读取下载文件的大小
				fileSize = conn.getContentLength();
				Log.i("WM_LOG_SERVICE", "Service fileSize................." + fileSize
						+ "\n" + urlStr);

				// 计算每条线程下载的数据长度
				blockSize = fileSize / threadNum;

				downloadSizeMore = fileSize % threadNum;

				File file = new File(fileName);
				// 启动多个线程进行下载
				for (int i = 0; i < threadNum; i++) {
					int startPos;
					FileDownloadThread fdt = null;
					// 为每个线程分配任务
					startPos = i * blockSize;
					// An unknown size (-1) leaves the range open to the end of the file.
					fdt = new FileDownloadThread(url, file, startPos,
							fileSize < 0 ? Integer.MAX_VALUE - 1 : (i + 1) * blockSize - 1);
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;
				while (!finished) {
					// 先把整除的余数搞定
					downloadedSize = downloadSizeMore;
					// 假定已下载完成
					finished = true;
					for (int i = 0; i < fds.length; i++) {
						fds[i].setPaused(false);
						downloadedSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished()) {
							finished = false;
						}
					}
					// For example, 500 of 1000 bytes gives 50. The pass in which every part is
					// finished sends 100; with an unknown size only that pass sends more than 0.
					int progress = fileSize < 0 ? (finished ? 100 : 0) : Double.valueOf(
							downloadedSize * 1.0 / fileSize * 100).intValue();
					Message msg = handler.obtainMessage();
					msg.what = progress;
					msg.obj = element;
					msg.arg1 = notificationId;
					msg.sendToTarget();
					// An interrupt from stopDownThread ends this sleep with an exception, which
					// lands in the catch block.
					sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including an interrupt, clears every download notification, not
				// only this one, and stops the parts still downloading.
				mNM.cancelAll();
				for (FileDownloadThread fdt : fds) {
					if (fdt != null) {
						fdt.setPaused(true);
						fdt.interrupt();
					}
				}
			}
		}
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(networkBroadcast, filter);
		registered = true;
	}

	private void unRegisterNetworkReceiver() {
		this.unregisterReceiver(networkBroadcast);
		registered = false;
	}

	/**
	 * Resolves both paths canonically, so ".." segments and symbolic links are followed before
	 * comparing; an IOException counts as outside.
	 */
	private static boolean isInDir(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator stops a sibling such as "/sd/dl2" from matching the base
			// "/sd/dl".
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
