/*
 * List adapter for recommended apps. Each row shows the app's logo, loaded through ImageLoader,
 * and the app's name. Row views are recycled through a ViewHolder stored in each view's tag, and
 * every field is rebound on each getView call.
 */
package com.valrario.android.taobao.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrario.android.taobao.R;
import com.valrario.android.taobao.bean.RecommendApp;
import com.valrario.android.taobao.tools.ImageLoader;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private List<RecommendApp> appInfo;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Activity activity;

	public RecommendAdapter(Context context, List<RecommendApp> appInfo,
			Activity activity) {
		inflater = LayoutInflater.from(context);
		this.appInfo = appInfo;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance(context);

	}

	@Override
	public int getCount() {
		return appInfo.size();
	}

	@Override
	public Object getItem(int position) {

		return appInfo.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
	     // Inflate and look up child views only for a new row; a recycled row reuses the holder
	     // from its tag.
	     if (convertView == null) {
	         convertView = inflater.inflate(R.layout.help_recommend_item, null);
	         holder = new ViewHolder();
	         holder.images = (ImageView) convertView.findViewById(R.id.help_recommend_image);
	         holder.appName = (TextView) convertView.findViewById(R.id.help_recommend_appname);
	         convertView.setTag(holder);
	     } else {
	         holder = (ViewHolder) convertView.getTag();
	     }
	    // Set on every bind, because a recycled ImageView still carries the tag of the row it
	    // showed before.
	    holder.images.setTag(appInfo.get(position).getLogo());
		// Passes the fixed label "helpRecommend", the logo string, the activity and the target
		// view; how the image is fetched or cached is left to ImageLoader.
		imageLoader.DisplayImage("helpRecommend", appInfo.get(position).getLogo(),activity, holder.images);
		holder.appName.setText(appInfo.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		ImageView images;
		TextView appName;
	}
}
