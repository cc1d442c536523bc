/*
 * Stores, reads and deletes a book's table-of-contents rows in the catalog table, keyed by
 * issueid. Each public DB method wraps its work in a private Runnable, adds it to the shared
 * ThreadPoolUtil and then calls runTask, so the method returns without waiting for the database
 * work. Reads return nothing directly: GetCatalog hands its result to the callback set with
 * setCatalogCallBack, and it reads that field when it finishes, not when it is queued. Each task
 * opens the database from the RaldavanDBHelper singleton and closes it when its work is done.
 */
package com.raldavan.kind.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.model.CatalogItemModel;
import com.raldavan.kind.model.CatalogModel;
import com.raldavan.util.Debug;
import com.raldavan.util.ThreadPoolUtil;

import java.util.ArrayList;

/**
 * 目录数据库操作类
 */
public class RaldavanDPCatalogUtil {
    private final static String TAG = RaldavanDPCatalogUtil.class.getName();

    /**
     * Created lazily by getInstance. The callback field below therefore lives as long as the
     * process and is shared by every caller.
     */
    private static RaldavanDPCatalogUtil mInstance = null;
    /**
     * Only one listener is held; a later setCatalogCallBack replaces the earlier one for all
     * GetCatalog tasks still queued.
     */
    private IDBCallBackInterface.IDBCatalogCallback mIDBCatalogCallback = null;

    public static RaldavanDPCatalogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new RaldavanDPCatalogUtil();
        }
        return mInstance;
    }

    /*
    *
    * DBInsertCatalog(插入数据到目录数据库)
    *
    *@param item 要插入数据到catalog的一个目录
    *@param issueid 目录所属的书籍
    * */

    public void DBInsertCatalog(CatalogModel item,
                                int issueid) {
        // The task is queued first and runTask is called after it, so the insert happens later; a
        // DBGetCatalog issued right after is queued behind it.
        ThreadPoolUtil.getInstance().addTask(new InsertCatalog(item, issueid));
        ThreadPoolUtil.getInstance().runTask();
    }

    /*
    * DbDeleteCatalog(删除目录数据库的数据)
    *
    * @param issueid 要删除目录相对应的书籍
    *
    * */
    public void DBDeleteCatalog(int issueid) {
        ThreadPoolUtil.getInstance().addTask(new DeleteCatalog(issueid));
        ThreadPoolUtil.getInstance().runTask();
    }

    /*
    * SetCatalogCallBack(目录相关数据数据库回调函数)
    *
    *
    * @param callback
    * */
    public void setCatalogCallBack(IDBCallBackInterface.IDBCatalogCallback callback) {
        mIDBCatalogCallback = callback;
    }


    /*
    *
    *DBGetCatalog(从数据库获取目录, 结果通过回调返回)
    * */
    public void DBGetCatalog(int issueid) {
        ThreadPoolUtil.getInstance().addTask(new GetCatalog(issueid));
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * Captures the model and issueid when it is built; the rows are written only when the pool
     * runs it.
     */
    private class InsertCatalog implements Runnable {
        private int mIssueid = 0;
        private CatalogModel mitem = null;

        public InsertCatalog(CatalogModel item, int issueid) {
            mIssueid = issueid;
            mitem = item;
            Debug.print("DB [InsertCatalog]");
        }

        @Override
        public void run() {
            // A null model is skipped silently. A non-null model must have a non-null data list,
            // or the loop below fails.
            if (mitem != null) {
                Debug.print(TAG + "[InsertCatalog]," + "按issueidID插入数据库,mStrorgid=" + mIssueid);

                SQLiteDatabase db = null;
                db = RaldavanDBHelper.getInstance().getWritableDatabase();
                // One ContentValues is reused for every row. Each pass puts the same four keys, so
                // each overwrites the previous item's values. For example, two items (level 1,
                // page 3, "A") and (level 2, page 5, "B") become two rows that share mIssueid.
                ContentValues values = new ContentValues();
                // An empty data list inserts nothing, but the database is still opened and closed.
                for (int i = 0; i < mitem.data.size(); i++) {
                    CatalogItemModel item = mitem.data.get(i);
                    values.put("issueid", mIssueid);
                    values.put("level", item.level);
                    values.put("page", item.page);
                    values.put("title", item.title);
                    // No existence check is made, so calling DBInsertCatalog twice for the same
                    // issueid adds the entries a second time.
                    db.insert("catalog", null, values);
                }
                db.close();
            }
        }
    }

    private class GetCatalog implements Runnable {
        private int mIssueid = 0;

        public GetCatalog(int issueid) {
            mIssueid = issueid;
            Debug.print("[GetCatalog]");
        }

        @Override
        public void run() {
            Debug.print(TAG + "[GetClass]," + "从数据库获取目录 ,mIssueid=" + mIssueid);

            SQLiteDatabase db = null;
            db = RaldavanDBHelper.getInstance().getWritableDatabase();

            String[] selectionArgs = new String[]{String.valueOf(mIssueid)};
            // The null orderBy leaves row order to SQLite; entries are not sorted by page or level
            // here.
            Cursor cursor = db.query("catalog", null, "issueid=?", selectionArgs, null, null, null);
            // The model is built even when no row matches. In that case the callback gets an
            // empty, non-null data list rather than null.
            CatalogModel cm = new CatalogModel();
            cm.data = new ArrayList<CatalogItemModel>();
            while (cursor.moveToNext()) {
                CatalogItemModel item = new CatalogItemModel();
                item.level = cursor.getInt(cursor.getColumnIndex("level"));
                item.page = cursor.getInt(cursor.getColumnIndex("page"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                cm.data.add(item);
            }
            cursor.close();
            db.close();
            // The callback runs inside run(), on whatever thread executes the task, and always
            // with code 0. With no callback set, the loaded catalog is discarded.
            if (mIDBCatalogCallback != null) {
                mIDBCatalogCallback.onDBCatalogCallback(0, cm);
            }
        }
    }

    private class DeleteCatalog implements Runnable {

        private int missueid = 0;

        public DeleteCatalog(int issueid) {
            missueid = issueid;
            Debug.print("DB [DeleteCatalog]");
        }

        @Override
        public void run() {
            Debug.print(TAG + "[DeleteCatalog]," + "按issueID删除数据库,missueid=" + missueid);

            SQLiteDatabase db = null;
            db = RaldavanDBHelper.getInstance().getWritableDatabase();
            String[] selectionArgs = new String[]{String.valueOf(missueid)};
            // SQLiteDatabase.delete returns the number of rows removed, so err is a row count. For
            // example, 0 means nothing was stored for this issueid.
            int err = db.delete("catalog", "issueid=?", selectionArgs);
            Debug.print("[DeleteCatalog] err=" + err);
            db.close();
        }

    }
}
