/*
 * Caches purchase-package records in the buypackage table and reads them back. DBInsertBuypackage
 * and DBGetBuypackage each wrap their work in a Runnable and hand it to ThreadPoolUtil, so neither
 * one returns data. A load reports its rows through the callback set with setBuypackageCallBack,
 * and that field is read when the task runs. An insert first ensures the tables exist, deletes
 * every row, then writes one row per item stamped with the given version string.
 */
package com.raldavan.kind.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavan.kind.model.BuypackageItemModel;
import com.raldavan.util.Debug;
import com.raldavan.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

public class RaldavanDPBuypackageUtil {


    /**
     * Fully qualified class name used as a log prefix.
     */
    private static final String TAG = RaldavanDPBuypackageUtil.class.getName();

    /**
     * Shared by all load tasks; whatever value it holds when a task finishes receives that task's
     * rows.
     */
    private IDBCallBackInterface.IDBBuypackageCallback mIDBBuypackageCallback = null;

    //单例模式
    private static RaldavanDPBuypackageUtil mInstance = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RaldavanDPBuypackageUtil getInstance() {
        if (mInstance == null) {
            mInstance = new RaldavanDPBuypackageUtil();
        }
        return mInstance;
    }

    /**
     * 添加额度项目到数据库
     * @param items
     */
    public void DBInsertBuypackage(List<BuypackageItemModel> items, String version) {
        // Queues an insert task and asks the pool to run it. The list is kept by reference, so
        // changes made to it before the task runs show up in what gets written.
        ThreadPoolUtil.getInstance().addTask(new InsertBuypackage(items,version));
        ThreadPoolUtil.getInstance().runTask();
    }

    /**
     * Replaces any earlier callback. Passing null means later loads finish without reporting their
     * rows.
     */
    public void setBuypackageCallBack(IDBCallBackInterface.IDBBuypackageCallback buypackageCallBack)
    {
        this.mIDBBuypackageCallback = buypackageCallBack;
    }


    /**
     * Queues a load, and the rows come back only through the registered callback, not as a return
     * value.
     */
    public void DBGetBuypackage()
    {
        ThreadPoolUtil.getInstance().addTask(new GetBuypackage());
        ThreadPoolUtil.getInstance().runTask();
    }


    private class  GetBuypackage implements Runnable
    {

        public GetBuypackage()
        {
            Debug.print( "[GetBuypackage]");
        }

        @Override
        public void run() {
            Debug.print(TAG + "[GetBuypackage],从数据库获取buypackage");
            // Opens through the shared helper; if the file is new or out of date,
            // getWritableDatabase first runs onCreate or onUpgrade.
            SQLiteDatabase database = RaldavanDBHelper.getInstance().getWritableDatabase();

            // No selection and no order, so every row comes back in whatever order SQLite returns
            // them. The version and _id columns are not read.
            Cursor cursor = database.query(RaldavanDBHelper.BuypackageConfiguation.TABLE_NAME, null, null, null,
                    null, null, null);

            List<BuypackageItemModel> items = new ArrayList<BuypackageItemModel>();
            // An empty table leaves the list empty, and the callback still fires with that empty
            // list.
            while (cursor.moveToNext()) {
                BuypackageItemModel item = new BuypackageItemModel();
                item.name = cursor.getString(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.NAME));
                item.packageid = cursor.getInt(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.PACKAGEID));
                item.packageinfo = cursor.getString(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.PACKAGEINFO));
                item.packagesign = cursor.getString(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.PACKAGESIGN));
                item.fee_md = cursor.getInt(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.FEE_MD));
                item.fee_cny = cursor.getInt(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.FEE_CNY));
                item.fee_usd = cursor.getInt(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.FEE_USD));
                item.ordertype = cursor.getInt(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.ORDERTYPE));
                item.quantity = cursor.getInt(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.QUANTITY));
                item.duration = cursor.getInt(cursor.getColumnIndex(RaldavanDBHelper.BuypackageConfiguation.DURATION));
                items.add(item);
            }

            cursor.close();
            // Closes the shared connection; the next getWritableDatabase call on the helper
            // reopens it.
            database.close();

            if(mIDBBuypackageCallback!=null)
            {
                // The code is always 0 here, and the call is made on the thread that ran the task.
                mIDBBuypackageCallback.onDBBuypackageCallback(0,items);
            }

        }
    }

    /**
     * 添加buypackage到数据库
     */
    private class InsertBuypackage implements Runnable {
        /**
         * This empty list is replaced in the constructor by the caller's list, which may be null.
         */
        private List<BuypackageItemModel> mitems = new ArrayList<BuypackageItemModel>();
        private String mVersion;

        public InsertBuypackage(List<BuypackageItemModel> items, String version) {
            this.mitems = items;
            this.mVersion = version;
            Debug.print("DB [InsertBuypackage]");
        }

        @Override
        public void run() {
            // A null list skips everything and leaves the table as it was, while an empty list
            // still clears the table.
            if(mitems!=null) {
                Debug.print(TAG + "[InsertBuypackage],");
                SQLiteDatabase db = RaldavanDBHelper.getInstance().getWritableDatabase();
                // Ensures every table exists; IF NOT EXISTS makes this do nothing for tables
                // already present.
                RaldavanDBHelper.getInstance().onCreate(db);

                // A null where-clause deletes every row, and err is the number of rows removed,
                // not an error code. For example, 4 old rows and 3 new items end as 3 rows, each
                // carrying mVersion.
                int err = db.delete(RaldavanDBHelper.BuypackageConfiguation.TABLE_NAME, null, null);
                Debug.print("[InsertBuypackage] err="+err);

                // One ContentValues is reused for all items. Each pass puts every column again, so
                // no value from the previous item carries over.
                ContentValues mValues = new ContentValues();

                BuypackageItemModel buypackageItemModel;
                for (int i = 0; i < mitems.size(); i++) {
                    buypackageItemModel = mitems.get(i);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.VERSION, mVersion);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.PACKAGEID,buypackageItemModel.packageid);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.PACKAGESIGN,buypackageItemModel.packagesign);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.PACKAGEINFO,buypackageItemModel.packageinfo);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.NAME, buypackageItemModel.name);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.FEE_MD, buypackageItemModel.fee_md);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.FEE_CNY, buypackageItemModel.fee_cny);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.FEE_USD, buypackageItemModel.fee_usd);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.ORDERTYPE, buypackageItemModel.ordertype);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.DURATION, buypackageItemModel.duration);
                    mValues.put(RaldavanDBHelper.BuypackageConfiguation.QUANTITY, buypackageItemModel.quantity);
                    // The return value, the new row id or -1, is ignored.
                    db.insert(RaldavanDBHelper.BuypackageConfiguation.TABLE_NAME, null, mValues);
                }
                db.close();
            }
        }
    }


}
