/*
 * Shows the articles of one page of a paper, one article per ViewFlipper child, and lets the
 * reader swipe between them. initExtras reads the Paper, start index and optional title from the
 * Intent. onStart loads the articles on a background thread and returns to the UI thread through
 * handlerMenu, which builds the flipper or shows the error view. Only three image/text pairs
 * exist; addFlipper rotates them, so article content sits only in the previous, current and next
 * pages. Night mode and font size are loaded from wm_setting in onResume and saved in onPause, and
 * the header buttons drive mode, font, auto-scroll and bookmarks.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.taobao.bean.PagePic;
import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.form.WMNewsForm;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

/**
 * 文章阅读界面
 * 
 */
public class NewsDetailActivity extends Activity implements
		GestureDetector.OnGestureListener {
	/**
	 * Also the index of the displayed flipper child, because initFlipper adds exactly one child
	 * per article; it starts from paper.getPosition() and may be replaced by a title match in
	 * onStart.
	 */
	private int position = 0;		//当前版面索引 （从0开始）
	private Paper paper;			//当前版面信息
	private Context context;
	/**
	 * Compared with AppData.MAIN_ACT_NUM to choose where the back button and back key lead.
	 */
	private int act;
	
	private List<PagePic> pics; 	//文章图像集
	/**
	 * Always the previous, current and next article's views; addFlipper swaps these references as
	 * pages turn instead of making new views.
	 */
	private ImageView iv, ivnext, ivpre;
	private TextView tv, tvnext, tvpre;
	/**
	 * Holds only the label made by the latest setupPage call that built a new page.
	 */
	private TextView pagenumber;
	
	private WMController wmController;
	private ClientController controller;
	
	private ProgressBar news_detail_loading;
	private TextView news_detail_error;

	private GestureDetector detector;
	private ViewFlipper flipper = null;
	private RelativeLayout news_detail_header;
	private TextView news_detail_title;	//标题
	private RelativeLayout news_detail;	//正文布局
	private ImageView news_detail_back;   //回首页
	private ImageView news_detail_style;  //夜间、日间模式
	private ImageView news_detail_font;   //字体大小
	private ImageView news_detail_auto;   //自动滚屏
	private ImageView news_detail_mark;   //收藏
	
	private SharedPreferences wm_setting;	//配置文件
	private boolean nightstyle = false; // 是否为夜间模式?
	// 字体大小
	private int whichButton = 6; // 记录用户选择的字号
	private String[] mItems = { "10#", "12#", "14#", "15#", "16#", "17#", "18#",
			"20#", "22#" };
	private int[] textsizes = new int[] { 10, 12, 14, 15, 16, 17, 18, 20, 22 };

	private boolean isLocal = false;	//是否为离线版 
	/**
	 * Only its parity is read, in onResume, setupPage and the auto button.
	 */
	private int auto_int = 0;	//自动滚屏模式
	/**
	 * Set by addNote to the current article's title and used as the bookmark title.
	 */
	private String newsTitle = "";	
	/**
	 * From the "Title" extra; when it equals an article's title, onStart opens that article
	 * instead of the paper's own position.
	 */
	private String titleToOpen = "";
	
	final Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LOG_HOME", "NewsDetailActivity------onCreate");
		getWindow().setFormat(PixelFormat.RGBA_8888); 
		this.setContentView(R.layout.news_detail);
		context = this;
		wmController = WMController.getController(context);
		controller=ClientController.getController(this);
		
		this.news_detail_loading = (ProgressBar) this
				.findViewById(R.id.news_detail_loading);
		this.news_detail_error = (TextView) this
				.findViewById(R.id.news_detail_error);
		this.flipper = (ViewFlipper) this
				.findViewById(R.id.news_detail_flipper);
	
		this.news_detail_header = (RelativeLayout)this.findViewById(R.id.news_detail_header);
		news_detail_title = (TextView) this.findViewById(R.id.news_detail_title);
		this.news_detail = (RelativeLayout) this
				.findViewById(R.id.news_detail);
		
		news_detail_back = (ImageView)this.findViewById(R.id.news_detail_back);
		news_detail_style = (ImageView)this.findViewById(R.id.news_detail_style);
		news_detail_font = (ImageView)this.findViewById(R.id.news_detail_font);
		news_detail_auto = (ImageView)this.findViewById(R.id.news_detail_auto);
		news_detail_mark = (ImageView)this.findViewById(R.id.news_detail_mark);
		
		// The activity itself is the listener; dispatchTouchEvent feeds it every touch before the
		// page views see it.
		this.detector = new GestureDetector(this);

		wm_setting = this.getSharedPreferences("wm_setting", MODE_PRIVATE);
		
		// The three image views and three text views are made once here and reused for the whole
		// life of the activity.
		iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		ivnext = new ImageView(context);
		ivnext.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		ivpre = new ImageView(context);
		ivpre.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		tv = new TextView(context);
		tvnext= new TextView(context);
		tvpre = new TextView(context);
		iv.setId(AppData.TV_ID);
		ivnext.setId(AppData.TV_ID);
		ivpre.setId(AppData.TV_ID);
		// Runs before onStart, so paper is set before the loading thread reads it.
		initExtras(this.getIntent());
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The width left after the five icons and a 10 px margin is spread as left padding. For
		// example, a 480 px screen and icons 60 px wide give 480-10-300 = 170 px, which is then
		// divided by getDivider(). Nothing is measured yet here, so each icon's own width is used.
		int maxSpace = WholeMagDatas.screenWidth-10-news_detail_back.getDrawable().getIntrinsicWidth()-news_detail_auto.getDrawable().getIntrinsicWidth()-news_detail_font.getDrawable().getIntrinsicWidth()-news_detail_style.getDrawable().getIntrinsicWidth()-news_detail_mark.getDrawable().getIntrinsicWidth();
		int paddingleft =(int) (maxSpace/WholeMagDatas.getDivider());
		// Only the four icons after the back icon receive the computed left padding.
		news_detail_back.setPadding(0, 0, 0, 0);
		news_detail_style.setPadding(paddingleft, 0, 0, 0);
		news_detail_font.setPadding(paddingleft, 0, 0, 0);
		news_detail_auto.setPadding(paddingleft, 0, 0, 0);
		news_detail_mark.setPadding(paddingleft, 0, 0, 0);
	}

	
	/**
	 * 初始化页面队列
	 */
	protected void initFlipper() {
		flipper.setAnimationCacheEnabled(false);
		// onStart reloads each time the activity starts, so old children are cleared before the
		// list is rebuilt.
		flipper.removeAllViews();
		//为每一个NEWS列表中的页面创建一个ScrollView；
		for(int i=0;i<position;i++){
			ScrollView scroll = new ScrollView(context);
			flipper.addView(scroll);
		}
		for(int i=position;i<pics.size();i++){
			ScrollView scroll = new ScrollView(context);
			flipper.addView(scroll);
		}
		// Fills position-1, position and position+1; indexes outside the list are skipped by
		// setupPage.
		addFlipper(0);
		flipper.setDisplayedChild(position);
		this.news_detail_loading.setVisibility(View.GONE);
		this.news_detail_error.setVisibility(View.GONE);
		this.flipper.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 装入新的NEWS详情
	 */
	final Handler handlerMenu = new Handler() {

		// The handler is created with the activity on the main thread, so these view changes run
		// there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only after pics has been set to a non-empty list.
			case 0:// 加载NEWS列表
				initFlipper();
				break;
			// Sent when the form is null or has no articles.
			case 1:// 装入失败
				NewsDetailActivity.this.news_detail_loading
						.setVisibility(View.GONE);
				NewsDetailActivity.this.news_detail_error
						.setVisibility(View.VISIBLE);
				NewsDetailActivity.this.flipper.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("LOG_HOME", "NewsDetailActivity------onNewIntent");
		// Only replaces paper, position and the flags; the flipper is rebuilt from them only by
		// the next load in onStart.
		initExtras(intent);
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("LOG_HOME", "NewsDetailActivity------onStart");
		// Loading runs off the UI thread; it writes pics and position, then posts to handlerMenu
		// so views are touched only on the UI thread.
		Thread readThread = new Thread() {

			@Override
			public void run() {
				// A preview containing "Article" is passed to getNewsForm as null; any other
				// non-empty preview is passed as is.
				boolean isArticleID = false;
				if (!TextUtils.isEmpty(paper.getPreview())) {
					if (paper.getPreview().contains("Article")) {
						isArticleID = true;
					}
				}

				WMNewsForm newsForm = WholeMagDatas.getNewsForm(paper
						.getPaperID(), isArticleID ? null : paper.getPreview(),
						paper.getPageNumber(), isLocal);
				// An empty article list is treated the same as a failed load.
				if (newsForm != null && newsForm.getPics().size() > 0) {
					NewsDetailActivity.this.pics = newsForm.getPics();
					//页面输入间接进入操作
					if(!TextUtils.isEmpty(titleToOpen)){
							for(int i =0;i<pics.size();i++){
								Log.i("WM_LOG_NEWS", "NewsDetailActivity-------****" + (titleToOpen==null));
								Log.i("WM_LOG_NEWS", "NewsDetailActivity-------****" + (pics.get(i).getTitle()));
								if(titleToOpen.equals(pics.get(i).getTitle())){
									NewsDetailActivity.this.position = i;
								};
							}
					}
					Message msg = handlerMenu.obtainMessage(0);
					handlerMenu.sendMessage(msg);
				} else {
					if (NewsDetailActivity.this.news_detail_loading != null) {
						Message msg = handlerMenu.obtainMessage(1);
						handlerMenu.sendMessage(msg);
					}
				}

			}
		};
		readThread.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("LOG_HOME", "NewsDetailActivity------onResume");
		// Settings are read back here and applied right away, so changes saved in onPause carry
		// over.
		nightstyle = wm_setting.getBoolean("WM_READ_NIGHT", false);
		whichButton = wm_setting.getInt("WM_READ_FONT", 6);
		resetnightstyle();
		// Auto-scroll, stopped in onPause, goes on where it was.
		if (auto_int % 2 == 1) {
			mHandler.post(ScrollRunnable);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("LOG_HOME", "NewsDetailActivity------onPause");
		closeContextMenu();
		closeOptionsMenu();
		// Stops the auto-scroll chain while paused; auto_int is kept so onResume can restart it.
		mHandler.removeCallbacks(ScrollRunnable);
		SharedPreferences.Editor editor = wm_setting.edit();
		editor.putBoolean("WM_READ_NIGHT", nightstyle);
		editor.putInt("WM_READ_FONT", whichButton);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("LOG_HOME", "NewsDetailActivity------onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("LOG_HOME", "NewsDetailActivity------onRestoreInstanceState");
	}
	/**
	 * Reads the extras PAPER_OBJECT, Title, PAPER_LOCAL and paper_act; missing boolean and int
	 * extras give false and 0, and a missing Title gives null, which onStart's isEmpty check
	 * accepts.
	 */
	private void initExtras(Intent intent){
		if (intent != null) {
			this.paper = (Paper) intent.getExtras().get("PAPER_OBJECT");
			position = paper.getPosition();
			titleToOpen = intent.getExtras().getString("Title"); 
			isLocal = intent.getExtras().getBoolean("PAPER_LOCAL");
			act = intent.getExtras().getInt("paper_act");
			Log.i(
					"position",
					position + paper.toString()
							+ "****************");
		} else {
			// With no Intent an empty Paper is used and position keeps its value.
			paper = new Paper();
		}
	}
	
	private void resetnightstyle() {
		// Font size and colours go to the three shared text views; page-number labels keep the
		// colour they got when setupPage made them.
		tv.setTextSize(textsizes[whichButton]);
		tvnext.setTextSize(textsizes[whichButton]);
		tvpre.setTextSize(textsizes[whichButton]);
		if (nightstyle) {
			// Night mode: dark grey background with light grey text and the night icon set.
			news_detail.setBackgroundColor(Color.rgb(38, 38, 38));
			tv.setTextColor(Color.rgb(153, 153, 153));
			tvnext.setTextColor(Color.rgb(153, 153, 153));
			tvpre.setTextColor(Color.rgb(153, 153, 153));
			news_detail_title.setTextColor(Color.rgb(153, 153, 153));
			news_detail_back.setImageResource(R.drawable.tab_read_back_night);
			news_detail_auto.setImageResource(R.drawable.tab_read_auto_night);
			news_detail_style.setImageResource(R.drawable.tab_read_style_night);
			news_detail_mark.setImageResource(R.drawable.tab_read_mark_night);
			news_detail_font.setImageResource(R.drawable.tab_read_font_night);
			news_detail_header.setBackgroundResource(R.drawable.pm_top);
		} else {
			news_detail.setBackgroundColor(Color.rgb(240, 240, 240));
			tv.setTextColor(Color.rgb(69, 69, 69));
			tvnext.setTextColor(Color.rgb(69, 69, 69));
			tvpre.setTextColor(Color.rgb(69, 69, 69));
			news_detail_title.setTextColor(Color.rgb(69, 69, 69));
			news_detail_back.setImageResource(R.drawable.tab_read_back);
			news_detail_auto.setImageResource(R.drawable.tab_read_auto);
			news_detail_style.setImageResource(R.drawable.tab_read_style);
			news_detail_mark.setImageResource(R.drawable.tab_read_mark);
			news_detail_font.setImageResource(R.drawable.tab_read_font);
			news_detail_header.setBackgroundResource(R.drawable.am_top);
			System.gc();
		}
	}

	/**
	 * 翻页
	 * @param direction -1/0/1 
	 */
	private void addFlipper(int direction) {
		// Rotates the three view pairs so the pair that scrolled out of range is reused for the
		// new neighbour. onFling has already moved position before this runs, so position is the
		// page now being shown, already filled as the old neighbour. Direction 0 fills the
		// previous, current and next pages from scratch.
		ImageView tempiv;
		// Worked case for -1: at position 3 the pairs held pages 2, 3, 4; onFling makes position
		// 2, the rotation makes current hold 2 and next hold 3, and only the old next pair is
		// refilled with page 1.
		TextView temptv;
		switch (direction) {
		case -1:
			tempiv = ivnext;
			ivnext = iv;
			iv = ivpre;
			ivpre = tempiv;
			temptv = tvnext;
			tvnext = tv;
			tv =tvpre;
			tvpre = temptv;
			setupPage(position - 1, ivpre,tvpre);
			break;
		case 0:
			setupPage(position - 1, ivpre,tvpre);
			setupPage(position, iv, tv);
			setupPage(position + 1, ivnext,tvnext);

			break;
		// Worked case for 1: from position 3 to 4, current now holds 4, previous holds 3, and the
		// old previous pair is refilled with page 5.
		case 1:
			tempiv = ivpre;
			ivpre = iv;
			iv = ivnext;
			ivnext = tempiv;
			
			temptv = tvpre;
			tvpre = tv;
			tv = tvnext;
			tvnext = temptv;
			setupPage(position + 1, ivnext, tvnext);
			break;
		default:
			break;
		}
		// Every page turn and the first fill record a read note for the current article.
		addNote();		//书页笔记
	}

	/**
	 * @param pageIndex	页码
	 * @param workimageview 待处理view
	 */
	private void setupPage(int pageIndex, ImageView workimageview,TextView temptv) {
		// The header title always follows the current page, not pageIndex, so filling a
		// neighbour, or skipping a missing one, still shows the current title.
		String title = pics.get(position).getTitle();
		news_detail_title.setText(TextUtils.isEmpty(title) ? paper
				.getPaperName() : title);
		// Skips indexes outside the flipper, such as page -1 when the first article is shown.
		if (pageIndex >= 0 && pageIndex <= flipper.getChildCount() - 1) {
			// Clears the bitmap from the article this view showed before, so it does not appear
			// under the new text.
			workimageview.setImageBitmap(null);
			temptv.setTextSize(textsizes[whichButton]);

			// A view can have only one parent, so each shared view is detached from the page it
			// last sat in before being added here.
			if (workimageview.getParent() != null) {
				((FrameLayout) workimageview.getParent())
						.removeView(workimageview);
			}
			if (temptv.getParent() != null) {
				((LinearLayout) temptv.getParent())
						.removeView(temptv);
			}
			// 设置行间距
			temptv.setLineSpacing(1.2f, 1.2f);
			// The trailing newline leaves a blank line under the text.
			temptv.setText(pics.get(pageIndex).getContent() + "\n");
			FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
					WholeMagDatas.screenWidth,
					LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);

			workimageview.setLayoutParams(ll);
			workimageview.setAdjustViewBounds(true);
			// Exists because initFlipper made one child per article and the range was checked
			// above.
			ScrollView scroll = (ScrollView)flipper.getChildAt(pageIndex); 
			// A tag marks a page already built as LinearLayout: page number at 0, image
			// FrameLayout at 1, text at 2; reuse swaps the image and text only.
			if(scroll.getTag() != null){
				Log.i("WM_LOG_NEWS","viewing..............");
				LinearLayout tly = (LinearLayout)scroll.getChildAt(0);
				FrameLayout fly = (FrameLayout)tly.getChildAt(1);
				fly.removeAllViews();
				fly.addView(workimageview,0);
				// Index 2 holds a text view still attached here; it is removed so only one text
				// follows the image.
				if(tly.getChildCount()==3){
					tly.removeViewAt(2);
				}
				tly.addView(temptv);
			}else{
				Log.i("WM_LOG_NEWS","new viewing..............");
				LinearLayout ly=new LinearLayout(this);
				ly.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			    ly.setOrientation(LinearLayout.VERTICAL);
			    
			    FrameLayout fy=new FrameLayout(this);
			    fy.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    pagenumber=new TextView(context);
			    if (nightstyle) {
					pagenumber.setTextColor(Color.rgb(153, 153, 153));
				} else {
					pagenumber.setTextColor(Color.rgb(69, 69, 69));
				}
			    pagenumber.setTextSize(16);
			    // Shows pageIndex+1, so index 0 reads as page 1.
			    pagenumber.setText("第" + (pageIndex + 1) + "页");
			    fy.addView(workimageview);
			    ly.addView(pagenumber);
			    ly.addView(fy);
			    ly.addView(temptv);
			    scroll.addView(ly);
			    // Only whether the tag is set is checked; its value is not read.
			    scroll.setTag(String.valueOf(pageIndex));
			}
			// Only the first image of an article is shown; a null or empty list leaves no image.
			String pic = (pics.get(pageIndex).getImgs() == null || pics
					.get(pageIndex).getImgs().size() == 0) ? null : pics.get(
					pageIndex).getImgs().get(0);
			if (pic != null) {
				if(isLocal) {
					Bitmap bm = null;
					bm = Utils.getLocalBitmap(paper.getPaperID(),pic,bm);
					// Scales height to the device width: width 480 and a 240x300 bitmap give
					// factor 2.0 and height 600. The float cast keeps the division from
					// truncating.
					double widthX = (float)WholeMagDatas.getDeviceWidth()/bm.getWidth();
					int bitmapHight = bm.getHeight();
					workimageview.setImageBitmap(bm);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(bitmapHight * widthX),Gravity.CENTER);
					workimageview.setLayoutParams(params);
				} else {
					// The online edition loads the image into the view through Utils.loadBitmap.
					Utils.loadBitmap(context, pic, workimageview);
				}
			}
			// Removing before posting keeps a single running scroll chain, now on the page just
			// filled.
			if(auto_int%2 == 1){
				mHandler.removeCallbacks(ScrollRunnable);
		        mHandler.post(ScrollRunnable);  
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("LOG_HOME", "NewsDetailActivity------onStop");
	}

	@Override
	protected void onDestroy() {
		Log.i("LOG_HOME", "NewsDetailActivity------onDestroy");
		super.onDestroy();
	}

	public void onLowMemory() {
		super.onLowMemory();
		try {
			synchronized (this) {
				// Blocks the calling thread for up to two seconds before recycling the drawing
				// caches.
				wait(2 * 1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Bitmap ivb = this.iv.getDrawingCache();
		if (ivb != null && !ivb.isRecycled()) {
			ivb.recycle();
		}
		
		Bitmap ivnb = this.ivnext.getDrawingCache();
		if (ivnb != null && !ivnb.isRecycled()) {
			ivnb.recycle();
		}
		
		Bitmap ivpb = this.ivpre.getDrawingCache();
		if (ivpb != null && !ivpb.isRecycled()) {
			ivpb.recycle();
		}
	}

	public boolean onDown(MotionEvent e) {
		// Returning false lets the down event pass on to the page views, while the detector still
		// tracks the gesture for onFling.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// A fling returning true stops the event here; otherwise it is dispatched normally.
			// Exceptions from the detector are ignored so touches still reach the views.
			if (detector != null && detector.onTouchEvent(ev)) {
				return true;
			}
		} catch (Exception ex) {
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Only horizontal swipes longer than 20 px turn the page. Right to left goes to the next page,
	 * left to right to the previous one. While the flipper is animating, or before the articles
	 * have loaded, the gesture is consumed and ignored.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		if (!flipper.isFlipping() && pics != null) {
			// Mostly vertical drags stay with the ScrollView: dx 100 and dy 30 count as
			// horizontal, dx 30 and dy 100 do not.
			if (Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())) {
				if (e1.getX() - e2.getX() > 20) {
					// position moves before addFlipper, which relies on that; at the last article
					// it is set back and only a toast is shown.
					if (++position >= pics.size()) {
						position = pics.size() - 1;
						Tools.showToast(context, "已是最后一条");
					} else {
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								this, R.anim.push_left_in));
						addFlipper(1);
						flipper.showNext();
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								this, R.anim.push_left_out));
					}
					result = true;
				} else if (e1.getX() - e2.getX() < -20) {
					// At the first article position returns to 0 and only a toast is shown.
					if (--position < 0) {
						position = 0;
						Tools.showToast(context, "已是第一条");
					} else {
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								this, R.anim.push_right_in));
						addFlipper(-1);
						flipper.showPrevious();
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								this, R.anim.push_right_out));
					}

					result = true;
				}
			}
		} else {
			result = true;
		}
		return result;
	}
	
	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	public void addNote(){
		// Calendar.MONTH counts from zero, hence +1; the read date is built without zero padding,
		// so month 3 gives "-3-".
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DATE);
		WMPaper wmNewspaper = new WMPaper();
		wmNewspaper.setPosition(position);
		wmNewspaper.setPaperID(paper.getPaperID());
		wmNewspaper.setThumbnail(paper.getThumbnail());
		wmNewspaper.setPaperName(paper.getPaperName());
		wmNewspaper.setPostdate(paper.getPostdate());
		wmNewspaper.setPageNumber(paper.getPageNumber());
		wmNewspaper.setReadDate(year + "-" + month + "-" + day);
		wmNewspaper.setNewsTitle(pics.get(position).getTitle());
		wmController.saveReadNote(wmNewspaper);
		// Keeps the current title for the bookmark button, and the flag tells other screens the
		// read notes changed.
		newsTitle = pics.get(position).getTitle();
		WholeMagDatas.readnoteupdate = true;
	}
	/**
	 * Made on the UI thread, so ScrollRunnable runs there and may touch views.
	 */
	Handler mHandler = new Handler();
	private Runnable ScrollRunnable = new Runnable(){
        // Scrolls the current page 1 px every 10 ms, about 100 px per second. When scrollY equals
        // the flipper's measured height, no further post is made, so scrolling stops. With no page
        // built yet it waits: setupPage posts it again once the page is there.
        public void run(){  
        	// Looks up the child by position each time, so after a page turn it scrolls the new
        	// page.
        	ScrollView s = (ScrollView)flipper.getChildAt(position);
        	if (s == null)
        		return;
        	int off = ((ViewFlipper) s.getParent()).getMeasuredHeight();  
    		s.scrollBy(0, 1);  
    		if(s.getScrollY()==off){
    			Thread.currentThread().interrupt();
    		}else
    			mHandler.postDelayed(this, 10);  
        }            
    }; 
	public void myClickHandler(View target) { 
		// Chooses the action by the clicked view's id.
		switch (target.getId()) {
		case R.id.news_detail_back: 
			// 回列表页面
			if ( act == AppData.MAIN_ACT_NUM){
				controller.Act2Main();
			}
			else{
				AppData.NEWS_DETAIL_BACK = true;
				finish();
			}
			break;
		case R.id.news_detail_style: 
			// 切换阅读模式
			MobclickAgent.onEvent(context, "newsNightStyle");
			// Applied at once and saved in onPause.
			nightstyle = !nightstyle;
			resetnightstyle();
			break;
		case R.id.news_detail_font:
			MobclickAgent.onEvent(context, "newsFont");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("字体缩放");
			// The current size is preselected; the chosen index wb serves both arrays, so picking
			// "15#" at index 3 gives 15 sp.
			builder.setSingleChoiceItems(mItems, whichButton,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int wb) {
							whichButton = wb;
							tv.setTextSize(textsizes[whichButton]);
							tv.invalidate();
							tvnext.setTextSize(textsizes[whichButton]);
							tvnext.invalidate();
							tvpre.setTextSize(textsizes[whichButton]);
							tvpre.invalidate();
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.news_detail_auto:
			// 自动滚屏按钮
			MobclickAgent.onEvent(context, "newsAuto");
			auto_int++;			//偶数（非自动），奇数（自动）
			// The first press makes auto_int 1 and starts scrolling; the second makes it 2 and
			// stops it.
			if(auto_int % 2 == 1){
				mHandler.post(ScrollRunnable);
			}else{
				mHandler.removeCallbacks(ScrollRunnable);
			}
			break;
		case R.id.news_detail_mark:
			MobclickAgent.onEvent(context, "newsCollect");
			// Needs a network connection unless the paper is the offline edition.
			if (!Utils.CheckNetwork(this) && !isLocal){
				Tools.showToast(context, "请确认网络已经打开！");
				break;
			}
			// Saves the current text and the title from the last addNote; a false result means the
			// bookmark already exists.
			boolean r = wmController.saveBookMark(position, paper.getPageNumber(), 
					paper.getPaperID(), paper.getPostdate(),
					paper.getThumbnail(), newsTitle, paper
							.getPaperName(), tv.getText().toString());
			// The update flag is set even when the bookmark already existed.
			WholeMagDatas.bookmarkupdate = true;
			Tools.showToast(context, r ? "添加成功，请在我的书签页面查阅！"
					: "书签已存在！");
			break;
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled; every other key goes to the default
		// handling.
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){	
			if (act == AppData.MAIN_ACT_NUM){
				controller.Act2Main();
				this.finish();
			}
			else{
				AppData.NEWS_DETAIL_BACK = true;
				this.finish();
			}
			
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
