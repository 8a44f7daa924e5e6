/*
 * Shows one city's newspapers in a list, with a footer that loads further pages, a city gallery
 * and a search box that filters by name. onCreate builds the city names from
 * WholeMagDatas.cityForm, picks the saved city and calls initFirstPapers. That method's worker
 * thread fills all with every page of the city when all is empty, leaves page 1 in
 * WholeMagDatas.homeSearchForm and sends message 0, and the handler then points listData at page 1
 * and fills the list. The footer appends later pages to listData, typing replaces listData with
 * matches from all, and an empty box reloads page 1.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.bean.WMCity;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.GalleryCityAdapter;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.form.WMPaperForm;
import com.valrario.android.taobao.tools.ImageLoader;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/***
 * 描述：首页查询
 * **/
public class HomeSearchActivity extends Activity {

	//加载的索引号
	private int loadPage = 2;

	// 总的页数
	private int totalPage = 0;

	// 列表当前显示的数据
	private List<WMPaper> listData;

	// 所有内容
	private List<WMPaper> all;

	// 上下文
	private Context context;

	// 当前城市
	private WMCity city;

	/**
	 * Counts presses of the city button since the last gallery pick; an odd count means the
	 * gallery is open.
	 */
	private int count;
	
	// 网络不可用时的提示
	private TextView home_search_net;

	// 底部布局
	private LinearLayout linearLayout;

	// 底部刷新的文本
	private TextView loadMore;

	// 城市信息的集合
	private List<WMCity> wmCites;
	/**
	 * City names in the same order as wmCites, so a gallery position indexes both arrays.
	 */
	private String[] cities;

	// 底部刷新的进度条
	private ProgressBar progressBar;

	// 进度条
	private ProgressDialog proBar;

	// 添加数据源的ListView
	private ListView home_search_list;

	// 首页搜索页面的适配器
	private HomeSearchAdapter searchHomeAdapter;

	// 控制器
	private ClientController controller;

	// 选择城市的画廊
	private Gallery home_search_city_gallery;

	// 选择城市的按钮
	private Button home_search_city;

	/**
	 * Arrow beside the city button; it shows i_after while the gallery is open and i_before while
	 * it is closed.
	 */
	private ImageView home_search_ud;

	// 首页搜索框
	private EditText home_search_edit;

	// 保存上次选择的城市
	private SharedPreferences wm_setting;

