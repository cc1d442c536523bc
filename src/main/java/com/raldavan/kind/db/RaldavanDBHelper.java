/*
 * Creates and upgrades the app's single SQLite database and holds the table and column names that
 * the data-access classes use to read and write it. A shared helper comes from getInstance, which
 * builds it once from the application context. SQLiteOpenHelper then calls onCreate the first time
 * the file is opened and onUpgrade when the stored version is lower than DATABASE_VERSION.
 * onCreate builds nine tables with IF NOT EXISTS, so it can run again on an open database without
 * error, as the buypackage insert task does. The nested Configuation classes give each table's
 * name, column names, content URI and MIME types.
 */
package com.raldavan.kind.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.raldavan.kind.config.AppHelper;
import com.raldavan.util.Debug;

/**
 * 数据库的创建
 */
public class RaldavanDBHelper extends SQLiteOpenHelper {

    /**
     * Fully qualified class name, prefixed to this class's log lines.
     */
    private static final String TAG = RaldavanDBHelper.class.getName();

    /**
     * File name of the database; the instance from getInstance and any built with the one-argument
     * constructor all open this same file.
     */
    private static final String DBNAME = "singledb";

    //单例模式
    private static RaldavanDBHelper mInstance = null;


    /**
     * Schema version stored in the database file. Raising it makes SQLiteOpenHelper call onUpgrade
     * on the next open, which drops every table and its rows. Lowering it below a stored value
     * goes to onDowngrade, which this class does not override, and the base class throws in that
     * case.
     */
    private static final int DATABASE_VERSION = 1000;

    /**
     * Uses the fixed database name, the default cursor factory and DATABASE_VERSION. Construction
     * does not touch the file; it is opened or created on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public RaldavanDBHelper(Context context) {
        super(context, DBNAME, null, DATABASE_VERSION);
    }


    /**
     * Lets a caller choose the file name, cursor factory and version. Such an instance is separate
     * from the one getInstance holds, but it runs the same onCreate and onUpgrade.
     */
    public RaldavanDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    /**
     * Lazily creates the shared helper on the first call and returns that same object afterwards.
     * It is synchronized so that two threads calling at once do not each build one.
     * AppHelper.appContext must already be set, because it is read only on that first call.
     */
    public static synchronized RaldavanDBHelper getInstance() {
        if (mInstance == null) {
            mInstance = new RaldavanDBHelper(AppHelper.appContext);
        }
        return mInstance;
    }


