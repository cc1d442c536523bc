/*
 * Builds the side menu that shows the user's avatar, name, sex and VIP badge above six entry rows,
 * and opens the matching activity when an item is tapped. onCreateView looks up every view once
 * and registers this fragment as the single click listener. onClick dispatches by view id to small
 * helpers, and each helper starts one activity with the same slide animation. onResume refreshes
 * the header and the new-message arrow from PreferenceUtils and FusionField each time the menu is
 * shown, so changes made in other screens appear on return. onResume and onPause bracket the page
 * for MobclickAgent under TAG.
 */
package com.raldavan.kind.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavan.base.BaseFragment;
import com.raldavan.kind.activity.RaldavanKindCollectionActivity;
import com.raldavan.kind.activity.RaldavanKindDownloadActivity;
import com.raldavan.kind.activity.RaldavanKindLoginActivity;
import com.raldavan.kind.activity.RaldavanKindReadRecordActivity;
import com.raldavan.kind.activity.RaldavanKindSettingActivity;
import com.raldavan.kind.activity.RaldavanKindUserInfoActivity;
import com.raldavan.kind.activity.MagookkindMessageListActivity;
import com.raldavan.kind.activity.MagookkindVipStoreActivity;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.Debug;
import com.raldavan.util.PreferenceUtils;
import com.raldavan.util.StringUtil;
import com.raldavan.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * Description 左边滑动菜单项，展示用户头像、姓名及各功能入口
 */
public class LeftSlidingMenuFragment extends BaseFragment implements View.OnClickListener {

    private FragmentControlCenter mControlCenter; // 界面控制中心
    private View recentReadBtnLayout;
    private View collectionBtnLayout;
    private View vipstoreBtnLayout;
    private View downloadBtnLayout;
    private View settingBtnLayout;
    private View messageBtnLayout;
    /**
     * This is the message row's marker view. onResume shows or hides it from the new-message flag,
     * and tapping the message row hides it.
     */
    private ImageView mivMsgUpdate = null; /* 消息的更新箭头 */
    private CircleImageView ivUserLogo = null;// 头像
    private TextView tvUserName = null; // 用户名显示
    private ImageView ivVip = null; // VIP标志显示
    private ImageView ivSex = null; // 性别显示
    /**
     * This is the setting row's marker, looked up from that row with the same child id the message
     * row uses for mivMsgUpdate.
     */
    private ImageView ivUpdate = null;

