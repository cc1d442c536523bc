/*
 * Common base for screens that list issues. Subclasses pass a title string id and a log screen id
 * through the constructor, load their data in initDatas, and hand the results to showIssues.
 * showIssues switches to the main thread and replaces the issue list and the adapter rows
 * together, so a tapped position indexes the matching issue. That issue is sent to
 * RaldavanKindReaderActivity as the serializable "issue" extra.
 */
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
import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 期刊列表界面（收藏、下载、最近阅读）的公共部分：标题栏、列表，点击打开阅读器
 */
public abstract class RaldavanKindIssueListActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
    /**
     * Taken from the runtime class, so each subclass reports its own page name to MobclickAgent.
     */
    private final String TAG = getClass().getName();
    /**
     * String resource shown in the title bar. It is fixed for each subclass when the object is
     * constructed.
     */
    private final int mTitleId;
    private final int mViewId; // 日志中的界面id
    private ListView mLvIssue = null;
    /**
     * Empty until the first showIssues call. It must match the rows in length and order.
     */
    private List<ClassContextItemModel> mIssues = new ArrayList<ClassContextItemModel>();

    /**
     * Android creates activities through their no-argument constructor, so each subclass supplies
     * one that calls this with fixed values.
     */
    protected RaldavanKindIssueListActivity(int titleId, int viewId) {
        mTitleId = titleId;
        mViewId = viewId;
    }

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
        LogUtil.record(mViewId, "In", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.record(mViewId, "Out", "");
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.issue_list_title);
        title.findViewById(R.id.base_btn_back).setOnClickListener(this);
        ((TextView) title.findViewById(R.id.base_tv_title)).setText(getString(mTitleId));
        mLvIssue = (ListView) findViewById(R.id.issue_list);
        mLvIssue.setOnItemClickListener(this);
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
        // "issue" is the key the reader reads back in its initViews.
        bundle.putSerializable("issue", mIssues.get(position));
        startActivity(RaldavanKindReaderActivity.class, bundle);
    }

    /** 数据库线程回调后在主线程显示期刊及每行文字 */
    protected void showIssues(final List<ClassContextItemModel> issues, final List<String> names) {
        // Callers may run on a database thread, so the view work is posted. names must match
        // issues in size and order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIssues = issues;
                mLvIssue.setAdapter(new ArrayAdapter<String>(RaldavanKindIssueListActivity.this,
                        android.R.layout.simple_list_item_1, names));
            }
        });
    }

    /** 以期刊名为行文字显示 */
    protected void showIssues(List<ClassContextItemModel> issues) {
        // Uses each issue's issuename as its row text.
        List<String> names = new ArrayList<String>();
        for (ClassContextItemModel item : issues) {
            names.add(item.issuename);
        }
        showIssues(issues, names);
    }
}
