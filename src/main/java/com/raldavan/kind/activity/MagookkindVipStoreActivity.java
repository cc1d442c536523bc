/*
 * Sells VIP packages. initDatas asks the local package cache and then the server for packages and
 * pay channels; the cache is shown only until the server has answered. Tapping a package needs a
 * login and a loaded channel list, then asks for a channel and posts an order. A successful order
 * is followed at once by a confirm request, and a paid confirmation refreshes the user role. The
 * record button loads order history into a second list. Every request body starts from the user id
 * and hash built by userJson.
 */
package com.raldavan.kind.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.base.BaseActivity;
import com.raldavan.business.IRaldavanBusinessInterface;
import com.raldavan.business.RaldavanHttpUtil;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPBuypackageUtil;
import com.raldavan.kind.model.BuypackageItemModel;
import com.raldavan.kind.model.ConfirmItemModel;
import com.raldavan.kind.model.OrderItemModel;
import com.raldavan.kind.model.OrderRecordModel;
import com.raldavan.kind.model.PayChannelItemModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP商城：套餐与支付方式、下单、确认订单、购买记录
 */
public class MagookkindVipStoreActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        IRaldavanBusinessInterface.IHttpPayInfoCallback, IRaldavanBusinessInterface.IHttpOrderCallback,
        IRaldavanBusinessInterface.IHttpConfirmCallback, IRaldavanBusinessInterface.IHttpCallback,
        IDBCallBackInterface.IDBBuypackageCallback {
    public static final String TAG = MagookkindVipStoreActivity.class.getName();
    /**
     * Shows the channel names joined together. It is filled only by the server reply.
     */
    private TextView mTvChannels = null;
    private ListView mLvPackage = null, mLvRecord = null;
    /**
     * Packages in the same order as the package list rows, so a tapped position indexes here. The
     * contents may come from the cache or from the server.
     */
    private List<BuypackageItemModel> mPackages = new ArrayList<BuypackageItemModel>();
    /**
     * Filled only by the server reply. While it is empty, package taps are refused with the
     * network-error toast.
     */
    private List<PayChannelItemModel> mChannels = new ArrayList<PayChannelItemModel>();
    /**
     * Set once and never cleared within this instance, so a cache reply that arrives later is
     * dropped.
     */
    private boolean mServerAnswered = false; // 服务器已返回套餐，不再用缓存覆盖

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_store);
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        LogUtil.record(14, "In", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.record(14, "Out", "");
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.vipstore_title);
        ((Button) title.findViewById(R.id.base_btn_back)).setOnClickListener(this);
        ((TextView) title.findViewById(R.id.base_tv_title)).setText(getString(R.string.vipstore));
        mTvChannels = (TextView) findViewById(R.id.vipstore_tv_channels);
        mLvPackage = (ListView) findViewById(R.id.vipstore_package_list);
        mLvRecord = (ListView) findViewById(R.id.vipstore_record_list);
        mLvPackage.setOnItemClickListener(this);
        findViewById(R.id.vipstore_btn_record).setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // 先显示缓存的套餐，再向服务器请求（服务器返回后会更新缓存）
        RaldavanDPBuypackageUtil.getInstance().setBuypackageCallBack(this);
        // The cached packages arrive in onDBBuypackageCallback and are shown only while the server
        // has not yet answered.
        RaldavanDPBuypackageUtil.getInstance().DBGetBuypackage();
        RaldavanHttpUtil.getInstance().setHttpPayInfoCallback(this);
        // The app type id is sent as a string. The same id goes into orders as magazineid. The
        // reply arrives in onHttpPayInfoCallback.
        RaldavanHttpUtil.getInstance().doGetPayInfoFromServer(String.valueOf(AppHelper.getAppTypeId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.base_btn_back:
            finish();
            break;
        case R.id.vipstore_btn_record:
            // When logged out, the login screen opens and no history request is made.
            if (!checkLogin()) {
                return;
            }
            // This screen is registered as the plain IHttpCallback, so the history reply is
            // handled in onHttpReturn.
            RaldavanHttpUtil.getInstance().setHttpBuyRecordCallback(this);
            RaldavanHttpUtil.getInstance().postBuyRecordServer(FusionField.getbusiness_server() + "order/record", userJson());
            break;
        default:
            break;
        }
    }

    // 选套餐，再选支付方式后下单
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked first, so a logged-out tap opens the login screen instead of a dialog.
        if (!checkLogin()) {
            return;
        }
        // An empty channel list means the server has not answered or offered no channel, so there
        // is no way to pay.
        if (mChannels.isEmpty()) {
            showToast(getString(R.string.net_error));
            return;
        }
        // pkg is captured as final, so the dialog orders the package that was tapped even if
        // mPackages is replaced while the dialog is open.
        final BuypackageItemModel pkg = mPackages.get(position);
        String[] names = new String[mChannels.size()];
        for (int i = 0; i < names.length; i++) {
            // Dialog items follow mChannels order, so the index which chosen in the dialog maps
            // back into mChannels.
            names[i] = mChannels.get(i).name;
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.vipstore_choose_channel))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postOrder(pkg, mChannels.get(which));
                    }
                }).show();
    }

    // 未登录时打开登录界面
    private boolean checkLogin() {
        // Login state is read from FusionField. On false the login screen is opened, and the
        // caller must stop its own action.
        if (FusionField.getIsLogined()) {
            return true;
        }
        startActivity(RaldavanKindLoginActivity.class, null);
        return false;
    }

    /**
     * Builds a new object holding userid and userhash. A JSONException is printed and the object
     * is still returned, so callers never get null.
     */
    private JSONObject userJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", FusionField.getUserID());
            json.put("userhash", FusionField.getUserHash());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Adds the package id, the channel's item id and the app type id as magazineid to the user
     * fields. The reply arrives in onHttpOrderCallback.
     */
    private void postOrder(BuypackageItemModel pkg, PayChannelItemModel channel) {
        JSONObject json = userJson();
        try {
            json.put("packageid", pkg.packageid);
            json.put("paychannel", channel.itemid);
            json.put("magazineid", AppHelper.getAppTypeId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RaldavanHttpUtil.getInstance().setHttpOrderCallback(this);
        RaldavanHttpUtil.getInstance().postOrderToServer(FusionField.getbusiness_server() + "order/create", json);
    }

    /**
     * Replaces mPackages and the rows together so positions stay aligned. Each row fills
     * vipstore_package_format with the package name and fee_cny.
     */
    private void showPackages(List<BuypackageItemModel> packages) {
        mPackages = packages;
        List<String> names = new ArrayList<String>();
        for (BuypackageItemModel item : packages) {
            names.add(getString(R.string.vipstore_package_format, item.name, item.fee_cny));
        }
        mLvPackage.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onDBBuypackageCallback(int returnCode, final List<BuypackageItemModel> contextitems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cache is shown only if the server has not answered and the cache holds at
                // least one package. An empty cache leaves the list untouched.
                if (!mServerAnswered && !contextitems.isEmpty()) {
                    showPackages(contextitems);
                }
            }
        });
    }

    @Override
    public void onHttpPayInfoCallback(int returnCode, List<BuypackageItemModel> buypackages, List<PayChannelItemModel> channels) {
        // A null package list means the request failed. mChannels is left as it was, so taps stay
        // blocked if no channels were loaded before.
        if (buypackages == null) {
            showToast(getString(R.string.net_error));
            return;
        }
        // Set before showing, so any cache reply that arrives later is ignored.
        mServerAnswered = true;
        showPackages(buypackages);
        mChannels = channels;
        List<String> names = new ArrayList<String>();
        for (PayChannelItemModel item : channels) {
            names.add(item.name);
        }
        // The channel names are joined with "、" and placed into the vipstore_channels format
        // string.
        mTvChannels.setText(getString(R.string.vipstore_channels, TextUtils.join("、", names)));
    }

    // 下单返回：成功后确认订单
    @Override
    public void onHttpOrderCallback(int status, String message, OrderItemModel item) {
        // Status 1 means the order was created, and its orderno is confirmed right away using the
        // user fields. Status 0 shows the server's message. Any other status shows the network
        // error.
        if (1 == status) {
            JSONObject json = userJson();
            try {
                json.put("orderno", item.orderno);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RaldavanHttpUtil.getInstance().setHttpConfirmCallback(this);
            RaldavanHttpUtil.getInstance().postConfirmToServer(FusionField.getbusiness_server() + "order/confirm", json);
        } else if (0 == status) {
            showToast(message);
        } else {
            showToast(getString(R.string.net_error));
        }
    }

    // 确认订单返回：已支付则刷新会员角色
    @Override
    public void onHttpConfirmCallback(int status, String message, ConfirmItemModel item) {
        if (1 == status) {
            // A finish value of 1 means paid. Any other value shows the unpaid toast.
            if (1 == item.finish) {
                // Clears the role callback before asking for the user role again after payment.
                RaldavanHttpUtil.getInstance().setHttpUserRoleCallback(null);
                RaldavanHttpUtil.getInstance().doGetUserRole();
                showToast(getString(R.string.vipstore_order_paid));
            } else {
                showToast(getString(R.string.vipstore_order_unpaid));
            }
        } else if (0 == status) {
            showToast(message);
        } else {
            showToast(getString(R.string.net_error));
        }
    }

    // 购买记录返回
    @Override
    public void onHttpReturn(int ErrorCode, Object obj) {
        // ErrorCode 1 means obj is a list of OrderRecordModel. Each row fills
        // vipstore_record_format with orderno, name, money and a paid or unpaid label chosen by
        // finish. ErrorCode 0 means obj is the server's message string.
        if (1 == ErrorCode) {
            List<String> rows = new ArrayList<String>();
            for (OrderRecordModel item : (List<OrderRecordModel>) obj) {
                rows.add(getString(R.string.vipstore_record_format, item.orderno, item.name, item.money,
                        getString(1 == item.finish ? R.string.vipstore_paid : R.string.vipstore_unpaid)));
            }
            mLvRecord.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        } else if (0 == ErrorCode) {
            showToast((String) obj);
        } else {
            showToast(getString(R.string.net_error));
        }
    }
}
