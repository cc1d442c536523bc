/*
 * Tracks downloaded or downloading issues in the download table: one row per issueid with the
 * book's details and a progress value. Each public DB method queues a private Runnable on
 * ThreadPoolUtil and returns at once; results come back only through the two listener fields.
 * InsertDownloadContext acts as an upsert: it creates the row the first time and afterwards only
 * refreshes progress. UpdateDownloadContext rewrites the stored details of rows that already
 * exist. GetDownloadContext rebuilds DownloadItemModel objects with their nested
 * ClassContextItemModel, and QueryDownloadContext reports whether one issue is present together
 * with its progress.
 */
package com.raldavan.kind.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind.model.DownloadItemModel;
import com.raldavan.util.Debug;
import com.raldavan.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

public class RaldavanDPDownloadUtil {
    private final static String TAG = RaldavanDPDownloadUtil.class.getName();

    /**
     * Lazily created singleton whose two listener fields are shared by all callers.
     */
    private static RaldavanDPDownloadUtil mInstance = null;
    /**
     * Receives the whole download list from GetDownloadContext; replacing it affects any
     * GetDownloadContext still queued.
     */
    private IDBCallBackInterface.IDBDownloadContextCallback mIDBDownloadContextCallback = null;

    public static RaldavanDPDownloadUtil getInstance() {
        if (mInstance == null) {
            mInstance = new RaldavanDPDownloadUtil();
        }
        return mInstance;
    }

    public void setIDBDownloadContextCallback(IDBCallBackInterface.IDBDownloadContextCallback callback) {
        mIDBDownloadContextCallback = callback;
    }

