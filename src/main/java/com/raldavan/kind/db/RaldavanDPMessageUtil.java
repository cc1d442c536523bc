/*
 * Stores messages in a local "message" table and offers insert, delete by id, delete all, read all
 * and a status change by id. Each public call builds a private Runnable, hands it to
 * ThreadPoolUtil with addTask and then runTask, so the database work happens when the pool runs
 * that task. Each task opens the writable database from RaldavanDBHelper and closes it at the end.
 * GetMessage delivers its rows through the callback registered with setMessageCallBack, not as a
 * return value.
 */
package com.raldavan.kind.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.model.MessageModel;
import com.raldavan.util.Debug;
import com.raldavan.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据库管理类
 */
public class RaldavanDPMessageUtil {
	private static final String TAG = RaldavanDPMessageUtil.class.getName();
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static RaldavanDPMessageUtil mInstance = null;
	/**
	 * 返回本类唯一实例对象
	 */
	public static RaldavanDPMessageUtil getInstance() {
		if (null == mInstance) {
			mInstance = new RaldavanDPMessageUtil();
		}
		return mInstance;
	}
	
	
	public void DBInsertMessage(MessageModel item){
		ThreadPoolUtil.getInstance().addTask(new InsertMessage(item));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	public void DBDeleteMessage(MessageModel item){
		ThreadPoolUtil.getInstance().addTask(new DeleteMessage(item));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	/**
	 * GetMessage reads this when the task runs, so a callback set after queueing but before
	 * execution still gets the list; while it is null, read results are discarded.
	 */
	private IDBCallBackInterface.IDBMessageCallback mIDBMessageCallback = null;
	
	public void setMessageCallBack(IDBCallBackInterface.IDBMessageCallback callback){
		this.mIDBMessageCallback = callback;
	}
	
	public void DBGetMessage(){
		ThreadPoolUtil.getInstance().addTask(new GetMessage());
		ThreadPoolUtil.getInstance().runTask();
	}
	
	public void DBDeleteMessageAll() {
		ThreadPoolUtil.getInstance().addTask(new DeleteMessageAll());
		ThreadPoolUtil.getInstance().runTask();
	}
	
	/**
	 * Only the status column of the row whose _id equals id changes; all other columns keep their
	 * values.
	 */
	public void DBUpdateMessage(int id,int status) {
		ThreadPoolUtil.getInstance().addTask(new UpdateMessage(id, status));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	private class UpdateMessage implements Runnable{
		/**
		 * Both -1 defaults are always replaced by the constructor arguments.
		 */
		private int mid = -1;
		private int mstatus = -1;
		public UpdateMessage(int id,int status){
			this.mid = id;
			this.mstatus = status;
			Debug.print("DB [UpdateMessage]");
		}
		@Override
		public void run() {
			Debug.print(TAG + "[UpdateMessage],");
			SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
			String whereClause = "_id=?";
			// For id 5 and status 1, whereArgs is {"5"} and cv holds status=1; if no row has that
			// id, update changes nothing.
			String[] whereArgs = {String.valueOf(mid)};
			ContentValues cv = new ContentValues();
			cv.put("status", mstatus);
			database.update("message",cv, whereClause, whereArgs);
			database.close();
		}
	}
	
	private class DeleteMessageAll implements Runnable{
		public DeleteMessageAll(){
			Debug.print("DB [DeleteMessageAll]");
		}
		@Override
		public void run() {
			Debug.print(TAG + "[DeleteMessageAll],");
			SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
			// With no where clause every message row is removed; err is the count.
			int err =database.delete("message", null,null);
			Debug.print("[DeleteMessageAll] err="+err);
			database.close();			
		}
	}

	private class DeleteMessage implements Runnable{
		private MessageModel mitem = null;
		public DeleteMessage(MessageModel item){
			mitem = item;
			Debug.print("DB [DeleteMessage]");
		}
		@Override
		public void run() {
			// A null item makes the task a no-op; otherwise only its id selects the row.
			if(mitem !=null){
				Debug.print(TAG + "[DeleteMessage],按id删除数据库,mitem="+mitem.id);
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
                String whereClause = "_id=?";
                String[] whereArgs = {String.valueOf(mitem.id)};
                int err =database.delete("message", whereClause, whereArgs);
                Debug.print("[DeleteMessage] err="+err);
			    database.close();			
			}
		}
	}
	
	
	private class GetMessage implements Runnable{
		public GetMessage(){
			Debug.print("[GetMessage]");
		}
		@Override
		public void run() {
			Debug.print(TAG + "[GetMessage],从数据库获取目录 ,");
			SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
			// Sorting on _id descending puts the highest id, the last inserted, first.
			Cursor cursor = database.query("message", null, null, null, null, null, "_ID desc");
            List<MessageModel> tempList = new ArrayList<MessageModel>();
            while(cursor.moveToNext()) {
            	MessageModel item = new MessageModel();
            	// Each named column must exist, because getColumnIndex returns -1 for a missing
            	// one and the getter then throws.
            	item.status = cursor.getInt(cursor.getColumnIndex("status"));
            	item.id = cursor.getInt(cursor.getColumnIndex("_id"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.context = cursor.getString(cursor.getColumnIndex("context"));
                item.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
                tempList.add(item);
            }
            cursor.close();
            database.close();	
            if(null != mIDBMessageCallback){
            	// Always 0; an empty table gives an empty list, never null.
            	int err =0;
            	mIDBMessageCallback.onDBMessageCallback(err, tempList);
            }
			
		}
	}
	
	
	private class InsertMessage implements Runnable{
		private MessageModel mitem = null;
		public InsertMessage(MessageModel item){
			mitem = item;
			Debug.print("DB [InsertMessage]");
		}
		@Override
		public void run() {
			if(mitem !=null){
				Debug.print(TAG + "[InsertMessage],插入消息");
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
				// The helper's onCreate is run on this connection before each insert, ahead of
				// writing the row.
				RaldavanDBHelper.getInstance().onCreate(database);
				//插入数据库           
	            ContentValues values = new ContentValues();  
	            values.put("title", mitem.title);
	            values.put("context", mitem.context);
	            values.put("datetime", mitem.datetime);
	            // Status is stored from the model as given, and _id is left for the database to
	            // assign.
	            values.put("status", mitem.status);
	            database.insert("message", null, values);
	            database.close();				
			}
		}
	}

}
