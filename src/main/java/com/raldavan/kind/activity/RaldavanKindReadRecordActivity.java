/*
 * Recent-reading screen built on the issue-list base, with the recentReadRecord title and log
 * screen id 10. It loads records from RaldavanDPRecentReaderUtil, which the reader writes to each
 * time an issue is opened, and the callback passes them to showIssues for rows labelled with issue
 * names.
 */
package com.raldavan.kind.activity;

import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPRecentReaderUtil;
import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind0_1438.R;

import java.util.List;

/**
 * 最近阅读：读过的期刊，点击打开阅读器
 */
public class RaldavanKindReadRecordActivity extends RaldavanKindIssueListActivity implements
        IDBCallBackInterface.IDBRecentReaderCallback {

    public RaldavanKindReadRecordActivity() {
        super(R.string.recentReadRecord, 10);
    }

    @Override
    public void initDatas() {
        RaldavanDPRecentReaderUtil.getInstance().setDBRecentReaderCallback(this);
        RaldavanDPRecentReaderUtil.getInstance().DBGetReadRecordContext();
    }

    @Override
    public void onDBRecentReaderCallback(int returnCode, List<ClassContextItemModel> contextitems) {
        showIssues(contextitems);
    }
}
