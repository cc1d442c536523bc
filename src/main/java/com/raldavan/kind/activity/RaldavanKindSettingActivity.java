/*
 * Shows the settings screen with a feedback box and an about button. Clicks reach onClick; the
 * send button packs the typed feedback with device details and posts it through the shared
 * RaldavanHttpUtil instance. The reply comes back in onHttpFeedbackCallback and is shown as a
 * toast. onResume and onPause pair the analytics page and session calls with LogUtil records under
 * code 12.
 */
package com.raldavan.kind.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavan.base.BaseActivity;
import com.raldavan.business.IRaldavanBusinessInterface;
import com.raldavan.business.RaldavanHttpUtil;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.model.PostFeedbackModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置：意见反馈、关于
 */
public class RaldavanKindSettingActivity extends BaseActivity implements OnClickListener,
        IRaldavanBusinessInterface.IHttpFeedbackCallback {
    public static final String TAG = RaldavanKindSettingActivity.class.getName();
    private EditText mEtFeedback = null;
    private Button mBtnSend = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the page under the same TAG string, so
        // both must keep using it.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        LogUtil.record(12, "In", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.record(12, "Out", "");
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.setting_title);
        // The back button and title text sit inside the included title view, so they are looked up
        // through that view.
        title.findViewById(R.id.base_btn_back).setOnClickListener(this);
        ((TextView) title.findViewById(R.id.base_tv_title)).setText(getString(R.string.setting));
        mEtFeedback = (EditText) findViewById(R.id.setting_et_feedback);
        mBtnSend = (Button) findViewById(R.id.setting_btn_send);
        mBtnSend.setOnClickListener(this);
        findViewById(R.id.setting_btn_about).setOnClickListener(this);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_btn_send:
            sendFeedback();
            break;
        case R.id.setting_btn_about:
            startActivity(MagookkindAboutActivity.class, null);
            break;
        case R.id.base_btn_back:
            finish();
            break;
        default:
            break;
        }
    }

    // 带上设备信息提交反馈
    private void sendFeedback() {
        PostFeedbackModel pfm = new PostFeedbackModel();
        pfm.device.machinecode = AppHelper.getMachineCode(this);
        pfm.device.bundleid = AppHelper.getBundleId();
        pfm.device.devicemodel = AppHelper.getDevicemodel();
        pfm.device.resolution = AppHelper.getResolution(this);
        pfm.device.systemverion = AppHelper.getOSVersionName();
        pfm.device.system = AppHelper.getOSName();
        // The text is sent as typed, with no trim or empty check, so an empty box is still posted
        // and the server's status decides the toast.
        pfm.content = mEtFeedback.getText().toString();
        // The callback is registered just before the post so that the reply reaches this activity.
        RaldavanHttpUtil.getInstance().setHttpFeedbackCallback(this);
        RaldavanHttpUtil.getInstance().doPostFeedbackToServer(pfm);
    }

    @Override
    public void onHttpFeedbackCallback(int returnCode, int status) {
        // A status of 1 means the feedback was accepted and the box is cleared. A status of 0
        // means the server refused it. Any other value shows the network error. returnCode is not
        // read.
        if (1 == status) {
            showToast(getString(R.string.feedback_success));
            mEtFeedback.setText("");
        } else if (0 == status) {
            showToast(getString(R.string.feedback_refused));
        } else {
            showToast(getString(R.string.net_error));
        }
    }
}
