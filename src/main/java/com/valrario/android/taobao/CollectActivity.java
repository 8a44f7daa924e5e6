/*
 * Shows the user's collection screen with four tabs: subscriptions, bookmarks, downloads and
 * reading history. Each tab is a ListView inside a ViewFlipper, and four equal-width header strips
 * switch between them. On start, a FetchCollect task reloads only the lists whose WholeMagDatas
 * update flag is set, doing the loading on a worker thread. Back on the main thread it clears each
 * flag, switches the empty or no-network notices, and creates or refreshes that list's adapter.
 * The adapters read the activity's list fields directly, and row taps open reading or detail
 * screens through ClientController.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.bean.UpdateElement;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.controller.WMController;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.tools.ImageLoader;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with ExitApplication at the end of onCreate, so the exit chosen from the
 * back-key dialog can reach this activity.
 */
public class CollectActivity extends Activity {
	public static int position=0;
	private ClientController controller;
	
	private ListView collect_orderList;//订阅
	private ListView collect_bookList;//书签
	private ListView collect_downList;//下载
	private ListView collect_noteList;//读记录

	private LinearLayout collect_order;//订阅导航条下面的条子
	private LinearLayout collect_down;
	private LinearLayout collect_note;
	private LinearLayout collect_book;
	
	private TextView collect_order_text;//订阅
	private TextView collect_book_text;//书签
	private TextView collect_down_text;//下载
	private TextView collect_note_text;//读记录
	
	private TextView collect_order_null;//订阅 内容为空提示
	private TextView collect_book_null;//书签 内容为空提示
	private TextView collect_down_null;//下载 内容为空提示
	private TextView collect_note_null;//读记录 内容为空提示
	
	private TextView collect_order_net;//无网提示
	
	/**
	 * Index of the tab on show: 0 subscriptions, 1 bookmarks, 2 downloads, 3 reading history. It
	 * is used as the ViewFlipper child index and as the case that resetTitleImage highlights, so
	 * both must keep the same numbering.
	 */
	private int pageposition=0;
	
	/**
	 * These list fields stay null until FetchCollect assigns them. The subscription, bookmark and
	 * note adapters are only created once their list is non-empty, because their getCount reads
	 * the field with no null check.
	 */
	private List<WMPaper> onewspapers;//订阅
	private List<WMPaper> bnewspapers;//书签
	private List<WMPaper> rnewspapers;//读记录
	private List<UpdateElement> dnewspapers;//下载
	
	private OrderAdapter orderAdapter;
	private BookAdapter bookAdapter;
	private DownLoadAdapter downLoadAdapter;
	private ReadNoteAdapter readNoteAdapter;
	
