/*
 * Lets the user search articles by keyword and open one of the hits. The submit button trims the
 * word, checks it and the network, shows the spinner and starts a worker thread. The worker stores
 * the result in searchForm and posts a message to the handler. On the main thread the handler
 * swaps the spinner for either the no-result text or the list. The adapter and the item clicks
 * both read search_news, which the handler refreshes from each finished search. Back opens an exit
 * dialog instead of leaving the screen.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrario.android.taobao.bean.Paper;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.form.WMPaperForm;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 搜索：按关键字在后台取第 1 页的文章，结果经 handler 消息 0 回到主线程
 */
public class SearchActivity extends Activity {
	private EditText search_edit;
	private Button search_submit;
	private TextView search_net;
	private TextView search_content_null;
	private ProgressBar search_content_loading;
	private ListView searchlist;
	private SearchAdapter adapter;
	/**
	 * Written by the search worker thread and read by the handler. It stays null until a search
	 * finishes, and it stays null if the fetch itself returns null.
	 */
	private WMPaperForm searchForm;
	/**
	 * The adapter draws this list and item clicks look up positions in it. Only the handler sets
	 * it, copying it from searchForm.
	 */
	private List<WMPaper> search_news;
	private Context context;
	private ClientController controller;

	/**
	 * Runs on the main thread that created the activity, so the view changes for a search result
	 * happen here and not on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				search_content_loading.setVisibility(View.GONE);
				// A null form and an empty list are handled the same way: both show the no-result
				// text and hide the list.
				if (searchForm == null || searchForm.getNewspapers().size() == 0) {
					search_content_null.setVisibility(View.VISIBLE);
					searchlist.setVisibility(View.GONE);
				} else {
					// search_news must be swapped before notifyDataSetChanged, because the adapter
					// reads this field on every call.
					search_news = searchForm.getNewspapers();
					// The adapter is only created once a search returns at least one item; later
					// results just refresh it.
					if (adapter == null) {
						adapter = new SearchAdapter();
						searchlist.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					search_content_null.setVisibility(View.GONE);
					searchlist.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.search);
		context = this;
		// Used by the item click to open the chosen article.
		controller = ClientController.getController(this);

		search_edit = (EditText) findViewById(R.id.search_edit);
		search_submit = (Button) findViewById(R.id.search_submit);
		search_net = (TextView) findViewById(R.id.search_net);
		search_content_null = (TextView) findViewById(R.id.search_content_null);
		search_content_loading = (ProgressBar) findViewById(R.id.search_content_loading);
		searchlist = (ListView) findViewById(R.id.searchlist);

		search_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trim makes a word of only spaces count as empty in search().
				search(search_edit.getText().toString().trim());
			}
		});

		searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes search_news directly, which matches the rows because the
				// adapter reads the same list.
				WMPaper np = search_news.get(position);
				// Copies the hit into a Paper, including its page number and its position on the
				// page, so Act2NewDetail gets the exact article.
				Paper paper = new Paper(np.getpaperID(), np.getPaperName(), np
						.getThumbnail(), np.getPostdate(), np.getPageNumber(),
						np.getPosition(), np.getPreview());
				controller.Act2NewDetail(paper, false, np.getNewsTitle(), AppData.MAIN_ACT_NUM);
			}
		});

		// Registers with ExitApplication, whose exit() the confirm button of the back dialog
		// calls.
		ExitApplication.getInstance().addActivity(this);
	}

	private void search(final String word) {
		// An empty or blank word only shows a hint; no request is made.
		if (TextUtils.isEmpty(word)) {
			Tools.showToast(context, getString(R.string.search_key));
			return;
		}
		// Without network the no-network notice is shown and no thread starts, so the old list
		// stays as it was.
		if (!Utils.CheckNetwork(context)) {
			search_net.setVisibility(View.VISIBLE);
			Tools.showToast(context, AppData.NET_OPEN_CONFIRM);
			return;
		}
		// Clears the notices of any earlier attempt before the spinner replaces them.
		search_net.setVisibility(View.GONE);
		search_content_null.setVisibility(View.GONE);
		search_content_loading.setVisibility(View.VISIBLE);
		// The request runs off the main thread; its only way back is handler message 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Always asks for page 1 of the results.
				searchForm = WholeMagDatas.getSearchWordDetailedNewsForm(word, 1);
				handler.obtainMessage(0).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索");
		MobclickAgent.onResume(this);
		// Sets the no-network notice again each time the screen returns, since connectivity may
		// have changed while it was hidden.
		search_net.setVisibility(Utils.CheckNetwork(this) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索");
		MobclickAgent.onPause(this);
	}

	/**
	 * Reads the outer search_news field directly; it is only attached to the list once that field
	 * holds at least one item.
	 */
	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return search_news.size();
		}

		@Override
		public Object getItem(int position) {
			return search_news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WMPaper news = search_news.get(position);
			ViewHolder holder;
			// Inflates the row and looks up its four text views only once per row view; recycled
			// rows take them back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.search_title);
				holder.dec = (TextView) convertView.findViewById(R.id.search_dec);
				holder.papername = (TextView) convertView
						.findViewById(R.id.search_papername);
				holder.postdate = (TextView) convertView
						.findViewById(R.id.search_postdate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field is set on each call, so a recycled row never keeps the text of an
			// earlier item.
			holder.title.setText(news.getNewsTitle());
			holder.dec.setText(news.getDescription());
			holder.papername.setText(news.getPaperName());
			holder.postdate.setText(news.getPostdate());
			return convertView;
		}

		private class ViewHolder {
			private TextView title;
			private TextView dec;
			private TextView papername;
			private TextView postdate;
		}
	}

	/**
	 * Back asks for confirmation; confirming exits through ExitApplication.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, whether the user confirms or cancels; other keys get the
		// default handling.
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
}
