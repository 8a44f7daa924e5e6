/*
 * Supplies the app's shared data: it fetches XML from the news server, parses it into form
 * objects, and keeps the latest results in public static fields that other code reads directly.
 * Most fetches go through getlocalxml, which uses a bundled asset file with the same role when the
 * network returns nothing. Paper and news pages can also come from a folder per paper on the SD
 * card. setDeviceType must run before the size helpers, because they all scale by the stored
 * density. The class also stores login values in preferences, checks for a newer app version, and
 * loads bitmaps.
 */
package com.valrario.android.taobao.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.valrario.android.taobao.TaoBaoApplication;
import com.valrario.android.taobao.form.WMAdForm;
import com.valrario.android.taobao.form.WMCityForm;
import com.valrario.android.taobao.form.WMCoverForm;
import com.valrario.android.taobao.form.WMNewsForm;
import com.valrario.android.taobao.form.WMPaperForm;
import com.valrario.android.taobao.form.WMRecommendForm;
import com.valrario.android.taobao.form.WMTypeForm;
import com.valrario.android.taobao.parse.AdParse;
import com.valrario.android.taobao.parse.CityParse;
import com.valrario.android.taobao.parse.CoverParse;
import com.valrario.android.taobao.parse.NewsParse;
import com.valrario.android.taobao.parse.NewsTypeParse;
import com.valrario.android.taobao.parse.PaperParse;
import com.valrario.android.taobao.parse.RecommendParse;
import com.valrario.android.taobao.tools.HttpClientConnector;
import com.valrario.android.taobao.tools.Tools;
import com.valrario.android.taobao.tools.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * 本类是淘报用到的数据类
 *
 */
