/*
 * Facade over the local database service and the network service, both created once from the first
 * context passed to getController. Later calls ignore their context. Nearly every method passes
 * straight through to DBService, and getPaperNum is the one call routed to WMService.
 * delDownloadFile is the only method with its own logic. It deletes the download record, then
 * removes the paper's unpacked folder and its zip under the SD path.
 */
package com.valrario.android.taobao.controller;

import android.content.Context;
import android.util.Log;

import com.valrario.android.taobao.bean.UpdateElement;
import com.valrario.android.taobao.bean.WMDownPaper;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.service.DBService;
import com.valrario.android.taobao.service.WMService;
import com.valrario.android.taobao.tools.Tools;

import java.io.File;
import java.util.List;

public class WMController {

	private static WMController controller;

	private DBService dbService;

	private WMService wmService;

	private WMController(Context context) {
		dbService = new DBService(context);
		wmService = new WMService(context);
	}

	/**
	 * The context matters only on the first call, because both services are built in the
	 * constructor.
	 */
	public synchronized static WMController getController(Context context) {
		if (controller == null) {
			controller = new WMController(context);
		}
		return controller;
	}

	/**
	 * 查询所有下载的报纸列表
	 */
	public List<UpdateElement> getDownload() {
		return dbService.getDownload();
	}

	/**
	 * 删除paper_id 中的下载报纸
	 * 
	 * @param book_id
	 */
	public boolean deleteDownload(String book_id) {
		return dbService.deleteDownload(book_id);

	}

	/**
	 * 更新downoad表中的信息 进度、位置等等信息
	 * 
	 */
	public boolean updateDownload(String filename, String value, String number,
			String realurl, String downloadaddress, String paperName,
			String paperDate, String cover, String postdate) {
		return dbService.updateDownload(filename, value, number, realurl,
				downloadaddress, paperName, paperDate, cover, postdate);
	}

	/**
	 * 查询bookMark 表中的信息
	 * 
	 */
	public List<WMPaper> getBookMark() {

		return dbService.getBookMark();
	}

	/**
	 * 保存订阅的报纸
	 * 
	 */
	public boolean saveSubscibe(String paperId) {
		return dbService.saveSubscibe(paperId);
	}
	
	/**
	 * 将阅读笔记存储至本地
	 * @param wmnewspaper
	 * 					笔记实体类
	 */
	public boolean saveReadNote(WMPaper wmnewspaper){
		return dbService.saveReadNote(wmnewspaper);
	}
	
	/**
	 * 将阅读笔记查询出来，显示在列表
	 */
	public List<WMPaper> getReadNote(){
		return dbService.getReadNote();
	}
	
	/**
	 * 将下载的期刊存储至本地
	 * @param downPaper
	 * 					期刊实体类
	 */
	public boolean saveDownload(WMDownPaper downPaper){
		return dbService.saveDownload(downPaper);
	}

	/**
	 * 查询城市的期刊数量
	 * 
	 * @return
	 */
	public int getPaperNum(int cityID) {
		return wmService.getPaperNum(cityID);
	}
	/**
	 * 插入BookMark
	 * @param result
	 * @param currentStatus
	 * @param paperId
	 * @param date
	 * @param thumbnail
	 * @param newsTitle
	 * @param newspaperName
	 * @param description
	 * @return
	 */
	public boolean saveBookMark(int result, int currentStatus, String paperId,
			String date, String thumbnail, String newsTitle,
			String newspaperName,String description) {
		return dbService.saveBookMark(result, currentStatus, paperId, date,
				thumbnail, newsTitle, newspaperName,description);
	}
	/**
	 * 删除BookMark
	 * @param paperID
	 * @param pageNumber
	 * @param postdate
	 * @param position
	 * @return
	 */
	public boolean deleteBookMark(String paperID, int pageNumber, String postdate, int position) {
		return dbService.deleteBookMark(paperID,pageNumber,postdate,position);
		
	}

	public boolean checkDownload(String paper_id) {
		return dbService.checkDownload(paper_id);
	}

	/**
	 * 删除对应的下载文件
	 * 
	 * @param paperID
	 */
	public void delDownloadFile(String paperID) {
		// 删除数据库
		deleteDownload(paperID);
		// 删除文件
		String downdir = Tools.getSDPath();
		// Paths are built by plain concatenation, so getSDPath must return a value ending in a
		// separator; for a root ".../wm/" and id "123" this gives ".../wm/123" and
		// ".../wm/123.zip".
		File folder = new File(downdir + paperID);
		Log.i(AppData.WM_LOG_COLLECT, folder.toString());
		if (folder.exists()) {
			// Children are deleted first because File.delete does not remove a non-empty
			// directory; the loop goes only one level deep.
			for (File file : folder.listFiles()) {
				file.delete();
			}
			folder.delete();
		}
		// The zip is checked separately, so it is removed whether or not the folder existed;
		// delete results are not checked, and the database record is already gone by this point.
		File zip = new File(downdir + paperID + ".zip");
		if (zip.exists()) {
			zip.delete();
		}
	}
}
