/*
 * Keeps the user's collected books in the collection table, one row per item, keyed by issueid.
 * Inserts, deletes, the full listing and the per-book query run as Runnables queued on
 * ThreadPoolUtil, and each reports back only through a listener field if it reports at all.
 * isExistsWithIssueid is the one blocking call: it queues a FutureTask on the same pool and waits
 * for it. Both it and QueryCollectionContext share queryExists, so the two paths answer from the
 * same lookup.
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
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/*
* RaldavanDPCollection(处理收藏类书籍数据库工具类)
*
*
* */
public class RaldavanDPCollectionUtil {
    private final static String TAG = RaldavanDPCollectionUtil.class.getName();

    /**
     * Lazily created singleton; the two listener fields are shared by every caller that uses the
     * instance.
     */
    private static RaldavanDPCollectionUtil mInstance = null;
    /**
     * Receives the full collection list from GetCollection; replacing it affects tasks already
     * queued.
     */
    private IDBCallBackInterface.IDBCollectionCallback mIDBCollectionCallback = null;

    public static RaldavanDPCollectionUtil getInstance() {
        if (mInstance == null) {
            mInstance = new RaldavanDPCollectionUtil();
        }
        return mInstance;
    }

    /**
     * Sets the listener that GetCollection reads when it finishes. Set it before DBGetCollection
     * if the result is needed, though a later set still applies to tasks not yet run.
     */
    public void setDBCollectionCallback(IDBCallBackInterface.IDBCollectionCallback callback) {
        mIDBCollectionCallback = callback;
    }

