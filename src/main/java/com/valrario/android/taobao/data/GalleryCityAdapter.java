/*
 * An adapter over a fixed array of city names. Count and item come straight from the array, and
 * the item id is the position. getView builds a TextView in code, so no layout file is used.
 */
package com.valrario.android.taobao.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrario.android.taobao.R;

/**
 * Shows the city names of a gallery, one white TextView each.
 */
public class GalleryCityAdapter extends BaseAdapter {
	private Context context;
	private String[] cities;

	public GalleryCityAdapter(Context context, String[] cities) {
		this.context = context;
		// Kept as passed, not copied, so changes to the array show once the gallery asks for views
		// again.
		this.cities = cities;
	}

	@Override
	public int getCount() {

		return cities.length;
	}

	@Override
	public Object getItem(int position) {

		return cities[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Built once per recycled view; the text is set again on every call, so reused
			// views show the right city.
			TextView t = new TextView(context);
			// setTextSize with one argument uses scaled pixels, so the size follows the user's
			// font setting.
			t.setTextSize(18);
			t.setTextColor(context.getResources().getColor(R.color.white));
			view = t;
		}
		((TextView) view).setText(cities[position]);
		return view;
	}
}
