/*
 * Main help menu: each button logs an analytics event, then opens a sub-screen through the
 * controller or shows the exchange recommendation dialog, a rating dialog or a confirmation for
 * clearing cached files. Clearing runs del on the UI thread. It counts and deletes the files in
 * the temp folder under the SD path and posts the outcome to handler, which closes the progress
 * dialog and toasts the freed size. onResume and onPause pair the page and session tracking calls.
 * The back key asks for confirmation before ExitApplication closes the app.
 */
package com.valrario.android.taobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valrario.android.taobao.controller.ClientController;
import com.valrario.android.taobao.controller.ExitApplication;
import com.valrario.android.taobao.data.DialogScore;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

import java.io.File;
import java.text.DecimalFormat;

/*
 * <p>Title: HelpActivity.java</p>
 * <p>Description:</p>
 * 帮助主界面
 */
public class HelpActivity extends Activity {

	private ClientController controller;

	private ProgressDialog progressDialog;

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		context = this;
		controller = ClientController.getController(this);
		// Created once here, shown only by the clear-cache confirmation and cancelled by handler.
		progressDialog = Tools.createProgressDialog(context);

		ExitApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("帮助"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("帮助");
		MobclickAgent.onPause(this);
	}
	
	public void myClickHandler(View target) {
		switch (target.getId()) {
		// 设置城市
		case R.id.help_set_city:
			MobclickAgent.onEvent(context, "setting_city");
			controller.Act2HelpSetCity();
			break;
		// 意见反馈
		case R.id.help_feed_back:
			MobclickAgent.onEvent(context, "user_feed");
			controller.Act2HelpFeedBack();
			break;
		// 关于我们
		case R.id.help_about_us:
			MobclickAgent.onEvent(context, "about_us");
			controller.Act2HelpAboutUs("关于我们");
			break;
		// 免責聲明
		case R.id.help_about_relief:
			controller.Act2HelpAboutUs("免责声明");
			break;
		case R.id.help_recommend:
			MobclickAgent.onEvent(context, "recommend");
			//simple使用方式
			ExchangeDataService service = new ExchangeDataService();
			ExchangeViewManager mSlideManager = new ExchangeViewManager(context, service);
			//以对话框形式展示推荐内容
			mSlideManager.addView(7, null);
			break;

		case R.id.help_score:
			MobclickAgent.onEvent(context, "grade");
			Dialog dialog = new DialogScore(context);
			dialog.show();
			// The submit button is looked up through the shown dialog's window. Its click only
			// checks connectivity, toasts and dismisses; no rating is sent from here.
			Button submit = (Button) dialog.getWindow().findViewById(
					R.id.dialog_score_submit); 
			submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!Utils.CheckNetwork(context)) {
						Tools.showToast(context, "请确认网络已经打开！");
					} else {
						Tools.showToast(context, "感谢您的评分，我们会不断完善！");
					}
					dialog.dismiss();
				}
			});
			break;
			
		// Deleting needs confirmation: the positive button shows progress and then runs del.
		case R.id.help_clean:
			// 定义Builder
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // 设置“对话框”的提示信息
	        builder.setMessage("确定清理缓存？");
	        // 对话框的标题信息
	        builder.setTitle("提示");
	        // 对话框的确定按钮
	        builder.setPositiveButton("确定",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    //实现确定之后的操作
	                	MobclickAgent.onEvent(context, "cleanCache");
	        			progressDialog.show();
	        			del();
	                }
	            }
	        );
	        // 对话框的取消按钮操作
	        builder.setNegativeButton("取消",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    //实现取消操作后的代码
	                    dialog.dismiss();
	                }
	            }
	        );
	        // 显示对话框
	        builder.create().show();

			break;
		default:
			break;
		}
	}

	/**
	 * 清除temp文件夹下的缓存文件
	 */
	protected void del() {
		// what becomes 3 when there is no SD card and 2 after a clean. If the temp folder is
		// missing, obj stays "0K". The handler ignores what and only toasts obj.
		String size = null;
		Message msg = handler.obtainMessage();
		// 判断sdcard是否存在
		if (!Tools.sdCardExist()) {
			size = "请检查sdcard是否装载";
			msg.what = 3;
			msg.obj = size;
		} else {
			File file = new File(Tools.getSDPath() + "temp");
			msg.obj = "0K";// no folder, nothing cleaned
			if (file.exists()) {
				DecimalFormat formater = new DecimalFormat("#0.##");
				long fileSize = 0;
				// Only the direct entries of temp are deleted. Each length is added before its
				// delete, so the total counts files whether or not they are removed.
				File[] files = file.listFiles();
				for (File f : files) {
					fileSize += f.length();
					f.delete();
				}
				// Above 1024 whole KB the size is shown in M, otherwise in K, with up to two
				// decimals. KB are truncated first: 1,572,864 bytes gives 1536 KB, hence "1.5M",
				// and 2048 bytes gives "2K".
				if (fileSize / 1024L > 1024L) {
					size = formater.format(fileSize / 1024L
							/ 1024.0f)
							+ "M";
				} else {
					size = formater.format(fileSize / 1024.0f)
							+ "K";
				}
				msg.what = 2;
				msg.obj = size;
			}
		}
		// The message is queued on the main-thread handler, so cancelling the dialog and the toast
		// run on a later loop pass, after del returns.
		msg.sendToTarget();
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so it is
	 * bound to that thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			Tools.showToast(context, "已清理缓存：" + msg.obj);
		}
	};

	/**
	 * 按返回键时提示是否退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown;
		// The back key is always consumed (true), whether or not the user then confirms; other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 定义Builder
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // 设置“对话框”的提示信息
	        builder.setMessage(R.string.dialog_msg);
	        // 对话框的标题信息
	        builder.setTitle(R.string.dialog_title);
	        // 对话框的确定按钮
	        builder.setPositiveButton(R.string.dialog_confirm,
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    //实现确定之后的操作
	                	dialog.dismiss();
	                	ExitApplication.getInstance().exit(context);
	                }
	            }
	        );
	        // 对话框的取消按钮操作
	        builder.setNegativeButton(R.string.dialog_cancel,
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    //实现取消操作后的代码
	                    dialog.dismiss();
	                }
	            }
	        );
	        // 显示对话框
	        builder.create().show();
	        isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}
}
