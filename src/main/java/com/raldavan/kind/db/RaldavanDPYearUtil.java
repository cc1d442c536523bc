/*
 * Stores and loads the publication-year list of each magazine in the SQLite table year, with one
 * row per year and its count, keyed by magazineid. DBInsertYears and DBGetYears each wrap their
 * work in a Runnable and hand it to ThreadPoolUtil, and neither returns data. A loaded list
 * reaches the caller only through the callback held by the shared singleton. GetYears reads that
 * callback when it runs, so the callback must be set before then or the list is dropped.
 */
package com.raldavan.kind.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.model.YearItemModel;
import com.raldavan.util.Debug;
import com.raldavan.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 刊期年份数据库操作类，读写在线程池中执行
 */
public class RaldavanDPYearUtil {

    private static RaldavanDPYearUtil mInstance = null;
    private static final String TAG = RaldavanDPYearUtil.class.getName();

    /**
     * The whole singleton has one callback, so setting a new one replaces the old one. Two
     * listeners cannot both receive results.
     */
    private IDBCallBackInterface.IDBYearCallback mIDBYearCallback = null; // 刊期数据的回调

    public static RaldavanDPYearUtil getInstance()
    {
        if (mInstance == null)
            mInstance = new RaldavanDPYearUtil();
        return mInstance;
    }

    /**
     * 
     * 函 数 名：DBInsertYears 完成功能：插入刊期年份列表 参数说明： @param magazineid @param item 返回类型：
     *       void
     */
    public void DBInsertYears(int magazineid, List<YearItemModel> item)
    {
        // The magazine id and list are captured in the task now and used later when the task runs.
        // Changing the list after this call can change what gets written.
        ThreadPoolUtil.getInstance().addTask(new InsertYears(magazineid, item));
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * 
     * 函 数 名：setDBYearCallback 完成功能：设置 IDBYearCallback 的回调 参数说明： @param dBYearCallback 返回类型：
     *       void
     */
    public void setDBYearCallback(IDBCallBackInterface.IDBYearCallback dBYearCallback)
    {
        this.mIDBYearCallback = dBYearCallback;
    }

    /**
     * 
     * 函 数 名：DBGetYears 完成功能：获取刊期年份列表 参数说明： @param magazineid 返回类型： void
     */
    public void DBGetYears(int magazineid)
    {
        ThreadPoolUtil.getInstance().addTask(new GetYears(magazineid));
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * 
     * Description 从数据库获取年份列表
     */
    private class GetYears implements Runnable {

        private int mid = 0;

        public GetYears(int magazineid)
        {
            this.mid = magazineid;
            Debug.print("[GetYears]");

        }

        @Override
        public void run()
        {
            Debug.print(TAG + "[GetYears],从数据库获取目录 ,mStrIssueid=" + this.mid);
            SQLiteDatabase db = RaldavanDBHelper.getInstance().getWritableDatabase();
            String where = "magazineid=?";
            String[] selectionArgs = { String.valueOf(this.mid) };
            // No ORDER BY is given, so years come back in whatever order SQLite returns the rows.
            // A magazine with no rows yields an empty list, which is still delivered with code 0.
            Cursor cursor = db.query("year", null, where, selectionArgs, null, null, null);
            List<YearItemModel> mitem = new ArrayList<YearItemModel>();

            while (cursor.moveToNext()) {
                YearItemModel item = new YearItemModel();
                item.year = cursor.getInt(cursor.getColumnIndex("yearid"));
                item.count = cursor.getInt(cursor.getColumnIndex("count"));
                mitem.add(item);
            }
            cursor.close();
            db.close();
            if (mIDBYearCallback != null)
                mIDBYearCallback.onDBYearCallback(0, mitem);
        }

    }

    /**
     * 
     * Description 把年份列表插入到数据库中
     */
    private class InsertYears implements Runnable {

        private List<YearItemModel> mitem = null;
        private int mMagazine = 0;

        public InsertYears(int magazineid, List<YearItemModel> item)
        {
            this.mitem = item;
            this.mMagazine = magazineid;
            Debug.print("DB [InsertYears]");

        }

        @Override
        public void run()
        {
            // A null list returns before the database is opened, so the existing rows stay
            // untouched. An empty list still deletes the magazine's rows and inserts none.
            if (mitem == null)
                return;
            Debug.print(TAG + "[InsertYears],插入消息");
            SQLiteDatabase db = RaldavanDBHelper.getInstance().getWritableDatabase();
            RaldavanDBHelper.getInstance().onCreate(db);
            // One ContentValues is reused for every row. Each iteration overwrites all three keys,
            // so each insert carries only the current item's values.
            ContentValues values = new ContentValues();
            // 先删除该刊已有的年份记录，再写入新数据
            String whereDelete = "magazineid=?";
            String[] whereArgsDelete = { String.valueOf(this.mMagazine) };
            db.delete("year", whereDelete, whereArgsDelete);

            // For example, magazineid 7 with two items ends with exactly two rows for 7, whatever
            // rows were there before. Rows of other magazines are not touched.
            for (int i = 0; i < mitem.size(); i++) {
                YearItemModel item = mitem.get(i);
                values.put("yearid", item.year);
                values.put("count", item.count);
                values.put("magazineid", this.mMagazine);
                db.insert("year", null, values);
            }
            db.close();
        }

    }

}
