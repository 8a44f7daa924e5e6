/*
 * Home screen that shows a cover-flow of newspapers for one city, with a gallery of city names
 * that opens and closes under a city button. City and paper lists come from static forms in
 * WholeMagDatas, filled on worker threads; results reach the views through the handler's messages
 * 1 to 3 or through runOnUiThread. The chosen city's name and ID are kept in the "wm_city_name"
 * and "wm_city_id" preferences, which onStart, onResume and the refresh button read back to decide
 * what to load. The handler, PaperAdapter and the listeners share home_papers, paperIndex and
 * city. On the first resume after creation, a background thread asks the server whether a newer
 * version exists.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.bean.VersionUpdate;
import com.valrario.android.taobao.bean.WMCity;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.component.CoverFlow;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.GalleryCityAdapter;
import com.valrario.android.taobao.data.Global;
import com.valrario.android.taobao.data.WholeMagConstants;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.parse.VersionDialogParse;
import com.valrario.android.taobao.tools.HttpClientConnector;
import com.valrario.android.taobao.tools.ImageDownloader;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页
 * **/
public class HomeActivity extends Activity {
	/**
	 * Holds the selected city's name and ID; readers fall back to "广东" and 1 when they are unset.
	 */
	private SharedPreferences wm_setting;
	private LinearLayout home_city_bg;// 城市地区背景
	private Button home_city;// 城市地区
	private TextView home_paper_title;
	private CoverFlow home_paper_gallery;
	private Gallery home_city_gallery;
	private ProgressDialog progressDialog;

	private ImageView home_ud;
	/**
	 * Shown in place of the paper gallery while there is no network; onCreate sets its size.
	 */
	private TextView home_net;
	private LinearLayout.LayoutParams home_net_params;
	private ClientController controller;
	private Context context;
	/**
	 * Counts presses of the city button: an odd value means the city gallery is open. Picking a
	 * city resets it to 0.
	 */
	private int count;
	private PaperAdapter paperAdapter;
	/**
	 * Served directly by PaperAdapter and replaced on every message 1 or 2; when the city ID is 0,
	 * cutCountryPaper trims it.
	 */
	private List<WMPaper> home_papers;// 报纸
	/**
	 * Stays null until a city whose ID matches the saved one is found; cutCountryPaper needs it to
	 * be non-null.
	 */
	private WMCity city;// 城市
	private List<WMCity> wmCites;// 地区
	/**
	 * Names in the same order as wmCites, so one gallery position indexes both.
	 */
	private String[] cities;
	private GalleryCityAdapter cityAdapter;

	/**
	 * Index of the selected paper; setCurrentPaperTitle clamps it to the last index when the list
	 * shrinks.
	 */
	private int paperIndex = 0;

