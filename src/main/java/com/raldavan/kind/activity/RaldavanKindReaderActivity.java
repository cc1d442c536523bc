/*
 * Pages through one issue passed as the serializable "issue" extra. initViews reads the extra
 * first. initDatas then builds a full-size and a small image URL for each page, records the issue
 * as recently read, and asks whether it is collected. Tapping a page toggles the toolbar. The
 * toolbar opens the catalog (from the server, or from the local cache when the server returns
 * nothing), toggles collection, starts a download or opens sharing. mIsCollected mirrors the
 * collection query and decides both the button text and which DB call the collect button makes.
 */
package com.raldavan.kind.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.raldavan.base.BaseActivity;
import com.raldavan.business.IRaldavanBusinessInterface;
import com.raldavan.business.RaldavanDownLoadManager;
import com.raldavan.business.RaldavanHttpUtil;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPCatalogUtil;
import com.raldavan.kind.db.RaldavanDPCollectionUtil;
import com.raldavan.kind.db.RaldavanDPRecentReaderUtil;
import com.raldavan.kind.model.CatalogModel;
import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind.model.ClassContextResponeModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.torletor.sdk.RaldavanSocial;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * 阅读器：逐页阅读一期，单击页面显示/隐藏工具栏（目录、收藏、下载、分享）
 */