	/**
	 * Created on the main thread while the activity is built, so handleMessage and posted
	 * runnables run on the UI thread. They can therefore touch views that the worker threads must
	 * not touch.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// Runs again on each load, so the gallery margin follows the current device width.
				setCityGravity();
				// all is still null only if the worker never assigned it; the progress dialog
				// stays up in that branch.
				if (all == null) {
					Tools.showToast(context, "服务器有问题，请稍候登陆！");
				} else {
					home_search_city.setText(city.getCityName());
					// Read from the form that initFirstPapers reset to page 1, so it is the page
					// count of the current city.
					totalPage = WholeMagDatas.homeSearchForm.getTotalPage();
					if (totalPage < 2) {
						loadMore.setVisibility(View.GONE);
					} else {
						loadMore.setVisibility(View.VISIBLE);
					}

					// Replaces whatever listData held before, such as filtered results or appended
					// pages, with page 1 alone.
					listData = WholeMagDatas.homeSearchForm.getNewspapers();
					if (listData == null) {
						home_search_net.setVisibility(View.VISIBLE);
					} else {
						home_search_net.setVisibility(View.GONE);
						// The adapter is created on the first successful load. Later loads only
						// notify it, because it reads listData on every call.
						if (searchHomeAdapter == null) {
							searchHomeAdapter = new HomeSearchAdapter();
							home_search_list.setAdapter(searchHomeAdapter);
						} else {
							searchHomeAdapter.notifyDataSetChanged();
						}
					}

					// Closes the dialog that initFirstPapers opened before starting its worker.
					proBar.cancel();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens, even though the search box is on it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Log.i("LOG_HOME", "onCreate");
		setContentView(R.layout.home_search);
		context = this;
		controller = ClientController.getController(this);

		// The footer comes from its own layout. The progress bar starts invisible because its
		// visibility doubles as the busy flag for page loads.
		View view = LayoutInflater.from(context).inflate(R.layout.hot_loadmore, null);
		linearLayout = (LinearLayout) view.findViewById(R.id.hot_more);
		loadMore = (TextView) view.findViewById(R.id.hot_loadmore);
		progressBar = (ProgressBar) view.findViewById(R.id.hot_loadpro);
		progressBar.setVisibility(View.INVISIBLE);

		// 搜素框的监听
		home_search_edit = (EditText) findViewById(R.id.home_search_edit);
		home_search_edit.addTextChangedListener(mTextwatcher);

		home_search_list = (ListView) findViewById(R.id.home_search_list);
		// On older platform versions a footer must be added before setAdapter; the adapter is set
		// later, in the handler.
		home_search_list.addFooterView(linearLayout);

		home_search_net = (TextView) findViewById(R.id.home_search_net);

		home_search_city = (Button) findViewById(R.id.home_search_city);
		home_search_ud = (ImageView) findViewById(R.id.home_search_ud);

		// Holds wm_city_id and wm_city_name; onCreate and onStart read the id to choose the city.
		wm_setting = getSharedPreferences("wm_setting", Context.MODE_PRIVATE);

		proBar = Tools.createProgressDialog(context);

		home_search_city_gallery = (Gallery) findViewById(R.id.home_search_city_gallery);

		linearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Utils.CheckNetwork(context)) {
					Tools.showToast(context, "请确认网络已经打开！");
				} else if (progressBar.getVisibility() != View.VISIBLE) {// one page at a time
					progressBar.setVisibility(View.VISIBLE);
					Log.i("LOG_HOME", loadPage + ":" + totalPage);
					// loadPage starts at 2 because initFirstPapers already shows page 1, and it
					// advances at each request. With totalPage 3, the first click loads page 2,
					// the second loads page 3 and then hides the footer. The page is fetched on a
					// worker thread and added on this one, unless the list was replaced meanwhile.
					if (loadPage <= totalPage) {
						final int page = loadPage++;
						final List<WMPaper> list = listData;
						new Thread(new Runnable() {
							public void run() {
								// Reads city when the thread runs, so a city picked in the
								// meantime would be the one queried.
								final WMPaperForm nextPage = WholeMagDatas.getCategoriesRecommendForm(1, city.getCityID(), page);
								handler.post(new Runnable() {
									public void run() {
										if (nextPage != null && list == listData) {
											// Appends to the list the adapter is showing; the
											// identity check above keeps a late page out of a
											// filtered or reloaded list.
											listData.addAll(nextPage.getNewspapers());
											searchHomeAdapter.notifyDataSetChanged();
										}
										if (loadPage > totalPage) {
											loadMore.setVisibility(View.GONE);
											Tools.showToast(context, "没有更多了");
										} else {
											loadMore.setVisibility(View.VISIBLE);
										}
										progressBar.setVisibility(View.INVISIBLE);
									}
								});
							}
						}).start();
					} else {
						progressBar.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		// 画廊的监听
		home_search_city_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new city starts paging from page 2 again, after its page 1 is loaded, and its
				// papers are gathered again for the name filter.
				loadPage = 2;
				all = null;
				// 修改城市
				city = wmCites.get(position);
				String cityName = city.getCityName();
				SharedPreferences.Editor editor = wm_setting.edit();
				editor.putString("wm_city_name", cityName);
				editor.putInt("wm_city_id", city.getCityID());
				// commit writes synchronously, so onStart sees the new id and does not reload a
				// second time.
				editor.commit();
				initFirstPapers();
				home_search_city_gallery.setVisibility(View.GONE);
				home_search_ud.setImageResource(R.drawable.i_before);
				count = 0;// closed: the next press opens it
			}
		});

		// 报纸列表的监听
		home_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so a position indexes listData directly.
				WMPaper wp = listData.get(position);
				// Builds the reader's Paper from the list item; the remaining arguments are passed
				// as fixed values.
				Paper paper = new Paper(wp.getpaperID(), wp.getPaperName(), wp.getThumbnail(), wp.getPostdate(), 0, 0, "");
				controller.Act2NewsRead(paper, false, AppData.HOME_SEARCH_ACT_NUM);
			}
		});

		setCityGravity();
		
		// When cityForm is null none of this runs: no gallery, no city, no toast, and the activity
		// is not registered with ExitApplication.
		if(WholeMagDatas.cityForm!=null){
			wmCites = WholeMagDatas.cityForm.getWmCities();
			if(wmCites != null){
				cities = new String[wmCites.size()];
				for (int i = 0; i < wmCites.size(); i++) {
					cities[i] = wmCites.get(i).getCityName();
				}

				// 添加gallery
				home_search_city_gallery.setAdapter(new GalleryCityAdapter(context, cities));
				
				//设置上次的地区
				for(WMCity wmCity:wmCites){
					// Falls back to id 1 when nothing is saved. If no city matches, city stays
					// null, nothing is loaded, and every handler that checks it shows the server
					// toast instead of loading.
					if(wmCity.getCityID() == wm_setting.getInt("wm_city_id", 1)){
						city = wmCity;
						break;
					}
				}
				
				if (city != null) {
					initFirstPapers();	//初始化数据
				}
				// Registration happens only when the city list exists.
				ExitApplication.getInstance().addActivity(this);
			}else{
				Tools.showToast(context, "服务器有问题，请稍候登陆！");
			}
		}
	}

	private void setCityGravity() {
		// Computes a negative left margin that shifts the gallery left. With width 480, item 100
		// and spacing 10 the else branch gives x = 480 - 100 - 20 = 360, so the margin is -360.
		// With width 100 and item 120 the first branch gives 50 - 60 - 10 = -20, so the margin
		// becomes +20.
		int screenWidth = WholeMagDatas.getDeviceWidth();
		int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.gallery_hot_item_width);
		int leftSpace = context.getResources().getDimensionPixelSize(R.dimen.gallery_hot_spacing);
		int x = 0;
		if (screenWidth <= itemWidth) {
			x = screenWidth / 2 - itemWidth / 2 - leftSpace;
		} else {
			x = (screenWidth - itemWidth - 2 * leftSpace);
		}

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) home_search_city_gallery.getLayoutParams();
		// Only the left margin changes; the other three keep their current values.
		mlp.setMargins(-x, mlp.topMargin,
				mlp.rightMargin, mlp.bottomMargin);
	}

	// 文本框的监听事件
	private TextWatcher mTextwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// 网络无法联通的时候不做处理
			if (Utils.CheckNetwork(context)) {
				// all stays null until the first initFirstPapers worker has finished, so typing
				// before that shows the server toast.
				if (city == null || all == null) {
					Tools.showToast(context, "服务器有问题，请稍候登陆！");
				} else {
					String words = s.toString().trim();
					Log.i("LOG_HOME", "书写内容：" + words);
					if (!TextUtils.isEmpty(words)) {
						List<WMPaper> searchPaper = new ArrayList<WMPaper>();
						for (int i = 0; i < all.size(); i++) {
							// The match is String.contains, a plain substring test, so typing part
							// of a name keeps every paper whose name holds that text.
							if (all.get(i).getPaperName().contains(words)) {
								Log.i("LOG_HOME", all.get(i).getPaperName());
								searchPaper.add(all.get(i));
							}
						}
						// Points listData at a new list; afterTextChanged then refreshes the
						// adapter so the matches appear.
						listData = searchPaper;
					} else {
						// Page 1 is fetched again on initFirstPapers' worker thread; its message
						// puts it back in the list.
						initFirstPapers();
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!Utils.CheckNetwork(context)) {
				Tools.showToast(context, "请确认网络已经打开！");
			} else {
				// searchHomeAdapter is null until the first successful load, so edits made before
				// then only show the toast.
				if (city == null || searchHomeAdapter == null) {
					Tools.showToast(context, "服务器有问题，请稍候登陆！");
				} else {
					searchHomeAdapter.notifyDataSetChanged();
					// The footer comes back only when the box is empty and there is more than one
					// page. loadPage returns to 2 because page 1 is being put back.
					if (TextUtils.isEmpty(s) & totalPage >= 2) {
						loadMore.setVisibility(View.VISIBLE);
						loadPage = 2;
					} else {
						// While a filter is shown, the footer and its spinner stay hidden, because
						// paging adds to page data rather than to matches.
						loadMore.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Returns false without touching the UI when there is no network, and true once the background
	 * fetch has started. all is filled only while it is null or empty (a new city empties it), so a
	 * refresh keeps what it already holds. With totalPage 3 it fetches pages 1, 2 and 3, so the
	 * search box can filter every page without further requests.
	 */
	protected boolean initFirstPapers() {
		boolean result = false;
		// The network check is the only way this returns false; the refresh button relies on that
		// for its second toast.
		if (!Utils.CheckNetwork(context)) {
		} else {
			// Shown here on the UI thread and cancelled by the handler when message 0 arrives.
			proBar.show();
			result = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					WMPaperForm first = WholeMagDatas.getCategoriesRecommendForm(1, city.getCityID(), 1);
					// The page count is read from WholeMagDatas.homeSearchForm after the page-1
					// request, so the loop bound matches the current city.
					totalPage = WholeMagDatas.homeSearchForm.getTotalPage();
					if(all == null || all.size()==0){
						all = new ArrayList<WMPaper>();
						// The first entries come from homeSearchForm, so they are page 1's papers.
						all.addAll(WholeMagDatas.homeSearchForm.getNewspapers());
						for (int index = 2; index < totalPage + 1; index++) {
							// One blocking request per page. With totalPage 1 the loop body never
							// runs.
							all.addAll(WholeMagDatas.getCategoriesRecommendForm(1, city.getCityID(), index).getNewspapers());
						}
						Log.i("LOG_HOME", "查询内容的长度：" + all.size());
					}
					WholeMagDatas.homeSearchForm = first;// the handler shows page 1

					Message msg = handler.obtainMessage(0);
					// The handler does the UI work, because this worker thread must not touch
					// views.
					msg.sendToTarget();
				}
			}).start();
		}
		return result;
	}

	/**
	 * Every method reads listData each time it is called, so reassigning listData and calling
	 * notifyDataSetChanged switches what the list shows.
	 */
	class HomeSearchAdapter extends BaseAdapter {

		public int getCount() {
			// listData is assigned in the handler before the adapter is created, so it is not null
			// the first time the list asks for rows.
			return listData.size();
		}

		public Object getItem(int position) {
			return listData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			WMPaper newspaper = listData.get(position);

			// Rows are recycled: a new row is inflated only when the list has none to reuse, and
			// its views are found once and kept in the tag.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.home_search_item, null);
				holder = new ViewHolder();

				holder.bgimage = (ImageView) convertView.findViewById(R.id.home_search_bg);
				holder.bgimage.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.image = (ImageView) convertView.findViewById(R.id.home_search_image);
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.newspaperName = (TextView) convertView.findViewById(R.id.home_search_papername);
				holder.papertype = (TextView) convertView.findViewById(R.id.home_search_papertype);
				holder.postdate = (TextView) convertView.findViewById(R.id.home_search_postdate);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.newspaperName.setText(newspaper.getPaperName());
			holder.papertype.setText("所属地区：" + newspaper.getCityName());
			// Keeps only the text before the first space of the post date; a value with no space
			// is shown whole.
			holder.postdate.setText("最新一期：" + newspaper.getPostdate().split(" ")[0]);
			// The row's tag is set to the thumbnail before the loader is called for this row.
			holder.image.setTag(newspaper.getThumbnail());

			ImageLoader.getInstance(context).DisplayImage("temp_home_search_", newspaper.getThumbnail(), HomeSearchActivity.this, holder.image);
			return convertView;
		}

		class ViewHolder {
			private ImageView bgimage;
			private ImageView image;
			private TextView newspaperName;
			private TextView papertype;
			private TextView postdate;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("LOG_HOME", "哇哈哈onStart");
		if (!Utils.CheckNetwork(this)) {
			// Without a network, the notice appears only when nothing has been loaded yet; loaded
			// papers stay visible.
			if (listData == null) {
				home_search_net.setVisibility(View.VISIBLE);
			} else {
				home_search_net.setVisibility(View.GONE);
			}
		} else {
			home_search_net.setVisibility(View.GONE);
			if (city == null) {
				Tools.showToast(context, "服务器有问题，请稍候登陆！");
			} else {
				// The gallery handler saves the id before switching, so a difference here means
				// the stored id changed by other means. If no saved city matches, city stays as it
				// was and is reloaded from scratch.
				if (city.getCityID() != wm_setting.getInt("wm_city_id", 1)) {
					for (WMCity wmCity : wmCites) {
						if (wmCity.getCityID() == wm_setting.getInt("wm_city_id", 1)) {
							city = wmCity;
							break;
						}
					}
					// Clearing all makes initFirstPapers fetch every page of the city again for
					// the name filter.
					all = null;
					initFirstPapers();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("LOG_HOME", "哇哈哈onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("LOG_HOME", "哇哈哈onStop");
	}

	/**
	 * 按钮点击事件处理
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.home_search_back:
			controller.Act2Main();
			break;
		case R.id.home_search_refresh:
			if (!Utils.CheckNetwork(this)) {
				Tools.showToast(context, "请确认网络已经打开！");
				home_search_net.setVisibility(View.VISIBLE);
			} else {
				home_search_net.setVisibility(View.GONE);
				// Refresh restarts paging, but all keeps its contents because initFirstPapers
				// fills it only when it is empty.
				loadPage = 2;
				if (city == null) {
					Tools.showToast(context, "服务器有问题，请稍候登陆！");
				} else {
					// The network was checked just above, so this toast appears only if the
					// connection drops between the two checks.
					if (!initFirstPapers()) {
						Tools.showToast(context, "请确认网络已经打开！");
					}
				}
			}
			break;
		case R.id.home_search_city:
			if (!Utils.CheckNetwork(context)) {
				Tools.showToast(context, "请确认网络已经打开！");
				home_search_net.setVisibility(View.VISIBLE);
				home_search_list.setVisibility(View.GONE);
				home_search_city_gallery.setVisibility(View.GONE);
			} else {
				// Parity toggles the gallery: count 0 becomes 1 and opens it, 1 becomes 2 and
				// closes it. A gallery pick sets count back to 0.
				if (++count % 2 == 1) {
					home_search_city_gallery.setVisibility(View.VISIBLE);
					home_search_ud.setImageResource(R.drawable.i_after);
				} else {
					home_search_city_gallery.setVisibility(View.GONE);
					home_search_ud.setImageResource(R.drawable.i_before);
				}
			}
			break;
		}
	}
}