	private int handerMark = 0;// 标记，首次onResume时检查版本更新
	/**
	 * Created as a field of the activity, so it handles messages on the main thread. Background
	 * loads post here instead of touching views. Message 1 follows a full refresh and rebuilds
	 * both galleries; message 2 follows a city change and rebuilds only the papers; message 3
	 * ends a refresh that found nothing to load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				home_city.setText(wm_setting.getString("wm_city_name", "广东"));
				setGalleryGravity();
				// A new adapter: the old one keeps the name array of the list before the refresh.
				cityAdapter = new GalleryCityAdapter(context, cities);
				home_city_gallery.setAdapter(cityAdapter);
				home_papers = WholeMagDatas.homeForm.getNewspapers();
				// In this case the refresh thread has just set city, which cutCountryPaper reads.
				cutCountryPaper();
				setCurrentPaperTitle();
				// The adapter is created once; after that a notify is enough, because getCount and
				// getView read the home_papers field each time.
				if (paperAdapter == null) {
					paperAdapter = new PaperAdapter();
					home_paper_gallery.setAdapter(paperAdapter);
				} else {
					paperAdapter.notifyDataSetChanged();
				}
				progressDialog.cancel();
				break;
			case 2:
				home_papers = WholeMagDatas.homeForm.getNewspapers();
				cutCountryPaper();
				if (paperAdapter == null) {
					paperAdapter = new PaperAdapter();
					home_paper_gallery.setAdapter(paperAdapter);
				} else {
					paperAdapter.notifyDataSetChanged();
				}
				setCurrentPaperTitle();
				break;
			case 3:
				// A refresh with nothing to load closes its dialog and says why.
				progressDialog.cancel();
				Tools.showToast(context, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LOG_HOME", "HomeActivity-----onCreate");
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.home);
		VMRuntime.getRuntime().setTargetHeapUtilization(AppData.TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(AppData.CWJ_HEAP_SIZE);

		context = this;
		controller = ClientController.getController(this);
		// 网络
		home_net = (TextView) this.findViewById(R.id.home_net);
		home_city_bg = (LinearLayout) this.findViewById(R.id.home_city_bg);
		home_paper_title = (TextView) this.findViewById(R.id.home_paper_title);
		home_paper_gallery = (CoverFlow) this
				.findViewById(R.id.home_paper_gallery);
		home_paper_gallery.setAnimationDuration(1500);
		home_city_gallery = (Gallery) this.findViewById(R.id.home_city_gallery);
		home_city = (Button) this.findViewById(R.id.home_city);

		home_ud = (ImageView) this.findViewById(R.id.home_ud);
		wm_setting = getSharedPreferences("wm_setting", MODE_PRIVATE);
		progressDialog = Tools.createProgressDialog(context);
		home_city_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 网络
				if (!Utils.CheckNetwork(context)) {
					Tools.showToast(context, "请确认网络已经打开！");
					home_net.setVisibility(View.VISIBLE);
					home_paper_gallery.setVisibility(View.GONE);
					home_paper_title.setText("");
					home_city_gallery.setVisibility(View.GONE);
					return;
				}
				// If the city list never loaded, a tap does nothing and the gallery stays open.
				if (wmCites != null) {
					city = wmCites.get(position);
					
					String cityName = city.getCityName();
					home_city.setText(cityName);
					SharedPreferences.Editor editor = wm_setting.edit();
					editor.putString("wm_city_name", cityName);
					editor.putInt("wm_city_id", city.getCityID());
					Log.i("LOG_HOME", "存进去的位置：" + city.getCityID());
					editor.commit();
					// Papers load off the main thread; message 2 then rebuilds the paper gallery
					// and its title.
					new Thread(new Runnable() {
						public void run() {
							WholeMagDatas.setHomeForm(city.getCityID(), city.getNewspapercount());
							Message msg = handler.obtainMessage(2);
							msg.sendToTarget();
						}
					}).start();
					// Closes the city gallery with the same drawables as a second press of the
					// city button.
					home_city_gallery.setVisibility(View.GONE);
					home_ud.setImageResource(R.drawable.i_before);
					home_city_bg.setBackgroundResource(R.drawable.color6);
					count = 0;// closed: the next press opens it
				}
			}
		});

		home_paper_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes home_papers directly, because PaperAdapter serves that
				// list.
				WMPaper paper = home_papers.get(position);
				Paper news = new Paper(paper.getpaperID(), paper
						.getPaperName(), paper.getThumbnail(), paper
						.getPostdate(), 1, 0, "");
				controller.Act2NewsRead(news, false, AppData.MAIN_ACT_NUM);
			}
		});
		home_paper_gallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// 网络
						if (!Utils.CheckNetwork(context)) {
							Tools.showToast(context, "请确认网络已经打开！");
							home_net.setVisibility(View.VISIBLE);
							home_paper_gallery.setVisibility(View.GONE);
							home_paper_title.setText("");
						} else {
							paperIndex = position;
							setCurrentPaperTitle();
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						Log.i("WM_LOG_NEWS", "select..nothing..");
					}
				});
		// Width is the device width minus getWidthRate(93), and height keeps a 301:221 ratio to
		// it; for example, a width of 221 px gives a height of 301 px.
		home_net_params = new LinearLayout.LayoutParams(
				WholeMagDatas.getDeviceWidth()
						- WholeMagDatas.getWidthRate(93), (int) ((WholeMagDatas
						.getDeviceWidth() - WholeMagDatas
						.getWidthRate(93)) * (301f / 221f)));
		home_net_params.setMargins(WholeMagDatas.getWidthRate(8),
				WholeMagDatas.getHeightRate(18), 0, 0);
		home_net.setLayoutParams(home_net_params);
		// Makes the first onResume after creation run the version check; onResume clears it again.
		handerMark = 1;
		Global.day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Builds the city gallery from whatever list WholeMagDatas already holds; if cityForm is
		// null, no adapter is set here.
		setGalleryGravity();
		setGalleryCity();
		ExitApplication.getInstance().addActivity(this);// 保存Activity
	}

	/**
	 * 全国时，裁减报纸数
	 * **/
	protected void cutCountryPaper() {

		// Keeps only odd indices (1, 3, 5, …) and stops once 21 are kept, because the size check
		// runs after each add. For example, 50 papers give indices 1 to 41. Both city and
		// home_papers must be non-null.
		if (city.getCityID() == 0) {
			List<WMPaper> temp = new ArrayList<WMPaper>();
			for (int i = 0; i < home_papers.size(); i++) {
				if (i % 2 == 1) {
					temp.add(home_papers.get(i));
				}
				if (temp.size() > 20) {
					break;
				}
			}
			home_papers = temp;
		}

	}

