/*
 * Keeps reading-history entries in a local "readrecord" table. Callers can insert every item of a
 * ClassContextResponeModel, delete the rows for one issue id, delete all rows, or read all rows
 * back. Each public method queues a private Runnable with ThreadPoolUtil and calls runTask. The
 * task opens the writable database from RaldavanDBHelper, does its work and closes it. Reads
 * deliver a list through the callback set by setDBRecentReaderCallback.
 */
package com.raldavan.kind.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind.model.ClassContextResponeModel;
import com.raldavan.util.Debug;
import com.raldavan.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录数据库管理类
 */
public class RaldavanDPRecentReaderUtil {
	private static final String TAG = RaldavanDPRecentReaderUtil.class.getName();
	/**
	 * Created lazily by getInstance and reused for every later call.
	 */
	private static RaldavanDPRecentReaderUtil mInstance = null;
	/**
	 * 返回本类唯一实例对象
	 */
	public static RaldavanDPRecentReaderUtil getInstance() {
		if (null == mInstance) {
			mInstance = new RaldavanDPRecentReaderUtil();
		}
		return mInstance;
	}
	
	
	
	/**
	 * GetReadRecordContext reads this field when it runs, so the callback in place at execution
	 * time receives the list; if none is set, the rows are read and dropped.
	 */
	private IDBCallBackInterface.IDBRecentReaderCallback mIDBRecentReaderCallback = null;
	
	public void setDBRecentReaderCallback(IDBCallBackInterface.IDBRecentReaderCallback callback){
		this.mIDBRecentReaderCallback = callback;
	}
	
	public void DBGetReadRecordContext() {
		ThreadPoolUtil.getInstance().addTask(new GetReadRecordContext());
		ThreadPoolUtil.getInstance().runTask();
	}
	
	/**
	 * The issueid argument only decides whether the insert runs at all; each stored row takes its
	 * issueid from its own item.
	 */
	public void DBInsertReadRecordContext(ClassContextResponeModel item,String issueid) {
		ThreadPoolUtil.getInstance().addTask(new InsertReadRecordContext(item,issueid));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	public void DBDeleteReadRecordContext(String issueid) {
		ThreadPoolUtil.getInstance().addTask(new DeleteReadRecordContext(issueid));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	public void DBDeleteAllReadRecordContext() {
		ThreadPoolUtil.getInstance().addTask(new DBDeleteAllReadRecordContext());
		ThreadPoolUtil.getInstance().runTask();
	}
	
	private class DBDeleteAllReadRecordContext implements Runnable{
		public DBDeleteAllReadRecordContext(){
			Debug.print("DB [DBDeleteAllReadRecordContext]");
		}
		@Override
		public void run() {
			SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
			// Passing null for the where clause clears the whole table; err is the number of rows
			// deleted.
			int err =database.delete("readrecord", null,null);
			Debug.print("[DBDeleteAllReadRecordContext] err="+err);
			database.close();			
		}
	}
	
	private class DeleteReadRecordContext implements Runnable{
		private String mIssueid = null;
		public DeleteReadRecordContext(String issueid){
			this.mIssueid = issueid;
			Debug.print("DB [DeleteReadRecordContext]");
		}
		
		@Override
		public void run() {
			// A null issue id deletes nothing.
			if(mIssueid != null){
				Debug.print(TAG + "[DeleteClassContext],按分类ID删除数据库,mStrorgid="+mIssueid);
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
                String whereClause = "issueid=?";
                // Every row whose issueid column matches this string is removed, so all entries
                // for one issue go at once.
                String[] whereArgs = {mIssueid};
                int err =database.delete("readrecord", whereClause, whereArgs);
                Debug.print("[DeleteClassContext] err="+err);
			    database.close();			
			}
			
		}
		
	}

	private class InsertReadRecordContext implements Runnable{
		private ClassContextResponeModel mitem = null;
		private String mIssueid = null;
		public InsertReadRecordContext(ClassContextResponeModel item,String issueid){
			this.mIssueid = issueid;
			this.mitem = item;
			// The log shows 0 for a null item, otherwise the number of items to insert.
			Debug.print("DB [ReadRecord insert "+(mitem == null ? 0 : mitem.data.size())+"]");
		}
		
		@Override
		public void run() {
			// Both the issue id and the item must be non-null, or nothing is written.
			if(mIssueid != null && mitem != null){
				Debug.print(TAG + "[ReadRecord],按分类ID插入数据库,mStrorgid="+mIssueid);
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
				// One ContentValues is reused; each pass overwrites all eleven keys, so every row
				// carries only the current item's values.
				ContentValues values = new ContentValues();  
	            for(int i = 0; i < mitem.data.size(); i++){
	            	ClassContextItemModel item = mitem.data.get(i);
	            	values.put("issueid", item.issueid);
	            	values.put("issuename", item.issuename);
	            	values.put("magazineid", item.magazineid);
	            	values.put("magazinename", item.magazinename);
	            	values.put("path", item.path);
	            	values.put("count", item.count);
	            	values.put("guid", item.guid);
	            	values.put("price0", item.price0);
	            	values.put("price1", item.price1);
	            	values.put("start", item.start);
	            	values.put("toll", item.toll);
		            // Each insert stands alone, with no transaction and no earlier delete, so
		            // inserting the same item twice stores two rows; an empty data list inserts
		            // nothing.
		            database.insert("readrecord", null, values);
	            }
	            database.close();				
			}
		}
	}

	
	
	
	private class GetReadRecordContext implements Runnable{
		public GetReadRecordContext(){
			Debug.print("[ReadRecord]");
		}
		@Override
		public void run() {
			Debug.print(TAG + "[GetClass],从数据库获search列表");
			SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
			List<ClassContextItemModel> templist = new ArrayList<ClassContextItemModel>();
			// With no selection and no order, every row comes back in whatever order SQLite
			// yields.
			Cursor cursor = database.query("readrecord", null, null, null, null, null, null);
 
	        while(cursor.moveToNext()) {
	        	ClassContextItemModel item = new ClassContextItemModel();
	        	// Every column read here must exist in the table, since getColumnIndex returns -1
	        	// for a missing one and the getter then throws.
	        	item.issueid = cursor.getInt(cursor.getColumnIndex("issueid"));
	        	item.issuename = cursor.getString(cursor.getColumnIndex("issuename"));
	        	item.magazineid = cursor.getInt(cursor.getColumnIndex("magazineid"));
	        	item.magazinename = cursor.getString(cursor.getColumnIndex("magazinename"));
	        	item.path = cursor.getString(cursor.getColumnIndex("path"));
	        	item.count = cursor.getInt(cursor.getColumnIndex("count"));
	        	item.guid = cursor.getString(cursor.getColumnIndex("guid"));
	        	item.price0 = cursor.getInt(cursor.getColumnIndex("price0"));
	        	item.price1 = cursor.getInt(cursor.getColumnIndex("price1"));
	        	item.start = cursor.getInt(cursor.getColumnIndex("start"));
                item.toll = cursor.getInt(cursor.getColumnIndex("toll"));
                templist.add(item);
	        }
	        Debug.print("getReadRecord size:"+templist.size());
            cursor.close();
            database.close();	
            if(null != mIDBRecentReaderCallback){
            	// Always 0; with no history the callback gets an empty list.
            	int err =0;
            	mIDBRecentReaderCallback.onDBRecentReaderCallback(err, templist);
            }
		}
	}


	

	
}
