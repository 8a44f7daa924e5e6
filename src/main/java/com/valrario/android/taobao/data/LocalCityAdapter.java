/*
 * Adapts an array of city names to a list view, showing one TextView row per entry; each position
 * is used as both the item id and the array index.
 */
package com.valrario.android.taobao.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrario.android.taobao.R;

public class LocalCityAdapter extends BaseAdapter {
	private String[] localCityData;
	private LayoutInflater inflater;

	public LocalCityAdapter(Context context, String[] localCityData) {
		this.inflater = LayoutInflater.from(context);
		this.localCityData = localCityData;
	}

	@Override
	public int getCount() {
		return localCityData.length;
	}

	@Override
	public Object getItem(int position) {
		return localCityData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		 // Rows are inflated once and then recycled, and the holder kept in the view's tag avoids
		 // repeated findViewById calls. The text is rebound on every call, so a recycled row shows
		 // the current position's city.
		 if (convertView == null) {
		         convertView = inflater.inflate(R.layout.help_set_city_item, null);
		         holder = new ViewHolder();
		         holder.localCity = (TextView) convertView.findViewById(R.id.help_set_city_item_tx);
		         convertView.setTag(holder);
		     } else {
		         holder = (ViewHolder) convertView.getTag();
		 }

		holder.localCity.setText(localCityData[position]);
		return convertView;
	}

	class ViewHolder {
		TextView localCity;
	}

}