    /**
     * Called by SQLiteOpenHelper inside its transaction when the database file is first created,
     * and called again from onUpgrade and from the buypackage insert task. Every statement uses IF
     * NOT EXISTS, so a repeat call leaves existing tables and rows untouched. For the same reason,
     * a column added here will not appear in a table that already exists unless the version is
     * raised.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        Debug.print(TAG+",onCreate");
        // One string is reused for every table: each block builds a full CREATE statement, logs
        // it, then executes it before the next block overwrites it.
        String createSQL ="";

        // 创建用来存放年份期刊数据的表
        createSQL = "create table IF NOT EXISTS yearcontext"
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + YearContextConfiguation.YEAR + " INTEGER,"
                + YearContextConfiguation.ISSUEID + " INTEGER,"
                + YearContextConfiguation.ISSUENAME + " VARCHAR(64),"
                + YearContextConfiguation.MAGAZINEID + " INTEGER,"
                + YearContextConfiguation.MAGAZINENAME + " VARCHAR(256),"
                + YearContextConfiguation.PATH + " VARCHAR(64),"
                + YearContextConfiguation.COUNT + " INTEGER,"
                + YearContextConfiguation.GUID + " INTEGER,"
                + YearContextConfiguation.PRICE0 + " INTEGER,"
                + YearContextConfiguation.PRICE1 + " INTEGER,"
                + YearContextConfiguation.TOLL + " INTEGER,"
                + YearContextConfiguation.START + " INTEGER"
                + ")";
        // yearcontext holds one row per cached issue together with its year. _ID autoincrements,
        // so higher ids are later rows, and DEFAULT_SORT_ORDER "_id desc" lists them newest first.
        Debug.print(TAG+",onCreate createSQL="+createSQL);
        db.execSQL(createSQL);


        // 创建用来存放下载数据的表
        createSQL = "create table IF NOT EXISTS download"
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DownloadContextConfiguation.ISSUEID + " INTEGER,"
                + DownloadContextConfiguation.ISSUENAME + " VARCHAR(64),"
                + DownloadContextConfiguation.MAGAZINEID + " INTEGER,"
                + DownloadContextConfiguation.MAGAZINENAME + " VARCHAR(256),"
                + DownloadContextConfiguation.PATH + " VARCHAR(64),"
                + DownloadContextConfiguation.PROGRESS + " INTEGER,"
                + DownloadContextConfiguation.COUNT + " INTEGER,"
                + DownloadContextConfiguation.GUID + " INTEGER,"
                + DownloadContextConfiguation.PRICE0 + " INTEGER,"
                + DownloadContextConfiguation.PRICE1 + " INTEGER,"
                + DownloadContextConfiguation.TOLL + " INTEGER,"
                + DownloadContextConfiguation.START + " INTEGER"
                + ")";
        // download has the same columns as yearcontext except that it drops year and adds
        // PROGRESS.
        Debug.print(TAG+",onCreate createSQL="+createSQL);
        db.execSQL(createSQL);

        // 创建用来存放阅读数据的表
        createSQL = "create table IF NOT EXISTS readrecord"
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DownloadContextConfiguation.ISSUEID + " INTEGER,"
                + DownloadContextConfiguation.ISSUENAME + " VARCHAR(64),"
                + DownloadContextConfiguation.MAGAZINEID + " INTEGER,"
                + DownloadContextConfiguation.MAGAZINENAME + " VARCHAR(256),"
                + DownloadContextConfiguation.PATH + " VARCHAR(64),"
                + DownloadContextConfiguation.COUNT + " INTEGER,"
                + DownloadContextConfiguation.GUID + " INTEGER,"
                + DownloadContextConfiguation.PRICE0 + " INTEGER,"
                + DownloadContextConfiguation.PRICE1 + " INTEGER,"
                + DownloadContextConfiguation.TOLL + " INTEGER,"
                + DownloadContextConfiguation.START + " INTEGER"
                + ")";
        // readrecord takes its column names from DownloadContextConfiguation. Those strings equal
        // the ones in ReadRecordContextConfiguation, so reads through either class find the
        // columns. Unlike download, this table has no progress column.
        Debug.print(TAG+",onCreate createSQL="+createSQL);
        db.execSQL(createSQL);


        // 创建用来存放收藏数据的表
        createSQL = "create table IF NOT EXISTS collection"
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CollectionContextConfiguation.ISSUEID + " INTEGER,"
                + CollectionContextConfiguation.ISSUENAME + " VARCHAR(64),"
                + CollectionContextConfiguation.MAGAZINEID + " INTEGER,"
                + CollectionContextConfiguation.MAGAZINENAME + " VARCHAR(256),"
                + CollectionContextConfiguation.PATH + " VARCHAR(64),"
                + CollectionContextConfiguation.COUNT + " INTEGER,"
                + CollectionContextConfiguation.GUID + " INTEGER,"
                + CollectionContextConfiguation.PRICE0 + " INTEGER,"
                + CollectionContextConfiguation.PRICE1 + " INTEGER,"
                + CollectionContextConfiguation.TOLL + " INTEGER,"
                + DownloadContextConfiguation.START + " INTEGER"
                + ")";
        // collection uses CollectionContextConfiguation names plus
        // DownloadContextConfiguation.START. Both START constants are "start", so the column is
        // the same one that CollectionContextConfiguation.START names.
        Debug.print(TAG+",onCreate createSQL="+createSQL);
        db.execSQL(createSQL);


        // 创建用来存放目录数据的表
        createSQL = "create table IF NOT EXISTS catalog"
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CatalogConfiguation.ISSUEID + " INTEGER,"
                + CatalogConfiguation.TITLE + " VARCHAR(64),"
                + CatalogConfiguation.PAGE + " INTEGER,"
                + CatalogConfiguation.LEVEL + " INTEGER"
                + ")";
        // catalog rows are keyed by issue id, each with a title, a page and a level number. There
        // is no unique constraint, so one issue id can appear on many rows.
        Debug.print(TAG+",onCreate createSQL="+createSQL);
        db.execSQL(createSQL);

        // 创建用来存放messagedata的表
        createSQL = "create table IF NOT EXISTS message"
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MessageConfiguation.STATUS + " INTEGER,"
                + MessageConfiguation.TITLE + " VARCHAR(256),"
                + MessageConfiguation.CONTEXT + " TEXT,"
                + MessageConfiguation.DATETIME + " VARCHAR(32)"
                + ")";
        // message keeps its body in a TEXT column and the date-time as a string. SQLite does not
        // enforce VARCHAR lengths, so a value longer than 32 characters is still stored whole.
        Debug.print(TAG+",onCreate createSQL="+createSQL);
        db.execSQL(createSQL);

        // 创建log
        createSQL = "create table IF NOT EXISTS log"
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LogConfiguation.TIME + " TEXT,"
                + LogConfiguation.SESSIONID + " TEXT,"
                + LogConfiguation.USERID + " TEXT,"
                + LogConfiguation.VIEWID + " TEXT,"
                + LogConfiguation.ACTION + " TEXT,"
                + LogConfiguation.REMARK + " TEXT"
                + ")";
        // Every log column, the time included, is TEXT.
        Debug.print(TAG+",onCreate createSQL="+createSQL);
        db.execSQL(createSQL);

        // 创建buypackage
        createSQL = "create table IF NOT EXISTS buypackage"
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + BuypackageConfiguation.VERSION + " VARCHAR(16),"
                + BuypackageConfiguation.PACKAGEID + " INTEGER,"
                + BuypackageConfiguation.NAME + " VARCHAR(64),"
                + BuypackageConfiguation.PACKAGESIGN + " VARCHAR(256),"
                + BuypackageConfiguation.PACKAGEINFO + " VARCHAR(256),"
                + BuypackageConfiguation.FEE_MD + " INTEGER,"
                + BuypackageConfiguation.FEE_CNY + " INTEGER,"
                + BuypackageConfiguation.FEE_USD + " INTEGER,"
                + BuypackageConfiguation.ORDERTYPE + " INTEGER,"
                + BuypackageConfiguation.DURATION + " INTEGER,"
                + BuypackageConfiguation.QUANTITY + " INTEGER"
                + ")";
        // In buypackage, VERSION is a string written on every row, and the three fee columns,
        // order type, duration and quantity are integers.
        Debug.print(TAG+",onCreate createSQL="+createSQL);
        db.execSQL(createSQL);

        // 创建year
        createSQL = "create table IF NOT EXISTS year"
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + YearConfiguation.MAGAZINEID + " INTEGER,"
                + YearConfiguation.YEARID + " INTEGER,"
                + YearConfiguation.COUNT + " INTEGER"
                + ")";
        // year stores a count for each magazine id and year id pair.
        Debug.print(TAG+",onCreate createSQL="+createSQL);
        db.execSQL(createSQL);
    }



    /**
     * Drops all nine tables, losing their rows, then rebuilds them through onCreate. oldVersion
     * and newVersion are only logged, so any increase, whatever its size, ends with the same empty
     * schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Debug.print("Upgrading database from version " + oldVersion
                    + " to " + newVersion + ", which will destroy all old data");
            // Each name here must match the literal in onCreate and the class's TABLE_NAME. A
            // table left out of this list would survive the upgrade, and onCreate would then skip
            // it because of IF NOT EXISTS, so it would keep its old columns.
            db.execSQL("DROP TABLE IF EXISTS yearcontext;");
            db.execSQL("DROP TABLE IF EXISTS download;");
            db.execSQL("DROP TABLE IF EXISTS readrecord;");
            db.execSQL("DROP TABLE IF EXISTS collection;");
            db.execSQL("DROP TABLE IF EXISTS catalog;");
            db.execSQL("DROP TABLE IF EXISTS message;");
            db.execSQL("DROP TABLE IF EXISTS log;");
            db.execSQL("DROP TABLE IF EXISTS buypackage;");
            db.execSQL("DROP TABLE IF EXISTS year;");
            // Runs inside the same upgrade transaction, so the caller sees the full rebuilt schema
            // once the open finishes.
            onCreate(db);

    }


    /**
     * Names for the yearcontext table. Implementing BaseColumns brings in _ID and _COUNT, and _ID
     * is the autoincrement key that onCreate declares.
     */
    public static class YearContextConfiguation implements BaseColumns
    {
        /**
         * Must equal the literal used in onCreate's CREATE and onUpgrade's DROP, because neither
         * of those refers to this constant.
         */
        public static final String TABLE_NAME = "yearcontext";