	private Context context;
	private WMController wmController;
	private ViewFlipper flipper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LOG_HELP", "CollectActivity   onCreate");
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.collect);
		context=this;
		controller=ClientController.getController(this);
		wmController=WMController.getController(context);
		collect_orderList=(ListView)findViewById(R.id.collect_orderList);
		collect_bookList=(ListView)findViewById(R.id.collect_bookList);
		collect_downList=(ListView)findViewById(R.id.collect_downList);
		collect_noteList=(ListView)findViewById(R.id.collect_noteList);
		collect_order=(LinearLayout)findViewById(R.id.collect_order);
		collect_book=(LinearLayout)findViewById(R.id.collect_book);
		collect_down=(LinearLayout)findViewById(R.id.collect_down);
		collect_note=(LinearLayout)findViewById(R.id.collect_note);
	
		collect_order_text=(TextView)findViewById(R.id.collect_order_text);
		collect_book_text=(TextView)findViewById(R.id.collect_book_text);
		collect_down_text=(TextView)findViewById(R.id.collect_down_text);
		collect_note_text=(TextView)findViewById(R.id.collect_note_text);
		
		collect_order_null=(TextView)findViewById(R.id.collect_order_null);
		collect_book_null=(TextView)findViewById(R.id.collect_book_null);
		collect_down_null=(TextView)findViewById(R.id.collect_down_null);
		collect_note_null=(TextView)findViewById(R.id.collect_note_null);
		
		collect_order_net=(TextView)findViewById(R.id.collect_order_net);
		
		flipper=(ViewFlipper)findViewById(R.id.collect_flipper);
		// Each header strip gets a quarter of the device width; for example, a 720 px wide device
		// gives 180 px strips. The one LayoutParams object is shared by all four strips.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(WholeMagDatas.getDeviceWidth()/4, ViewGroup.LayoutParams.WRAP_CONTENT);
		View.OnClickListener ocl= new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the Integer set below (0 to 3). Turning it into a string and parsing
				// it back gives the tab index that selects both the flipper child and the
				// highlight.
				pageposition=Integer.valueOf(v.getTag().toString());
				flipper.setDisplayedChild(pageposition);
				resetTitleImage();
			}
		};
		collect_order.setLayoutParams(ll);
		collect_book.setLayoutParams(ll);
		collect_down.setLayoutParams(ll);
		collect_note.setLayoutParams(ll);
		
		// The tags must follow the flipper's child order and the cases in resetTitleImage. For
		// example, tapping the download strip gives 2, which shows child 2 and highlights
		// collect_down.
		collect_order.setTag(0);
		collect_book.setTag(1);
		collect_down.setTag(2);
		collect_note.setTag(3);
		collect_order.setOnClickListener(ocl);
		collect_book.setOnClickListener(ocl);
		collect_down.setOnClickListener(ocl);
		collect_note.setOnClickListener(ocl);
		// Sets the first highlight for pageposition 0 before any strip is tapped.
		resetTitleImage();
		
		collect_noteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ListView position indexes rnewspapers directly, because ReadNoteAdapter
				// binds row i to rnewspapers.get(i).
				WMPaper paper=rnewspapers.get(position);
				// The Paper carries the record's own page number and position, unlike a
				// subscription tap, which always passes page 1.
				Paper pap=new Paper(paper.getpaperID(), paper.getPaperName(), paper.getThumbnail(), paper.getPostdate(), paper.getPageNumber(), paper.getPosition(), paper.getPreview());
				// The boolean passed on says whether the paper's XML file is on the SD card. When
				// no SD card is mounted, existsPaper shows a toast and gives false.
				if(existsPaper(paper.getpaperID())){
					controller.Act2NewDetail(pap,true,AppData.MAIN_ACT_NUM);
				}else{
					controller.Act2NewDetail(pap,false,AppData.MAIN_ACT_NUM);
				}
			}
		});

		collect_orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WMPaper wmPaper=onewspapers.get(position);
				// A subscription opens at page 1 whatever page the record holds, and with the
				// boolean false.
				Paper paper=new Paper(wmPaper.getpaperID(), wmPaper.getPaperName(), wmPaper.getThumbnail(), wmPaper.getPostdate(),1,wmPaper.getPosition(),wmPaper.getPreview());
				controller.Act2NewsRead(paper,false,AppData.MAIN_ACT_NUM);
			}
		});
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * Highlights the strip for pageposition with the color1 drawable and white text, and resets
	 * the other three to a transparent background and #454545 text. Any value outside 0 to 3
	 * changes nothing.
	 */
	private void resetTitleImage(){
		switch (pageposition) {
		case 0:
			collect_order.setBackgroundResource(R.drawable.color1);
			collect_note.setBackgroundResource(R.color.transparent);
			collect_down.setBackgroundResource(R.color.transparent);
			collect_book.setBackgroundResource(R.color.transparent);
			collect_order_text.setTextColor(Color.parseColor("#FFFFFF"));
			collect_note_text.setTextColor(Color.parseColor("#454545"));
			collect_down_text.setTextColor(Color.parseColor("#454545"));
			collect_book_text.setTextColor(Color.parseColor("#454545"));
			break;
		case 1:
			collect_book.setBackgroundResource(R.drawable.color1);
			collect_order.setBackgroundResource(R.color.transparent);
			collect_note.setBackgroundResource(R.color.transparent);
			collect_down.setBackgroundResource(R.color.transparent);
			collect_book_text.setTextColor(Color.parseColor("#FFFFFF"));
			collect_down_text.setTextColor(Color.parseColor("#454545"));
			collect_note_text.setTextColor(Color.parseColor("#454545"));
			collect_order_text.setTextColor(Color.parseColor("#454545"));
			break;
		case 2:
			collect_down.setBackgroundResource(R.drawable.color1);
			collect_order.setBackgroundResource(R.color.transparent);
			collect_note.setBackgroundResource(R.color.transparent);
			collect_book.setBackgroundResource(R.color.transparent);
			collect_down_text.setTextColor(Color.parseColor("#FFFFFF"));
			collect_note_text.setTextColor(Color.parseColor("#454545"));
			collect_order_text.setTextColor(Color.parseColor("#454545"));
			collect_book_text.setTextColor(Color.parseColor("#454545"));
			break;
		case 3:
			collect_note.setBackgroundResource(R.drawable.color1);
			collect_order.setBackgroundResource(R.color.transparent);
			collect_down.setBackgroundResource(R.color.transparent);
			collect_book.setBackgroundResource(R.color.transparent);
			collect_note_text.setTextColor(Color.parseColor("#FFFFFF"));
			collect_order_text.setTextColor(Color.parseColor("#454545"));
			collect_down_text.setTextColor(Color.parseColor("#454545"));
			collect_book_text.setTextColor(Color.parseColor("#454545"));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("LOG_HELP", "CollectActivity onStart");
		// The reload runs only when at least one of the four flags is set. onPostExecute clears
		// each flag it handles, so coming back to this screen with nothing changed skips both the
		// progress dialog and the loading. The "collect" argument is not read by doInBackground.
		if (WholeMagDatas.orderupdate|| WholeMagDatas.bookmarkupdate|| WholeMagDatas.downloadupdate|| WholeMagDatas.readnoteupdate){
			FetchCollect fetch=new FetchCollect();
			fetch.execute("collect");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page-start and resume calls here pair with the page-end and pause calls in
		// onPause.
		MobclickAgent.onPageStart("收藏");
		MobclickAgent.onResume(this);
		Log.i("LOG_HELP", "CollectActivity  onResume");
		if (Utils.CheckNetwork(context)){
			// The no-network notice is only visible after a fetch that ran offline with no
			// subscription data, so this branch runs once the network returns.
			if (collect_order_net.getVisibility()==View.VISIBLE){
				collect_order_net.setVisibility(View.GONE);
				collect_orderList.setVisibility(View.VISIBLE);
				// This refetches the subscription list only when the no-network notice is still
				// showing, that is, when an earlier fetch ran offline and the network has since
				// returned. The fetch runs on a worker thread; the list is set on this one.
				new Thread(){
					public void run() {
						// The fetched list replaces onewspapers on the main thread, and only after
						// that is the adapter created or told to refresh.
						final List<WMPaper> list=WholeMagDatas.getUserCollectionForm(WholeMagDatas.getPhone(context), 1).getNewspapers();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onewspapers=list;
								if (orderAdapter==null){
									orderAdapter=new OrderAdapter();
									collect_orderList.setAdapter(orderAdapter);
								}else{
									orderAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}.start();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收藏"); 
		MobclickAgent.onPause(this);
		Log.i("LOG_HELP", "CollectActivity  onPause");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("LOG_HELP", "CollectActivity  onStop");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Binds row i to onewspapers.get(i). Since getCount reads the field each time, a change to the
	 * list followed by notifyDataSetChanged is reflected in the view.
	 */
	class OrderAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return onewspapers.size();
		}

		@Override
		public Object getItem(int position) {
			return onewspapers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final WMPaper newspaper=onewspapers.get(position);
			ViewHolder holder=null;
			if(convertView==null){
				// A row is inflated only when no recycled view is passed in. The ViewHolder stored
				// as the view's tag keeps the looked-up children for later binds.
				convertView=LayoutInflater.from(context).inflate(R.layout.collect_order_items, null);
				holder=new ViewHolder();
				// The background frame and the cover image get the same params, from
				// getWidthRate(110) and getHeightRate(150), so the cover sits exactly over its
				// background.
				FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(WholeMagDatas.getWidthRate(110), WholeMagDatas.getHeightRate(150));
                holder.bgimage=(ImageView)convertView.findViewById(R.id.collect_order_items_bg);
                holder.bgimage.setLayoutParams(lp);
                holder.bgimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.image=(ImageView)convertView.findViewById(R.id.collect_order_items_image);
                holder.image.setLayoutParams(lp);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.newspaperName=(TextView)convertView.findViewById(R.id.collect_order_items_name);
				holder.postdate=(TextView)convertView.findViewById(R.id.collect_order_items_postdate);
				holder.cancle=(Button)convertView.findViewById(R.id.collect_order_items_cancle);
				convertView.setTag(holder);
			}else holder=(ViewHolder)convertView.getTag();
			//显示标题和时间
			holder.newspaperName.setText(newspaper.getPaperName());
			// Only the text before the first space of postdate is shown; a value such as "day
			// time" displays as "day".
			holder.postdate.setText(newspaper.getPostdate().split(" ")[0]);
			// The row's tag is set on every bind and read when the row is tapped. A recycled row
			// that now shows another position therefore opens the paper it currently shows.
			LinearLayout li=(LinearLayout)convertView.findViewById(R.id.collect_order_items);
			li.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int p=(Integer)v.getTag();
					WMPaper wmPaper=onewspapers.get(p);
					Paper paper=new Paper(wmPaper.getpaperID(), wmPaper.getPaperName(),wmPaper.getThumbnail(),wmPaper.getPostdate(), 1, wmPaper.getPosition(), wmPaper.getPreview());
					controller.Act2NewsRead(paper,false,AppData.MAIN_ACT_NUM);				
				}
			});
			li.setTag(position);
			// The cancel button's tag holds the row position. The confirm handler reads it on its
			// worker thread, both for the server request and for the removal.
			holder.cancle.setTag(position);
			holder.cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("确定取消订阅《"+newspaper.getPaperName()+"》？");
					builder.setTitle("提示");
					builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(){
								public void run() {
									// The server request is built from the paper id and the user's
									// phone, and it runs on the worker thread before the in-memory
									// removal.
									Utils.setValueToServer("delUserCollectionServlet?paper_id="+onewspapers.get(Integer.valueOf(v.getTag().toString())).getPaperID()
											+"&iphone="+WholeMagDatas.getPhone(context));	
									final int idx=Integer.valueOf(v.getTag().toString());
									// Removal is skipped when the index is no longer inside the
									// list, so a stale tag does not throw. It is removed on the main
									// thread, where the list view reads the list.
									if (onewspapers.size()>idx){
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												onewspapers.remove(idx);
												if (onewspapers.size()==0){
													collect_order_null.setVisibility(View.VISIBLE);
												}
												orderAdapter.notifyDataSetChanged();
											}
										});
									}
								}
							}.start();
						}
					});
					builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();									
				}
			});
			// The "temp_collect_" prefix passed to ImageLoader is the same one the download tab
			// uses for its network thumbnails.
			holder.image.setTag(newspaper.getThumbnail());
			ImageLoader.getInstance(context).DisplayImage("temp_collect_",newspaper.getThumbnail(),CollectActivity.this,holder.image);
			return convertView;
		}
		private class ViewHolder{
			private ImageView image;
			private ImageView bgimage;
			private TextView newspaperName;
			private TextView postdate;
			private Button cancle;
		}
	}
	
	/**
	 * Shows bookmarks by news title and a one-line description. Tapping a row opens the detail
	 * screen; the delete button removes the bookmark at once, without a confirmation dialog.
	 */
	class BookAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return bnewspapers.size();
		}

		@Override
		public Object getItem(int position) {
			return bnewspapers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			WMPaper newspaper=bnewspapers.get(position);
			// A null entry leaves the row unbound and returns convertView as it was passed in.
			if (newspaper!=null){
				ViewHolder holder=null;
				if(convertView==null){
					convertView=LayoutInflater.from(context).inflate(R.layout.collect_book_items, null);
					holder=new ViewHolder();
					holder.newsTitle=(TextView)convertView.findViewById(R.id.collect_book_items_newsTile);
					holder.newsDes=(TextView)convertView.findViewById(R.id.collect_book_items_des);
					holder.delete=(Button)convertView.findViewById(R.id.collect_book_items_del);
					convertView.setTag(holder);
				}else holder=(ViewHolder)convertView.getTag();
				holder.newsTitle.setText(newspaper.getNewsTitle());
				holder.newsDes.setText(newspaper.getDescription());			
				holder.newsDes.setLines(1);
				holder.delete.setTag(position);
				RelativeLayout re=(RelativeLayout)convertView.findViewById(R.id.collect_book_items);
				re.setTag(position);
				re.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						onClicked((Integer)v.getTag());
					}
				});
				holder.delete.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						WMPaper newspaper=bnewspapers.get((Integer)v.getTag());
						// The bookmark is removed from the store by paper id, page number,
						// postdate and position together, the same four values a bookmark tap
						// passes on.
						wmController.deleteBookMark(newspaper.getpaperID(), newspaper.getPageNumber(),newspaper.getPostdate(),newspaper.getPosition());
						// Removal is by object, not by index. List.remove(Object) drops the first
						// element equal to this one.
						bnewspapers.remove(newspaper);
						if (bnewspapers==null||bnewspapers.size()==0){
							collect_book_null.setVisibility(View.VISIBLE);
						}
						bookAdapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
		/**
		 * Builds the Paper from the bookmark's saved page and position, and passes on whether the
		 * paper's XML file exists on the SD card, just as a reading-history tap does.
		 */
		private void onClicked (int p) {
			WMPaper wmPaper=bnewspapers.get(p);
			Paper paper=new Paper(wmPaper.getpaperID(), wmPaper.getPaperName(),wmPaper.getThumbnail(),wmPaper.getPostdate(), wmPaper.getPageNumber(), wmPaper.getPosition(), wmPaper.getPreview());
			if(existsPaper(wmPaper.getpaperID())){
				controller.Act2NewDetail(paper,true,AppData.MAIN_ACT_NUM);
			}else{
				controller.Act2NewDetail(paper,false,AppData.MAIN_ACT_NUM);
			}
		}
		private class ViewHolder{
			private TextView newsTitle;
			private TextView newsDes;
			private Button delete;
		}
	}
	/**
	 * Shows downloaded papers with a cover, a name, a date, a read button and a delete button. The
	 * rows come from dnewspapers, which FetchCollect has already pruned to complete downloads
	 * whose files exist.
	 */
	class DownLoadAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return dnewspapers.size();
		}

		@Override
		public Object getItem(int position) {
			return dnewspapers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final UpdateElement newspaper=dnewspapers.get(position);
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.collect_download_items, null);
				holder = new ViewHolder();
				FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(WholeMagDatas.getWidthRate(110), WholeMagDatas.getHeightRate(150));
				holder.wma_list_fm = (FrameLayout) convertView.findViewById(R.id.collect_download_items_fm);
				holder.bgimage=(ImageView)convertView.findViewById(R.id.collect_download_items_bg);
                holder.bgimage.setLayoutParams(lp);
                holder.bgimage.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.image=(ImageView)convertView.findViewById(R.id.collect_download_items_image);
                holder.image.setLayoutParams(lp);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.newsname = (TextView) convertView.findViewById(R.id.collect_download_items_newsname);
				holder.newsdate = (TextView) convertView.findViewById(R.id.collect_download_items_newsdate);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.newsname.setText(newspaper.getPaper_name());
			holder.newsdate.setText(newspaper.getPostdate().split(" ")[0]);
			Bitmap bm = null;
			// A local bitmap is tried first when getNewsForm returns non-null, using the thumbnail
			// name held in WholeMagDatas.collectNewsForm for this paper id.
			if (WholeMagDatas.getNewsForm(newspaper.getPaper_id(), null, 1, true)!=null){
				String thumbnal=WholeMagDatas.collectNewsForm.getThumbnail();
				bm=Utils.getLocalBitmap(newspaper.getPaper_id(),thumbnal,bm);
				holder.image.setImageBitmap(bm);				
			}
			// The network thumbnail is only requested when no local bitmap was found and a network
			// is present.
			if(bm==null&&Utils.CheckNetwork(context)){
				holder.image.setTag(newspaper.getThumbnail());
				ImageLoader.getInstance(context).DisplayImage("temp_collect_", newspaper.getThumbnail(),CollectActivity.this,holder.image);
			}
			holder.wma_list_fm.setTag(position);
			// Both buttons are looked up and made visible on every bind. Their tags carry the row
			// position, which is read when they are clicked.
			holder.read = (Button) convertView.findViewById(R.id.collect_download_items_read);
			holder.delete = (Button) convertView.findViewById(R.id.collect_download_items_del);
			holder.read.setVisibility(View.VISIBLE);
			holder.read.setTag(position);
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setTag(position);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					new AlertDialog.Builder(context).setTitle("提示")	   
						   .setMessage("确定删除《"+newspaper.getPaper_name()+"》的下载？")
						    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
						        	dialog.dismiss();
						        	// The position is read from the button's tag when the user
						        	// confirms, not when the dialog was built.
						        	UpdateElement newspaper=dnewspapers.get((Integer) v.getTag());
									wmController.delDownloadFile(newspaper.getPaper_id());
									dnewspapers.remove(newspaper);
									// Only the empty notice is switched here; the list view keeps
									// its visibility.
									if (dnewspapers.size()==0){
										collect_down_null.setVisibility(View.VISIBLE);
									}else {
										collect_down_null.setVisibility(View.GONE);
									}
									downLoadAdapter.notifyDataSetChanged();
						        }
						     })
						   .setNegativeButton("取消",null) 
						   .show(); 
				}
			});
			holder.read.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the paper's files are gone, the download record is deleted, a toast tells
					// the user, and the row is dropped. Otherwise the reader opens at page 1,
					// position 0, with the boolean true.
					UpdateElement newspaper=dnewspapers.get(Integer.valueOf(v.getTag().toString()));
					String paperID=newspaper.getPaper_id();
					if (!existsPaper(paperID)){
						wmController.delDownloadFile(paperID);
						Tools.showToast(context, "报纸相关文件已丢失！");
						dnewspapers.remove(newspaper);
						downLoadAdapter.notifyDataSetChanged();
					}else{
						Paper paper=new Paper(paperID,newspaper.getPaper_name(),newspaper.getThumbnail(),newspaper.getPostdate(),1,0,"");
						Log.i("WM_LOG_COLLECT", paper.toString());
						controller.Act2NewsRead(paper,true,AppData.MAIN_ACT_NUM);
					}
				}
			});
			return convertView;
		}
		private class ViewHolder{
			private FrameLayout wma_list_fm;
			private ImageView image,bgimage;
			private TextView newsname;
			private TextView newsdate;
			private Button read;
			private Button delete;
		}
	}
	
	/**
	 * Display only: it shows the news title and read date. Taps are handled by the item click
	 * listener set on collect_noteList in onCreate.
	 */
	class ReadNoteAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return rnewspapers.size();
		}
		@Override
		public Object getItem(int position) {
			return rnewspapers.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final WMPaper newspaper=rnewspapers.get(position);
			ViewHolder holder=null;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.collect_note_items, null);
				holder=new ViewHolder();
				holder.newsName=(TextView)convertView.findViewById(R.id.collect_note_items_newsName);
				holder.readDate=(TextView)convertView.findViewById(R.id.collect_note_items_date);
				
				convertView.setTag(holder);
			}else holder=(ViewHolder)convertView.getTag();
			holder.newsName.setText(newspaper.getNewsTitle());
			holder.readDate.setText(newspaper.getReadDate());
			return convertView;
		}
		private class ViewHolder{
			private TextView newsName;
			private TextView readDate;
		}
	}
	
	/**
	 * Loads the flagged lists off the main thread and then updates the views on it. The progress
	 * dialog shown in onPreExecute is cancelled in onPostExecute.
	 */
	private class FetchCollect extends AsyncTask<String, Integer, String>{
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=Tools.createProgressDialog(context);
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			publishProgress(100);
			//获取书签列表
			if (WholeMagDatas.bookmarkupdate){
				bnewspapers=wmController.getBookMark();
			}
			//获取阅读列表
			if (WholeMagDatas.readnoteupdate){			
				rnewspapers=wmController.getReadNote();
			}
			//获取下载列表
			if (WholeMagDatas.downloadupdate){
				// Prunes the download list. An entry below 100 progress has its files deleted. An
				// entry at 100 or more is kept only when its XML file exists; otherwise its files
				// are deleted too. For example, progress 60 is deleted, 100 without the XML is
				// deleted, and 100 with the XML is kept.
				dnewspapers=wmController.getDownload();
				List<UpdateElement> tpl=new ArrayList<UpdateElement>();
				//通过下载列表，删除报纸文件残缺的数据
				for (UpdateElement ue : dnewspapers) {
					if (ue.getProgress()>=100){
						if (!existsPaper(ue.getPaper_id())) {
							wmController.delDownloadFile(ue.getPaper_id());
						}else tpl.add(ue);
					}else {
						wmController.delDownloadFile(ue.getPaper_id());
					}
				}
				dnewspapers=tpl;
			}
			//获取订阅列表
			if (Utils.CheckNetwork(context)&&WholeMagDatas.orderupdate){
				onewspapers=WholeMagDatas.getUserCollectionForm(WholeMagDatas.getPhone(context), 1).getNewspapers();
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before the views are updated, and only if it is still showing.
			if (progressDialog!=null&&progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			
			// Each flag decides whether that tab's adapter is created or refreshed. A false flag
			// means the list is empty and its adapter is left as it was.
			boolean orderFlag=true;
			boolean bookFlag=true;
			boolean noteFlag=true;
			// Each section clears its own update flag, so the next onStart skips it unless the
			// flag has been set again.
			if (WholeMagDatas.orderupdate){
				WholeMagDatas.orderupdate=false;
				// Offline with no data shows the no-network notice and hides the list; that notice
				// is what onResume checks before refetching. Offline with data from earlier keeps
				// the list showing.
				if (!Utils.CheckNetwork(context)){
					//判断没有网络
					if (onewspapers==null||onewspapers.size()==0){
						collect_order_net.setVisibility(View.VISIBLE);
						collect_orderList.setVisibility(View.GONE);
						orderFlag = false;
					}else{
						collect_orderList.setVisibility(View.VISIBLE);
						collect_order_net.setVisibility(View.GONE);
						orderFlag = true;
					}
				}else{	
					//判断有网络
					collect_order_net.setVisibility(View.GONE);
					collect_orderList.setVisibility(View.VISIBLE);
					// Online with an empty result shows the not-subscribed notice in place of the
					// list.
					if (onewspapers==null||onewspapers.size()==0){
						//提示所有报纸未订阅
						collect_order_null.setVisibility(View.VISIBLE);
						collect_orderList.setVisibility(View.GONE);
						orderFlag = false;
					}else{
						collect_order_null.setVisibility(View.GONE);
						collect_orderList.setVisibility(View.VISIBLE);
						orderFlag = true;
					}
				}
				if (orderFlag){
					if (orderAdapter==null){
						orderAdapter=new OrderAdapter();
						collect_orderList.setAdapter(orderAdapter);
					}else{
						orderAdapter.notifyDataSetChanged();
					}
				}
			}
			if (WholeMagDatas.bookmarkupdate){
				WholeMagDatas.bookmarkupdate=false;
				if (bnewspapers==null||bnewspapers.size()==0){
					collect_book_null.setVisibility(View.VISIBLE);
					collect_bookList.setVisibility(View.GONE);
					bookFlag = false;
				}else{
					collect_book_null.setVisibility(View.GONE);
					collect_bookList.setVisibility(View.VISIBLE);
					bookFlag = true;
				}
				if (bookFlag){
					if (bookAdapter==null){
						bookAdapter=new BookAdapter();
						collect_bookList.setAdapter(bookAdapter);
					}
					else {
						bookAdapter.notifyDataSetChanged();
					}
				}
			}
			if (WholeMagDatas.readnoteupdate){
				WholeMagDatas.readnoteupdate=false;
				if (rnewspapers==null||rnewspapers.size()==0){
					collect_note_null.setVisibility(View.VISIBLE);
					collect_noteList.setVisibility(View.GONE);
					noteFlag = false;
				}else{
					collect_note_null.setVisibility(View.GONE);
					collect_noteList.setVisibility(View.VISIBLE);
					noteFlag = true;
				}
				if (noteFlag){
					if (readNoteAdapter==null){
						Log.i("WM_LOG_COLLECT", "读记录。。。。。。。。。。。。声明");
						readNoteAdapter=new ReadNoteAdapter();
						collect_noteList.setAdapter(readNoteAdapter);
					}
					else {
						Log.i("WM_LOG_COLLECT", "读记录。。。。。。。。。。。。更新");
						readNoteAdapter.notifyDataSetChanged();
					}
				}
			}
			if (WholeMagDatas.downloadupdate){
				WholeMagDatas.downloadupdate=false;
				// Unlike the other three tabs, the download adapter is created even for an empty
				// list. Whenever this flag is set, doInBackground assigns dnewspapers a new list,
				// so getCount has a list to read.
				if (downLoadAdapter==null){
					downLoadAdapter=new DownLoadAdapter();
					collect_downList.setAdapter(downLoadAdapter);
				}else{
					downLoadAdapter.notifyDataSetChanged();
				}
				if (dnewspapers==null||dnewspapers.size()==0){
					collect_down_null.setVisibility(View.VISIBLE);
					collect_downList.setVisibility(View.GONE);
				}else{
					collect_down_null.setVisibility(View.GONE);
					collect_downList.setVisibility(View.VISIBLE);
				}
				
			}		
		}
	}
	
	/**
	 * A paper counts as present when <SD path><id>/<id>.xml exists; for an id "p1", that is <SD
	 * path>p1/p1.xml. Without a mounted SD card, it shows a toast and returns false without
	 * checking any file.
	 */
	public boolean existsPaper(String paperID) {
		if (!Tools.sdCardExist()){
			Tools.showToast(context, "请检查sdcard是否装载");
		}else{
			File file = new File(Tools.getSDPath()+paperID+"/"+paperID+".xml");
			if(file.exists()){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要退出吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",new  android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					ExitApplication.getInstance().exit(context);
				}
			});
			
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.create().show();
			return true;// the dialog decides; the key does not finish the screen
		}
		return super.onKeyDown(keyCode, event);
	}
}
