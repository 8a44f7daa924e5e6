/*
 * Keeps the app's download records, subscriptions, bookmarks and reading history in one SQLite
 * database, reached through a single lazily built DatabaseHelper. onCreate builds the four tables,
 * and onUpgrade reruns it. Each data method gets a connection from the shared instance, runs its
 * query, insert, update or delete, closes its cursor and the connection, and returns a list of
 * beans or a boolean. Repeats are handled per table: bookmarks and subscriptions refuse a repeat,
 * reading notes replace a repeat and cap the table size, and the download check removes unfinished
 * rows.
 */
package com.valrario.android.taobao.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valrario.android.taobao.bean.UpdateElement;
import com.valrario.android.taobao.bean.WMDownPaper;
import com.valrario.android.taobao.bean.WMPaper;
import com.valrario.android.taobao.data.AppData;
import com.valrario.android.taobao.data.WholeMagDatas;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared by getInstance and by every data method below, which call dbHelper rather than this;
	 * both refer to the one instance.
	 */
	private static DatabaseHelper dbHelper = null;// 单例实例
	private static final String DATABASE_NAME = "wholemag.db";// 数据库名
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int VERSION = 1;// 版本
	private static final String DOWNLOAD_TABLE = "downloadtable";// 下载信息表
	private static final String SUBSCRIBE_TABLE = "subscibetable";// 订阅信息表
	private static final String BOOKMARK_TABLE = "bookmarktable";// 书签信息表
	private static final String READNOTE_TABLE = "readnotetable";// 阅读笔记信息表

	/**
	 * 这里提供getInstance方法，得到此类的一个实例
	 * 
	 * @param context
	 * @return
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (dbHelper == null) {// 如果dbHelper在内存中不存在，则new一个新的，否则直接返回在内存中的实例
			// Only the first caller's context reaches the constructor; later contexts are ignored.
			dbHelper = new DatabaseHelper(context);
		}
		return dbHelper;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		Log.i("WM_LOG_SERVICE", "DatabaseHelper object.................");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("WM_LOG_SERVICE", "DatabaseHelper onCreate.................");

		/**
		 * 创建下载表结构信息
		 */
		String createDownloadSql = "CREATE TABLE IF NOT EXISTS " + DOWNLOAD_TABLE
				+ "(id integer primary key autoincrement, "
				+ "paper_name" + " text not null,"
				+ "process" + " text not null,"
				+ "number" + " text," + "realurl"
				+ " text," + "downloadaddress" + " text,"
				+ "downsize" + " text," + "downloading"
				+ " text," + "thumbnail" + " text,"
				+ "paper_id" + " text,"
				+ "postdate" + " text) ";

		/**
		 * 创建订阅表结构信息
		 */
		String createSubscirbeSql = "CREATE TABLE IF NOT EXISTS " + SUBSCRIBE_TABLE
				+ "(id integer primary key autoincrement,"
				+ "newspaperID" + " text not null) ";

		/**
		 * 创建书签表结构信息
		 */
		String createBookMarkSql = "CREATE TABLE IF NOT EXISTS " + BOOKMARK_TABLE
				+ "(id integer primary key autoincrement, "
				+ "position" + " text not null, "
				+ "page" + " text not null, "
				+ "newspaperID" + " text not null, "
				+ "date" + " text not null, " 
				+ "thumbnail" + " text , "
				+ "newspaperTitle" + " text , "
				+ "newspaperName" + " text ,"
				+ "description" + " text ) ";

		/**
		 * 创建阅读笔记表结构信息
		 */
		String createReadNoteSql = "CREATE TABLE IF NOT EXISTS " + READNOTE_TABLE
				+ "(id integer primary key autoincrement, " + "position"
				+ " text not null, " + "page" + " text not null, "
				+ "readdate" + " text, " + "newspaperID"
				+ " text," + "thumbnail"  + " text,"
				+ " newspaperTitle" + " text,"
				+ " newspaperName" + " text,"
				+ " postdate" + " text) ";

		// The four CREATE statements share one transaction, marked successful only after all of
		// them have run, then ended.
		db.beginTransaction();

		db.execSQL(createDownloadSql);// 执行SQL语句创建下载表
		db.execSQL(createSubscirbeSql);// 执行SQL语句创建订阅表

		db.execSQL(createBookMarkSql);// 执行SQL语句创建书签表
		db.execSQL(createReadNoteSql);// 执行SQL语句创建阅读笔记表

		db.setTransactionSuccessful();// 创建成功
		db.endTransaction();// 关闭事务
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
		Log.i("WM_LOG_SERVICE", "DatabaseHelper open.................");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("WM_LOG_SERVICE", "DatabaseHelper onUpgrade.................");

		if (newVersion > oldVersion) {// 如果新版本大于旧版本
			// Each CREATE uses IF NOT EXISTS, so this only adds tables that are missing; existing
			// tables keep their old columns and rows, and a changed column list for an existing
			// table is not applied by this path.
			onCreate(db);// 升级
		}
	}

	// =================================================书签数据库操作方法====================================================//

	/**
	 * 保存书签信息 插入书签信息到书签表
	 */
	public boolean saveBookMark(int position, int pageNumber,
			String paperID, String date, String thumbnail,
			String newsTitle, String paperName, String description) {
		// Stays false when the insert throws; the early return below covers the duplicate case.
		boolean state = false;
		SQLiteDatabase dbconection = dbHelper.getWritableDatabase();
		// Collects the positions already bookmarked for this paper, page and date. For example,
		// with position 3 saved for page 5 on a date, saving position 3 again returns false, while
		// position 4 is inserted.
		String sql = "select " + "position" + " from "
				+ BOOKMARK_TABLE + " where " + "newspaperID"
				+ " = ? and " + "page" + " = ? and "
				+ "date" + " = ?";
		Cursor cursor = dbconection.rawQuery(sql, new String[] {
				paperID + "", pageNumber + "", date });
		while (cursor.moveToNext()) {
			// The columns are declared text, so getInt relies on SQLite converting the stored
			// digits back to an int.
			if (cursor.getInt(0) == position) {
				// Both the cursor and the connection are closed here because this return comes
				// before the try, so its finally block is not reached.
				cursor.close();
				dbconection.close();
				return false;
			}
		}
		try {
			ContentValues values = new ContentValues();
			values.put("position", position);
			values.put("page", pageNumber);
			values.put("newspaperID", paperID);
			values.put("date", date);
			values.put("thumbnail", thumbnail + "");
			values.put("newspaperTitle", newsTitle);
			values.put("newspaperName", paperName);
			values.put("description", description);
			// The row id returned by insert is not examined; true means only that no exception was
			// thrown.
			dbconection.insert(BOOKMARK_TABLE, null, values);
			state = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			dbconection.close();
		}

		return state;
	}

	/**
	 * 删除书签信息 删除书签表里面的书签信息
	 */
	public boolean deleteBookMark(String newspaperID, int pageNumber,
			String date, int position) {
		// Returns true whenever delete does not throw, including when no row matched the four
		// values.
		boolean state = true;
		SQLiteDatabase dbconection = dbHelper.getWritableDatabase();
		try {
			// All four values must match, so only the bookmark at this position on this page and
			// date is removed; pageNumber and position are bound as strings to compare with the
			// text columns.
			dbconection.delete(BOOKMARK_TABLE, "newspaperID"
					+ " = ? and " + "page" + " = ? and "
					+ "date" + " = ? and "
					+ "position" + " = ?", new String[] {
					newspaperID, pageNumber + "", date, position + "" });
			state = true;
		} catch (Exception e) {
			state = false;
		} finally {
			dbconection.close();
		}
		return state;
	}

	/**
	 * 获取书签信息 获取书签表里面的书签信息
	 */
	public List<WMPaper> getBookMark() {
		SQLiteDatabase dbconnection = dbHelper.getReadableDatabase();
		List<WMPaper> list = new ArrayList<WMPaper>();
		// Ordered by id, so bookmarks come back in the order they were saved.
		Cursor cursor = dbconnection.query(BOOKMARK_TABLE, new String[] {
				"position", "page",
				"newspaperID", "date",
				"thumbnail", "newspaperTitle",
				"newspaperName", "description" }, null,
				null, null, null, "id");
		// On an empty table, moveToFirst leaves the cursor after the last row, so the loop does
		// not run and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			WMPaper wmnewspaper = new WMPaper();
			wmnewspaper.setPosition(cursor.getInt(0));
			wmnewspaper.setPageNumber(cursor.getInt(1));
			wmnewspaper.setPaperID(cursor.getString(2));
			// The bookmark's date column goes into the bean's postdate field.
			wmnewspaper.setPostdate(cursor.getString(3));
			wmnewspaper.setThumbnail(cursor.getString(4));
			wmnewspaper.setNewsTitle(cursor.getString(5));
			wmnewspaper.setPaperName(cursor.getString(6));
			wmnewspaper.setDescription(cursor.getString(7));
			list.add(wmnewspaper);
			cursor.moveToNext();
		}
		cursor.close();
		dbconnection.close();
		return list;
	}

	// =================================================订阅数据库操作方法====================================================//

	/**
	 * 保存订阅信息 插入订阅信息到订阅表
	 */
	public boolean saveSubscibe(String newspaperID) {
		boolean state = true;
		SQLiteDatabase dbconection = dbHelper.getWritableDatabase();
		// Any row with this ID means the subscription already exists; the method then inserts
		// nothing and returns false.
		String sql = "select * from " + SUBSCRIBE_TABLE + " where "
				+ "newspaperID" + "=?";
		Cursor cursor = dbconection.rawQuery(sql, new String[] { newspaperID
				+ "" });
		if (!cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("newspaperID", newspaperID);
			try {
				dbconection.insert(SUBSCRIBE_TABLE, null, values);
				state = true;
			} catch (Exception e) {
				e.printStackTrace();
				state = false;
			} finally {
				cursor.close();
				dbconection.close();
			}
		} else {
			// Closing is done separately in each branch: the finally block on the insert path and
			// here when the ID already exists.
			cursor.close();
			dbconection.close();
			state = false;
		}
		return state;
	}

	/**
	 * 删除订阅信息 删除订阅表里面的订阅信息
	 */
	public boolean deleteSubscibe(String newspaperID) {
		// Returns true when delete does not throw, even if the ID was never subscribed.
		boolean state = true;
		SQLiteDatabase dbconection = dbHelper.getWritableDatabase();
		try {
			dbconection.delete(SUBSCRIBE_TABLE, "newspaperID"
					+ "=?", new String[] { newspaperID + "" });
			state = true;
		} catch (Exception e) {
			state = false;
		} finally {
			dbconection.close();
		}
		return state;
	}

	/**
	 * 获取订阅信息 获取订阅表里面的订阅信息
	 */
	public List<String> getSubscibe() {
		SQLiteDatabase dbconnection = dbHelper.getReadableDatabase();
		List<String> list = new ArrayList<String>();
		// IDs come back in subscription order, oldest first.
		Cursor cursor = dbconnection.query(SUBSCRIBE_TABLE,
				new String[] { "newspaperID" }, null, null, null,
				null, "id");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		dbconnection.close();
		return list;
	}

	// =================================================下载数据库操作方法====================================================//

	/**
	 * 保存下载信息 插入下载信息到下载表
	 */
	public boolean saveDownload(WMDownPaper downPaper) {
		boolean state = true;
		SQLiteDatabase dbconection = dbHelper.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			// No duplicate check is made here, so the same paper_id can be stored more than once.
			values.put("paper_name", downPaper.getPaper_name());
			// process is read back with Integer.parseInt in getDownload and checkDownload, so it
			// must be a decimal integer string; 100 or more counts as finished in checkDownload.
			values.put("process", downPaper.getProcess());
			values.put("number", downPaper.getNumber());
			values.put("realurl", downPaper.getRealurl());
			values.put("downloadaddress", downPaper.getDownloadaddress());
			values.put("downsize", downPaper.getDownsize());
			values.put("downloading", downPaper.getDownloading());
			values.put("thumbnail", downPaper.getThumbnail());
			values.put("paper_id", downPaper.getPaper_id());
			values.put("postdate", downPaper.getPostdate());
			
			dbconection.insert(DOWNLOAD_TABLE, null, values);
			state = true;
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		} finally {
			dbconection.close();
		}

		return state;
	}



	/**
	 * 更新下载信息 更新下载表的下载信息
	 */
	public boolean updateDownload(String filename, String process,
			String paper_id, String realurl,String downloadaddress, String downsize, String downloading, String thumbnail, String postdate) {
		boolean state = true;
		SQLiteDatabase dbconection = dbHelper.getWritableDatabase();
		// Only these six columns are written, on every row whose paper_id matches; all other
		// columns keep their stored values.
		ContentValues values = new ContentValues();

		values.put("process", process);
		values.put("realurl", realurl);
		values.put("downloadaddress", downloadaddress);
		values.put("downsize", downsize);
		values.put("downloading", downloading);
		values.put("thumbnail", thumbnail);

		try {
			dbconection.update(DOWNLOAD_TABLE, values, "paper_id"+ "=?", new String[] {paper_id});
			state = true;
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		} finally {
			dbconection.close();
		}
		return state;
	}

	/**
	 * 删除下载信息 删除下载表中的下载信息
	 * 
	 * @return 下载是否删除成功
	 */
	public boolean deleteDownload(String paper_id) {
		boolean state = true;
		SQLiteDatabase dbconection = dbHelper.getWritableDatabase();
		try {
			// Removes every row with this paper_id and returns true unless delete throws.
			dbconection.delete(DOWNLOAD_TABLE, " paper_id" + "=?",new String[] {
					paper_id});
			state = true;
		} catch (Exception e) {
			state = false;
		} finally {
			dbconection.close();
		}
		return state;
	}

	/**
	 * 获取下载信息列表 从下载表中获取下载信息列表
	 * 
	 * @return 下载信息列表
	 */
	public List<UpdateElement> getDownload() {
		SQLiteDatabase dbconection = dbHelper.getReadableDatabase();
		List<UpdateElement> list = new ArrayList<UpdateElement>();
		Cursor cursor = dbconection.query(DOWNLOAD_TABLE, new String[] {
				"paper_name", "process",
				"number", "realurl",
				"downloadaddress", "downsize",
				"downloading", "thumbnail",
				"paper_id", "postdate" }, null,
				null, null, null, "id");
		// Each row becomes an UpdateElement in id order: process is parsed into the progress int,
		// the stored address is appended to WholeMagDatas.getBaseUrl(), and downloading is true
		// for any nonzero value, e.g. "1" gives true and "0" false.
		while (cursor.moveToNext()) {
			UpdateElement element = new UpdateElement();
			element.setPaper_name(cursor.getString(0));
			// A process value that is not a decimal integer makes parseInt throw
			// NumberFormatException out of this method.
			element.setProgress(Integer.parseInt(cursor.getString(1)));
			element.setNumber(cursor.getString(2));
			element.setRealurl(cursor.getString(3));
			element.setDownloadaddress(WholeMagDatas.getBaseUrl()+ cursor.getString(4));
			element.setDownloading(cursor.getInt(6)!=0);
			element.setThumbnail(cursor.getString(7));
			element.setPaper_id(cursor.getString(8));
			element.setPostdate(cursor.getString(9));
			
			list.add(element);
		}
		if (cursor != null) {
			cursor.close();
		}
		dbconection.close();
		return list;
	}

	// =================================================阅读笔记数据库操作方法====================================================//

	/**
	 * 保存阅读笔记信息 插入阅读笔记信息到阅读笔记表
	 */
	public boolean saveReadNote(WMPaper wmnewspaper) {
		boolean state = true;
		SQLiteDatabase dbconection = dbHelper.getWritableDatabase();

		Cursor cursor = null;
		Cursor countCursor = null;
		Cursor crs = null;
		try {
			// A note without a title is not saved and the method returns false, since the title is
			// what identifies a repeat.
			if (wmnewspaper.getNewsTitle() != null) {
				cursor = dbconection.rawQuery("select * from "+READNOTE_TABLE+" where "+
						"newspaperTitle" + " = ?",
						new String[] { wmnewspaper.getNewsTitle() });

				// sum is the row count before this save; it decides below whether the oldest note
				// must go.
				String sql = "select count(*) from " + READNOTE_TABLE;
				countCursor = dbconection.rawQuery(sql, null);
				countCursor.moveToNext();
				int sum = countCursor.getInt(0);

				ContentValues values = new ContentValues();
				values.put("position", wmnewspaper.getPosition());
				values.put("page", wmnewspaper.getPageNumber());
				values.put("readdate", wmnewspaper.getReadDate());
				values.put("newspaperID", wmnewspaper.getPaperID());
				values.put("thumbnail", wmnewspaper.getThumbnail());
				values.put("newspaperTitle",
						wmnewspaper.getNewsTitle());
				values.put("newspaperName", wmnewspaper.getPaperName());
				values.put("postdate", wmnewspaper.getPostdate());
				// When the same title is already stored, the old row is deleted and the new one
				// inserted, which gives it the highest id; reopening an article thus moves it to
				// the front of getReadNote without growing the table.
				if (cursor.moveToFirst()) {
					dbconection.delete(READNOTE_TABLE, "newspaperTitle"
							+ " = ?", new String[] { wmnewspaper.getNewsTitle() });
				} else {
					// 记录达到20条时删除最早的一条
					if (sum == AppData.NOTE_MAX) {
						// At the cap, the lowest id is the oldest note. For example, with NOTE_MAX
						// rows and a new title, one row is removed and one added, so the count
						// stays at NOTE_MAX.
						String minIdSql = "select MIN(id) from " + READNOTE_TABLE;
						crs = dbconection.rawQuery(minIdSql, null);
						crs.moveToNext();
						int id = crs.getInt(0);
						dbconection.delete(READNOTE_TABLE, "id = ?",
								new String[] { id + "" });
					}
				}
				// Runs in both branches after any deletion, so the new note is always the newest
				// row.
				dbconection.insert(READNOTE_TABLE, null, values);

			} else {
				state = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (crs != null) {
				crs.close();
			}
			if (countCursor != null) {
				countCursor.close();
			}
			dbconection.close();
		}
		return state;
	}

	/**
	 * 获取阅读笔记信息 获取阅读笔记表里面的阅读笔记信息
	 */
	public List<WMPaper> getReadNote() {
		SQLiteDatabase dbconnection = dbHelper.getReadableDatabase();
		List<WMPaper> list = new ArrayList<WMPaper>();
		// Sorted by id descending, so the most recently saved or reopened note comes first.
		Cursor cursor = dbconnection.query(READNOTE_TABLE, new String[] {
				"position", "page", "readdate",
				"newspaperID", "thumbnail",
				"newspaperTitle", "newspaperName", "postdate" }, null,
				null, null, null, "id" + " desc");
		while (cursor.moveToNext()) {
			WMPaper wmnewspaper = new WMPaper();
			wmnewspaper.setPosition(cursor.getInt(0));
			wmnewspaper.setPageNumber(cursor.getInt(1));
			wmnewspaper.setReadDate(cursor.getString(2));
			wmnewspaper.setPaperID(cursor.getString(3));
			wmnewspaper.setThumbnail(cursor.getString(4));
			wmnewspaper.setNewsTitle(cursor.getString(5));
			wmnewspaper.setPaperName(cursor.getString(6));
			wmnewspaper.setPostdate(cursor.getString(7));
			list.add(wmnewspaper);
		}
		cursor.close();
		dbconnection.close();
		return list;
	}
	/*校验是否下载过，未下载完成的记录会被删除*/
	public boolean checkDownload(String paper_id){
		// A writable connection is needed because an unfinished record is deleted here.
		SQLiteDatabase dbconection = dbHelper.getWritableDatabase();
		Cursor cursor = dbconection.query(DOWNLOAD_TABLE, 
				new String[] {"paper_id", "process" },
				"paper_id"+ "=?",
				new String[] { paper_id }, null, null, null);
		boolean flag = false;
		// With no matching row the result is false. A process below 100 (e.g. "57") deletes the
		// row and gives false, while 100 or more gives true.
		if(cursor.moveToFirst() == true){
			if(Integer.parseInt(cursor.getString(1))<100){
				dbconection.delete(DOWNLOAD_TABLE, " paper_id" + "=?",new String[] {paper_id});
			}else{
				flag = true;
			}
		}
		dbconection.close();
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

}
