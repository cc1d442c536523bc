/*
 * Groups the callback interfaces through which the database helpers hand query results back to
 * their callers. Each interface has one method that takes an int return code followed by the
 * payload, which is a list of models, a single model, or a boolean for yes/no lookups. In the
 * shown code, the buypackage task reads every row of the buypackage table into a list and passes
 * it with code 0 to whichever IDBBuypackageCallback is registered when the task runs.
 */
package com.raldavan.kind.db;

import com.raldavan.kind.model.BuypackageItemModel;
import com.raldavan.kind.model.CatalogModel;
import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind.model.DownloadItemModel;
import com.raldavan.kind.model.LogModel;
import com.raldavan.kind.model.MessageModel;
import com.raldavan.kind.model.YearContextResponeModel;
import com.raldavan.kind.model.YearItemModel;

import java.util.List;

/**
 * 供外部调用的回调方法
 */
public class IDBCallBackInterface
{

    /** 返回缓存的所有期刊数据 */
    public interface IDBYearContextCallback
    {
        /**
         * Receives the cached issue data as one response model rather than as a list of rows.
         */
        void onDBClassContextCallback(int returnCode,YearContextResponeModel contextitems);
    }

    /** 返回下载的所有数据 */
    public interface IDBDownloadContextCallback
    {
        void onDBDownloadContextCallback(int returnCode, List<DownloadItemModel> contextitems);
    }

    /** Recent reader  */
    public interface IDBRecentReaderCallback
    {
        void onDBRecentReaderCallback(int returnCode, List<ClassContextItemModel> contextitems);
    }

    /** 返回Collection的所有数据 */
    public interface IDBCollectionCallback
    {
        void onDBCollectionCallback(int returnCode,List<ClassContextItemModel> contextitems);
    }
    
    /** 单纯查询是否收藏了*/
    public interface IDBCollectionQueryCallback
    {
        /**
         * isContain reports whether the looked-up item is present, and returnCode is passed
         * alongside it.
         */
        void onCollectionQueryCallback(int returnCode,boolean isContain);
    }
    
    
    /** 单纯查询是否下载了*/
    public interface IDBDownloadFlagQueryCallback
    {
        /**
         * Same shape as the collection query, a yes/no flag with its return code.
         */
        void onDBDownloadFlagQueryCallback(int returnCode,boolean isContain);
    }
    

    /** 目录 */
    public interface IDBCatalogCallback
    {
        void onDBCatalogCallback(int returnCode, CatalogModel catalogModel);
    }


    /** Message */
    public interface IDBMessageCallback
    {
        void onDBMessageCallback(int returnCode, List<MessageModel> contextitems);
    }

    /** Log */
    public interface IDBLogCallback
    {
        void onDBLogCallback(int returnCode, List<LogModel> contextitems);
    }

    /** Buypackage */
    public interface IDBBuypackageCallback
    {
        /**
         * Called from the buypackage query task with code 0 and every row of the buypackage table;
         * when the table has no rows the list is empty but the call still happens.
         */
        void onDBBuypackageCallback(int returnCode, List<BuypackageItemModel> contextitems);
    }


    /** Year */
    public interface IDBYearCallback
    {
        void onDBYearCallback(int returnCode, List<YearItemModel> contextitems);
    }

}
