/*
 * Logs a user in with a user name or phone number and a password. It also opens registration and
 * password recovery, both through RaldavanKindRegisterActivity with different userbehaviour
 * values. The login button posts the name, password and device info to the identity server's login
 * endpoint, with this screen as the callback. On success, onHttpReturn stores the user's fields in
 * preferences, requests the user role and closes the screen. A refusal or a network failure is
 * shown in the error panel instead. The fields can be prefilled from extras when those flows
 * return here.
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
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.model.UserModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.raldavan.util.PreferenceUtils;
import com.raldavan.widget.MyEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：用户名/手机号和密码，注册与找回密码入口
 */
public class RaldavanKindLoginActivity extends BaseActivity implements OnClickListener, IHttpCallback {
	/**
	 * Page name shared by onPageStart and onPageEnd.
	 */
	public static final String TAG = RaldavanKindLoginActivity.class.getName();
	/**
	 * The error panel is made visible only when login fails.
	 */
	private LinearLayout mTitleContain = null, mLinearLayoutErrorContent = null;
	private Button mBtnBack = null, mBtnLogin = null;
	private TextView mTvTitle = null, mTvError = null, mTvRegister = null, mTvFindPassword = null;
	private MyEditText mEtUserName = null, mEtPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initDatas();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		LogUtil.record(2, "Out", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		LogUtil.record(2, "In", "");
	}

	@Override
	public void initViews() {
		mTitleContain = (LinearLayout) findViewById(R.id.login_title);
		// The back button and title are looked up inside the title bar container.
		mBtnBack = (Button) mTitleContain.findViewById(R.id.base_btn_back);
		mTvTitle = (TextView) mTitleContain.findViewById(R.id.base_tv_title);

		mLinearLayoutErrorContent = (LinearLayout) findViewById(R.id.login_error_content_linear);
		mTvError = (TextView) findViewById(R.id.login_error_content);
		mEtUserName = (MyEditText) findViewById(R.id.login_et_username);
		mEtPassword = (MyEditText) findViewById(R.id.login_et_password);
		mBtnLogin = (Button) findViewById(R.id.login_btn_login);
		mTvRegister = (TextView) findViewById(R.id.login_tv_register);
		mTvFindPassword = (TextView) findViewById(R.id.login_tv_find_password);
		mTvTitle.setText(getString(R.string.login));

		mBtnBack.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mTvFindPassword.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		// 注册、找回密码完成后带回手机号和密码
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the screen is launched without a bundle. The "" defaults
		// leave a field blank when its key is missing.
		if (extras != null) {
			mEtUserName.setText(extras.getString("username", ""));
			mEtPassword.setText(extras.getString("userpassword", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_login:
			JSONObject json = new JSONObject();
			try {
				// Both fields are trimmed, so leading and trailing spaces are not sent.
				json.put("username", mEtUserName.getText().toString().trim());
				json.put("password", mEtPassword.getText().toString().trim());
				// The device info from FusionField is sent as the "device" value.
				json.put("device", FusionField.deviceJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The callback is registered before posting so that the reply reaches onHttpReturn.
			RaldavanHttpUtil.getInstance().setHttpLoginCallback(this);
			RaldavanHttpUtil.getInstance().postLoginToServer(FusionField.getids_server() + "login", json);
			break;
		case R.id.login_tv_register:
			Bundle b = new Bundle();
			// The register screen gets userbehaviour 2 here; the recovery case below sends 32 to
			// the same screen.
			b.putInt("userbehaviour", 2);
			startActivity(RaldavanKindRegisterActivity.class, b);
			break;
		case R.id.login_tv_find_password:
			Bundle f = new Bundle();
			f.putInt("userbehaviour", 32);
			startActivity(RaldavanKindRegisterActivity.class, f);
			break;
		case R.id.base_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpReturn(int ErrorCode, Object obj) {
		// ErrorCode 1 means obj is a UserModel. ErrorCode 0 means obj is the server's message,
		// shown through toString. Anything else shows net_error.
		if (1 == ErrorCode) {
			// 保存登录用户，再取会员角色
			UserModel user = (UserModel) obj;
			// The user id and hash are stored under AppHelper keys; the other profile fields use
			// literal key names.
			PreferenceUtils.commitInt(AppHelper.RALDAVAN_USER_ID, user.userid);
			PreferenceUtils.commitString(AppHelper.RALDAVAN_USERHASH, user.userhash);
			PreferenceUtils.commitString("userName", user.username);
			PreferenceUtils.commitString("nick", user.nick);
			PreferenceUtils.commitInt("sex", user.sex);
			PreferenceUtils.commitString("phonenum", user.phonenum);
			// The role request is made before finish(), so it carries on after this screen closes.
			RaldavanHttpUtil.getInstance().doGetUserRole();
			finish();
		} else if (0 == ErrorCode) {
			mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
			mTvError.setText(obj.toString());
		} else {
			mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
			mTvError.setText(getString(R.string.net_error));
		}
	}

}