public class WholeMagDatas {
    /**
     * Runs only if the city list loads. It marks the four update flags dirty and then loads the
     * type and recommend lists. It also asks for page 1 of the collections tied to the device ID,
     * but drops the result.
     */
    public static void initStartupDatas(Context ctx, String version) {
        if (setCityForm()) {
            orderupdate = true;
            bookmarkupdate = true;
            downloadupdate = true;
            readnoteupdate = true;
            setTypeForm();
            setRecommend();
           getUserCollectionForm(WholeMagDatas.getPhone(ctx), 1);
        }

    }
    /**
     * Resolves the organisation host name to a dotted IP string through the system resolver, so
     * the call blocks while DNS answers.
     */
    public static String getIpFromOrg(){
        InetAddress address;
        // 解析失败时保留域名，不把 null 写进服务器地址
        String ip = WholeMagConstants.SERVER_ORG_URL;
        try {
            address = InetAddress.getByName(WholeMagConstants.SERVER_ORG_URL);
            ip = address.getHostAddress();
            Log.i("save", "淘报解析域名IP为----" + ip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * Returns false only when getlocalxml gives null. An empty string from both network and asset
     * is still parsed and counts as success.
     */
    public static boolean setCityForm() {
        String cityUrlString = getlocalxml(getBaseUrl() + "GetAllCityServlet", "city.xml");

        if (cityUrlString == null) {
            return false;
        }
        cityForm = CityParse.parse(cityUrlString);
        return true;
    }

    public static void setTypeForm() {
        String typeUrlString = getlocalxml(getBaseUrl() + "newsTypeServlet", "type.xml");
        typeForm = NewsTypeParse.parse(typeUrlString);
    }

    public static void setAdForm() {
        String adUrlString = getlocalxml(getBaseUrl() + "AdvertisementServlet", "ad.xml");
        adForm = AdParse.parse(adUrlString);
    }
    public static void setRecommend() {
        String RecommendUrlString = getlocalxml(getBaseUrl() + "RecommendApplicationServlet", "recommend.xml");
        recommendForm = RecommendParse.parse(RecommendUrlString);
    }
    /**
     * The response has every p and /p tag stripped before parsing, so paragraph markup never
     * reaches the paper form; the parsed form is also cached in hotForm.
     */
    public static WMPaperForm setHotForm(int cityID, int type, int page) {
        Log.i("WM_LOG_HOT", cityID + ":" + type + ":" + page + "................");

        hotForm = PaperParse.parse(getlocalxml(getBaseUrl() + "hotNewsRankingServlet?page=" + page + "&cityID=" + cityID + "&type=" + type, "hotNewsRankingServlet.xml").replaceAll("<p>","").replaceAll("</p>", ""));
        return hotForm;
    }

    /**
     * Fills homeForm with the city's newspapers, pageSize at a time, with homerecommend.xml as the
     * offline fallback.
     */
    public static void setHomeForm(int cityId, int pageSize) {
        String homeRecommendString = getlocalxml(getBaseUrl() + "GetNewsPaperByCityIDServlet?cityID=" + cityId + "&pageSize=" + pageSize,
                "homerecommend.xml");
        homeForm = PaperParse.parse(homeRecommendString);
    }
    public static WMPaperForm getCalendarForm(String paper_id) {
        String calendarString = getlocalxml(getBaseUrl() + "calendarServlet?paper_id=" + paper_id,
                "calendarServlet.xml");
        return PaperParse.parse(calendarString);
    }
    /**
     * The search word is URL-encoded so spaces and Chinese text survive in the query string.
     */
    public static WMPaperForm getSearchWordDetailedNewsForm(String search, int page) {
        String searchWordDetailedString = getlocalxml(getBaseUrl() + "searchWordDetailedServlet?searchWord=" + URLEncoder.encode(search) + "&page=" + page,
                "searchWordDetailedServlet.xml");
        return PaperParse.parse(searchWordDetailedString);
    }

    /**
     * The phone argument is sent as the iphone query parameter; callers such as initStartupDatas
     * pass the device ID from getPhone.
     */
    public static WMPaperForm getUserCollectionForm(String phone, int page) {
        String userCollectionString = getlocalxml(getBaseUrl() + "userCollectionServlet?iphone=" + phone + "&page=" + page,
                "userCollectionServlet.xml");
        return PaperParse.parse(userCollectionString);
    }
   

    /**
     * With islocal set, it first tries paper_id.xml from the SD folder. Page -1 means a missing
     * file falls back to paperMenuServlet, so that menu text, not plateServlet, reaches
     * CoverParse. plateServlet is used only when the local step yields an empty string.
     */
    public static WMCoverForm getCoverForm(String name, String paper_id,boolean islocal) {
        String urlstring ="";
        if(islocal){
        	urlstring=getLocalFileString(paper_id,paper_id+".xml",-1);
        }
    	if(TextUtils.isEmpty(urlstring)|| urlstring.length()<=0){
    		 urlstring = getlocalxml(getBaseUrl() + "plateServlet?paper_id=" + paper_id, "plateServlet.xml");
    	}
        coverForm = CoverParse.parse(urlstring);
        return coverForm;
    }

    /**
     * Returns an empty string unless the SD card exists and the paper's folder exists. Lines are
     * joined with no separators, so XML that relies on line breaks loses them.
     */
    private static String getLocalFileString(String paper_id,String filename,int page) {
    	String urlstring="";
			if(Tools.sdCardExist()){
	    		String downdir=Tools.getSDPath();
	    		File folder=new File(downdir+paper_id);
	    		if(folder.exists()){
	    			// 如果SD卡已插入，查看本地是否有套红目录文件.?
	    			 File file=new File(downdir+paper_id+"/"+filename);
	    			// 如果存在，就直接提取本地目录文件
	    			if(file.exists()){
	    				try{
	    				InputStream isfile=new FileInputStream(file);
	    				   BufferedReader reader = new BufferedReader(new InputStreamReader(isfile));
	    			        StringBuilder sb = new StringBuilder();
	    			        String line = null;
	    			        try {
	    			            while ((line = reader.readLine()) != null) {
	    			                sb.append(line);
	    			            } 
	    			        } catch (IOException e) {
	    			            e.printStackTrace();
	    			        } finally {
	    			            try {
	    			            	isfile.close();
	    			            } catch (IOException e) {
	    			                e.printStackTrace();
	    			            }
	    			        }
	    				urlstring=sb.toString();
	    				}catch(Exception e){
	    					e.printStackTrace();
	    				}
	    			}else{
	    				// 不存在就通过接口来获取该目录的xml
	    				if(page>0){
	    					String newsUrl =getBaseUrl()+"previewPaperServlet?paper_id=" + paper_id + "&page=" + page;
	    					 urlstring = HttpClientConnector.getStringByUrl(newsUrl);
	    				}else{
	    					 urlstring = getlocalxml(getBaseUrl() + "paperMenuServlet?paper_id=" + paper_id, "paperMenuServlet.xml");
	    				}
	    				 
	    			}
	    		}
	    	}
  			 
		return  urlstring;
	}

   

	/**
	 * The preview argument serves twice: as the local file name, and as the full request URL when
	 * the local read is empty. When it is null, the file name becomes the page number, for example
	 * page 3 gives 3.xml, and the URL is built from paper_id and page.
	 */
	public static WMNewsForm getNewsForm(String paper_id, String preview, int page,boolean islocal) {
    	String newsString="";
    	if(islocal){
    		
    		newsString=getLocalFileString(paper_id, preview==null?page+".xml":preview,page);
    	}
    	if(TextUtils.isEmpty(newsString)|| newsString.length()<=0){
    		if (preview == null) {
    			preview = getBaseUrl() + "previewPaperServlet?paper_id=" + paper_id + "&page=" + page;
    		}
    		newsString = HttpClientConnector.getStringByUrl(preview);
    	}
       
        collectNewsForm = NewsParse.parse(newsString);
        return collectNewsForm;
    }

   


    /**
     * Results overwrite homeSearchForm on every call, so the field always holds the last category
     * page requested.
     */
    public static WMPaperForm getCategoriesRecommendForm(int id,int cityID, int page) {
        String categoriesRecommendString = getlocalxml(getBaseUrl() + "categoriesRecommendServlet?id="+id+"&cityID="+cityID+"&page=" + page,
                "categoriesrecommend.xml");
        homeSearchForm = PaperParse.parse(categoriesRecommendString);
        return homeSearchForm;
    }

    /**
     * Orientation does not matter: a display reporting 1920 wide by 1080 high stores screenHeight
     * 1920 and screenWidth 1080. Until this runs, density stays 0, so every scaled size is 0.
     */
    public static void setDeviceType(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();

        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // 高度总取较长的一边
        screenHeight = height <= width ? width : height;
        screenWidth = height <= width ? height : width;
        denisity = dm.density;

    }

    /**
     * 按屏幕密度换算尺寸
     *
     * @param pxValue 原始尺寸
     * @return 乘以屏幕密度后的尺寸
     */
    public static int getWidthRate(int pxValue) {
        return (int) (pxValue * denisity);
    }

    /**
     * Scales by density just like getWidthRate, with the fractional part cut off: 33 at density
     * 1.5 gives 49.
     */
    public static int getHeightRate(int pxValue) {
        return (int) (pxValue * denisity);
    }

    public static int getDeviceHeight() {
        return screenHeight;
    }

    public static int getDeviceWidth() {
        return screenWidth;
    }

    /**
     * Contacts SERVER_BASE_URL, not getBaseUrl. It returns the download URL only when the server's
     * version differs from the running one, ignoring case, and returns null otherwise or when
     * either tag is missing.
     */
    public static String sendToServer(String state, String book_id) {
        String usr = null;
        String returnxml = HttpClientConnector.getStringByUrl(WholeMagConstants.SERVER_BASE_URL + "Server.do?method=start&uuid="
                + Utils.getUUID() + "&device=android&state=" + state + "&book_id=" + book_id);
        if (returnxml.contains("</androidversion>") && returnxml.contains("</androidurl>")) {
            // The offsets 16 and 12 are the lengths of the opening androidversion and androidurl
            // tags, so each substring starts right after its tag.
            String androidversion = returnxml.substring(returnxml.indexOf("<androidversion>") + 16, returnxml.indexOf("</androidversion>"));
            androidurl = returnxml.substring(returnxml.indexOf("<androidurl>") + 12, returnxml.indexOf("</androidurl>"));
            if (TaoBaoApplication.getInstance().getVersion().compareToIgnoreCase(androidversion) != 0) {
                usr = androidurl;
            }
        }
        return usr;
    }

    /**
     * Sends feedback with every field URL-encoded and returns the message the user sees.
     */
    public static String sendToServer(String title, String content, String email) {

        String returnxml = HttpClientConnector.getStringByUrl(getBaseUrl() + "SaveFeedbackServlet?title=" + URLEncoder.encode(title)
                + "&content=" + URLEncoder.encode(content) + "&email=" + URLEncoder.encode(email));
        // Text from index 11 up to the closing msg tag is returned. If the tag is missing, or sits
        // before index 11, a fixed thank-you string is shown instead.
        if (returnxml.indexOf("</msg>") >= 11) {
            returnxml = returnxml.substring(11, returnxml.indexOf("</msg>"));
        } else {
            returnxml = "谢谢关注！";
        }
        return returnxml;
    }

    /**
     * The user name and password share the private wholemag preferences file under separate keys;
     * commit writes them synchronously.
     */
    public static void setUser(Context ctx, String usr){
        SharedPreferences settings = ctx.getSharedPreferences("wholemag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("wholemaguser", usr);
        editor.commit();
    }
    public static void setPass(Context ctx, String pass){
        SharedPreferences settings = ctx.getSharedPreferences("wholemag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("wholemagpass", pass);
        editor.commit();
    }
    /**
     * Returns null when no password has been saved.
     */
    public static String getPass(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences("wholemag", Context.MODE_PRIVATE);
        return settings.getString("wholemagpass", null);
    }
 
    

    /**
     * Tries the network first. Only an empty response falls back to the named file in assets. If
     * that asset is missing, the exception is printed and the empty string is returned.
     */
    private static String getlocalxml(String newsUrl, String path) {

        String newsString = HttpClientConnector.getStringByUrl(newsUrl);

        // 网络无数据时读取assets中的本地xml
        if (newsString.length() == 0) {
            try {
                InputStream isfile = TaoBaoApplication.getInstance().getResources().getAssets().open(path);

                BufferedReader reader = new BufferedReader(new InputStreamReader(isfile));
                StringBuilder sb = new StringBuilder();
                String line = null;
                try {
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        isfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                newsString = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return newsString;
    }
    
	/**
	 * Uses a 6 second connect timeout and a 10 second read timeout. Any failure to connect, read
	 * or decode returns null.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap=null;
		InputStream is=null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap=BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}



/**
 * Decodes an image from a file path and returns null when the file cannot be opened or read.
 */
public static Bitmap getLoacalBitmap(String url) {
	FileInputStream fis=null;
	Bitmap bitmap=null;
try {
	fis = new FileInputStream(url);
    bitmap = BitmapFactory.decodeStream(fis);
    fis.close();
} catch (IOException e) {
	e.printStackTrace();
}

return bitmap;
}
    
    
    public static String getPhone(Context context) {
    	 return getUser(context);
    }
    /**
     * Returns the telephony device ID; it does not read the name stored by setUser.
     */
    public static String getUser(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }
    public static String getBaseUrl() {
    		return WholeMagConstants.WMSERVER_BASE_URL;
    }
    /**
     * Maps the stored density to a fixed divider for the listed densities, such as 1.5 giving
     * 14.4.
     */
    public static float getDivider(){
    	if(denisity==3){
    		return 3.6f;
    	}else if(denisity==2.5){
    		return 7.2f;
    	}else if(denisity==2){
    		return 10.8f;
    	}else if(denisity==1.5){
    		return 14.4f;
    	}else if(denisity==1){
    		return 18.0f;
    	}else{
    		// Any other density uses a linear formula: density 0.75 gives 16.5, and an unset
    		// density of 0 gives 21.
    		return 21.0f-6*denisity;
    	}
    }
    /**
     * These cached forms are replaced by their loaders each time they run, and readers see
     * whatever the latest call stored.
     */
    public static WMAdForm adForm;
    public static WMRecommendForm recommendForm;
    public static WMPaperForm homeForm;
    public static WMCityForm cityForm;
    public static WMCoverForm coverForm;
    public static WMNewsForm collectNewsForm;
    public static WMTypeForm typeForm;
    public static WMPaperForm hotForm;
    public static WMPaperForm homeSearchForm;
    /**
     * All four flags start true and are set true again by initStartupDatas after the city list
     * loads.
     */
    public static boolean orderupdate = true;
    public static boolean bookmarkupdate = true;
    public static boolean downloadupdate = true;
    public static boolean readnoteupdate = true;
    /**
     * Set by setDeviceType and read by the scaling helpers and getDivider.
     */
    public static float denisity;
    public static int screenHeight;
    public static int screenWidth;

    /**
     * Holds the download URL from the last version check whose response had both tags, even when
     * the versions matched.
     */
    private static String androidurl = null;
    public static int netType=1;
}
