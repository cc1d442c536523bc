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
import com.raldavan.kind.db.RaldavanDPCollectionUtil;
import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：收藏的期刊，点击打开阅读器
 */
public class RaldavanKindCollectionActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        IDBCallBackInterface.IDBCollectionCallback {
    public static final String TAG = RaldavanKindCollectionActivity.class.getName();
    private ListView mLvIssue = null;
    private List<ClassContextItemModel> mIssues = new ArrayList<ClassContextItemModel>();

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
        LogUtil.record(8, "In", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.record(8, "Out", "");
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.issue_list_title);
        title.findViewById(R.id.base_btn_back).setOnClickListener(this);
        ((TextView) title.findViewById(R.id.base_tv_title)).setText(getString(R.string.collection));
        mLvIssue = (ListView) findViewById(R.id.issue_list);
        mLvIssue.setOnItemClickListener(this);
    }

    @Override
    public void initDatas() {
        RaldavanDPCollectionUtil.getInstance().setDBCollectionCallback(this);
        RaldavanDPCollectionUtil.getInstance().DBGetCollection();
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
        bundle.putSerializable("issue", mIssues.get(position));
        startActivity(RaldavanKindReaderActivity.class, bundle);
    }

    @Override
    public void onDBCollectionCallback(int returnCode, final List<ClassContextItemModel> contextitems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIssues = contextitems;
                List<String> names = new ArrayList<String>();
                for (ClassContextItemModel item : contextitems) {
                    names.add(item.issuename);
                }
                mLvIssue.setAdapter(new ArrayAdapter<String>(RaldavanKindCollectionActivity.this,
                        android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