    public void DBGetCollection() {
        ThreadPoolUtil.getInstance().addTask(new GetCollection());
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * issueid is used only as a null check and a log value by the task; each stored row takes its
     * issueid from the item itself.
     */
    public void DBInsertCollectionContext(ClassContextResponeModel item, String issueid) {
        ThreadPoolUtil.getInstance().addTask(new InsertCollectionContext(item, issueid));
        ThreadPoolUtil.getInstance().runTask();
    }

    public void DBDeleteCollectionContext(int issueid) {
        ThreadPoolUtil.getInstance().addTask(new DeleteCollectionContext(issueid));
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * 通过issueid 判断是否收藏了该书籍
     * 查询排在数据库线程的任务之后执行，不会关掉正在执行的任务所用的数据库
     */
    public boolean isExistsWithIssueid(final int issueid) {
        // Wrapping the lookup in a FutureTask lets it be queued like the other tasks while still
        // producing a value the caller can wait for.
        FutureTask<Boolean> query = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Debug.print(TAG + "[isExistsWithIssueid]," + "查询 issueid= " + issueid);
                return queryExists(issueid);
            }
        });
        ThreadPoolUtil.getInstance().addTask(query);
        ThreadPoolUtil.getInstance().runTask();
        try {
            // get() blocks the calling thread until the pool has run this task and every task
            // queued ahead of it. Calling this from the thread that executes the pool's tasks
            // would wait on itself.
            return query.get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在数据库线程上查询该 issueid 是否已收藏（isExistsWithIssueid 与 QueryCollectionContext 共用）
     */
    private boolean queryExists(int issueid) {
        boolean bIsExists = false;
        SQLiteDatabase db = null;
        db = RaldavanDBHelper.getInstance().getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(issueid)};
        Cursor cursor = db.query("collection", null, "issueid=?", selectionArgs, null, null, null);
        // On an empty cursor moveToFirst finds no row and isAfterLast then reports true, so
        // bIsExists stays false. One or more matching rows give true, and duplicates do not change
        // the answer.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            bIsExists = true;
        }
        cursor.close();
        // The database is closed here, so queryExists must not be called while another part of the
        // same task still needs the handle.
        db.close();
        return bIsExists;
    }

    /**
     * The listener set here is read by QueryCollectionContext when it runs.
     */
    public void setIDBCollectionQueryCallback(IDBCallBackInterface.IDBCollectionQueryCallback callback) {
        mIDBCollectionQueryCallback = callback;
    }

    /*
    * DBQueryCollectionContext(查询收藏在数据库)
    *
    *
    * @param issueid (书籍的issueid)
    * */

    public void DBQueryCollectionContext(int issueid) {
        // Non-blocking counterpart of isExistsWithIssueid; the answer arrives via the query
        // callback instead of a return value.
        ThreadPoolUtil.getInstance().addTask(new QueryCollectionContext(issueid));
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * Declared after the methods that use it; placement does not matter for instance fields.
     */
    private IDBCallBackInterface.IDBCollectionQueryCallback mIDBCollectionQueryCallback = null;

    private class QueryCollectionContext implements Runnable {

        private int issueid = 0;

        public QueryCollectionContext(int issueid) {
            this.issueid = issueid;
            Debug.print("DB [QueryCollectionContext]");
        }

        @Override
        public void run() {

            Debug.print(TAG + "[QueryCollectionContext]," + "查询 issueid= " + issueid);
            boolean bIsExists = queryExists(issueid);
            if (mIDBCollectionQueryCallback != null) {
                // The first argument is 1 here, whereas the list callbacks in this class and the
                // others pass 0. The boolean is the result of queryExists.
                mIDBCollectionQueryCallback.onCollectionQueryCallback(1, bIsExists);
            }
        }

    }

    private class DeleteCollectionContext implements Runnable {

        private int mIssueid;

        public DeleteCollectionContext(int issueid) {
            mIssueid = issueid;
            Debug.print("DB [DeleteCollectionContext]");
        }

        @Override
        public void run() {
            Debug.print(TAG + "[DeleteClassContext]," + "按分类ID删除数据库,mStrorgid=" + mIssueid);
            SQLiteDatabase db = null;
            db = RaldavanDBHelper.getInstance().getWritableDatabase();
            String[] selectionArgs = new String[]{String.valueOf(mIssueid)};
            // delete returns the number of rows removed, so err counts every collected row for
            // this issueid, including duplicates.
            int err = db.delete("collection", "issueid=?", selectionArgs);
            Debug.print("[DeleteClassContext] err=" + err);
            db.close();
        }
    }

    private class InsertCollectionContext implements Runnable {

        private String mIssueid;
        private ClassContextResponeModel mitem;

        public InsertCollectionContext(ClassContextResponeModel item, String issueid) {
            mIssueid = issueid;
            mitem = item;
            Debug.print("DB [insert Collection]");
        }

        @Override
        public void run() {
            // Both the issueid string and the model must be non-null, or nothing is written. The
            // model's data list must also be non-null for the loop.
            if (mIssueid != null && mitem != null) {
                Debug.print(TAG + "[Collection]," + "按分类ID插入数据库,mStrorgid=" + mIssueid);
                SQLiteDatabase db = null;
                db = RaldavanDBHelper.getInstance().getWritableDatabase();
                // Reused across items; all eleven keys are put on every pass, so no value leaks
                // from one item into the next.
                ContentValues values = new ContentValues();
                for (int i = 0; i < mitem.data.size(); i++) {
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
                    // insert returns the new row id, or -1 if SQLite rejected the row, which is
                    // only logged. No existence check is made, so collecting a book twice can add
                    // two rows unless the table forbids it.
                    long l = db.insert("collection", null, values);
                    Debug.print("insert collection result is " + l);
                }
                db.close();
            }
        }
    }

    private class GetCollection implements Runnable {
        public GetCollection() {
            Debug.print("[GetCollection]");
        }

        @Override
        public void run() {
            Debug.print(TAG + "[GetClass]," + "从数据库获Collection列表");
            SQLiteDatabase db = null;
            db = RaldavanDBHelper.getInstance().getWritableDatabase();

            List<ClassContextItemModel> templist = new ArrayList<ClassContextItemModel>();
            // No selection, so every collected row is read, in the order SQLite returns them.
            Cursor cursor = db.query("collection", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ClassContextItemModel item = new ClassContextItemModel();
                // Columns are looked up by name on each row. The table must contain every column
                // read here, or getColumnIndex returns -1 and the get call fails.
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
            cursor.close();
            db.close();
            Debug.print("collection's size : " + templist.size());
            if (mIDBCollectionCallback != null) {
                // Called with code 0 and the list, which is empty but non-null when the table has
                // no rows. It runs on the thread that executed the task.
                mIDBCollectionCallback.onDBCollectionCallback(0, templist);
            }
        }
    }
}
