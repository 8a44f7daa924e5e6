/*
 * Shows a paged list of hot news for the selected type and city, with a horizontal strip of type
 * names above it and a tap-to-load footer below it. onResume builds the type names from
 * WholeMagDatas.typeForm. On first show, or after the stored city id changes, it starts FetchNews,
 * which loads page 1 off the UI thread and replaces hot_news in onPostExecute. A footer tap
 * fetches the next page on a plain thread and posts message 0 to handler, which appends to
 * hot_news only if that list is still the one shown. type, cityID, loadPage and totalPage are
 * shared by these paths: FetchNews resets loadPage to 2 and each footer request advances it.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.bean.WMType;
import com.valrario.android.taobao.component.HorizontalListView;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.form.WMPaperForm;
import com.valrario.android.taobao.tools.ImageLoader;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HotActivity extends Activity {
	private ListView hot_listview;
	private TextView hot_net;
	private TextView hot_content_null;
	private SharedPreferences wm_setting;

	private LinearLayout linearLayout;
	private TextView loadMore;
	private ProgressBar progressBar;
	private HotType hotType;
	private HotAdapter adapter;
	private WMPaperForm hotForm;
	private WMPaperForm temp_hot_form;
	private List<WMPaper> hot_news;
	private String[] hot_types;
	private HorizontalListView hotTypeList;
	private Context context;
	/**
	 * One-based type number sent with each request: a strip tap sets it to position + 1, and the
	 * empty message reads hot_types[type - 1].
	 */
	private int type = 1;
	/**
	 * Replaced by the stored "wm_city_id" value in onResume before the first fetch starts.
	 */
	private int cityID = 1048576;
	/**
	 * Next page the footer will request; page 1 always comes from FetchNews, so counting starts at
	 * 2.
	 */
	private int loadPage = 2;
	/**
	 * Page count reported with page 1. It stays 0 until a fetch succeeds, so a footer tap before
	 * then finds loadPage 2 > 0 and only hides the footer.
	 */
	private int totalPage = 0;
	/**
	 * Becomes 1 after the first onPause, so later resumes refetch only when the stored city
	 * changes.
	 */
	private int hotAct = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.hot);
		context = this;
		
		controller = ClientController.getController(this);

		// The footer is inflated on its own and its whole layout takes the click, so taps on the
		// label or the progress bar also load more.
		View view = LayoutInflater.from(context).inflate(R.layout.hot_loadmore,
				null);
		linearLayout = (LinearLayout) view.findViewById(R.id.hot_more);
		loadMore = (TextView) view.findViewById(R.id.hot_loadmore);
		progressBar = (ProgressBar) view.findViewById(R.id.hot_loadpro);

		hotTypeList = (HorizontalListView) findViewById(R.id.hot_typelist);
		hot_listview = (ListView) findViewById(R.id.hot_listview);
		// Added before any adapter is set, which older ListView versions require for footers.
		hot_listview.addFooterView(linearLayout);

		hot_net = (TextView) findViewById(R.id.hot_net);
		hot_content_null = (TextView) findViewById(R.id.hot_content_null);
		wm_setting = getSharedPreferences("wm_setting", MODE_PRIVATE);

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.CheckNetwork(context)) {
					Tools.showToast(context, "请确认网络已经打开！");
					return;
				} else if (progressBar.getVisibility() != View.VISIBLE) {// one page at a time
					loadMore.setText("加载中...");
					progressBar.setVisibility(View.VISIBLE);
					// With totalPage 3, taps request pages 2 and 3; loadPage is then 4 and a
					// further tap hides the footer.
					if (loadPage <= totalPage) {
						// The page and the current list are captured on the UI thread, so a
						// FetchNews that later resets loadPage or replaces hot_news does not
						// change this request or the list it is matched against.
						final int page = loadPage++;
						final List<WMPaper> list = hot_news;
						new Thread(new Runnable() {

							@Override
							public void run() {
								// Requests the page counted on the main thread. A null result
								// arrives as a null temp_hot_form and is reported by the handler;
								// the list it was asked for tells the handler whether it still
								// belongs to the list shown.
								temp_hot_form = WholeMagDatas.setHotForm(cityID, type, page);								
								Message msg = handler.obtainMessage(0, list);
								msg.sendToTarget();
							}
						}).start();
					} else {
						// Nothing left to request, so the footer is hidden.
						linearLayout.setVisibility(View.GONE);
					}

				}
			}
		});
		
		hot_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				WMPaper np = hot_news.get(position);

				// Copies the tapped entry's fields into a Paper for the detail screen opened
				// through the controller.
				Paper paper = new Paper(np.getpaperID(), np.getPaperName(), np
						.getThumbnail(),np.getPostdate(), np.getPageNumber(),
						np.getPosition(), np.getPreview());

				controller.Act2NewDetail(paper, false, np.getNewsTitle(), AppData.MAIN_ACT_NUM);
			}
		});
		hotTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	
                // Highlight moves first. type then follows the tapped index, so strip position 0
                // fetches type 1.
                hotType.setSelectedPosition(position);
                hotType.notifyDataSetChanged();
                type = position + 1;

                FetchNews fn = new FetchNews();
                fn.execute("news");

            }
        });

		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("WM_LOG_HOT", "onStart");

	}
 
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("热点"); //统计页面
		MobclickAgent.onResume(this);		
		Log.i("WM_LOG_HOT", "onResume");

		if (!Utils.CheckNetwork(this)) {
			if (hot_news == null || hot_news.size() == 0) {
				hot_net.setVisibility(View.VISIBLE);
			} else {
				hot_net.setVisibility(View.GONE);
			}
		} else {
			// The type list is loaded on the UI thread only when no cached form exists. If the
			// form has no types, a toast is shown and nothing is fetched.
			if (WholeMagDatas.typeForm == null) {
				WholeMagDatas.setTypeForm();
			}
			List<WMType> types = WholeMagDatas.typeForm.getWmtypes();

			if (types != null) {
				hot_types = new String[types.size()];
				for (int i = 0; i < types.size(); i++) {
					hot_types[i] = types.get(i).getName();
				}
			} else {
				Tools.showToast(context, "服务器有问题，请稍候登陆！");
				return;
			}
			// The strip adapter is made once. Later resumes only refresh it, because it reads
			// hot_types, which was just rebuilt.
			if (hotType == null) {
				hotType = new HotType();
				hotTypeList.setAdapter(hotType);
			} else {
				hotType.notifyDataSetChanged();
			}
			hot_net.setVisibility(View.GONE);

			// Returning to this tab with the same city keeps the shown list. If the stored city
			// changed, for example from 1 to 5, page 1 is fetched again for city 5.
			if (hotAct == 1
					&& cityID == wm_setting.getInt("wm_city_id", 1)) {
				return;
			}else{
				hotType.notifyDataSetChanged();
				cityID = wm_setting.getInt("wm_city_id", 1);
				
				FetchNews fn = new FetchNews();
				fn.execute("news");
				
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热点");  //统计页面
		MobclickAgent.onPause(this);		
		hotAct = 1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("WM_LOG_HOT", "onStop");
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs on it and may touch
	 * views. Only message 0, from a footer load, is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(temp_hot_form!=null){
					// A page asked for before a type or city change is not added to the new list.
					if(msg.obj==hot_news){
						hot_news.addAll(temp_hot_form.getNewspapers());
						adapter.notifyDataSetChanged();
					}
				}else{
					Tools.showToast(context, "没有更多了");
				}				
				// loadPage was already incremented by the click. After loading the last page it
				// equals totalPage + 1, so the footer goes away.
				if(loadPage>totalPage){
					linearLayout.setVisibility(View.GONE);
					Tools.showToast(context, "没有更多了");
				}else{
					linearLayout.setVisibility(View.VISIBLE);
				}
				
				
				// Restoring the label and hiding the bar lets the next tap pass the visibility
				// check in the footer listener.
				loadMore.setText("更多");
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Loads page 1 for the current cityID and type behind a progress dialog. hotForm carries the
	 * result from doInBackground to onPostExecute, and the String result is unused.
	 */
	private class FetchNews extends AsyncTask<String, Integer, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = Tools.createProgressDialog(context);
			progressDialog.show();
			// Paging restarts so the footer continues after the new page 1.
			loadPage = 2;
		}

		@Override
		protected String doInBackground(String... params) {
			// Fills the dialog's bar before the network call starts.
			publishProgress(100);
			hotForm = WholeMagDatas.setHotForm(cityID, type, 1);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.cancel();
			// On failure or an empty page, the type name is shown in the empty message. hot_news
			// and totalPage keep their previous values.
			if (hotForm == null || hotForm.getNewspapers().size() == 0) {
				hot_content_null.setVisibility(View.VISIBLE);
				hot_listview.setVisibility(View.GONE);
				hot_content_null.setText(hot_types[type - 1] + "频道"
						+ "内容为空！");
				loadMore.setVisibility(View.GONE);
			} else {
				// A new list object here makes the handler drop any footer result still running
				// for the old list.
				hot_news = hotForm.getNewspapers();
				totalPage = hotForm.getTotalPage();
				// The adapter reads the hot_news field on every call, so after the first fetch a
				// notify is enough to show the new list.
				if (adapter == null) {
					adapter = new HotAdapter();
					hot_listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				hot_content_null.setVisibility(View.GONE);
				hot_listview.setVisibility(View.VISIBLE);
				// The footer appears only when there is a second page.
				linearLayout
						.setVisibility(totalPage >= 2 ? View.VISIBLE
								: View.GONE);
				loadMore
						.setVisibility(totalPage >= 2 ? View.VISIBLE
								: View.GONE);
				loadMore.setText("更多");
			}

			// Scrolls back to the top so the new content starts at its first item.
			if (hot_listview.getCount() != 0) {
				hot_listview.setSelection(0);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressDialog.setProgress(values[0]);
		}
	}

	/**
	 * Adapter for the type strip. It reads hot_types directly, so it is attached only after
	 * onResume has filled that array.
	 */
	class HotType extends BaseAdapter {
		private int selectedPosition = 0;

		@Override
		public int getCount() {
			return hot_types.length;
		}

		@Override
		public Object getItem(int position) {
			return hot_types[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.hot_type_newitem, null);
				holder = new ViewHolder();
				holder.hotLayout = (LinearLayout) convertView
						.findViewById(R.id.hot_layout);
				holder.hotText = (TextView) convertView
						.findViewById(R.id.hot_type_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The selected type gets the color1 background with white text; every other type gets
			// color6 with grey text.
			if (selectedPosition == position) {
				holder.hotLayout.setBackgroundResource(R.drawable.color1);
				holder.hotText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				holder.hotLayout.setBackgroundResource(R.drawable.color6);
				holder.hotText.setTextColor(Color.parseColor("#454545"));
			}
			holder.hotText.setText(hot_types[position]);

			return convertView;
		}

		private class ViewHolder {
			private TextView hotText;
			private LinearLayout hotLayout;
		}
	}

	/**
	 * Adapter for the news rows. It reads hot_news live, so any change to that list must be
	 * followed by notifyDataSetChanged.
	 */
	class HotAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hot_news.size();
		}

		@Override
		public Object getItem(int position) {
			return hot_news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WMPaper newspaper = hot_news.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.hot_list_item, null);
				holder = new ViewHolder();
				holder.bgimage = (ImageView) convertView
						.findViewById(R.id.hot_list_bg_image);
				holder.bgimage.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.image = (ImageView) convertView
						.findViewById(R.id.hot_list_image);
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.date = (TextView) convertView
						.findViewById(R.id.hot_list_date);
				holder.newsTitle = (TextView) convertView
						.findViewById(R.id.hot_list_title);
				holder.newspaperName = (TextView) convertView
						.findViewById(R.id.hot_list_name);
				holder.decs = (TextView) convertView
						.findViewById(R.id.hot_list_decs);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row first gets this row's thumbnail URL as its tag and the loading
			// drawable as its background, then the loader is called.
			holder.image.setTag(newspaper.getThumbnail());
			holder.image.setBackgroundResource(R.drawable.loading);

			holder.newsTitle.setText(newspaper.getNewsTitle());
			holder.newspaperName.setText(newspaper.getPaperName());
			holder.decs.setText(newspaper.getDescription());
			holder.date.setText("\t"+newspaper.getPostdate());
			try {
				setImage(holder.image, newspaper.getThumbnail());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				setImage(holder.image, newspaper.getThumbnail());
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView newsTitle;
			private TextView newspaperName;
			private TextView decs;
			private TextView date;
			private ImageView bgimage;
			private ImageView image;
		}
	}

	private void setImage(ImageView iv, String url) {
		// Passes the "hot_" prefix and this activity to the shared ImageLoader along with the URL.
		ImageLoader.getInstance(context).DisplayImage("hot_", url, this, iv);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation. Confirming calls ExitApplication.exit, which knows this
		// activity through the registration made in onCreate.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_msg);
			builder.setTitle(R.string.dialog_title);
			builder.setPositiveButton(R.string.dialog_confirm,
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
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private ClientController controller = null;
}