    private static final int REQUEST_LOGIN = 1;
    /**
     * This is the page name reported to MobclickAgent. onPageStart and onPageEnd must use the same
     * value to pair up.
     */
    private static String TAG = LeftSlidingMenuFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mControlCenter = FragmentControlCenter.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.main_left_fragment, container, false);
        ivUserLogo = (CircleImageView) root.findViewById(R.id.left_user_logo); // 头像显示
        ivUserLogo.setOnClickListener(this);
        ivVip = (ImageView) root.findViewById(R.id.left_vip);
        tvUserName = (TextView) root.findViewById(R.id.left_username);
        ivSex = (ImageView) root.findViewById(R.id.left_sex);

        // ****************************************************************************************************************
        // 1.最近阅读
        // ****************************************************************************************************************
        recentReadBtnLayout = root.findViewById(R.id.recentReadBtnLayout);
        // Every menu row uses the same child ids toolbox_title and notification_indicator. Each
        // child is therefore looked up from its own row view rather than from root, because a
        // lookup from root could return another row's child.
        TextView tvrecentReadBtn = (TextView) recentReadBtnLayout.findViewById(R.id.toolbox_title);
        ImageView ivrecentRead = (ImageView) recentReadBtnLayout.findViewById(R.id.notification_indicator);
        // The icon is set as the background drawable of the indicator view, and the title text
        // comes from string resources, so both follow the current locale and theme.
        ivrecentRead.setBackgroundResource(R.drawable.button_selector_recentread_leftmenu);
        tvrecentReadBtn.setText(getResources().getString(R.string.recentReadRecord));
        recentReadBtnLayout.setOnClickListener(this);

        // ****************************************************************************************************************
        // 2.收藏
        // ****************************************************************************************************************
        collectionBtnLayout = root.findViewById(R.id.collectionBtnLayout);
        TextView tvcollectionBtnBtn = (TextView) collectionBtnLayout.findViewById(R.id.toolbox_title);
        ImageView ivcollection = (ImageView) collectionBtnLayout.findViewById(R.id.notification_indicator);
        ivcollection.setBackgroundResource(R.drawable.button_selector_collection_leftmenu);
        tvcollectionBtnBtn.setText(getResources().getString(R.string.collection));
        collectionBtnLayout.setOnClickListener(this);

        // ****************************************************************************************************************
        // 3.下载
        // ****************************************************************************************************************
        downloadBtnLayout = root.findViewById(R.id.downloadBtnLayout);
        TextView tvdownloadBtn = (TextView) downloadBtnLayout.findViewById(R.id.toolbox_title);
        ImageView ivdownload = (ImageView) downloadBtnLayout.findViewById(R.id.notification_indicator);
        ivdownload.setBackgroundResource(R.drawable.button_selector_download_leftmenu);
        tvdownloadBtn.setText(getResources().getString(R.string.download));
        downloadBtnLayout.setOnClickListener(this);

        // ****************************************************************************************************************
        // 4.VIP商场
        // ****************************************************************************************************************
        vipstoreBtnLayout = root.findViewById(R.id.vipstoreBtnLayout);
        TextView tvvipstoreBtn = (TextView) vipstoreBtnLayout.findViewById(R.id.toolbox_title);
        ImageView ivvipstore = (ImageView) vipstoreBtnLayout.findViewById(R.id.notification_indicator);
        ivvipstore.setBackgroundResource(R.drawable.button_selector_trolley_leftmenu);
        tvvipstoreBtn.setText(getResources().getString(R.string.vipstore));
        vipstoreBtnLayout.setOnClickListener(this);

        // ****************************************************************************************************************
        // 5.设置
        // ****************************************************************************************************************
        settingBtnLayout = root.findViewById(R.id.settingBtnLayout);
        // Registering the listener before the row's text and icon are filled in is harmless,
        // because clicks arrive only after the view is on screen.
        settingBtnLayout.setOnClickListener(this);
        TextView tvsettingBtn = (TextView) settingBtnLayout.findViewById(R.id.toolbox_title);
        ImageView ivsetting = (ImageView) settingBtnLayout.findViewById(R.id.notification_indicator);
        ivsetting.setBackgroundResource(R.drawable.button_selector_setting_leftmenu);
        tvsettingBtn.setText(getResources().getString(R.string.setting));
        ivUpdate = (ImageView) settingBtnLayout.findViewById(R.id.toolbox_title_new);

        // ****************************************************************************************************************
        // 6. 消息中心
        // ****************************************************************************************************************
        messageBtnLayout = root.findViewById(R.id.messageBtnLayout);
        messageBtnLayout.setOnClickListener(this);
        TextView tvmessageBtn = (TextView) messageBtnLayout.findViewById(R.id.toolbox_title);
        ImageView ivmessage = (ImageView) messageBtnLayout.findViewById(R.id.notification_indicator);
        ivmessage.setBackgroundResource(R.drawable.button_selector_message_leftmenu);
        tvmessageBtn.setText(getResources().getString(R.string.message));
        mivMsgUpdate = (ImageView) messageBtnLayout.findViewById(R.id.toolbox_title_new);

        return root;
    }

    @Override
    public void onClick(View v)
    {
        // Each case matches the id of a view registered in onCreateView. Any other id falls to
        // default and does nothing.
        switch (v.getId()) {
        case R.id.left_user_logo: { /* 头像显示 */
            // A signed-in user goes to the user info screen, and anyone else goes to the login
            // screen. The login state is read at tap time, not cached.
            if (FusionField.getIsLogined()) {
                startActivity(new Intent(getActivity(), RaldavanKindUserInfoActivity.class));
                // Calling overridePendingTransition right after startActivity applies the
                // push_left slide to this transition instead of the default animation.
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                startActivity(new Intent(getActivity(), RaldavanKindLoginActivity.class));
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            break;
        }

        case R.id.recentReadBtnLayout:
            goRecentReadRecordActivity();
            break;

        case R.id.collectionBtnLayout:
            goCollectionActivity();
            break;

        case R.id.vipstoreBtnLayout:
            goVipStoreActivity();
            break;

        case R.id.downloadBtnLayout:
            goDownloadActivity();
            break;

        case R.id.settingBtnLayout:
            goSettingActivity();
            break;

        case R.id.messageBtnLayout:
            // The flag is cleared and the arrow hidden before leaving, so onResume finds the flag
            // false on return and keeps the arrow hidden.
            FusionField.setNewMessageFlag(false);
            mivMsgUpdate.setVisibility(View.GONE);
            goMessageListActivity();
            break;

        default:
            break;
        }
    }

    /**
     * 
     * 函 数 名：goMessageListActivity 功能描述：跳转到消息列表界面 参数说明： 返回类型： void
     */
    private void goMessageListActivity()
    {
        // This clears the flag itself, so the arrow stays hidden on the next onResume even if the
        // method is called without the tap handling in onClick.
        FusionField.setNewMessageFlag(false);
        Debug.print("LeftSlidingMenuFragment,[goMessageListActivity],进入消息列表");
        Intent intent = new Intent(getActivity(), MagookkindMessageListActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Follows the same pattern as the other navigation helpers: an explicit Intent for the target
     * activity, then the shared slide transition.
     */
    private void goVipStoreActivity()
    {
        Debug.print("LeftSlidingMenuFragment,[goVipStoreActivity],进入VIP商场");
        Intent intent = new Intent(getActivity(), MagookkindVipStoreActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 
     * 函 数 名：goSettingActivity 功能描述：跳转到设置界面 参数说明： 返回类型： void
     */
    private void goSettingActivity()
    {
        Debug.print("LeftSlidingMenuFragment,[goSettingActivity],进入设置界面");
        Intent intent = new Intent(getActivity(), RaldavanKindSettingActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 
     * 函 数 名：goRecentReadRecordActivity 功能描述：跳转到最近阅读记录 参数说明： 返回类型： void
     */
    private void goRecentReadRecordActivity()
    {
        // Unlike some of the other helpers, this one writes no log line before it navigates.
        Intent intent = new Intent(getActivity(), RaldavanKindReadRecordActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 
     * 函 数 名：goCollectionActivity 功能描述：跳转到收藏界面 参数说明： 返回类型： void
     */
    private void goCollectionActivity()
    {
        Intent intent = new Intent(getActivity(), RaldavanKindCollectionActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 
     * 函 数 名：goDownloadActivity 功能描述：跳转到下载界面 参数说明： 返回类型： void
     */
    private void goDownloadActivity()
    {
        Debug.print("LeftSlidingMenuFragment,[goDownloadActivity],进入下载界面");
        Intent intent = new Intent(getActivity(), RaldavanKindDownloadActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 
     * 函 数 名：goUserActivity 功能描述：仅记录日志
     */
    private void goUserActivity()
    {
        Debug.print("LeftSlidingMenuFragment,[goUserActivity],进入用户界面");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Debug.print("LeftSlidingMenuFragment,[onResume]");

        // sex defaults to 0 when it is unset. Only 1 (male icon) and 2 (female icon) change ivSex,
        // and any other value leaves its visibility and image as they were.
        int sex = PreferenceUtils.getInt("sex", 0);
        if (FusionField.getIsLogined()) {
            String nickName = PreferenceUtils.getString("nick", "");
            // The name falls back in order: nick, then userName, then phonenum, then empty text.
            // For example, an empty nick and no stored userName show the stored phonenum.
            if (StringUtil.isEmpty(nickName))
                tvUserName.setText(PreferenceUtils
                        .getString("userName", PreferenceUtils.getString("phonenum", "")));
            else
                tvUserName.setText(nickName);
            if (1 == sex) {
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.drawable.male);
            } else if (2 == sex) {
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.drawable.female);
            }
            // 会员到期日期不早于服务器当前日期时显示VIP标志
            String datetime = FusionField.getServerTime().substring(0, 8);
            // This needs the server time to start with at least eight digit characters. A shorter
            // string makes substring throw, and non-digits make Integer.valueOf throw. The check
            // is a plain integer comparison: an end value of 100 shows the badge against server
            // values of 100 or 99 and hides it against 101.
            int dt = Integer.valueOf(datetime);
            if (FusionField.getUserRoleEndtate() >= dt)
                ivVip.setVisibility(View.VISIBLE);
            else
                ivVip.setVisibility(View.GONE);
        } else {
            // When signed out, the header shows the not-logged-in text and hides the sex and VIP
            // views, so a previous user's details do not stay on screen.
            tvUserName.setText(getString(R.string.login_no_login));
            ivSex.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);
        }
        // The flag is re-read on every resume, so a flag set elsewhere while the menu was hidden
        // shows the arrow when the user returns.
        if (FusionField.getNewMessageFlag()) {
            mivMsgUpdate.setVisibility(View.VISIBLE);
        } else {
            mivMsgUpdate.setVisibility(View.GONE);
        }
        
        // Page tracking starts here after the views are refreshed, and onPause ends it.
        MobclickAgent.onPageStart(TAG);

    }
    
  @Override
  public void onPause() {
      super.onPause();
      // This ends the page tracking begun in onResume, using the same TAG so the two calls pair
      // up.
      MobclickAgent.onPageEnd(TAG);
  }

}
