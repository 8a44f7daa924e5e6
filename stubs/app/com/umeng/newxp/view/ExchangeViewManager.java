// Stand-in for the Umeng ad-exchange SDK's ExchangeViewManager: only says the exchange is not available.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {
	static final String NOT_AVAILABLE = "应用推荐暂不可用";
	private Context context;

	/**
	 * The service is ignored; Umeng's manager draws its listings from it.
	 */
	public ExchangeViewManager(Context context, ExchangeDataService service) {
		this.context = context;
	}

	/** Puts the notice into view when it is a ViewGroup, else shows it as a toast (the app passes null). */
	public void addView(int type, View view) {
		if (view instanceof ViewGroup) {
			TextView text = new TextView(context);
			text.setText(NOT_AVAILABLE);
			((ViewGroup) view).addView(text);
		} else {
			Toast.makeText(context, NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
		}
	}
}
