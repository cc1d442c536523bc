/*
 * Collects a mobile number and forwards it, with the incoming userbehaviour value, to
 * RaldavanKindVerifyMobileActivity for a result. The userbehaviour extra read in initViews picks
 * the title and the hints: 8 shows the fix-mobile title, 2 the register title and attention link,
 * 32 the password-find title. Invalid input shows an error in the same container that holds the
 * notices. A failed verification reported back in onActivityResult clears the field and shows a
 * verification error. Analytics page tracking starts in onResume and ends in onPause.
 */
package com.raldavan.kind.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavan.base.BaseActivity;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.raldavan.util.PreferenceUtils;
import com.raldavan.util.StringUtil;
import com.raldavan.widget.MyEditText;
import com.umeng.analytics.MobclickAgent;

public class RaldavanKindRegisterActivity extends BaseActivity implements OnClickListener{
	public static final String TAG = RaldavanKindRegisterActivity.class.getName();
	private Button mBtnBack = null, mBtnNextStep = null;
	private LinearLayout mTitleContain = null,mLinearLayoutErrorContent = null;
	private TextView mTvTitle = null, mTvError = null,mTvAttention = null;
	private MyEditText mEtMobile = null;
	/**
	 * Stays -1 until initViews reads the userbehaviour extra. A value other than 8, 2 or 32 keeps
	 * the layout's default title and shows no error on invalid input.
	 */
	private int mStatus = -1;
	/**
	 * mUserName is filled only in mode 8, where it is formatted into the fix-mobile notice.
	 */
	private String mUserName = "",mobile = "";
	/**
	 * Request code for the verify screen; onActivityResult reacts to any returned intent carrying
	 * verifystatus, whatever its request code.
	 */
	private int REQUEST_VERIFY_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		initDatas();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);		
		MobclickAgent.onPause(this);	
		LogUtil.record(3, "Out", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);		
		LogUtil.record(3, "In", "");
	}

	@Override
	public void initViews() {
		mTitleContain = (LinearLayout) findViewById(R.id.register_title);
		mBtnBack = (Button)mTitleContain.findViewById(R.id.base_btn_back);
		mTvTitle = (TextView)mTitleContain.findViewById(R.id.base_tv_title);
		
		mLinearLayoutErrorContent = (LinearLayout) findViewById(R.id.register_error_content_linear);
		mTvError = (TextView) findViewById(R.id.register_error_content);
		mEtMobile = (MyEditText) findViewById(R.id.register_et_mobile);
		mBtnNextStep = (Button) findViewById(R.id.register_next_step);
		mTvAttention = (TextView) findViewById(R.id.register_tv_attention);
		mTvAttention.setOnClickListener(this);
		// The intent must carry extras. A missing userbehaviour key reads as 0, which matches no
		// branch below.
		mStatus = getIntent().getExtras().getInt("userbehaviour");
		if (8 == mStatus) {
			// The userName extra takes precedence, and the stored preference is the fallback when
			// the extra is absent or empty.
			mUserName = getIntent().getExtras().getString("userName");
			if (TextUtils.isEmpty(mUserName)) {
				mUserName = PreferenceUtils.getString("userName", "");
			}
			mTvTitle.setText(getString(R.string.fix_mobile));
			mTvAttention.setVisibility(View.GONE);
			// The fix-mobile notice appears only while no phonenum is stored in preferences.
			if (TextUtils.isEmpty(PreferenceUtils.getString("phonenum", ""))) {
				mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
				mTvError.setTextColor(getResources().getColorStateList(R.color.txt_black));
				mTvError.setText(Html.fromHtml(String.format(getString(R.string.fix_mobile_notice), mUserName)));
			}
		} else if (2 == mStatus) {
			mTvTitle.setText(getString(R.string.register));
			mTvAttention.setText(Html.fromHtml(getString(R.string.register_attention)));
		}else if(32==mStatus){
			mTvTitle.setText(getString(R.string.password_find));
			mTvAttention.setVisibility(View.GONE);
		}
		
		mBtnBack.setOnClickListener(this);
		mBtnNextStep.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_next_step:
			mobile = mEtMobile.getText().toString();
			// Example: "13800000000" passes because it is non-empty, starts with 1 and has 11
			// characters. "23800000000" or a 10-digit number falls through to the error branch.
			if (!StringUtil.isEmpty(mobile)&&mobile.startsWith("1")&&11==mobile.length()) {
				Bundle bundle = new Bundle();
				bundle.putString("registerMobile", mobile);
				// This is read from the intent again rather than from mStatus, but both hold the
				// same value because mStatus is set only in initViews.
				bundle.putInt("userbehaviour", getIntent().getExtras().getInt("userbehaviour"));
				startActivityForResult(RaldavanKindVerifyMobileActivity.class, REQUEST_VERIFY_CODE, bundle);
			}else {
				if (8 == mStatus) {
					mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
					mTvError.setTextColor(getResources().getColorStateList(R.color.txt_black));
					mTvError.setText(getString(R.string.register_mobile_error));
					
					// 错误提示显示一会儿后，恢复修改手机号的提示（已有手机号时隐藏）
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// The stored phonenum is read again when the runnable fires, so a
							// number saved in the meantime hides the box instead of restoring the
							// notice.
							if (!TextUtils.isEmpty(PreferenceUtils.getString("phonenum", ""))) {
								mLinearLayoutErrorContent.setVisibility(View.GONE);
								return;
							}
							mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
							mTvError.setTextColor(getResources().getColorStateList(R.color.txt_black));
							mTvError.setText(Html.fromHtml(String.format(getString(R.string.fix_mobile_notice), mUserName)));
						}
					}, 2000);
				} else if (2 == mStatus) {
					// Unlike mode 8, modes 2 and 32 keep the current text colour and leave the
					// error showing until the next attempt or a verify result.
					mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
					mTvError.setText(getString(R.string.register_mobile_error));
				}else if(32==mStatus){
					mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
					mTvError.setText(getString(R.string.register_mobile_error));
				}
			}
			break;
		case R.id.register_tv_attention:
			Bundle b = new Bundle();
			// The attention link is hidden in modes 8 and 32, so this about screen with
			// userbehaviour 1024 opens only from the other modes.
			b.putInt("userbehaviour", 1024);
			startActivity(MagookkindAboutActivity.class,b);

			break;
		case R.id.base_btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The error appears only for RESULT_OK together with a verifystatus other than 1. A null
		// intent, a missing key, status 1 or any other result code leaves the screen unchanged.
		if(data!=null) {
			// Assumes that any returned intent carries extras.
			if (data.getExtras().containsKey("verifystatus")) {
				if (data.getExtras().getInt("verifystatus") != 1 && resultCode == Activity.RESULT_OK) {
					mLinearLayoutErrorContent.setVisibility(View.VISIBLE);
					mTvError.setText(getString(R.string.verify_code_error));
					mEtMobile.setText("");
				}
			}

		}
	}

}
