/*
 * Wraps the app's local SQLite store behind a plain facade: each method hands its arguments
 * straight to the shared DatabaseHelper instance and returns its result unchanged. Every
 * DBService, whatever Context built it, uses that same helper, so all callers read and write the
 * same four tables.
 */
package com.valrario.android.taobao.service;

import android.content.Context;

import com.valrario.android.taobao.bean.UpdateElement;
import com.valrario.android.taobao.bean.WMDownPaper;
import com.valrario.android.taobao.bean.WMPaper;

import java.util.List;

/**
 * 本地数据库管理服务
 * 
 */

public class DBService {
	
	private DatabaseHelper dbHelper;
	
	public DBService(Context context){
		
		// getInstance builds the helper only on the first call, so later DBService objects get the
		// same one and their context is not used for it.
		dbHelper = DatabaseHelper.getInstance(context);
	}
	
	//查询下载列表
	public List<UpdateElement> getDownload()
	{
		return dbHelper.getDownload();
	}
	
	public boolean deleteDownload(String book_id)
	{
		return dbHelper.deleteDownload(book_id);
	}
	
	public boolean updateDownload(String filename,String process,String paper_id,String realurl,String downloadaddress,String downsize,String downloading,String thumbnail,String postdate)
	{
		// The row to change is matched by paper_id alone; DatabaseHelper.updateDownload decides
		// which columns are written.
		return dbHelper.updateDownload(filename, process, paper_id, realurl, downloadaddress, downsize, downloading, thumbnail,postdate);
	}
	
	/**
	 * 获取书签信息
	 */
	public List<WMPaper> getBookMark()
	{
		return dbHelper.getBookMark();
	}
	
	/**
	 * 保存书签信息
	 * @param position
	 * @param pageNumber
	 * @return
	 */
	public boolean saveBookMark(int position, int pageNumber,String paperID,
			String date, String thumbnail, String newsTitle, String paperName, String description)
    {
		return dbHelper.saveBookMark(position, pageNumber, paperID, date, 
				thumbnail,newsTitle,paperName,description);
    }
	
	/**
	 * 删除书签信息
	 */
	public boolean deleteBookMark(String newspaperID, int pageNumber, String date, int position)
	{
		return dbHelper.deleteBookMark(newspaperID, pageNumber, date, position);
	}
	
	/**
	 * 保存阅读笔记信息
	 * @param wmnewspaper
	 */
	public boolean saveReadNote(WMPaper wmnewspaper)
	{
		return dbHelper.saveReadNote(wmnewspaper);
	}
	
	/**
	 * 获取阅读笔记信息
	 */
	public List<WMPaper> getReadNote()
	{
		return dbHelper.getReadNote();
	}
	
	/**
	 * 保存订阅信息
	 * @param newspaperID
	 */
	public boolean saveSubscibe(String newspaperID)
	{
		return dbHelper.saveSubscibe(newspaperID);
	}
	
	/**
	 * 保存下载信息
	 */
	public boolean saveDownload(WMDownPaper downPaper){
		return dbHelper.saveDownload(downPaper);
	}
	/*验证杂志是否下载过*/
	public boolean checkDownload(String paper_id)
	{
		// True only for a finished download; an unfinished record is deleted as a side effect, so
		// this is not a read-only check.
		return dbHelper.checkDownload(paper_id);
	}
	
}