public class RaldavanKindReaderActivity extends BaseActivity implements OnClickListener, OnPhotoTapListener,
        IRaldavanBusinessInterface.IHttpCatalogCallback, IDBCallBackInterface.IDBCatalogCallback,
        IDBCallBackInterface.IDBCollectionQueryCallback {
    public static final String TAG = RaldavanKindReaderActivity.class.getName();
    private ViewPager mPager = null;
    private View mBar = null;
    private Button mBtnCollect = null;
    /**
     * Set from the extras in initViews. Everything later in the screen uses it without a null
     * check.
     */
    private ClassContextItemModel mIssue = null;
    /**
     * Stays false until the query reply arrives, so a collect tap before that inserts the issue.
     */
    private boolean mIsCollected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        LogUtil.record(7, "In", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.record(7, "Out", "");
    }

    @Override
    public void initViews() {
        // The extras must hold "issue"; the issue-list screens put it under that key.
        mIssue = (ClassContextItemModel) getIntent().getExtras().getSerializable("issue");
        View title = findViewById(R.id.reader_title);
        title.findViewById(R.id.base_btn_back).setOnClickListener(this);
        ((TextView) title.findViewById(R.id.base_tv_title)).setText(mIssue.issuename);
        mPager = (ViewPager) findViewById(R.id.reader_pager);
        mBar = findViewById(R.id.reader_bar);
        mBtnCollect = (Button) findViewById(R.id.reader_btn_collect);
        mBtnCollect.setOnClickListener(this);
        findViewById(R.id.reader_btn_catalog).setOnClickListener(this);
        findViewById(R.id.reader_btn_download).setOnClickListener(this);
        findViewById(R.id.reader_btn_share).setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // 页面地址，页码从1开始
        List<String> urls = new ArrayList<String>();
        List<String> smalls = new ArrayList<String>();
        // Pages run from 1 to count. With a count of 3, urls end in "/1.png", "/2.png" and
        // "/3.png", and smalls end in "/1_small.png" through "/3_small.png". A count of 0 gives
        // empty lists.
        String base = FusionField.getbusinesscache_server() + mIssue.path + "/";
        for (int n = 1; n <= mIssue.count; n++) {
            urls.add(base + n + ".png");
            smalls.add(base + n + "_small.png");
        }
        // The activity passed here implements OnPhotoTapListener; onPhotoTap below toggles the
        // toolbar.
        mPager.setAdapter(new RaldavanKindReaderPagerAdapter(urls, smalls, this, null, null, mIssue.issueid));

        // 记入阅读记录，每期一条
        ClassContextResponeModel record = new ClassContextResponeModel();
        record.data.add(mIssue);
        String issueid = String.valueOf(mIssue.issueid);
        // Deleting by issue id first keeps a re-opened issue from adding a second row.
        RaldavanDPRecentReaderUtil.getInstance().DBDeleteReadRecordContext(issueid);
        RaldavanDPRecentReaderUtil.getInstance().DBInsertReadRecordContext(record, issueid);

        // 查询是否已收藏
        RaldavanDPCollectionUtil.getInstance().setIDBCollectionQueryCallback(this);
        // The reply arrives in onCollectionQueryCallback, which sets the button state.
        RaldavanDPCollectionUtil.getInstance().DBQueryCollectionContext(mIssue.issueid);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Switches between VISIBLE and GONE. A bar in any state other than VISIBLE becomes
        // VISIBLE.
        mBar.setVisibility(mBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.base_btn_back:
            finish();
            break;
        case R.id.reader_btn_catalog:
            RaldavanHttpUtil.getInstance().setHttpCatalogCallback(this);
            // The catalog is requested by magazine id and issue id, and the reply arrives in
            // onHttpCatalogCallback.
            RaldavanHttpUtil.getInstance().doGetCatalogFromServer(mIssue.magazineid, mIssue.issueid);
            break;
        case R.id.reader_btn_collect:
            // The flag decides between delete and insert. The button is flipped right away,
            // without waiting for the database.
            if (mIsCollected) {
                RaldavanDPCollectionUtil.getInstance().DBDeleteCollectionContext(mIssue.issueid);
            } else {
                ClassContextResponeModel collection = new ClassContextResponeModel();
                collection.data.add(mIssue);
                // The insert takes a response model wrapping this single issue, keyed by the issue
                // id as a string, the same shape used for the reading record.
                RaldavanDPCollectionUtil.getInstance().DBInsertCollectionContext(collection, String.valueOf(mIssue.issueid));
            }
            showCollected(!mIsCollected);
            break;
        case R.id.reader_btn_download:
            // The toast appears as soon as the issue is handed to RaldavanDownLoadManager, not
            // when the download finishes.
            RaldavanDownLoadManager.getInstance().download(mIssue);
            showToast(getString(R.string.reader_download_start));
            break;
        case R.id.reader_btn_share:
            // Sharing passes the issue name and the magazine name, together with the app's share
            // config and the launcher icon.
            new RaldavanSocial(this).openShare(mIssue.issuename, mIssue.magazinename, AppHelper.getShareConfig(),
                    R.drawable.ic_launcher, false);
            break;
        default:
            break;
        }
    }

    /**
     * The flag and the button text change only here, which keeps them in step.
     */
    private void showCollected(boolean collected) {
        mIsCollected = collected;
        mBtnCollect.setText(getString(collected ? R.string.reader_uncollect : R.string.reader_collect));
    }

    // 目录列表，选中一项翻到该页
    private void showCatalog(final CatalogModel catalog) {
        // An empty catalog shows a toast and opens no dialog.
        if (catalog.data.isEmpty()) {
            showToast(getString(R.string.reader_catalog_empty));
            return;
        }
        String[] titles = new String[catalog.data.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = catalog.data.get(i).title;
        }
        new AlertDialog.Builder(this).setTitle(R.string.reader_catalog)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Catalog pages are numbered from 1 like the image URLs, while ViewPager
                        // items start at 0, so page 5 selects item 4.
                        mPager.setCurrentItem(catalog.data.get(which).page - 1);
                    }
                }).show();
    }

    @Override
    public void onHttpCatalogCallback(int returnCode, CatalogModel catalogModel) {
        // A null model means the request failed. The cached catalog for this issue is read instead
        // and comes back through onDBCatalogCallback.
        if (catalogModel == null) {
            // 没有网络时用缓存的目录
            RaldavanDPCatalogUtil.getInstance().setCatalogCallBack(this);
            RaldavanDPCatalogUtil.getInstance().DBGetCatalog(mIssue.issueid);
            return;
        }
        showCatalog(catalogModel);
    }

    @Override
    public void onDBCatalogCallback(int returnCode, final CatalogModel catalogModel) {
        // The DB reply is moved to the main thread because showCatalog shows dialogs and toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCatalog(catalogModel);
            }
        });
    }

    @Override
    public void onCollectionQueryCallback(int returnCode, final boolean isContain) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Applies the stored collection state to both the flag and the button.
                showCollected(isContain);
            }
        });
    }
}
