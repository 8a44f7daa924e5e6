/*
 * Lets the user pick a city from a grid and saves the choice in the "wm_setting" preferences.
 * onStart reads the stored city id and name, fills the grid from WholeMagDatas.cityForm when a
 * network is present, and finds the stored city. A grid tap copies that city's name and id into
 * the fields. The confirm button saves them, loads that city's home and hot data on a worker
 * thread, and posts message 1 to the handler. On the main thread, the handler then closes the
 * dialog and returns to the main screen.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valrario.android.taobao.bean.WMCity;
import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.LocalCityAdapter;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;

import java.util.List;

/**
 * 设置城市
 */
public class HelpSetCityActivity extends Activity {
	private Context context;
	private ClientController controller;
	private SharedPreferences wm_setting;
	private ProgressDialog progressDialog;

	private TextView help_set_city_edit;
	private GridView help_set_city_gv;
	private TextView help_set_city_net;

	private WMCity city;
	private String cityName;
	/**
	 * Id of the city last tapped in the grid; it stays 0 until a tap.
	 */
	private int id;

	private List<WMCity> wmCites;
	/**
	 * Names shown in the grid, in the same order as wmCites, so one position indexes both.
	 */
	private String[] local_cities; 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_set_city);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		context = HelpSetCityActivity.this;
		controller = ClientController.getController(this);
		wm_setting = this.getSharedPreferences("wm_setting", Context.MODE_PRIVATE);
		progressDialog = Tools.createProgressDialog(context);
		
		help_set_city_edit = (TextView) findViewById(R.id.help_set_city_edit);
		help_set_city_gv = (GridView) findViewById(R.id.help_set_city_gv);
		help_set_city_net = (TextView) findViewById(R.id.help_set_city_net);
		
		help_set_city_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				help_set_city_edit.setText(local_cities[position]);
				// The position is valid for wmCites because local_cities was built from it index
				// by index.
				HelpSetCityActivity.this.id = wmCites.get(position).getCityID();
			}
		});
		
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Falls back to id 1 when no city has been saved yet.
		int cityID = wm_setting.getInt("wm_city_id", 1);

		cityName = wm_setting.getString("wm_city_name", "广东");
		help_set_city_edit.setText(wm_setting.getString("wm_city_name", "广东"));
		
		if (!Utils.CheckNetwork(this)) {
			// Offline, the list from an earlier onStart, if any, is still kept in the field, so
			// the "no network" notice is hidden only when that list is non-empty.
			if (local_cities != null && local_cities.length != 0) {
				help_set_city_net.setVisibility(View.GONE);
			}else {
				help_set_city_net.setVisibility(View.VISIBLE);
			}
		}else {
			wmCites = WholeMagDatas.cityForm.getWmCities();
			if (wmCites != null) {
				local_cities = new String[wmCites.size()];
				for ( int i = 0; i < wmCites.size(); i ++ ) {
					local_cities[i] = wmCites.get(i).getCityName();
				}
				
				LocalCityAdapter localCityAdapter = new LocalCityAdapter(context, local_cities);
				help_set_city_gv.setAdapter(localCityAdapter);
				
				// Remembers the stored city so the confirm check can compare its id with the grid
				// choice; city stays as before if no entry matches.
				for (WMCity ci : wmCites) {
					if (ci.getCityID() == cityID) {
						city = ci;
						break;
					}
				}
				
			}else {
				Tools.showToast(context, "服务器有问题，请稍候登陆！");
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	//按钮处理
	public void myClickHandler(View target) {

		switch (target.getId()) {
		case R.id.help_set_city_back:
				controller.Act2Main();
			break;
		case R.id.help_set_city_sure:
			
			//当网络已经打开并且设置的选项不一样的时候
			if (!Utils.CheckNetwork(this)) {
				Tools.showToast(context, "请确认网络已经打开！");
			} else {
				// Saves only when both the shown name and the chosen id differ from the stored
				// ones (or no listed city has the stored id); otherwise the tap does nothing.
				if (!cityName.equals(help_set_city_edit.getText().toString())
						&& (city == null || city.getCityID() != id)) {
					SharedPreferences.Editor editor = wm_setting.edit();
					editor.putString("wm_city_name", help_set_city_edit.getText().toString());
					editor.putInt("wm_city_id", id);
					editor.commit();
					// There is no break, so the last entry with the id wins.
					for (WMCity ci : wmCites) {
						if (ci.getCityID() == id) {
							city = ci;
						}
					}
					progressDialog.show();
					
					//启动网络加载
					new Thread(){
						@Override
						public void run() {
							// Loads the city picked in the grid.
							WholeMagDatas.setHomeForm(city.getCityID(), city.getNewspapercount());
							WholeMagDatas.setHotForm(city.getCityID(), 1, 1).getNewspapers();
							// The worker thread cannot touch the UI, so it reports back through
							// the handler with what = 1.
							Message msg = handler.obtainMessage(1);
							msg.sendToTarget();
						}
						
					}.start();
				}
			}			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created during construction on the UI thread, so handleMessage runs there and can dismiss
	 * the dialog and change screens.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//成功
			case 1:
				progressDialog.dismiss();
				Tools.showToast(context, "成功切换！");
				controller.Act2Main();
				break;
			default:
				break;
			}
		};
	};
}
