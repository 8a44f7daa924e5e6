/*
 * Shows a new version number and its description from the VersionUpdate passed in the intent extra
 * versionUpdate. The update button opens its url with ACTION_VIEW and closes the dialog; the close
 * button only closes it.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrario.android.taobao.bean.VersionUpdate;

/**
 * 版本更新对话框：显示新版本及其说明，更新打开下载地址，关闭则退出
 */
public class VersionDialog extends Activity {
	private VersionUpdate versionUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_dialog);
		// The lines below read versionUpdate directly, so whoever starts this activity must always
		// put this extra.
		versionUpdate = (VersionUpdate) getIntent().getSerializableExtra("versionUpdate");

		TextView version_news = (TextView) findViewById(R.id.version_news);
		TextView version_des = (TextView) findViewById(R.id.version_des);
		Button version_update = (Button) findViewById(R.id.version_update);
		Button version_close = (Button) findViewById(R.id.version_close);
		// The label text is followed directly by the version string, with nothing in between.
		version_news.setText(getString(R.string.version_news) + versionUpdate.getVersion());
		version_des.setText(versionUpdate.getDescription());

		version_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() follows so the dialog does not stay behind the opened link.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionUpdate.getUrl())));
				finish();
			}
		});
		version_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
