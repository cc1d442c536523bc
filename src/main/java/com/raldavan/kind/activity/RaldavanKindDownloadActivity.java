/*
 * Downloads screen built on the issue-list base, with the download title and log screen id 9.
 * Records come from RaldavanDPDownloadUtil. Each row shows the issue name with its progress, and a
 * tap opens the wrapped issue in the reader.
 */
package com.raldavan.kind.activity;

import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPDownloadUtil;
import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind.model.DownloadItemModel;
import com.raldavan.kind0_1438.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载：下载的期刊及进度，点击打开阅读器
 */
public class RaldavanKindDownloadActivity extends RaldavanKindIssueListActivity implements
        IDBCallBackInterface.IDBDownloadContextCallback {

    public RaldavanKindDownloadActivity() {
        super(R.string.download, 9);
    }

    @Override
    public void initDatas() {
        RaldavanDPDownloadUtil.getInstance().setIDBDownloadContextCallback(this);
        RaldavanDPDownloadUtil.getInstance().DBGetDownloadContext();
    }

    @Override
    public void onDBDownloadContextCallback(int returnCode, List<DownloadItemModel> contextitems) {
        // Each download record is split into the issue the reader gets and a row text from
        // download_progress. Both lists are built in one loop, so index i points to the same
        // download in each.
        List<ClassContextItemModel> issues = new ArrayList<ClassContextItemModel>();
        List<String> names = new ArrayList<String>();
        for (DownloadItemModel item : contextitems) {
            issues.add(item.item);
            names.add(getString(R.string.download_progress, item.item.issuename, item.progress));
        }
        showIssues(issues, names);
    }
}
