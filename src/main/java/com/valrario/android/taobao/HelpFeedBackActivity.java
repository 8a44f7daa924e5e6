/*
 * Collects a title, content and optional email as feedback and submits them. myClickHandler checks
 * connectivity, requires title and content, and validates the email only when one is typed.
 * showDialog then sends the three fields via WholeMagDatas.sendToServer and shows the returned
 * message; its button returns to the main screen. The back button goes straight to the main
 * screen.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.WholeMagDatas;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * <p>Title: HelpFeedBackActivity.java</p>
 * <p>Description:意见反馈</p>
 */
public class HelpFeedBackActivity extends Activity {

	private ClientController controller;
	private EditText help_feedback_title;
	private EditText help_feedback_content;
	private EditText help_feedback_email;
	/**
	 * 上下文对象
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.help_feedback);

		context = this;
		controller = ClientController.getController(this);
		help_feedback_title = (EditText) findViewById(R.id.help_feedback_title);
		help_feedback_content = (EditText) findViewById(R.id.help_feedback_content);
		help_feedback_email = (EditText) findViewById(R.id.help_feedback_email);

		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 提交反馈并显示服务器返回的结果
	 */
	private void showDialog(String title, String content, String email) {

		// Called from the click handler, so sendToServer runs on the UI thread; its return value
		// becomes the dialog message as is.
		String mess = WholeMagDatas.sendToServer(title, content, email);
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
				.setMessage(mess)
				.setPositiveButton(R.string.help_feedback_back, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						controller.Act2Main();
					}
				}).show();

	}

	public boolean verifyEmail(String email) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.help_feedback_back:
			controller.Act2Main();
			break;
		case R.id.help_feedback_submit:
			if (!Utils.CheckNetwork(this)) {
				Tools.showToast(context, "请确认网络已经打开！");
				break;
			}
			String title = help_feedback_title.getText().toString();
			String content = help_feedback_content.getText().toString();
			String email = help_feedback_email.getText().toString();
			if (TextUtils.isEmpty(title)) {
				Tools.showToast(context, "标题为空！");
				break;
			} else if (TextUtils.isEmpty(content)) {
				Tools.showToast(context, "内容为空！");
				break;
			} else if (!TextUtils.isEmpty(email)) {
				if (!verifyEmail(email)) {
					Tools.showToast(context, "邮箱格式错误！");
					break;
				}
			}

			showDialog(title, content, email);

			break;
		default:
			break;
		}

	}

}
