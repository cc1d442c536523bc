/*
 * Opens the app's SQLite database through SQLiteOpenHelper as one shared instance and builds its
 * schema from SQL scripts in the app assets. A new database runs single.sql. An upgrade runs one
 * update script per version step, in ascending order. executeSchema is the common script runner
 * for both paths, and tabIsExist lets callers check for a table by querying sqlite_master.
 */
package com.raldavan.kind.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldavan.kind.config.AppHelper;
import com.raldavan.util.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Description 前端数据库处理类，版本更新部分
 */
public class RaldavanKindDBHelper extends SQLiteOpenHelper {

    private static RaldavanKindDBHelper mInstance = null;
    private static final int DATABASE_VERSION = 1000; // 默认数据库版本
    private static final String mDBName = "singledb"; // 默认数据库名称
    private static final String TAG = RaldavanKindDBHelper.class.getName();

    public RaldavanKindDBHelper(Context context)
    {
        super(context, mDBName, null, DATABASE_VERSION);
    }

    public RaldavanKindDBHelper(Context context, String strDBName, int versionCode)
    {
        super(context, strDBName, null, versionCode);
    }

    public RaldavanKindDBHelper(Context context, String strDBName, SQLiteDatabase.CursorFactory factory, int versionCode)
    {
        super(context, strDBName, factory, versionCode);
    }

    public static synchronized RaldavanKindDBHelper getInstance(int dbversion)
    {
        // Only the first call creates the instance. The version passed on later calls is ignored,
        // so whichever caller comes first fixes the version the database opens with.
        if (mInstance == null) {
            mInstance = new RaldavanKindDBHelper(AppHelper.appContext, mDBName, dbversion);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Debug.print(TAG + ",onCreate");
        executeSchema(db, "single.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Debug.print(TAG + ",onUpgrade,oldVersion=" + oldVersion + ",newVersion=" + newVersion);
        // For example, oldVersion 3 and newVersion 5 give changedVersion 2, which runs
        // update3_4.sql and then update4_5.sql. If newVersion is not greater than oldVersion,
        // nothing runs here.
        if (newVersion > oldVersion) {
            int changedVersion = newVersion - oldVersion;
            for (int index = 0; index < changedVersion; index++) {
                String dbAlterPrefix = "update";
                String dbAlterSuffix = ".sql";
                String strSchemaName = dbAlterPrefix + (oldVersion + index) + "_" + (oldVersion + index + 1)
                        + dbAlterSuffix;
                executeSchema(db, strSchemaName);
            }
        }
    }

    /**
     * 逐行读取 assets 中的 SQL 脚本，遇到以分号结尾的行即执行累积的语句
     */
    private void executeSchema(SQLiteDatabase db, String strSchemaName)
    {
        BufferedReader in = null;
        try {
            Debug.print(TAG + ",executeSchema,schemaName=" + strSchemaName);
            in = new BufferedReader(new InputStreamReader(AppHelper.appContext.getAssets().open(strSchemaName)));
            String line;
            String buffer = "";
            // Lines are appended with no separator, so a statement split across lines needs
            // whitespace within a line wherever two tokens meet at a break. Text after the last
            // line ending in ';' is never executed.
            while ((line = in.readLine()) != null) {
                buffer += line;
                if (line.trim().endsWith(";")) {
                    // Every ';' in the collected text is removed before execSQL, which runs one
                    // statement per call. The buffer is then reset for the next statement.
                    db.execSQL(buffer.replace(";", ""));
                    buffer = "";
                }
            }
        } catch (IOException e) {
            Debug.print(TAG + ",[executeSchema] e=" + e.toString());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Debug.print(TAG + ",[executeSchema] e=" + e.toString());
            }
        }
    }

    /**
     * 
     * 函 数 名：tabIsExist 功能描述：判断某张表是否存在 参数说明： @param tabName @return 返回类型： boolean
     */
    public boolean tabIsExist(String tabName, SQLiteDatabase db)
    {
        boolean result = false;
        // A null name returns false. Otherwise the name is trimmed and bound as a query parameter,
        // and any exception also yields false.
        if (tabName == null) {
            return false;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
            if (cursor.moveToNext()) {
                // count(*) is 1 when sqlite_master lists the table and 0 when it does not, so
                // result becomes true only for an existing table.
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return result;
    }
}
