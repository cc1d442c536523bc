/*
 * Shows and edits the logged-in user's profile kept in PreferenceUtils. initDatas fills the name,
 * nickname and sex once at creation. onResume refreshes the phone number and subscription end date
 * each time the screen comes back, so a number changed on the register screen shows up. Saving
 * posts the nickname and sex to the ids server and holds them in mNick and mSex until onHttpReturn
 * writes them to preferences on success. Logout removes the stored login keys and clears the role
 * state in FusionField before closing.
 */
package com.raldavan.kind.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldavan.base.BaseActivity;
import com.raldavan.business.IRaldavanBusinessInterface.IHttpCallback;
import com.raldavan.business.RaldavanHttpUtil;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.raldavan.util.PreferenceUtils;
import com.raldavan.widget.MyEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息：昵称、性别、手机号、VIP到期日，修改手机号与退出登录
 */
public class RaldavanKindUserInfoActivity extends BaseActivity implements OnClickListener, IHttpCallback {
	public static final String TAG = RaldavanKindUserInfoActivity.class.getName();
	private LinearLayout mTitleContain = null;
	private Button mBtnBack = null, mBtnSave = null, mBtnFixMobile = null, mBtnLogout = null;
	private TextView mTvTitle = null, mTvName = null, mTvPhone = null, mTvVip = null;
	private MyEditText mEtNick = null;
	private RadioGroup mRgSex = null;
	/**
	 * mNick and mSex are held from the save click until the server reply, so preferences are only
	 * updated with the values that were actually sent.
	 */
	private String mNick = null; // 正在保存的昵称
	private int mSex = 0; // 正在保存的性别：1 男，2 女

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initViews();
		initDatas();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		LogUtil.record(5, "Out", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		LogUtil.record(5, "In", "");
		// 修改手机号回来后刷新
		mTvPhone.setText(getString(R.string.user_info_phone, PreferenceUtils.getString("phonenum", "")));
		// A value of 0 or less, as after logout, shows the no-VIP text. A positive value is put
		// into the string as the plain number.
		int endDate = FusionField.getUserRoleEndtate();
		if (endDate > 0) {
			mTvVip.setText(getString(R.string.user_info_vip, endDate));
		} else {
			mTvVip.setText(getString(R.string.user_info_vip_none));
		}
	}

	@Override
	public void initViews() {
		mTitleContain = (LinearLayout) findViewById(R.id.user_info_title);
		mBtnBack = (Button) mTitleContain.findViewById(R.id.base_btn_back);
		mTvTitle = (TextView) mTitleContain.findViewById(R.id.base_tv_title);

		mTvName = (TextView) findViewById(R.id.user_info_tv_name);
		mEtNick = (MyEditText) findViewById(R.id.user_info_et_nick);
		mRgSex = (RadioGroup) findViewById(R.id.user_info_rg_sex);
		mTvPhone = (TextView) findViewById(R.id.user_info_tv_phone);
		mTvVip = (TextView) findViewById(R.id.user_info_tv_vip);
		mBtnSave = (Button) findViewById(R.id.user_info_btn_save);
		mBtnFixMobile = (Button) findViewById(R.id.user_info_btn_fix_mobile);
		mBtnLogout = (Button) findViewById(R.id.user_info_btn_logout);
		mTvTitle.setText(getString(R.string.user_info));

		mBtnBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnFixMobile.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		mTvName.setText(getString(R.string.user_info_name, PreferenceUtils.getString("userName", "")));
		mEtNick.setText(PreferenceUtils.getString("nick", ""));
		// A value of 0, or anything other than 1 or 2, leaves the group unchecked.
		int sex = PreferenceUtils.getInt("sex", 0);
		if (1 == sex) {
			mRgSex.check(R.id.user_info_rb_male);
		} else if (2 == sex) {
			mRgSex.check(R.id.user_info_rb_female);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_btn_save:
			mNick = mEtNick.getText().toString().trim();
			// mSex is reset first so that an unchecked group sends 0 rather than the previous
			// choice.
			mSex = 0;
			if (mRgSex.getCheckedRadioButtonId() == R.id.user_info_rb_male) {
				mSex = 1;
			} else if (mRgSex.getCheckedRadioButtonId() == R.id.user_info_rb_female) {
				mSex = 2;
			}
			JSONObject json = new JSONObject();
			// A JSONException is only printed, and the request still goes out with whatever fields
			// were put.
			try {
				json.put("userid", FusionField.getUserID());
				json.put("userhash", FusionField.getUserHash());
				json.put("nick", mNick);
				json.put("sex", mSex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RaldavanHttpUtil.getInstance().setHttpUserinfoCallback(this);
			// The URL is the saved ids server address plus user/info. With no address saved, the
			// URL is just user/info.
			RaldavanHttpUtil.getInstance().postUserinfoToServer(FusionField.getids_server() + "user/info", json);
			break;
		case R.id.user_info_btn_fix_mobile:
			Bundle b = new Bundle();
			// The register screen gets userbehaviour 8 and the current user name. The changed
			// number is read back from phonenum in onResume.
			b.putInt("userbehaviour", 8);
			b.putString("userName", PreferenceUtils.getString("userName", ""));
			startActivity(RaldavanKindRegisterActivity.class, b);
			break;
		case R.id.user_info_btn_logout:
			// 清除登录用户和会员角色
			PreferenceUtils.removeKey(AppHelper.RALDAVAN_USER_ID);
			PreferenceUtils.removeKey(AppHelper.RALDAVAN_USERHASH);
			PreferenceUtils.removeKey("userName");
			PreferenceUtils.removeKey("nick");
			PreferenceUtils.removeKey("sex");
			PreferenceUtils.removeKey("phonenum");
			// The end date and role model live only in static fields, not preferences, so they are
			// reset directly to drop membership for this process.
			FusionField.setUserRoleEndtate(0);
			FusionField.gUserRoleItemModel = null;
			finish();
			break;
		case R.id.base_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 保存昵称、性别的结果
	@Override
	public void onHttpReturn(int ErrorCode, Object obj) {
		// Code 1 stores the sent nick and sex locally. Code 0 shows obj's text, so obj must be
		// non-null then. Any other code shows the network error.
		if (1 == ErrorCode) {
			PreferenceUtils.commitString("nick", mNick);
			PreferenceUtils.commitInt("sex", mSex);
			showToast(getString(R.string.user_info_save_success));
		} else if (0 == ErrorCode) {
			showToast(obj.toString());
		} else {
			showToast(getString(R.string.net_error));
		}
	}

}
