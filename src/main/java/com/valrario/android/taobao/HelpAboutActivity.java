/*
 * Shows one of two fixed texts, about-us or the disclaimer, chosen by the HELP_KEY extra.
 * initBundle stores the key from the starting or a new intent, and onStart picks the matching
 * title and content strings, so the choice is redone each time the screen becomes visible. The
 * back button returns to the main screen through the controller.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;

/*
 * <p>Title: HelpAboutActivity.java</p>
 * <p>Description:关于我们</p>
 */
public class HelpAboutActivity extends Activity {
	private ClientController controller;
	private TextView help_about_content;
	private TextView help_about_title;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.help_about);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		controller = ClientController.getController(this);
		help_about_content = (TextView) findViewById(R.id.help_about_content);
		help_about_title = (TextView) findViewById(R.id.help_about_title);
		help_about_content.setCursorVisible(false);
		
		initBundle(getIntent().getExtras());
		// This content is always replaced in onStart, which runs after onCreate.
		help_about_content.setText(getResources().getString(
				R.string.help_about_us_content));

		ExitApplication.getInstance().addActivity(this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initBundle(intent.getExtras());
	}

	/**
	 * Requires non-null extras carrying HELP_KEY, because onStart calls equals on the stored
	 * value.
	 */
	private void initBundle(Bundle extras) {
		value = extras.getString("HELP_KEY");

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any key other than exactly "关于我们" shows the disclaimer, which is what HelpActivity sends
		// for the relief item.
		if (value.equals("关于我们")) {
			help_about_title.setText(getResources().getString(
					R.string.help_about_us));
			help_about_content.setText(getResources().getString(
					R.string.help_about_us_content));
		} else {
			help_about_title.setText(getResources().getString(
					R.string.help_about_relief));
			help_about_content.setText(getResources().getString(
					R.string.help_about_relief_content));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.help_about_back:
			controller.Act2Main();
			break;

		default:
			break;
		}
	}

}
