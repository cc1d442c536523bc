/*
 * Shows either the about text or the user agreement in one layout, chosen by the "userbehaviour"
 * int extra from the launching screen. initDatas writes into the views that initViews looked up,
 * so it relies on that order in onCreate. onResume and onPause pair MobclickAgent page and session
 * tracking with LogUtil entry and exit records under screen id 13.
 */
package com.raldavan.kind.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.raldavan.base.BaseActivity;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于；userbehaviour 为1024时显示用户协议（注册界面的链接）
 */
public class MagookkindAboutActivity extends BaseActivity implements OnClickListener {
    /**
     * Used as the page name for MobclickAgent, so it must stay the same between onPageStart and
     * onPageEnd.
     */
    public static final String TAG = MagookkindAboutActivity.class.getName();
    private TextView mTvTitle = null, mTvContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        LogUtil.record(13, "In", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.record(13, "Out", "");
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.about_title);
        // The back button and title are looked up inside the title bar view, which limits the
        // search to the title bar.
        title.findViewById(R.id.base_btn_back).setOnClickListener(this);
        mTvTitle = (TextView) title.findViewById(R.id.base_tv_title);
        mTvContent = (TextView) findViewById(R.id.about_tv_content);
    }

    @Override
    public void initDatas() {
        // Only the exact value 1024 selects the agreement. A missing extra defaults to 0 and so
        // shows the about text.
        if (1024 == getIntent().getIntExtra("userbehaviour", 0)) {
            mTvTitle.setText(getString(R.string.user_agreement));
            mTvContent.setText(getString(R.string.user_agreement_text));
        } else {
            mTvTitle.setText(getString(R.string.about));
            // about_text is a format string whose single argument is the version name from
            // AppHelper.
            mTvContent.setText(getString(R.string.about_text, AppHelper.getVersionName()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_btn_back) {
            finish();
        }
    }
}