        public static final String YEAR = "year";
        /**
         * yearcontext, download, readrecord and collection share the column names issueid,
         * issuename, magazineid, magazinename, path, count, guid, price0, price1, toll and start.
         * A rename must be made in each class that declares them.
         */
        public static final String ISSUEID = "issueid";
        public static final String ISSUENAME = "issuename";
        public static final String MAGAZINEID = "magazineid";
        public static final String MAGAZINENAME = "magazinename";
        public static final String PATH = "path";
        public static final String COUNT = "count";
        public static final String GUID = "guid";
        public static final String PRICE0 = "price0";
        public static final String PRICE1 = "price1";
        public static final String TOLL = "toll";//是否免费

        public static final String START = "start";

        public static final String AUTHORITY = "com.raldavan..yearcontext";
        /**
         * Built once when the class loads, from AUTHORITY plus the table name as the path.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + "yearcontext");

        /**
         * The MIME type for multiple entries.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.raldavan.yearcontextlist";

        /**
         * The MIME type for single entry.
         */
        public static final String CONTENT_TYPE_RECORD = "vnd.android.cursor.item/vnd.raldavan.yearcontextitem";

        /**
         * The default sort order for the tables entry.
         */
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }


    /**
     * Names for the download table, the only issue table with a PROGRESS column.
     */
    public static class DownloadContextConfiguation implements BaseColumns
    {
        public static final String TABLE_NAME = "download";

