package com.raldavan.kind.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.base.BaseActivity;
import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPDownloadUtil;
import com.raldavan.kind.model.DownloadItemModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载：下载的期刊及进度，点击打开阅读器
 */
public class RaldavanKindDownloadActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        IDBCallBackInterface.IDBDownloadContextCallback {
    public static final String TAG = RaldavanKindDownloadActivity.class.getName();
    private ListView mLvIssue = null;
    private List<DownloadItemModel> mIssues = new ArrayList<DownloadItemModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_list);
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        LogUtil.record(9, "In", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.record(9, "Out", "");
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.issue_list_title);
        title.findViewById(R.id.base_btn_back).setOnClickListener(this);
        ((TextView) title.findViewById(R.id.base_tv_title)).setText(getString(R.string.download));
        mLvIssue = (ListView) findViewById(R.id.issue_list);
        mLvIssue.setOnItemClickListener(this);
    }

    @Override
    public void initDatas() {
        RaldavanDPDownloadUtil.getInstance().setIDBDownloadContextCallback(this);
        RaldavanDPDownloadUtil.getInstance().DBGetDownloadContext();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_btn_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("issue", mIssues.get(position).item);
        startActivity(RaldavanKindReaderActivity.class, bundle);
    }

    @Override
    public void onDBDownloadContextCallback(int returnCode, final List<DownloadItemModel> contextitems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIssues = contextitems;
                List<String> names = new ArrayList<String>();
                for (DownloadItemModel item : contextitems) {
                    names.add(getString(R.string.download_progress, item.item.issuename, item.progress));
                }
                mLvIssue.setAdapter(new ArrayAdapter<String>(RaldavanKindDownloadActivity.this,
                        android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