	/**
	 * 设置画廊城市
	 * **/
	private void setGalleryCity() {
		// When cityForm or its list is null, the gallery keeps whatever adapter it had.
		if (WholeMagDatas.cityForm != null) {
			wmCites = WholeMagDatas.cityForm.getWmCities();
			if (wmCites != null) {
				cities = new String[wmCites.size()];
				for (int i = 0; i < wmCites.size(); i++) {
					cities[i] = wmCites.get(i).getCityName();
				}
				cityAdapter = new GalleryCityAdapter(context, cities);
				home_city_gallery.setAdapter(cityAdapter);
			}
		}
	}

	/**
	 * 设置城市画廊位置
	 * **/
	private void setGalleryGravity() {
		int galleryWidth = WholeMagDatas.getDeviceWidth();
		int itemWidth = context.getResources().getDimensionPixelSize(
				R.dimen.gallery_hot_item_width);
		int spacing = context.getResources().getDimensionPixelSize(
				R.dimen.gallery_hot_spacing);
		int offset;
		// The result becomes a negative left margin. For example, width 480, item 100 and spacing
		// 10 give 480-100-30 = 350, so the margin is -350; width 100, item 120 and spacing 10 give
		// 50-60-10 = -20, so the margin is +20.
		if (galleryWidth <= itemWidth) {
			offset = (galleryWidth / 2) - (itemWidth / 2) - spacing;
		} else {
			offset = galleryWidth - itemWidth - (spacing * 3);
		}
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) home_city_gallery
				.getLayoutParams();
		// Changes the existing layout params in place; only the left margin changes.
		mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Log.i("LOG_HOME", "HomeActivity-----onPostCreate");
	}

	protected void setCurrentPaperTitle() {
		// With a null or empty list the previous title stays on screen.
		if (home_papers != null && home_papers.size() != 0) {
			Log.i("LOG_HOME", "paperIndex：" + paperIndex + "---报纸份数："
					+ home_papers.size());
			// Example: a paperIndex of 7 against a new list of 5 papers becomes 4, so get() stays
			// in range.
			if (paperIndex > home_papers.size() - 1) {
				paperIndex = home_papers.size() - 1;
			}
			WMPaper paper = home_papers.get(paperIndex);
			home_paper_title.setText(new StringBuilder(String.valueOf(paper.getPaperName()))
					.append("\t").append(paper.getPostdate()).toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("LOG_HOME", "HomeActivity-----onStart");
		// 网络
		if (!Utils.CheckNetwork(this)) {
			home_net.setVisibility(View.VISIBLE);
			home_paper_gallery.setVisibility(View.GONE);
			home_paper_title.setText("");
		} else {
			home_net.setVisibility(View.GONE);
			home_paper_gallery.setVisibility(View.VISIBLE);

			// Papers reload only when no city is chosen yet or the saved ID differs from the
			// current city's; otherwise the loaded gallery is kept.
			int cityID = wm_setting.getInt("wm_city_id", 1);// 上次拿的位置
			if (city == null || city.getCityID() != cityID) {
				setGalleryPaper(cityID);
			}
		}
	}

	/**
	 * 设置城市的报纸画廊
	 * **/
	private void setGalleryPaper(int cityID) {
		// The button text is set from preferences even when wmCites is null and nothing loads.
		home_city.setText(wm_setting.getString("wm_city_name", "广东"));
		if (wmCites != null) {
			// If no city has this ID, city keeps its earlier value; with none yet, nothing is loaded.
			for (WMCity wmCity : wmCites) {
				if (wmCity.getCityID() == cityID) {
					city = wmCity;
					break;
				}
			}
			if (city == null) {
				return;
			}
			Log.i("LOG_HOME", "取出来的位置：" + cityID);
			new Thread(new Runnable() {
				public void run() {
					WholeMagDatas.setHomeForm(city.getCityID(), city
							.getNewspapercount());
					Message msg = handler.obtainMessage(2);
					msg.sendToTarget();
				}
			}).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页"); // 统计页面
		MobclickAgent.onResume(this);
		Log.i("LOG_HOME", "HomeActivity-----onResume");
		// 网络
		if (Utils.CheckNetwork(context)) {
			// Only when the offline view is showing, meaning the network has returned since it was
			// shown, are the city list and papers loaded again.
			if (home_net.getVisibility() == View.VISIBLE) {
				Log.i("LOG_HOME", "HomeActivity-----onResume wmCities");
				home_net.setVisibility(View.GONE);
				home_paper_gallery.setVisibility(View.VISIBLE);
				// The city list is fetched on a worker thread; the galleries are set on this one.
				new Thread(new Runnable() {
					public void run() {
						WholeMagDatas.setCityForm();
						runOnUiThread(new Runnable() {
							public void run() {
								setGalleryCity();
								setGalleryPaper(wm_setting.getInt("wm_city_id", 1));
							}
						});
					}
				}).start();
			}
		}
		// Runs only on the first resume after onCreate, because handerMark is cleared just below.
		if (handerMark == 1) {
			new Thread(new Runnable() {
				public void run() {
					VersionUpdate versionUpdate = getVersionInfo(context);
					// The dialog starts only when a reply parsed and its isUpdate value is exactly
					// "true"; null or any other value means no dialog.
					if (versionUpdate != null
							&& versionUpdate.getIsUpdate() != null
							&& versionUpdate.getIsUpdate().equals("true")) {
						Intent it = new Intent(HomeActivity.this,
								VersionDialog.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle b = new Bundle();
						b.putSerializable("versionUpdate", versionUpdate);
						it.putExtras(b);
						startActivity(it);
					}
				}
			}).start();
		}
		handerMark = 0;

	}

	/**
	 * Makes a blocking HTTP request, so the caller here runs it on a worker thread. It sends the
	 * R.string.version text and type=4, and returns null when the reply is null or empty,
	 * otherwise whatever VersionDialogParse.parse returns.
	 */
	public static VersionUpdate getVersionInfo(Context context) {
		String url = WholeMagConstants.WMSERVER_BASE_URL
				+ "GetVersionServlet?userVersion=" + getVersion(context)
				+ "&type=4";
		VersionUpdate versionUpdate = null;
		String urlstring = HttpClientConnector.getStringByUrl(url);
		if (urlstring != null && urlstring.length() > 0) {
			versionUpdate = VersionDialogParse.parse(urlstring);
		}
		return versionUpdate;
	}

	public static String getVersion(Context context) {
		String versionStr = context.getResources().getText(R.string.version)
				.toString();
		Log.i("save", "-----versionStr----" + versionStr);
		return versionStr;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(this);
		Log.i("LOG_HOME", "HomeActivity-----onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels a loading dialog that is still open so that it does not stay up after the screen
		// stops.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("LOG_HOME", "HomeActivity-----onDestroy");
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toReturn;
		// Back is consumed (true is returned) and asks for confirmation; confirming calls
		// ExitApplication's exit, whose instance onCreate registered this activity with. Other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_msg);
			builder.setTitle(R.string.dialog_title);
			builder
					.setPositiveButton(R.string.dialog_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									ExitApplication.getInstance().exit(context);
								}
							});
			builder.setNegativeButton(R.string.dialog_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			toReturn = true;
		} else {
			toReturn = super.onKeyDown(keyCode, event);
		}
		return toReturn;
	}

	/**
	 * Reads the outer home_papers field on each call, so replacing the field and notifying is
	 * enough to refresh it.
	 */
	class PaperAdapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return home_papers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return home_papers.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only new views are sized and given the loading placeholder; recycled views keep
			// theirs. For example, a 480×800 screen gives 110×560 px.
			if (view == null) {
				ImageView image = new ImageView(context);
				Gallery.LayoutParams imageParams = new Gallery.LayoutParams(
						(int) ((WholeMagDatas.getDeviceWidth() + 0) * 0.23),
						(int) ((WholeMagDatas.getDeviceHeight() + 0) * 0.7));
				image.setLayoutParams(imageParams);
				image.setImageResource(R.drawable.loading_home);
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view = image;
			}
			WMPaper paper = home_papers.get(position);
			// Every call asks the downloader for this position's thumbnail, under the "home_"
			// prefix, into the view being returned.
			ImageDownloader.getInstance(context).download("home_",
					paper.getThumbnail(), (ImageView) view);
			return view;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("LOG_HOME", "onRestart");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 默认对窗口及栈进行保存
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			synchronized (this) {
				wait(2000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public void myClickHandler(View target) {
		// Dispatches by view ID for the search, city and refresh views; other IDs do nothing.
		switch (target.getId()) {
		case R.id.home_search:
			controller.Act2HomeSearch(0);
			break;
		case R.id.home_city:
			if (!Utils.CheckNetwork(context)) {
				Tools.showToast(context, "请确认网络已经打开！");
				home_net.setVisibility(View.VISIBLE);
				home_paper_gallery.setVisibility(View.GONE);
				home_paper_title.setText("");
				home_city_gallery.setVisibility(View.GONE);
				return;
			}
			// Example: the first press makes count 1 and opens the gallery; the second makes it 2
			// and closes it.
			count++;
			if (count % 2 == 1) {
				home_city_bg.setBackgroundResource(R.drawable.color1);
				home_city_gallery.setVisibility(View.VISIBLE);
				home_ud.setImageResource(R.drawable.i_after);
			} else {
				home_city_gallery.setVisibility(View.GONE);
				home_ud.setImageResource(R.drawable.i_before);
				home_city_bg.setBackgroundResource(R.drawable.color6);
			}
			break;
		case R.id.home_refresh:
			// 网络
			if (!Utils.CheckNetwork(context)) {
				Tools.showToast(context, "请确认网络已经打开！");
				return;
			}
			home_net.setVisibility(View.GONE);
			runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.show();
					home_paper_gallery.setVisibility(View.VISIBLE);
				}
			});
			// Loading runs on a worker thread: startup data, then the saved city, then its papers.
			// Views are updated only after message 1 (or 3, with nothing to load) arrives.
			new Thread() {
				public void run() {
					WholeMagDatas.initStartupDatas(context,
							getString(R.string.version));
					// Defaults to city ID 1 when no city was ever saved.
					int cityID = wm_setting.getInt("wm_city_id", 1);
					if (WholeMagDatas.cityForm != null) {
						wmCites = WholeMagDatas.cityForm.getWmCities();
						if (wmCites != null) {
							cities = new String[wmCites.size()];
							for (int i = 0; i < wmCites.size(); i++) {
								cities[i] = wmCites.get(i).getCityName();
							}
							// If no city has the saved ID, city keeps any earlier value; it is
							// null only when none was ever found, and then message 3 ends the
							// refresh.
							for (WMCity wmCity : wmCites) {
								if (wmCity.getCityID() == cityID) {
									city = wmCity;
									break;
								}
							}
							if (city == null) {
								handler.obtainMessage(3, "服务器有问题，请稍候登陆！").sendToTarget();
								return;
							}
							WholeMagDatas.setHomeForm(city.getCityID(), city
									.getNewspapercount());
							Message msg = handler.obtainMessage(1);
							msg.sendToTarget();

						}
					} else {
						handler.obtainMessage(3, "请确认网络已经打开！").sendToTarget();
					}
				}
			}.start();
			break;
		}

	}
}
