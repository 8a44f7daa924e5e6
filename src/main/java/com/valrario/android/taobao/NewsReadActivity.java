/*
 * Shows one newspaper issue page by page in a ViewFlipper that holds one ScrollView per page, and
 * lets the reader turn pages with swipes, a seek bar and a preview popup. onStart loads the page
 * list (covers) on a worker thread and posts code 0 or 1 to handler, which builds the flipper on
 * the UI thread. Only three ImageViews are reused: they rotate as the shared 0-based position
 * changes, and setupPage moves a view into the target page's ScrollView with a line overlay and
 * its image. The options menu subscribes, opens the page popup or back-issue calendar, or checks a
 * download package on a worker thread and answers through handler codes 2 to 5.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.bean.WMCover;
import com.valrario.android.taobao.bean.WMDownPaper;
import com.valrario.android.taobao.component.PopupDialog;
import com.valrario.android.taobao.component.WMDrawLineView;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.form.WMCoverForm;
import com.valrario.android.taobao.form.WMNewsForm;
import com.valrario.android.taobao.service.DownloadService;
import com.valrario.android.taobao.tools.ImageDownloader;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class NewsReadActivity extends Activity implements GestureDetector.OnGestureListener {
	private Context context;
	private ViewFlipper flipper;
	private GestureDetector detector;
	private ClientController controller;
	private WMController wmController;
	/**
	 * Three reused page images. setupPage moves each into whichever page's ScrollView it serves,
	 * and initNextPaper and initLastPaper swap which field holds which view.
	 */
	private ImageView iv, ivpre, ivnext;
	private TextView news_read_title;
	private PopupDialog categoryDlg;
	private SeekBar news_read_seekbar;
	/**
	 * True when the issue is read from local files; then the seek bar and page popup work without
	 * a network, and images come from Utils.getLocalBitmap instead of ImageDownloader.
	 */
	private boolean isLocal;
	private ProgressBar news_read_loading;
	private TextView news_read_net;
	/**
	 * Set by the loading thread in onStart; null until the first load succeeds, which the seek
	 * bar, fling and catalog menu all check.
	 */
	private List<WMCover> covers;
	private Paper paper;
	/**
	 * 0-based index of the shown page, shared by the seek bar, swipes, the catalog menu and the
	 * back-issue menu.
	 */
	private int position;
	/**
	 * Caller code from the "paper_act" extra; it picks the screen that back navigation returns to.
	 */
	private int act = 0;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler() {
		// UI-thread side of the worker threads: 0 and 1 end the page load, 2 to 6 end the download
		// check, and each download code first closes the progress dialog.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Seek bar range 0..size-1 matches the 0-based position, e.g. 8 pages give a max
				// of 7.
				news_read_seekbar.setMax(covers.size() - 1);
				initFlipper();
				news_read_loading.setVisibility(View.GONE);
				break;
			case 1:
				// Load failed or empty: the flipper is hidden and the network message shown, which
				// myClickHandler uses as a retry button.
				news_read_loading.setVisibility(View.GONE);
				flipper.setVisibility(View.GONE);
				news_read_net.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				Tools.showToast(context, "抱歉，下载包不存在，请试试其它的~");
				break;
			case 3:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				Tools.showToast(context, "下载任务已存在！");
				break;
			case 4:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				Tools.showToast(context, "请确认网络已经打开！");
				break;
			case 5:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				final int fileSize = msg.arg1;
				final WMDownPaper downPaper = (WMDownPaper) msg.obj;
				DecimalFormat formater = new DecimalFormat("#0.##");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Integer KB above 1024 shows megabytes, else kilobytes: 3145728 bytes gives 3072
				// KB, so "3M"; 512000 bytes gives 500 KB, so "500K".
				String size = fileSize / 1024 > 1024 ? formater
						.format(fileSize / 1024 / (float) 1024)
						+ "M" : formater.format(fileSize / (float) 1024) + "K";
				builder.setMessage("下载包大小：" + size);
				builder.setTitle(R.string.dialog_title);
				builder.setPositiveButton(R.string.dialog_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The package is stored as a download before DownloadService is
								// started with it under "paper_down".
								wmController.saveDownload(downPaper);
								Tools.showToast(context,
										"已添加到下载列表中！");
								Intent it = new Intent(context,
										DownloadService.class);
								it.putExtra("paper_down", downPaper);
								startService(it);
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
				break;
			case 6:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				Tools.showToast(context, "已添加到下载列表中！");
				break;
			}
		}
	};
	
	/**
	 * Builds the reader: views, controllers and the gesture detector first, then the three page
	 * images and the issue data from the intent extras. The pages themselves load later in
	 * onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LOG_HOME", "NewsReadActivity-----onCreate");
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.news_read);
		context = this;
		controller = ClientController.getController(this);
		wmController = WMController.getController(context);
		detector = new GestureDetector(this);

		news_read_title = (TextView) findViewById(R.id.news_read_title);
		news_read_loading = (ProgressBar) findViewById(R.id.news_read_loading);
		news_read_net = (TextView) findViewById(R.id.news_read_net);
		flipper = (ViewFlipper) findViewById(R.id.news_read_view_flipper);
		news_read_seekbar = (SeekBar) findViewById(R.id.news_read_seekbar);
		// 初始化目录和弹出窗口
		categoryDlg = new PopupDialog(news_read_seekbar, false);

		initViews();
		initBundle(getIntent().getExtras());

		// Dragging previews a page in the popup; letting go jumps the flipper straight to the
		// chosen page.
		news_read_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Last page picked by the user while dragging; read when the drag ends.
					int index = 0;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// position is set before the rotation because initNextPaper and
						// initLastPaper fill the freed view with the page at position.
						if (index > position) {
							position = index;
							if (position >= covers.size() - 1) {
								Tools.showToast(context, "已是最后一页！");
							}
							initNextPaper();
							flipper.setDisplayedChild(position);
						} else if (index < position) {
							position = index;
							if (position <= 0) {
								Tools.showToast(context, "已是第一页！");
							}
							initLastPaper();
							flipper.setDisplayedChild(position);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// setupPage calls setProgress with fromUser false, so moving the bar from
						// code never opens the popup.
						if (fromUser) {
							// Offline use is allowed only for local issues.
							if (isLocal || Utils.CheckNetwork(context)) {
								if (covers != null && covers.size() != 0) {
									// The max is reset here as well, since the list may have
									// changed after the handler first set it.
									seekBar.setMax(covers.size() - 1);
									index = progress;
									// 放大页面，并调整好位置
									categoryDlg.setData(paper.getPaperID(),
											paper.getPaperName(),
											paper.getPostdate(),
											paper.getThumbnail(), covers
													.get(index).getPreview(),
											index, "第" + (index + 1) + "版",
											NewsReadActivity.this, isLocal);
									categoryDlg.showByAnchor();
								} else {
									Tools.showToast(context, "请确认数据已加载！");
								}
								
							} else {
								Tools.showToast(context, "请确认网络已经打开！");
							}
						}

					}
				});
		// Global flag and exit registry are set on every creation, so ExitApplication can close
		// this activity with the rest.
		AppData.NEWS_READ_DONE = true;
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * All three images get the screen size and the same id AppData.TV_ID; the flipper and network
	 * message stay hidden until the load in onStart ends.
	 */
	private void initViews() {
		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
				WholeMagDatas.screenWidth, WholeMagDatas.screenHeight);
		iv = new ImageView(context);
		iv.setAdjustViewBounds(true);
		ivnext = new ImageView(context);
		ivnext.setAdjustViewBounds(true);
		ivpre = new ImageView(context);
		ivpre.setAdjustViewBounds(true);
		iv.setLayoutParams(imgParams);
		ivnext.setLayoutParams(imgParams);
		ivpre.setLayoutParams(imgParams);
		iv.setId(AppData.TV_ID);
		ivnext.setId(AppData.TV_ID);
		ivpre.setId(AppData.TV_ID);
		news_read_net.setVisibility(View.GONE);
		flipper.setVisibility(View.GONE);
	}

	/**
	 * 初始化上一页
	 * 并将原ivnext作为ivpre使用
	 */
	protected void initLastPaper() {
		// 原ivnext留作ivpre使用
		ImageView tempiv = ivnext;
		// Backward turn: the current view becomes next, the previous becomes current, and the old
		// next view is refilled with the page at position, which the caller has already lowered.
		ivnext = iv;
		iv = ivpre;
		ivpre = tempiv;
		setupPage(position, ivpre);
	}

	/**
	 * 初始化下一页
	 */
	protected void initNextPaper() {
		// 原ivpre留作ivnext使用
		ImageView tempiv = ivpre;
		// Forward turn, the mirror of initLastPaper: the old previous view is refilled with the
		// page at position, which the caller has already raised.
		ivpre = iv;
		iv = ivnext;
		ivnext = tempiv;
		setupPage(position, ivnext);
	}

	/**
	 * A null bundle leaves paper, position, act and isLocal as they were; a bundle must hold a
	 * non-null "PAPER_OBJECT", which is read at once.
	 */
	private void initBundle(Bundle b) {
		if (b != null) {
			paper = (Paper) b.get("PAPER_OBJECT");
			Log.i("WM_LOG_NEWS", paper.toString());
			// The extras carry the 1-based page number; position is its 0-based index.
			position = paper.getPageNumber() - 1;
			act = b.getInt("paper_act");
			isLocal = b.getBoolean("PAPER_LOCAL");
			Log.i("WM_LOG_NEWS", "NewsReadActivity:" + paper.getPaperName());
		}
	}

	/**
	 * 常规处理，选择一个报纸版，并将此版链入viewFlipper内，如果之前报纸有就删除
	 */
	private void initFlipper() {
		// position is already 0-based (a reload keeps the page being read), with a floor of 0.
		if (position < 0)
			position = 0;
		// 如果是空的就要模拟数据
		if (covers.size() == 0) {
			// With no covers, position blank covers are added and position goes to 0; e.g.
			// position 3 gives 3 blank entries and shows the first.
			for (int i = 0; i < position; i++) {
				WMCover cover = new WMCover();
				covers.add(cover);
			}
			position = 0;
		}
		// Rebuilding from scratch drops the old ScrollViews and their tags, so setupPage builds
		// each page frame again.
		flipper.removeAllViews();
		// 加在选前边的
		for (int i = 0; i < position; i++) {
			// Together these loops add one empty ScrollView per cover at index i, so the child
			// count equals covers.size(), the bound setupPage checks.
			ScrollView scroll = new ScrollView(context);
			scroll.setLayoutParams(new FrameLayout.LayoutParams(
					WholeMagDatas.screenWidth, FrameLayout.LayoutParams.FILL_PARENT));
			flipper.addView(scroll, i);
		}
		// 加在选择点后边
		for (int i = position; i < covers.size(); i++) {
			ScrollView scroll = new ScrollView(context);
			scroll.setLayoutParams(new FrameLayout.LayoutParams(
					WholeMagDatas.screenWidth, FrameLayout.LayoutParams.FILL_PARENT));
			flipper.addView(scroll, i);
		}
		// 添加点击位置，上一版、下一版
		setupPage(position - 1, ivpre);
		// The page before and after are filled too; setupPage skips indices out of range, e.g.
		// position 0 skips -1, and the last page skips position + 1.
		setupPage(position, iv);
		setupPage(position + 1, ivnext);
		// Shows the chosen page without animation; the flipper is only made visible now that it
		// has its pages.
		flipper.setDisplayedChild(position);
		flipper.setVisibility(View.VISIBLE);
		news_read_net.setVisibility(View.GONE);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Log.i("LOG_HOME", "NewsReadActivity-----onPostCreate");
	}

	/**
	 * 重置状态
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Only the issue fields are replaced; the pages are not rebuilt here.
		super.onNewIntent(intent);
		Log.i("LOG_HOME", "NewsReadActivity-----onNewIntent");
		initBundle(intent.getExtras());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("LOG_HOME", "NewsReadActivity------onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("LOG_HOME", "NewsReadActivity------onRestoreInstanceState");
	}

	/**
	 * Loads the page list unless we are coming back from the detail screen, in which case the flag
	 * is cleared and the built pages are kept.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("LOG_HOME", "NewsReadActivity-----onStart");
		// With no network but an issue already set, the load still runs, which lets local issues
		// open offline.
		if (!Utils.CheckNetwork(this) && paper == null)
			news_read_net.setVisibility(View.VISIBLE);
		else {
			news_read_net.setVisibility(View.GONE);
			if (!AppData.NEWS_DETAIL_BACK) {
				news_read_loading.setVisibility(View.VISIBLE);
				new Thread() {
					@Override
					public void run() {
						// A null form, a null list or an empty list all post code 1, so the
						// handler only builds pages when at least one cover exists.
						WMCoverForm coverForm = WholeMagDatas.getCoverForm(
								"temp_news_read_", paper.getPaperID(), isLocal);
						if (coverForm!=null&&coverForm.getCovers()!=null&&coverForm.getCovers().size()>0) {
							covers = coverForm.getCovers();
							Message msg = handler.obtainMessage(0);
							msg.sendToTarget();
						}else{
							Message msg = handler.obtainMessage(1);
							msg.sendToTarget();
						}
					}
				}.start();
		
			} else {
				AppData.NEWS_DETAIL_BACK = false;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("LOG_HOME", "NewsReadActivity-----onResume");

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("LOG_HOME", "NewsReadActivity-----onPause");
		// The page popup and menus are closed before the activity leaves the foreground.
		if (categoryDlg != null)
			categoryDlg.cancel();
		closeContextMenu();
		closeOptionsMenu();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("LOG_HOME", "NewsReadActivity-----onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("LOG_HOME", "NewsReadActivity-----onDestroy");
	}

	/**
	 * 手机内存过小时，直接将一些占用内存多的imageview全回收 --------
	 */
	@Override
	public void onLowMemory() {
		// Blocks the calling thread for up to 2 seconds while holding this object's monitor, then
		// recycles the three images' drawing caches.
		super.onLowMemory();
		Log.i("LOG_HOME", "NewsReadActivity-----onLowMeory");
		try {
			synchronized (this) {
				wait(2000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Bitmap ivb = iv.getDrawingCache();
		if (ivb != null && !ivb.isRecycled()) {
			ivb.recycle();
		}
		Bitmap ivnb = ivnext.getDrawingCache();
		if (ivnb != null && !ivnb.isRecycled()) {
			ivnb.recycle();
		}

		Bitmap ivpb = ivpre.getDrawingCache();
		if (ivpb != null && !ivpb.isRecycled()) {
			ivpb.recycle();
		}

		// Reloads the pages unless NEWS_DETAIL_BACK is set, as in a normal start.
		onStart();

	}

	/**
	 * 生成page值
	 * 
	 * @param pageIndex
	 * @param workview
	 */
	private void setupPage(int pageIndex, ImageView workview) {
		// The image is cleared and the title set before the range check, so an out-of-range call
		// still empties the view.
		workview.setImageBitmap(null);
		news_read_title.setText(TextUtils.isEmpty(paper.getPaperName()) ? "无标题！"
				: (paper.getPaperName() + "\t" + paper.getPostdate()));
		// flipper children stand for pages, so valid indices are 0..childCount-1.
		if (pageIndex >= 0 && pageIndex <= flipper.getChildCount() - 1) {
			
			// The page form is looked up by its 1-based page number, pageIndex + 1.
			WMNewsForm pageForm = WholeMagDatas.getNewsForm(paper.getPaperID(),
					covers.get(pageIndex).getPreview(), pageIndex + 1, isLocal);
			// With no form the view stays empty and the seek bar is not moved.
			if (pageForm == null) {
				Tools.showToast(context, "现在网络慢，请稍后打开！");
				return;
			} else {
				String postdate = paper.getPostdate();
				// A form date with a space keeps only the text before the first space; otherwise
				// the issue's own date is used.
				if (pageForm.getPostdate() != null && pageForm.getPostdate().split(" ").length >= 2) {
					postdate = pageForm.getPostdate().split(" ")[0];
				}
				FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
						WholeMagDatas.screenWidth,  WholeMagDatas.screenHeight);
				workview.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// Line overlay for this page, added after the image so the FrameLayout draws it on
				// top.
				WMDrawLineView drawlineview = new WMDrawLineView(this, pageForm,
						paper.getPaperID(),
						paper.getPaperName(), postdate,
						paper.getThumbnail(), pageIndex + 1, covers.get(pageIndex).getPreview(), isLocal);
				drawlineview.setClickable(true);
				drawlineview.setFocusable(true);
				drawlineview.invalidate();

				// A view can have only one parent, so it is detached from its old page frame
				// before being added here.
				ScrollView scroll = (ScrollView) flipper.getChildAt(pageIndex);
				if (workview.getParent() != null)
					((FrameLayout) workview.getParent()).removeView(workview);
				// 如果有标记为fly，说明已经有图片了，直接拿出来用
				if (scroll.getTag() != null) {
					// The tag marks a ScrollView whose FrameLayout is already built; that frame is
					// emptied and refilled with this view and a new overlay.
					Log.e("WM_LOG_NEWS","not first.................");
					FrameLayout fly = (FrameLayout) scroll.getChildAt(0);
					fly.removeAllViews();
					fly.addView(workview, fParams);
					fly.addView(drawlineview,fParams);
				} else {
					// First use of this page: a new frame is built and the ScrollView tagged with
					// the page index.
					scroll.removeAllViews();
					Log.e("WM_LOG_NEWS","first.................");
					FrameLayout fly = new FrameLayout(context);
					fly.addView(workview, fParams);
					fly.addView(drawlineview,fParams);
					scroll.addView(fly);
					// 做一个标记
					scroll.setTag(String.valueOf(pageIndex));
				}

				String pic = pageForm.getThumbnail();
				if (pic != null) {
					Bitmap bm = null;
					// Local issues load the bitmap from the paper's files; a null result leaves
					// the view empty and shows a toast.
					if (isLocal) {
						bm = Utils.getLocalBitmap(paper.getPaperID(), pic, bm);
						if (bm != null)
							workview.setImageBitmap(bm);
						else {
							Tools.showToast(context, "报纸相关文件已丢失！");
							Log.i("WM_LOG_COLLECT", "bm为空！");
						}

					} else {
						// Remote images go to ImageDownloader under the "temp_news_read_" prefix;
						// any exception it throws is dropped and the view stays empty.
						try {
							ImageDownloader.getInstance(context).download(
									"temp_news_read_", pic, workview);
						} catch (Exception e) {
						}
					}
				}
				// The bar tracks position, the shown page, not pageIndex, so filling a neighbour
				// page does not move it.
				if (covers.size() != 0) {
					news_read_seekbar.setProgress(position);
				}
			}
		}
	}

	/**
	 * 回收bitmap
	 * 
	 * @param drawingCache
	 */
	private void recycleBitmap(Bitmap drawingCache) {
		// Recycles only a bitmap that exists and is not recycled yet, so calling it twice does no
		// harm.
		if (drawingCache != null && !drawingCache.isRecycled()) {
			drawingCache.recycle();
		}
	}

	/**
	 * The rest of the gesture callbacks do nothing; only onFling turns pages.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Every touch goes to the gesture detector first; if it consumes the event, the child views
	 * never see it. A failure in the detector falls back to normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			if (detector != null && detector.onTouchEvent(ev)) {
				return true;
			}
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A flip already running blocks a manual turn; the return value is true whether or not a
		// page turned.
		if (!flipper.isFlipping() && covers != null) {
			 // A swipe that is mostly vertical, or made before the pages have loaded, turns no
			 // page. A horizontal swipe must move more than 20 px. position is clamped to 0 and
			 // covers.size() - 1, and at either end only a toast shows.
			 if (Math.abs(e1.getY() - e2.getY()) >= Math.abs(e1.getX() - e2.getX())) {
				return true;
			} else if (e1.getX() - e2.getX() > 20) { // 离左边越远，数值越大
				// 滑至下一页，离右边越远，数值越小
				if ((++position) > covers.size() - 1) {
					// With 5 pages at position 4, ++ makes 5, which is above 4, so it goes back to
					// 4 and only the toast shows.
					position = covers.size() - 1;
					Tools.showToast(context, "已是最后一页");
				} else {
					// position is already raised, so initNextPaper fills the freed view with the
					// new page before showNext animates to it.
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					initNextPaper();
					flipper.showNext();
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));

				}

			} else if (e1.getX() - e2.getX() < -20) {
				// 滑至上一页，离左边越近，数值越小
				if ((--position) < 0) {
					// The mirror case: from 0, -- gives -1, which goes back to 0 with a toast.
					position = 0;
					Tools.showToast(context, "已是第一页");
				} else {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_in));
					initLastPaper();
					flipper.showPrevious();
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_out));
					
				}
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 添加Option菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 to 5 are the cases handled in onOptionsItemSelected.
		super.onCreateOptionsMenu(menu);
		menu.add(0, 2, 1, "订阅").setIcon(R.drawable.menu1);
		menu.add(0, 3, 2, "目录").setIcon(R.drawable.menu2);
		menu.add(0, 4, 3, "往期").setIcon(R.drawable.menu3);
		menu.add(0, 5, 4, "下载").setIcon(R.drawable.menu4);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every choice returns true, whatever the item id.
		switch (item.getItemId()) {
		case 2:
			// 订阅
			MobclickAgent.onEvent(context, "PaperOrder");
			if (!Utils.CheckNetwork(context)) {
				Tools.showToast(context, "请确认网络已经打开！");
			} else {
				// The server request runs off the UI thread; its result is not awaited, so the
				// flag and toast come at once.
				new Thread() {

					@Override
					public void run() {
						Utils.setValueToServer("saveCollectionServlet?paper_id="
								+ paper.getPaperID()
								+ "&iphone="
								+ WholeMagDatas.getPhone(NewsReadActivity.this));

					}
				}.start();
				WholeMagDatas.orderupdate = true;
				Toast.makeText(this, "已添加到订阅列表中！", Toast.LENGTH_LONG).show();
			}
			break;
		case 3:
			// 目录
			MobclickAgent.onEvent(context, "PaperCatalog");
			// covers.get(position) below needs the list loaded; with no network on a remote issue
			// nothing happens.
			if (covers == null) {
				Tools.showToast(context, "请确认数据已加载！");
			} else if (Utils.CheckNetwork(context) || isLocal) {
				categoryDlg.setData(paper.getPaperID(), paper.getPaperName(),
						paper.getPostdate(), paper.getThumbnail(), covers
								.get(position).getPreview(), position, "第"
								+ (position + 1) + "版", this, isLocal);
				categoryDlg.showByAnchor();
			} 
			break;
		case 4:
			// 往期
			MobclickAgent.onEvent(context, "PaperCalendar");
			if (!Utils.CheckNetwork(context)) {
				Tools.showToast(context, "请确认网络已经打开！");
			} else {
				// Passes the current page as both its 1-based number and its 0-based index, then
				// closes this reader.
				Paper cpaper = new Paper(paper.getPaperID(),
						paper.getPaperName(), paper.getThumbnail(),
						paper.getPostdate(), (position + 1), position, "");
				controller.Act2Calendar("android.intent.action.PICK", cpaper, false,
						AppData.MAIN_ACT_NUM);
				finish();
				Log.i("WM_LOG_NEWS", "NewsReadActivity:" + paper.getPaperName());
			}
			break;
		case 5:
			// 下载
			MobclickAgent.onEvent(context, "PaperDownload");
			// The dialog can be cancelled by the user; each handler code from the worker closes it
			// if it still shows.
			progressDialog = ProgressDialog.show(context, "", "下载检测中...");
			progressDialog.setCancelable(true);
			// Relative servlet path; the worker adds WholeMagDatas.getBaseUrl() to it when
			// measuring the package.
			final String downloadAddress = "downloadPaperServlet?paper_id="
					+ paper.getPaperID();
			// 根据实际状态生成下载包
			final WMDownPaper downPaper = new WMDownPaper(paper.getPaperName(),
					"0", "", paper.getPaperID() + ".zip", downloadAddress, "0",
					"0", paper.getThumbnail(), paper.getPaperID(), paper
							.getPostdate().split(" ")[0]);
			// 检测网络是否可用，再下载
			new Thread(new Runnable() {
				@Override
				public void run() {
					// One message per check; each path sets its code and sends it exactly once.
					Message msg = handler.obtainMessage();
					// A network state of 0 ends the check with code 4 before any connection is
					// made.
					if (Utils.getNetworkState(context) == 0) {
						msg.what = 4;
						msg.sendToTarget();
					} else {
						Log.e("WM_LOG_NEWS", "doing.................");
						int fileSize = 0;
						try {
							URL url = new URL(WholeMagDatas.getBaseUrl()
									+ downloadAddress);
							URLConnection conn = url.openConnection();
							// Only the content length is read; the connection is closed straight
							// away.
							fileSize = conn.getContentLength();
							((HttpURLConnection) conn).disconnect();
							Log.i("WM_LOG_NEWS", "下载包大小：" + fileSize);
							// A length of 0 means no package (code 2). If the connection throws,
							// fileSize stays 0 and the check goes on, so the dialog would show
							// "0K".
							if (fileSize == 0) {
								msg.what = 2;
								msg.sendToTarget();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A package already in ExitApplication's running downloads or in the
						// stored download list gives code 3.
						if (ExitApplication.getInstance().checkDown(
								downPaper.getPaper_id())
								|| wmController.checkDownload(downPaper
										.getPaper_id())) {
							msg.what = 3;
							msg.sendToTarget();
						} else {
							// The size goes in arg1 and the package in obj for the confirm dialog
							// in handler case 5.
							msg.what = 5;
							msg.obj = downPaper;
							msg.arg1 = fileSize;
							msg.sendToTarget();
						}
					}
				}
			}).start();

			break;
		}
		return true;
	}

	/**
	 * 点击获得的响应
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are read; a missing extra defaults to 0.
		if (resultCode == Activity.RESULT_OK) {
			int year = data.getIntExtra("year", 0);
			int month = data.getIntExtra("month", 0);
			int day = data.getIntExtra("day", 0);
			Calendar dat = Calendar.getInstance();
			dat.set(Calendar.YEAR, year);
			dat.set(Calendar.MONTH, month);
			dat.set(Calendar.DATE, day);
		}
	}

	/**
	 * 返回键监控
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the search screen when act is HOME_SEARCH_ACT_NUM, otherwise to the main
		// screen. Returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (act == AppData.HOME_SEARCH_ACT_NUM) {
				controller.Act2HomeSearch(0);
			} else {
				controller.Act2Main();
			}
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 界面按钮管理
	 * 
	 * @param target
	 */
	public void myClickHandler(View target) {
		// Click handler for the views whose ids it switches on.
		switch (target.getId()) {
		case R.id.news_read_net:
			// Retry after a network failure runs the start and resume steps again, which reloads
			// the pages.
			onStart();
			onResume();
			break;
		case R.id.news_read_back:
			// Unlike the back key, an act that matches neither value opens no screen and only
			// finishes.
			if (act == AppData.HOME_SEARCH_ACT_NUM) {
				controller.Act2HomeSearch(0);
			} else if (act == AppData.MAIN_ACT_NUM) {
				controller.Act2Main();
			}
			finish();
			break;
		case R.id.news_read_operate:
			openOptionsMenu();
			break;
		}
	}
}
