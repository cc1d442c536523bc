package com.raldavan.kind.activity;

import com.raldavan.base.BaseActivity;

// 占位：由对应的 issue 补全
public class RaldavanKindVerifyMobileActivity extends BaseActivity {
    @Override
    public void initViews() {
    }

    @Override
    public void initDatas() {
    }
}
