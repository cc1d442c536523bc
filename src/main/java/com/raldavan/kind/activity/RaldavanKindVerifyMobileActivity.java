/*
 * Verifies a phone number. On creation it asks the server to send a code, with the reason chosen
 * from the "userbehaviour" extra. Next then either saves the new number with the code (status 8)
 * or passes number and code to the set-password screen (register or reset). Each server reply
 * arrives through its own IHttpCallback field, registered on the shared HTTP singleton just before
 * its request. For a number change, the result returns to the caller through setResult with
 * "verifystatus".
 */
package com.raldavan.kind.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavan.base.BaseActivity;
import com.raldavan.business.IRaldavanBusinessInterface.IHttpCallback;
import com.raldavan.business.RaldavanHttpUtil;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.raldavan.util.PreferenceUtils;
import com.raldavan.util.StringUtil;
import com.raldavan.widget.MyEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号：请服务器发验证码，用户填入的验证码交给服务器核对（注册 2、找回密码 32、修改手机号 8）
 */
public class RaldavanKindVerifyMobileActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = RaldavanKindVerifyMobileActivity.class.getName();
	private LinearLayout mTitleContain = null, mLinearLayoutErrorContent = null;
	private Button mBtnBack = null, mBtnNext = null;
	private TextView mTvTitle = null, mTvError = null, mTvShowNumber = null;
	private MyEditText mEtCode = null;
	/**
	 * Stays -1 until read from the extras; 32 means reset, 8 means bind, and any other value is
	 * treated as register.
	 */
	private int mUserStatus = -1;
	private String mPhoneNum = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_mobile);
		initViews();
		initDatas();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		LogUtil.record(4, "Out", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		LogUtil.record(4, "In", "");
	}

	@Override
	public void initViews() {
		mTitleContain = (LinearLayout) findViewById(R.id.verify_mobile_title);
		mBtnBack = (Button) mTitleContain.findViewById(R.id.base_btn_back);
		mTvTitle = (TextView) mTitleContain.findViewById(R.id.base_tv_title);

		mLinearLayoutErrorContent = (LinearLayout) findViewById(R.id.verify_mobile_error_content_linear);
		mTvError = (TextView) findViewById(R.id.verify_mobile_error_content);
		mTvShowNumber = (TextView) findViewById(R.id.verify_mobile_tv_show_number);
		mEtCode = (MyEditText) findViewById(R.id.verify_mobile_et_code);
		mBtnNext = (Button) findViewById(R.id.verify_mobile_btn_next);

		// The starting intent must carry extras holding both "userbehaviour" and "registerMobile".
		mUserStatus = getIntent().getExtras().getInt("userbehaviour");
		mPhoneNum = getIntent().getExtras().getString("registerMobile");
		mTvTitle.setText(getString(R.string.verify_mobile));
		mTvShowNumber.setText(mPhoneNum);

		mBtnBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		// 请求验证码
		String reason = "register";
		// For example, userbehaviour 2 matches neither branch and keeps "register".
		if (32 == mUserStatus) {
			reason = "reset";
		} else if (8 == mUserStatus) {
			reason = "bind";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("phonenum", mPhoneNum);
			json.put("reason", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback is set before the post so that this request's reply reaches
		// mVerifyCallback.
		RaldavanHttpUtil.getInstance().setHttpVerifyCodeCallback(mVerifyCallback);
		RaldavanHttpUtil.getInstance().postVerifyToServer(FusionField.getids_server() + "register/verify", json);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_mobile_btn_next:
			String code = mEtCode.getText().toString().trim();
			// Only an empty code is rejected here; the server checks the code itself.
			if (StringUtil.isEmpty(code)) {
				showError(getString(R.string.verify_code_wrong));
			} else if (8 == mUserStatus) {
				// 修改手机号：保存到服务器
				JSONObject json = new JSONObject();
				try {
					json.put("userid", FusionField.getUserID());
					json.put("userhash", FusionField.getUserHash());
					json.put("phonenum", mPhoneNum);
					json.put("verifycode", code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RaldavanHttpUtil.getInstance().setHttpUserinfoCallback(mUserinfoCallback);
				RaldavanHttpUtil.getInstance().postUserinfoToServer(FusionField.getids_server() + "user/info", json);
			} else {
				// 注册、找回密码：去设置密码
				Bundle bundle = new Bundle();
				bundle.putInt("userbehaviour", mUserStatus);
				bundle.putString("registerMobile", mPhoneNum);
				// The user hash comes from global state, not from this screen's extras.
				bundle.putString("registerUserHash", FusionField.getUserHash());
				bundle.putString("verifycode", code);
				startActivity(RaldavanKindSetPasswordActivity.class, bundle);
				// Finished so that Back from the password screen does not return here.
				finish();
			}
			break;
		case R.id.base_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showError(String text) {
		mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
		mTvError.setText(text);
	}

	// 把验证结果带回修改/注册手机号界面
	private void returnStatus(int status) {
		Intent data = new Intent();
		data.putExtra("verifystatus", status);
		// The result is always RESULT_OK; "verifystatus" carries the outcome: 0 when the code
		// request was refused, 1 when the new number was saved.
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private IHttpCallback mVerifyCallback = new IHttpCallback() {
		@Override
		public void onHttpReturn(int ErrorCode, Object obj) {
			// 1 means the code was sent; 0 means the request was refused, which closes the screen
			// with status 0; any other code shows a network error.
			if (1 == ErrorCode) {
				showToast(getString(R.string.verify_code_sent));
			} else if (0 == ErrorCode) {
				returnStatus(0);
			} else {
				showError(getString(R.string.net_error));
			}
		}
	};

	private IHttpCallback mUserinfoCallback = new IHttpCallback() {
		@Override
		public void onHttpReturn(int ErrorCode, Object obj) {
			if (1 == ErrorCode) {
				// The new number is stored in preferences before the caller is told it was saved.
				PreferenceUtils.commitString("phonenum", mPhoneNum);
				returnStatus(1);
			} else if (0 == ErrorCode) {
				// On 0 the reply object's text is shown as the server's message.
				showError(obj.toString());
			} else {
				showError(getString(R.string.net_error));
			}
		}
	};

}