        public static final String ISSUEID = "issueid";
        public static final String ISSUENAME = "issuename";
        public static final String MAGAZINEID = "magazineid";
        public static final String MAGAZINENAME = "magazinename";
        public static final String PATH = "path";
        /**
         * Progress is stored as an integer and exists only in the download table.
         */
        public static final String PROGRESS = "progress";
        public static final String COUNT = "count";
        public static final String GUID = "guid";
        public static final String PRICE0 = "price0";
        public static final String PRICE1 = "price1";
        public static final String TOLL = "toll";//是否免费

        public static final String START = "start";


        public static final String AUTHORITY = "com.raldavan.download";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + "download");

        /**
         * The MIME type for multiple entries.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.raldavan.downloadlist";

        /**
         * The MIME type for single entry.
         */
        public static final String CONTENT_TYPE_RECORD = "vnd.android.cursor.item/vnd.raldavan.downloadcontextitem";

        /**
         * The default sort order for the tables entry.
         */
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }

    /**
     * Names for the readrecord table. onCreate builds that table from
     * DownloadContextConfiguation's constants, which carry the same strings, so a rename here must
     * be repeated there.
     */
    public static class ReadRecordContextConfiguation implements BaseColumns
    {
        public static final String TABLE_NAME = "readrecord";

        public static final String ISSUEID = "issueid";
        public static final String ISSUENAME = "issuename";
        public static final String MAGAZINEID = "magazineid";
        public static final String MAGAZINENAME = "magazinename";
        public static final String PATH = "path";
        public static final String COUNT = "count";
        public static final String GUID = "guid";
        public static final String PRICE0 = "price0";
        public static final String PRICE1 = "price1";
        public static final String TOLL = "toll";//是否免费

        public static final String START = "start";

        public static final String AUTHORITY = "com.raldavan.readrecord";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + "readrecord");

        /**
         * The MIME type for multiple entries.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.raldavan.readrecordlist";

        /**
         * The MIME type for single entry.
         */
        public static final String CONTENT_TYPE_RECORD = "vnd.android.cursor.item/vnd.raldavan.readrecordtextitem";

        /**
         * The default sort order for the tables entry.
         */
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }


    /**
     * Names for the collection table, which has the same columns as readrecord.
     */
    public static class CollectionContextConfiguation implements BaseColumns
    {
        public static final String TABLE_NAME = "collection";

        public static final String ISSUEID = "issueid";
        public static final String ISSUENAME = "issuename";
        public static final String MAGAZINEID = "magazineid";
        public static final String MAGAZINENAME = "magazinename";
        public static final String PATH = "path";
        public static final String COUNT = "count";
        public static final String GUID = "guid";
        public static final String PRICE0 = "price0";
        public static final String PRICE1 = "price1";
        public static final String TOLL = "toll";//是否免费
        public static final String START = "start";

        public static final String AUTHORITY = "com.raldavan.collection";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + "collection");

        /**
         * The MIME type for multiple entries.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.raldavan.collectionlist";

        /**
         * The MIME type for single entry.
         */
        public static final String CONTENT_TYPE_RECORD = "vnd.android.cursor.item/vnd.raldavan.collectioncontextitem";

        /**
         * The default sort order for the tables entry.
         */
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }

    /**
     * Names for the catalog table of per-issue entries.
     */
    public static class  CatalogConfiguation implements BaseColumns
    {
        public static final String TABLE_NAME = "catalog";

        public static final String ISSUEID = "issueid";
        public static final String TITLE = "title";
        public static final String PAGE = "page";
        public static final String LEVEL = "level";

        public static final String AUTHORITY = "com.raldavan.catalog";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + "catalog");

        /**
         * The MIME type for multiple entries.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.raldavan.cataloglist";

        /**
         * The MIME type for single entry.
         */
        public static final String CONTENT_TYPE_RECORD = "vnd.android.cursor.item/vnd.raldavan.catalogitem";

        /**
         * The default sort order for the tables entry.
         */
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }


    /**
     * Names for the message table.
     */
    public static class MessageConfiguation implements BaseColumns
    {
        public static final String TABLE_NAME = "message";

        public static final String STATUS = "status";
        public static final String TITLE = "title";
        /**
         * Column for the message body, the only TEXT column in the message table.
         */
        public static final String CONTEXT = "context";
        public static final String DATETIME = "datetime";


        public static final String AUTHORITY = "com.raldavan.message";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + "message");

        /**
         * The MIME type for multiple entries.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.raldavan.message";

        /**
         * The MIME type for single entry.
         */
        public static final String CONTENT_TYPE_RECORD = "vnd.android.cursor.item/vnd.raldavan.messageitem";

        /**
         * The default sort order for the tables entry.
         */
        public static final String DEFAULT_SORT_ORDER = "_id desc";
    }



    /**
     * Names for the log table. Unlike the issue tables, it declares no DEFAULT_SORT_ORDER.
     */
    public static class LogConfiguation implements BaseColumns
    {
        public static final String TABLE_NAME = "log";

        public static final String TIME = "time";
        public static final String SESSIONID = "sessionid";
        public static final String USERID = "userid";
        public static final String VIEWID = "viewid";
        public static final String ACTION = "action";
        public static final String REMARK = "remark";


        public static final String AUTHORITY = "com.raldavan.log";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + "log");

        /**
         * The MIME type for multiple entries.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.raldavan.log";

        /**
         * The MIME type for single entry.
         */
        public static final String CONTENT_TYPE_RECORD = "vnd.android.cursor.item/vnd.raldavan.logitem";
    }



    /**
     * Names for the buypackage table, whose rows RaldavanDPBuypackageUtil replaces all at once and
     * reads back.
     */
    public static class BuypackageConfiguation implements BaseColumns
    {
        public static final String TABLE_NAME = "buypackage";

        /**
         * Written on every row with the string passed to the insert task, but not read back by the
         * buypackage query.
         */
        public static final String VERSION = "version";

        public static final String PACKAGEID = "packageid";
        public static final String NAME = "name";
        public static final String PACKAGESIGN = "packagesign";
        public static final String PACKAGEINFO = "packageinfo";
        public static final String FEE_MD = "fee_md";//猫点
        public static final String FEE_CNY = "fee_cny";//人民币
        public static final String FEE_USD = "fee_usd";
        public static final String ORDERTYPE = "ordertype";
        public static final String DURATION = "duration";
        public static final String QUANTITY = "quantity";

        public static final String AUTHORITY = "com.raldavan.buypackage";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + "buypackage");

        /**
         * The MIME type for multiple entries.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.raldavan.buypackage";

        /**
         * The MIME type for single entry.
         */
        public static final String CONTENT_TYPE_RECORD = "vnd.android.cursor.item/vnd.raldavan.buypackageitem";
    }


    /**
     * Names for the year table.
     */
    public static class YearConfiguation implements BaseColumns
    {
        public static final String TABLE_NAME = "year";

        public static final String MAGAZINEID = "magazineid";
        public static final String YEARID = "yearid";
        public static final String COUNT = "count";



        public static final String AUTHORITY = "com.raldavan.year";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + "year");

        /**
         * The MIME type for multiple entries.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.raldavan.year";

        /**
         * The MIME type for single entry.
         */
        public static final String CONTENT_TYPE_RECORD = "vnd.android.cursor.item/vnd.raldavan.yearitem";
    }
}
