/*
 * Final step of registration (userbehaviour 2) and password reset (32). It takes the phone number,
 * user hash and verification code passed in the intent, asks for the password twice, and posts
 * them as JSON to the ids server. initDatas registers this activity as both the register and the
 * modify callback on the RaldavanHttpUtil instance, so onHttpReturn receives the answer. On
 * success that method opens the login screen prefilled with the number and password. Going back
 * reopens RaldavanKindVerifyMobileActivity with the same mode and number.
 */
package com.raldavan.kind.activity;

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
import com.raldavan.util.StringUtil;
import com.raldavan.widget.MyEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RaldavanKindSetPasswordActivity extends BaseActivity implements OnClickListener, IHttpCallback {
	public static final String TAG = RaldavanKindSetPasswordActivity.class.getName();
	private LinearLayout mTitleContain = null, mLinearLayoutErrorContent = null;
	private Button mBtnBack = null, mBtnAccomplish = null;
	private TextView mTvTitle = null, mTvError = null, mTvShowNumber = null;
	private MyEditText mEtPwd = null, mEtPwdConfirm = null;
	/**
	 * These values are copied from the intent in initViews and sent unchanged in the request body.
	 */
	private String mPhoneNum = null;
	private String mUserHash = null;
	private String mVerifyCode = null;
	/**
	 * Holds the password confirmed at the last submit, so onHttpReturn can pass it to the login
	 * screen. It is set before the request is posted.
	 */
	private String mPwd = null;
	/**
	 * Selects both the request built in onClick and the branch taken in onHttpReturn. Any other
	 * value sends nothing and ignores replies.
	 */
	private int mUserStatus = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		initViews();
		initDatas();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		LogUtil.record(6, "Out", "");
	}

	/**
	 * Back always starts the verify screen again and finishes this one, passing along the mode and
	 * number this screen was started with.
	 */
	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putInt("userbehaviour", mUserStatus);
		bundle.putString("registerMobile", mPhoneNum);
		startActivity(RaldavanKindVerifyMobileActivity.class, bundle);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		LogUtil.record(6, "In", "");
	}

	@Override
	public void initViews() {
		mTitleContain = (LinearLayout) findViewById(R.id.set_password_title);
		mBtnBack = (Button) mTitleContain.findViewById(R.id.base_btn_back);
		mTvTitle = (TextView) mTitleContain.findViewById(R.id.base_tv_title);

		mLinearLayoutErrorContent = (LinearLayout) findViewById(R.id.set_password_error_content_linear);
		mTvError = (TextView) findViewById(R.id.set_password_error_content);
		mEtPwd = (MyEditText) findViewById(R.id.set_password_et_pwd);
		mEtPwdConfirm = (MyEditText) findViewById(R.id.set_password_confirm_et_pwd);
		mBtnAccomplish = (Button) findViewById(R.id.set_password_btn_accomplish);
		mTvShowNumber = (TextView) findViewById(R.id.set_password_tv_show_number);

		mUserStatus = getIntent().getExtras().getInt("userbehaviour");
		mPhoneNum = getIntent().getExtras().getString("registerMobile");
		mUserHash = getIntent().getExtras().getString("registerUserHash");
		mVerifyCode = getIntent().getExtras().getString("verifycode");
		mTvTitle.setText(getString(R.string.set_password));
		mTvShowNumber.setText(mPhoneNum);

		mBtnBack.setOnClickListener(this);
		mBtnAccomplish.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		// Both callbacks point at this instance, so whichever request is posted, the reply lands
		// in onHttpReturn.
		RaldavanHttpUtil.getInstance().setHttpRegistCallback(this);
		RaldavanHttpUtil.getInstance().setHttpModifyCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_password_btn_accomplish:
			// Both entries are trimmed, so surrounding spaces are dropped before the comparison
			// and before sending.
			String password = mEtPwd.getText().toString().trim();
			String confirmPassword = mEtPwdConfirm.getText().toString().trim();
			if (StringUtil.isEmpty(password) || StringUtil.isEmpty(confirmPassword)) {
				mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
				mTvError.setText(getString(R.string.set_password_notice_null));
			} else {
				// Example: "abc123" twice proceeds, while "abc123" and "abc124" show the mismatch
				// message and send nothing.
				if (password.equals(confirmPassword)) {
					mPwd = password;
					if (mUserStatus == 2) {
						JSONObject json = new JSONObject();
						// A JSONException is only printed, and the request is still posted with
						// whatever keys were added before the failure.
						try {
							json.put("phonenum", mPhoneNum);
							json.put("userhash", mUserHash);
							json.put("password", password);
							json.put("verifycode", mVerifyCode);
							json.put("device", FusionField.deviceJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The configured ids server base from FusionField replaces the
						// placeholder, leaving that base followed by /register/mobile.
						String registerUrl =  "{idsServer}/register/mobile".replace(
								"{idsServer}", FusionField.getids_server()
								);
						RaldavanHttpUtil.getInstance().postRegistToServer(registerUrl,json);

					} else if (mUserStatus == 32) {
						JSONObject json = new JSONObject();
						try {
							// The reset body differs from the registration body only by this
							// reason field, and it is posted to /register/password instead.
							json.put("reason", "reset");
							json.put("phonenum", mPhoneNum);
							json.put("userhash", mUserHash);
							json.put("password", password);
							json.put("verifycode", mVerifyCode);
							json.put("device", FusionField.deviceJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String modifyUrl = "{idsServer}/register/password".replace(
								"{idsServer}", FusionField.getids_server()
								);
						RaldavanHttpUtil.getInstance().postModifyToServer(modifyUrl,json);
					}
				} else {
					mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
					mTvError.setText(getString(R.string.set_password_different));
				}
			}
			break;
		case R.id.base_btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpReturn(int ErrorCode, Object obj) {
		switch (mUserStatus) {
		case 2:
			if (1 == ErrorCode) {
				showToast(getString(R.string.register_success));
				Bundle b = new Bundle();
				// The login screen receives the phone number as username and the password just
				// chosen. This screen then finishes.
				b.putString("username", mPhoneNum);
				b.putString("userpassword", mPwd);
				startActivity(RaldavanKindLoginActivity.class, b);
				// Only registration success is recorded and sent as the regdone analytics event;
				// reset success is not.
				LogUtil.record(6, "regdone", "");
				MobclickAgent.onEvent(this, "regdone");
				finish();
			} else if (ErrorCode == 0) {
				mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
				mTvError.setText(obj.toString());
			} else {
				mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
				mTvError.setText(getString(R.string.net_error));
			}
			break;
		case 32:
			if (1 == ErrorCode) {
				showToast(getString(R.string.find_pwd_success));
				Bundle b = new Bundle();
				b.putString("username", mPhoneNum);
				b.putString("userpassword", mPwd);
				startActivity(RaldavanKindLoginActivity.class, b);
				finish();
			} else if (ErrorCode == 0) {
				mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
				mTvError.setText(obj.toString());
			} else {
				mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
				mTvError.setText(getString(R.string.net_error));
			}
			break;
		default:
			break;
		}
	}

}
