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
	
	public void DBInsertMessage(LogModel item){
		ThreadPoolUtil.getInstance().addTask(new InsertMessage(item));
		ThreadPoolUtil.getInstance().runTask();
	}
	
	public void DBDeleteMessage(LogModel item){
		ThreadPoolUtil.getInstance().addTask(new DeleteMessage(item));
		ThreadPoolUtil.getInstance().runTask();
	}

	
	private IDBCallBackInterface.IDBLogCallback mIDbLogCallback = null;
	public void setMessageCallBack(IDBCallBackInterface.IDBLogCallback callback){
		this.mIDbLogCallback = callback;
	}
	
	public void DBGetMessage(){
		ThreadPoolUtil.getInstance().addTask(new GetMessage());
		ThreadPoolUtil.getInstance().runTask();
	}
	
	public void DBDeleteMessageAll() {
		ThreadPoolUtil.getInstance().addTask(new DeleteMessageAll());
		ThreadPoolUtil.getInstance().runTask();
	}
	
	private class DeleteMessageAll implements Runnable{
		public DeleteMessageAll(){
			Debug.print("DB [DeleteMessageAll]");
		}
		@Override
		public void run() {
			Debug.print(TAG + "[DeleteMessageAll],");
			SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
			int err =database.delete("log", null,null);
			Debug.print("[DeleteMessageAll] err="+err);
			database.close();			
		}
	}
	
	private class DeleteMessage implements Runnable{
		private LogModel mitem = null;
		public DeleteMessage(LogModel item){
			mitem = item;
			Debug.print("DB [DeleteMessage]");
		}
		@Override
		public void run() {
			if(mitem !=null){
				Debug.print(TAG + "[DeleteMessage],按id删除数据库,mitem="+mitem.id);
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
                String whereClause = "_id=?";
                String[] whereArgs = {String.valueOf(mitem.id)};
                int err =database.delete("log", whereClause, whereArgs);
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
			Cursor cursor = database.query("log", null, null, null, null, null, "_ID asc");
            List<LogModel> tempList = new ArrayList<LogModel>();
            while(cursor.moveToNext()) {
            	LogModel item = new LogModel();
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
				int err =0;
				mIDbLogCallback.onDBLogCallback(err, tempList);
			}
			
		}
	}
	
	
	private class InsertMessage implements Runnable{
		private LogModel mitem = null;
		public InsertMessage(LogModel item){
			mitem = item;
			Debug.print("DB [InsertMessage]");
		}
		@Override
		public void run() {
			if(mitem !=null){
				Debug.print(TAG + "[InsertMessage],插入消息");
				SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();
				RaldavanDBHelper.getInstance().onCreate(database);
				//插入数据库           
	            ContentValues values = new ContentValues();  
	            values.put("time", mitem.time);
	            values.put("sessionid", mitem.sessionid);
	            values.put("userid", mitem.userid);
	            values.put("viewid", mitem.viewid);
	            values.put("action", mitem.action);
	            values.put("remark", mitem.remark);
	            database.insert("log", null, values);
	            database.close();				
			}
		}
	}
}