    public void DBGetDownloadContext() {
        ThreadPoolUtil.getInstance().addTask(new GetDownloadContext());
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * Queues the upsert. Calling it repeatedly for the same issue while a download advances only
     * moves that row's progress.
     */
    public void DBInsertDownloadContext(DownloadItemModel item) {
        ThreadPoolUtil.getInstance().addTask(new InsertDownloadContext(item));
        ThreadPoolUtil.getInstance().runTask();
    }

    public void DBDeleteDownloadContext(int issueid) {
        ThreadPoolUtil.getInstance().addTask(new DeleteDownloadContext(issueid));
        ThreadPoolUtil.getInstance().runTask();
    }

    public void DBDeleteDownloadContextAll() {
        ThreadPoolUtil.getInstance().addTask(new DeleteDownloadContextAll());
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * The issueid argument is only null-checked and logged. Rows are matched by each list item's
     * own item.issueid.
     */
    public void DBUpdateDownloadContext(List<DownloadItemModel> item, String issueid) {
        ThreadPoolUtil.getInstance().addTask(new UpdateDownloadContext(item, issueid));
        ThreadPoolUtil.getInstance().runTask();
    }

    public void setIDBDownloadFlagQueryCallback(IDBCallBackInterface.IDBDownloadFlagQueryCallback callback) {
        mIDBDownloadFlagQueryCallback = callback;
    }

    /**
     * The answer arrives through the flag query callback, carrying the stored progress and whether
     * the row exists.
     */
    public void DBQueryDownloadContext(int issueid) {
        ThreadPoolUtil.getInstance().addTask(new QueryDownloadContext(issueid));
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * Read by QueryDownloadContext at run time, so the value set last before the task runs is the
     * one used.
     */
    private IDBCallBackInterface.IDBDownloadFlagQueryCallback mIDBDownloadFlagQueryCallback = null;

    private class DeleteDownloadContextAll implements Runnable {

        public DeleteDownloadContextAll() {
            Debug.print("DB [DeleteDownloadContextAll]");
        }

        @Override
        public void run() {
            Debug.print(TAG + "[DeleteDownloadContextAll]," + "按分类ID删除数据库");
            SQLiteDatabase db = null;
            db = RaldavanDBHelper.getInstance().getWritableDatabase();
            // A null where clause removes every row in the table; err is the number removed.
            int err = db.delete("download", null, null);
            Debug.print("[DeleteDownloadContextAll] err=" + err);
            db.close();
        }
    }

    private class QueryDownloadContext implements Runnable {
        private int mIssueid;

        public QueryDownloadContext(int issueid) {
            mIssueid = issueid;
            Debug.print("DB [QueryDownloadContext]");
        }

        @Override
        public void run() {
            Debug.print(TAG + "[QueryDownloadContext]," + "按分类ID查询," + "mIssueid=" + mIssueid);

            SQLiteDatabase db = null;
            db = RaldavanDBHelper.getInstance().getWritableDatabase();
            boolean bexist = false;
            String[] selectionArgs = new String[]{String.valueOf(mIssueid)};
            // The selection already restricts rows to mIssueid, so the check in the loop matches
            // on the first row returned.
            Cursor cursor = db.query("download", null, "issueid=?", selectionArgs, null, null, null);
            // Stays 0 when no row is found. Otherwise it holds the stored progress of the first
            // matching row. For example, a row with progress 75 yields (75, true), and no row
            // yields (0, false).
            int errorcode = 0;
            while (cursor.moveToNext()) {
                int issueid = cursor.getInt(cursor.getColumnIndex("issueid"));
                errorcode = cursor.getInt(cursor.getColumnIndex("progress"));
                if (issueid == mIssueid) {
                    bexist = true;
                    break;
                }
            }
            cursor.close();
            if (mIDBDownloadFlagQueryCallback != null) {
                // The first argument is the stored progress value, not an error code; the second
                // tells whether the issue has a row.
                mIDBDownloadFlagQueryCallback.onDBDownloadFlagQueryCallback(errorcode, bexist);
            }
        }

    }

    private class DeleteDownloadContext implements Runnable {

        private int mIssueid;

        public DeleteDownloadContext(int issueid) {
            mIssueid = issueid;
            Debug.print("DB [DeleteDownloadContext]");
        }

        @Override
        public void run() {
            Debug.print(TAG + "[DeleteClassContext]," + "按分类ID删除数据库,mStrorgid=" + mIssueid);
            SQLiteDatabase db = null;
            db = RaldavanDBHelper.getInstance().getWritableDatabase();
            String[] selectionArgs = new String[]{String.valueOf(mIssueid)};
            // Removes every row for this issueid; err is the count removed, 0 when the issue was
            // not stored.
            int err = db.delete("download", "issueid=?", selectionArgs);
            Debug.print("[DeleteClassContext] err=" + err);
            db.close();
        }
    }

    /*
    * DBUpdateDownloadContext(更新下载内容到数据库)
    *  */
    private class UpdateDownloadContext implements Runnable {

        private String mIssueid;
        private List<DownloadItemModel> mitem;

        public UpdateDownloadContext(List<DownloadItemModel> item, String issueid) {
            mIssueid = issueid;
            mitem = item;
            Debug.print("DB [InsertDownloadContext]");
        }

        @Override
        public void run() {
            // Both the issueid string and the list must be non-null, or nothing is updated.
            if (mIssueid != null && mitem != null) {
                Debug.print(TAG + "[InsertSearchContext]," + "按分类ID插入数据库,mStrorgid=" + mIssueid);
                SQLiteDatabase db = null;
                db = RaldavanDBHelper.getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                // Each item updates only the rows whose issueid equals its own. An item with no
                // stored row changes nothing, because update never inserts.
                String whereClause = "issueid=?";
                for (int i = 0; i < mitem.size(); i++) {
                    DownloadItemModel item = mitem.get(i);
                    String[] selectionArgs = new String[]{String.valueOf(item.item.issueid)};
                    // The path column is not written here, so an update keeps the path stored at
                    // insert time. Every other listed column is overwritten from the item,
                    // progress included.
                    values.put("issueid", item.item.issueid);
                    values.put("issuename", item.item.issuename);
                    values.put("magazineid", item.item.magazineid);
                    values.put("magazinename", item.item.magazinename);
                    values.put("progress", item.progress);
                    values.put("count", item.item.count);
                    values.put("guid", item.item.guid);
                    values.put("price0", item.item.price0);
                    values.put("price1", item.item.price1);
                    values.put("start", item.item.start);
                    values.put("toll", item.item.toll);
                    // The return value, the number of rows changed, is ignored, so a missing row
                    // goes unnoticed.
                    db.update("download", values, whereClause, selectionArgs);
                }
                db.close();
            }
        }
    }

    /*
    * InsertDownloadContext(插入一条下载内容到数据库)
    * */

    private class InsertDownloadContext implements Runnable {

        private DownloadItemModel mitem;
        private int mprocess;

        public InsertDownloadContext(DownloadItemModel item) {
            mitem = item;
            Debug.print("DB [InsertDownloadContext]");
        }

        @Override
        public void run() {
            // A null model is skipped. A non-null model must carry a non-null item, since its
            // issueid is read below.
            if (mitem != null) {
                Debug.print(TAG + "[InsertSearchContext]," + "按分类ID插入数据库,process=" + mprocess);
                SQLiteDatabase db = null;
                db = RaldavanDBHelper.getInstance().getWritableDatabase();
                boolean bexist = false;
                // Reads every row and compares issueids in Java rather than filtering in SQL. The
                // loop stops at the first match.
                Cursor cursor = db.query("download", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    int issueid = cursor.getInt(cursor.getColumnIndex("issueid"));
                    if (issueid == mitem.item.issueid) {
                        bexist = true;
                        break;
                    }
                }
                cursor.close();
                // An existing row keeps all its stored details and only gets the new progress. For
                // example, issue 42 stored at progress 30 and inserted again with 60 ends at 60
                // with unchanged name and path.
                if (bexist) {
                    String[] selectionArgs = new String[]{String.valueOf(mitem.item.issueid)};
                    ContentValues cv = new ContentValues();
                    cv.put("progress", mitem.progress);
                    db.update("download", cv, "issueid=?", selectionArgs);
                } else {
                    // First sighting of the issue: a full row is written, including path, which
                    // UpdateDownloadContext never changes afterwards.
                    ContentValues values = new ContentValues();
                    values.put("issueid", mitem.item.issueid);
                    values.put("issuename", mitem.item.issuename);
                    values.put("magazineid", mitem.item.magazineid);
                    values.put("magazinename", mitem.item.magazinename);
                    values.put("progress", mitem.progress);
                    values.put("path", mitem.item.path);
                    values.put("count", mitem.item.count);
                    values.put("guid", mitem.item.guid);
                    values.put("price0", mitem.item.price0);
                    values.put("price1", mitem.item.price1);
                    values.put("start", mitem.item.start);
                    values.put("toll", mitem.item.toll);
                    db.insert("download", null, values);
                }
                db.close();
            }
        }
    }

    private class GetDownloadContext implements Runnable {
        public GetDownloadContext() {
            Debug.print("[GetDownloadContext]");
        }

        @Override
        public void run() {
            Debug.print(TAG + "[GetClass]," + "从数据库获Download列表");

            SQLiteDatabase db = null;
            db = RaldavanDBHelper.getInstance().getWritableDatabase();
            List<DownloadItemModel> templist = new ArrayList<DownloadItemModel>();
            // No selection or order, so every stored download is returned in SQLite's row order.
            Cursor cursor = db.query("download", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                DownloadItemModel item = new DownloadItemModel();
                // Each row needs its own nested item, because the book details live in item.item
                // while progress sits on the outer model.
                item.item = new ClassContextItemModel();
                item.item.issueid = cursor.getInt(cursor.getColumnIndex("issueid"));
                item.item.issuename = cursor.getString(cursor.getColumnIndex("issuename"));
                item.item.magazineid = cursor.getInt(cursor.getColumnIndex("magazineid"));
                item.item.magazinename = cursor.getString(cursor.getColumnIndex("magazinename"));
                item.progress = cursor.getInt(cursor.getColumnIndex("progress"));
                item.item.path = cursor.getString(cursor.getColumnIndex("path"));
                item.item.count = cursor.getInt(cursor.getColumnIndex("count"));
                item.item.guid = cursor.getString(cursor.getColumnIndex("guid"));
                item.item.price0 = cursor.getInt(cursor.getColumnIndex("price0"));
                item.item.price1 = cursor.getInt(cursor.getColumnIndex("price1"));
                item.item.start = cursor.getInt(cursor.getColumnIndex("start"));
                item.item.toll = cursor.getInt(cursor.getColumnIndex("toll"));
                templist.add(item);
            }
            cursor.close();
            db.close();
            if (mIDBDownloadContextCallback != null) {
                // Invoked with code 0 and the list, which is empty but non-null when nothing is
                // stored. It runs on the thread that executed the task.
                mIDBDownloadContextCallback.onDBDownloadContextCallback(0, templist);
            }
        }
    }
}
