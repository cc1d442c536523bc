/*
 * Caches issue lists per magazine and year in a local "yearcontext" table. Inserts replace the
 * rows for one magazine id and year, deletes remove those rows, and reads fetch them back into a
 * YearContextResponeModel. Each public method queues a private Runnable with ThreadPoolUtil and
 * calls runTask. Every task opens the writable database from RaldavanDBHelper and closes it when
 * finished. Read results go to the callback set by setDBYearContextCallback.
 */
package com.raldavan.kind.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.model.YearContextItemModel;
import com.raldavan.kind.model.YearContextResponeModel;
import com.raldavan.util.Debug;
import com.raldavan.util.ThreadPoolUtil;

import java.util.ArrayList;

/**
 * 按年分类内容数据库管理类
 */
public class RaldavanDPYearContextUtil {
	private static final String TAG = RaldavanDPYearContextUtil.class.getName();
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static RaldavanDPYearContextUtil mInstance = null;
	/**
	 * 返回本类唯一实例对象
	 */
	public static RaldavanDPYearContextUtil getInstance() {
		if (null == mInstance) {
			mInstance = new RaldavanDPYearContextUtil();
		}
		return mInstance;
	}
	
	/**
	 * The queued task first clears the existing rows for this magazineid and Year, so calling it
	 * again replaces the rows instead of adding copies.
	 */
	public void DBInsertYearContext(YearContextResponeModel item,int magazineid,String magazineName,int Year){
		ThreadPoolUtil.getInstance().addTask(new InsertYearContext(item, magazineid, magazineName, Year));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	/**
	 * Year is a String here, while insert and get take an int; it becomes where-clause text
	 * through String.valueOf.
	 */
	public void DBDeleteYearContext(int magazineid,String Year){
		ThreadPoolUtil.getInstance().addTask(new DeleteYearContext(magazineid, Year));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	
	/**
	 * GetYearContext reads this when it runs, so the callback set at execution time gets the
	 * result; while it is null, nothing is delivered.
	 */
	private IDBCallBackInterface.IDBYearContextCallback mIDBYearContextCallback = null;
	public void setDBYearContextCallback(IDBCallBackInterface.IDBYearContextCallback callback){
		this.mIDBYearContextCallback = callback;
	}
	public void DBGetYearContext(int magazine,int Year){
		ThreadPoolUtil.getInstance().addTask(new GetYearContext(magazine, Year));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	private class GetYearContext implements Runnable{
		private int mMagazine = 0;
		private int mYear = 0;
		public GetYearContext(int magazine,int Year){
			mMagazine = magazine;
			mYear = Year;
			Debug.print("[GetYearContext]");
		}
		@Override
		public void run() {
			Debug.print(TAG + "[GetClass],从数据库获取按年分类列表,mMagazine="+mMagazine);
			SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
			// Both values are bound as text: magazine 7 and year 12 give {"7","12"}, so only rows
			// with both magazineid 7 and year 12 match.
			String[] selections = {String.valueOf(mMagazine),String.valueOf(mYear)};
			Cursor cursor = database.query("yearcontext", 
											null, 
											"magazineid=? And year=?", 
											selections, null, null, null);
			// data is always a fresh list, so the callback never sees null, only an empty list
			// when nothing matches.
			YearContextResponeModel yrm = new YearContextResponeModel();
			yrm.data = new ArrayList<YearContextItemModel>();
	        while(cursor.moveToNext()) {
	        	YearContextItemModel item = new YearContextItemModel();
	        	// Each named column must exist, because getColumnIndex returns -1 for a missing
	        	// one and the getter then throws.
	        	item.issueid = cursor.getInt(cursor.getColumnIndex("issueid"));
	        	item.issuename = cursor.getString(cursor.getColumnIndex("issuename"));
	        	item.count = cursor.getInt(cursor.getColumnIndex("count"));
	        	item.guid = cursor.getString(cursor.getColumnIndex("guid"));
	        	item.path = cursor.getString(cursor.getColumnIndex("path"));
	        	item.price0 = cursor.getInt(cursor.getColumnIndex("price0"));
	        	item.price1 = cursor.getInt(cursor.getColumnIndex("price1"));
	        	item.start = cursor.getInt(cursor.getColumnIndex("start"));
                item.toll = cursor.getInt(cursor.getColumnIndex("toll"));
                yrm.data.add(item);
	        }
            cursor.close();
            database.close();	
            if(null != mIDBYearContextCallback){
            	// The first argument is always 1 here, while the other table helpers pass 0.
            	mIDBYearContextCallback.onDBClassContextCallback(1, yrm);
            }
			
		}
	}
	
	
	private class DeleteYearContext implements Runnable{
		private String mYear = null;
		private int mMagazine = 0;
		public DeleteYearContext(int magazineid,String Year){
			mMagazine = magazineid;
			mYear = Year;
			Debug.print("DB [DeleteClassContext]");
		}
		
		@Override
		public void run() {
				// Only rows matching both the magazine id and the year are removed; err is how
				// many went.
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
				String[] whereArgs = {String.valueOf(mMagazine),String.valueOf(mYear)};
                int err =database.delete("yearcontext", 
                		"magazineid=? And year=? ", whereArgs);
                Debug.print("[DeleteYearContext] err="+err);
			    database.close();				
		}
		
	}

	
	private class InsertYearContext implements Runnable{
		private YearContextResponeModel mitem = null;
		private int mMagazineid = -1;
		private int mYear = -1;
		private String mMagazineName = null;
		public InsertYearContext(YearContextResponeModel item,int magazineid,String magazineName,int Year){
			mMagazineid = magazineid;
			mMagazineName = magazineName;
			mitem = item;
			mYear = Year;
			Debug.print("DB [InsertYearContext]");
		}
		@Override
		public void run() {
			// A null item skips both the delete and the insert, so the old rows for that magazine
			// and year stay.
			if(mitem !=null){
				Debug.print(TAG + "[InsertYearContext],按magazineid插入数据库,mMagazineid="+mMagazineid);
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
				// 先删除该刊该年的旧数据再插入，在同一事务中完成
				database.beginTransaction();
				String[] whereArgs = {String.valueOf(mMagazineid),String.valueOf(mYear)};
                int err =database.delete("yearcontext", 
                		"magazineid=? And year=? ", whereArgs);
                Debug.print("[DeleteYearContext] err="+err);
	            
	            ContentValues values = new ContentValues();  
	            // magazineid, magazinename and year come from the task's fields and are the same
	            // on every row; only the issue fields change per item, and each put overwrites the
	            // reused ContentValues.
	            for(int i = 0; i < mitem.data.size(); i++){
	            	YearContextItemModel item = mitem.data.get(i);
	            	values.put("magazineid", mMagazineid);
	            	values.put("magazinename", mMagazineName);
	            	values.put("year", mYear);
	            	values.put("issueid", item.issueid);
	            	values.put("issuename", item.issuename);
	            	values.put("count", item.count);
	            	values.put("guid", item.guid);
	            	values.put("path", item.path);
	            	values.put("price0", item.price0);
	            	values.put("price1", item.price1);
	            	values.put("start", item.start);
	            	values.put("toll", item.toll);
	            	
		            database.insert("yearcontext", null, values);
	            }
	            
	            // Success is marked only after the loop, so endTransaction commits the delete and
	            // all inserts together; with an empty data list the commit leaves this magazine
	            // and year with no rows.
	            database.setTransactionSuccessful();
	            database.endTransaction();
	            database.close();				
			}
		}
	}
}
