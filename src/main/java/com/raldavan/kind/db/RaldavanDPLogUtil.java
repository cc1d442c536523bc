/*
 * Keeps a local "log" table and lets callers add one entry, remove one by id, remove all, or read
 * them all back. Each public method wraps the work in a private Runnable, adds it to the shared
 * ThreadPoolUtil queue and then calls runTask, so the SQL runs only when the pool executes that
 * task. Every task opens the writable database from RaldavanDBHelper and closes it again when
 * done. Reads hand their rows to the callback set with setLogCallBack instead of returning them.
 */
package com.raldavan.kind.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.model.LogModel;
import com.raldavan.util.Debug;
import com.raldavan.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志管理工具类
 */
public class RaldavanDPLogUtil {
	private static final String TAG = RaldavanDPLogUtil.class.getName();
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static RaldavanDPLogUtil mInstance = null; // 本类实例
	/**
	 * 返回本类唯一实例对象
	 */
	public static RaldavanDPLogUtil getInstance() {
		if (null == mInstance) {
			mInstance = new RaldavanDPLogUtil();
		}
		return mInstance;
	}
	
	/**
	 * A null item is accepted here; the queued task checks it and then does nothing.
	 */
	public void DBInsertLog(LogModel item){
		ThreadPoolUtil.getInstance().addTask(new InsertLog(item));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	public void DBDeleteLog(LogModel item){
		ThreadPoolUtil.getInstance().addTask(new DeleteLog(item));
		ThreadPoolUtil.getInstance().runTask();
	}

	
	/**
	 * Read by GetLog when the task runs, not when it is queued, so whichever callback is set at
	 * that moment gets the rows; if it is null, the read result is dropped.
	 */
	private IDBCallBackInterface.IDBLogCallback mIDbLogCallback = null;
	public void setLogCallBack(IDBCallBackInterface.IDBLogCallback callback){
		this.mIDbLogCallback = callback;
	}
	
	public void DBGetLog(){
		ThreadPoolUtil.getInstance().addTask(new GetLog());
		ThreadPoolUtil.getInstance().runTask();
	}
	
	public void DBDeleteLogAll() {
		ThreadPoolUtil.getInstance().addTask(new DeleteLogAll());
		ThreadPoolUtil.getInstance().runTask();
	}
	
	private class DeleteLogAll implements Runnable{
		public DeleteLogAll(){
			Debug.print("DB [DeleteLogAll]");
		}
		@Override
		public void run() {
			Debug.print(TAG + "[DeleteLogAll],");
			SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
			// A null where clause deletes every row; err holds the number of rows removed.
			int err =database.delete("log", null,null);
			Debug.print("[DeleteLogAll] err="+err);
			database.close();			
		}
	}
	
	private class DeleteLog implements Runnable{
		private LogModel mitem = null;
		public DeleteLog(LogModel item){
			mitem = item;
			Debug.print("DB [DeleteLog]");
		}
		@Override
		public void run() {
			// Rows are matched on id alone, so the item's other fields don't affect which row
			// goes.
			if(mitem !=null){
				Debug.print(TAG + "[DeleteLog],按id删除数据库,mitem="+mitem.id);
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
                String whereClause = "_id=?";
                // The id goes in as a bound argument, so for id 42 whereArgs is {"42"}.
                String[] whereArgs = {String.valueOf(mitem.id)};
                int err =database.delete("log", whereClause, whereArgs);
                Debug.print("[DeleteLog] err="+err);
			    database.close();			
			}
		}
	}
	
	
	private class GetLog implements Runnable{
		public GetLog(){
			Debug.print("[GetLog]");
		}
		@Override
		public void run() {
			Debug.print(TAG + "[GetLog],从数据库获取日志 ,");
			SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
			// SQLite column names ignore case, so "_ID asc" sorts on the _id column and lower ids
			// come first.
			Cursor cursor = database.query("log", null, null, null, null, null, "_ID asc");
            List<LogModel> tempList = new ArrayList<LogModel>();
            while(cursor.moveToNext()) {
            	LogModel item = new LogModel();
                // getColumnIndex gives -1 for a missing column and the getter then throws, so the
                // table must have every column read here.
                item.id = cursor.getInt(cursor.getColumnIndex("_id"));
                item.time = cursor.getString(cursor.getColumnIndex("time"));
                item.sessionid = cursor.getString(cursor.getColumnIndex("sessionid"));
                item.userid = cursor.getString(cursor.getColumnIndex("userid"));
                item.viewid = cursor.getString(cursor.getColumnIndex("viewid"));
                item.action = cursor.getString(cursor.getColumnIndex("action"));
                item.remark = cursor.getString(cursor.getColumnIndex("remark"));
                tempList.add(item);
            }
            cursor.close();
            database.close();	
            if (null != mIDbLogCallback) {
				// The callback always gets 0 here, and gets an empty list when the table has no
				// rows.
				int err =0;
				mIDbLogCallback.onDBLogCallback(err, tempList);
			}
			
		}
	}
	
	
	private class InsertLog implements Runnable{
		private LogModel mitem = null;
		public InsertLog(LogModel item){
			mitem = item;
			Debug.print("DB [InsertLog]");
		}
		@Override
		public void run() {
			if(mitem !=null){
				Debug.print(TAG + "[InsertLog],插入日志");
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
				// The helper's onCreate runs on this connection before every insert, so whatever
				// it sets up is in place before the row is written.
				RaldavanDBHelper.getInstance().onCreate(database);
				//插入数据库           
	            ContentValues values = new ContentValues();  
	            values.put("time", mitem.time);
	            values.put("sessionid", mitem.sessionid);
	            values.put("userid", mitem.userid);
	            values.put("viewid", mitem.viewid);
	            values.put("action", mitem.action);
	            values.put("remark", mitem.remark);
	            // _id is not put, so the database assigns it; the result of insert is not checked.
	            database.insert("log", null, values);
	            database.close();				
			}
		}
	}
}
