/*
 * Holds app-wide constants: log tags, SharedPreferences names and keys, Intent extra keys used by
 * ClientController, tab prefixes, user-facing Chinese messages and a few tuning numbers. The
 * private constructor prevents instances. A few fields are mutable statics (CURRENT_TAB,
 * NEWS_READ_DONE, NEWS_DETAIL_BACK) that act as flags shared across screens for the life of the
 * process.
 */
package com.valrario.android.taobao.data;

public class AppData {

	// log
	public final static String WM_LOG_HOME = "LOG_HOME";

	public final static String WM_LOG_SERVICE = "WM_LOG_SERVICE";

	public final static String WM_LOG_HELP = "LOG_HELP";
	public final static String WM_LOG_NEWS = "WM_LOG_NEWS";
	public final static String WM_LOG_HOT = "WM_LOG_HOT";
	public final static String WM_LOG_COLLECT = "WM_LOG_COLLECT";
	// SharedPreference Name
	public final static String WM_SETTING = "wm_setting";

	public final static String WM_READ_NIGHT = "WM_READ_NIGHT";

	public final static String WM_READ_FONT = "WM_READ_FONT";
	// SharedPreferences key
	public static final String WM_CITY_ID = "wm_city_id";
	public static final String WM_CITY_NAME = "wm_city_name";
	public static final String DEFAULT_CITY = "广东";
	// 首页tab
	public static final String HOT_ACT = "hot_";
	public static final String DOWN_ACT = "down_";
	public static final String HOME_ACT = "home_";
	public static final String COLLECT_ACT = "temp_collect_";
	public static final String HOME_SEARCH_ACT = "temp_home_search_";
	public static final String NEWS_DETAIL_ACT = "temp_news_detail_";
	public static final String NEWS_READ_ACT = "temp_news_read_";
	public static final String HELP_RECOMMEND_ACT = "temp_help_recommend_";
	// intent.putExtra
	public static final String PAPER_OBJECT = "PAPER_OBJECT";
	public static final String PAPER_LOCAL = "PAPER_LOCAL";
	public static final String PAPER_QUERY = "PAPER_QUERY";
	public static final String PAPER_DOWN = "paper_down";
	public static final String PAPER_ACT_TIMES = "PAPER_ACT_TIMES";
	public static final String PAPER_ACT = "paper_act";
	/**
	 * Int values carried under PAPER_ACT, for example through ClientController.Act2HomeSearch,
	 * which puts its argument there.
	 */
	public static final int HOME_SEARCH_ACT_NUM = 2;
	public static final int MAIN_ACT_NUM = 0;
	/**
	 * Chinese strings shown to the user as help menu labels and feedback or status messages;
	 * editing them changes the displayed text directly.
	 */
	public static final String HELP_SET_CITY = "设置城市";
	public static final String HELP_FEED_BACK = "用户反馈";
	public static final String HELP_OPERATE_GUIDE = "操作介绍";
	public static final String HELP_RELIEF = "免责声明";
	public static final String HELP_ABOUT_US = "关于我们";
	public static final String HELP_RECOMMEND = "应用推荐";
	public static final String HELP_GRADE = "给我打分";
	public static final String HELP_FEED_BACK_DIALOG_MSG = "感谢您的支持，我们会不断完善！";
	public static final String HELP_COMMENT_SUBMIT = "感谢您的评分，我们会不断完善！";
	public static final String HELP_FEED_BACK_TITLE_NULL = "标题为空！";
	public static final String HELP_FEED_BACK_CONTENT_NULL = "内容为空！";
	public static final String HELP_FEED_BACK_EMAIL_ERROR = "邮箱格式错误！";
	public static final String Search_Paper_Null = "搜索报纸为空！";
	public static final String SAVE_SUCCESS = "成功切换！";
	public static final String HELP_KEY = "HELP_KEY";
	/**
	 * Neither final nor synchronized: this is plain static state visible to every class, kept
	 * until code rewrites it or the process restarts. CURRENT_TAB is a boxed Integer, so reads
	 * unbox it.
	 */
	public static Integer CURRENT_TAB = 0;
	public static boolean NEWS_READ_DONE = false;
	public static boolean NEWS_DETAIL_BACK = false;
	public static final int NOTE_MAX = 20;
	public static final String HOTMORE_NULL = "没有更多了"; 
	public static final String PAPER_NULL = "没有报纸了！";
	public static final String PAPER_DELETED = "报纸相关文件已丢失！";
	public static final String WM_ERROR = "出错啦，请反馈给我们，谢谢！";
	public static final String WM_SERVER_PROBLEM = "服务器有问题，请稍候登陆！";
	public static final String WM_DOWN_SUCCESS = "下载成功！";
	public static final String WM_DOWN_CANCELED = "下载任务已取消！";
	/**
	 * Also used as an Intent action: ExitApplication.exit sends it to DownloadService to cancel
	 * downloads.
	 */
	public static final String WM_EXIT = "wm_exit";
	public static final String DEL_FAILURE = "删除失败，请稍后重试！";
	public static final String WM_DATA_LOADED = "请确认数据已加载！";
	public static final String NET_OPEN_CONFIRM = "请确认网络已经打开！";
	public static final String NET_SLOW_CONFIRM = "现在网络慢，请稍后打开！";
	public static final String DOWNLAD_ZIP_EMPTY = "抱歉，下载包不存在，请试试其它的~";
	public static final String WHOLE_MAG_SUCCESS = "";
	public static final String WHOLE_MAG_WATTING_DOWNLOAD = "请等待下载完毕";
	public static final String WHOLE_MAG_UNZIPPING = "正在解压，请稍等";
	public static final String WHOLE_MAG_CHECKING_SDCARD = "请检查sdcard是否装载";
	public static final long CWJ_HEAP_SIZE = 6291456;
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	public static final int TV_ID = 198172;
	private static AppData appData;

	/**
	 * Private constructor, so the class serves only as a holder for static members.
	 */
	private AppData() {
		super();

	}

}
