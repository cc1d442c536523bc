/*
 * Favorites screen built on the shared issue-list base, with the collection title and log screen
 * id 8. It loads the collection through RaldavanDPCollectionUtil, and the DB callback passes the
 * issues to showIssues. showIssues labels rows with issue names and does the view work on the UI
 * thread.
 */
package com.raldavan.kind.activity;

import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPCollectionUtil;
import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind0_1438.R;

import java.util.List;

/**
 * 我的收藏：收藏的期刊，点击打开阅读器
 */
public class RaldavanKindCollectionActivity extends RaldavanKindIssueListActivity implements
        IDBCallBackInterface.IDBCollectionCallback {

    public RaldavanKindCollectionActivity() {
        super(R.string.collection, 8);
    }

    @Override
    public void initDatas() {
        // The callback is registered before the read so that the reply comes back to this
        // instance.
        RaldavanDPCollectionUtil.getInstance().setDBCollectionCallback(this);
        RaldavanDPCollectionUtil.getInstance().DBGetCollection();
    }

    @Override
    public void onDBCollectionCallback(int returnCode, List<ClassContextItemModel> contextitems) {
        showIssues(contextitems);
    }
}
