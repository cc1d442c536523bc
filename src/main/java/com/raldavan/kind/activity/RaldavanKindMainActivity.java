/*
 * Main screen with a drawer menu, a list of years and the issues of the selected year. Each list
 * is filled first from the local database and then from the server. initDatas registers this
 * activity as the callback for the database utilities and the HTTP singleton, then requests the
 * server list. A successful reply fills the device JSON, posts init and requests years. A
 * successful init reads the stored logs, writes them to a file and uploads it, and a successful
 * upload deletes both the logs and the file. mYear holds the selected year, so late issue replies
 * for other years are not shown.
 */
package com.raldavan.kind.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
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
import com.raldavan.kind.db.RaldavanDPLogUtil;
import com.raldavan.kind.db.RaldavanDPYearContextUtil;
import com.raldavan.kind.db.RaldavanDPYearUtil;
import com.raldavan.kind.fragment.LeftSlidingMenuFragment;
import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind.model.InitModel;
import com.raldavan.kind.model.LogModel;
import com.raldavan.kind.model.UserRoleModel;
import com.raldavan.kind.model.YearContextItemModel;
import com.raldavan.kind.model.YearContextResponeModel;
import com.raldavan.kind.model.YearItemModel;
import com.raldavan.kind.model.YearResponeModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.Debug;
import com.raldavan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：左侧菜单、刊期年份及所选年份的期刊列表
 */
public class RaldavanKindMainActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        IRaldavanBusinessInterface.IHttpInitServerCallback, IRaldavanBusinessInterface.IHttpInitCallback,
        IRaldavanBusinessInterface.IHttpYearCallback, IRaldavanBusinessInterface.IHttpYearContextCallback,
        IRaldavanBusinessInterface.IHttpUserRoleCallback, IRaldavanBusinessInterface.IHttpCallback,
        IDBCallBackInterface.IDBYearCallback, IDBCallBackInterface.IDBYearContextCallback,
        IDBCallBackInterface.IDBLogCallback {
    public static final String TAG = RaldavanKindMainActivity.class.getName();
    private DrawerLayout mDrawer = null;
    private TextView mTvEmpty = null;
    private ListView mLvYear = null, mLvIssue = null;
    private Fragment mLeftMenu = null;
    /**
     * Backs the year list by position and is replaced as a whole by showYears; while it is empty
     * no year list has been shown, which both showNetErrorIfEmpty and onDBYearCallback test.
     */
    private List<YearItemModel> mYears = new ArrayList<YearItemModel>();
    private List<YearContextItemModel> mIssues = new ArrayList<YearContextItemModel>();
    private int mMagazineId = 0;
    private int mYear = 0; // 当前选中的年份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Screen number 1 in the behaviour log; the "In" record pairs with the "Out" written in
        // onPause.
        LogUtil.record(1, "In", "");
        // The role is requested on every resume while logged in; its reply re-attaches the menu
        // fragment.
        if (FusionField.getIsLogined()) {
            RaldavanHttpUtil.getInstance().setHttpUserRoleCallback(this);
            RaldavanHttpUtil.getInstance().doGetUserRole();
        }
        if (FusionField.getMessageMain()) {
            // One-shot flag: it is cleared before the message list starts, so the list opens once
            // per setting.
            FusionField.setMessageMain(false);
            startActivity(MagookkindMessageListActivity.class, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.record(1, "Out", "");
    }

    @Override
    public void initViews() {
        mDrawer = (DrawerLayout) findViewById(R.id.main_drawer);
        View title = findViewById(R.id.main_title);
        Button btnMenu = (Button) title.findViewById(R.id.base_btn_back);
        btnMenu.setText(getString(R.string.menu));
        btnMenu.setOnClickListener(this);
        ((TextView) title.findViewById(R.id.base_tv_title)).setText(getString(R.string.app_name));
        mTvEmpty = (TextView) findViewById(R.id.main_tv_empty);
        mLvYear = (ListView) findViewById(R.id.main_year_list);
        mLvIssue = (ListView) findViewById(R.id.main_issue_list);
        mLvYear.setOnItemClickListener(this);
        mLvIssue.setOnItemClickListener(this);

        mLeftMenu = new LeftSlidingMenuFragment();
        // The instance is kept in mLeftMenu so onHttpUserRoleCallback can detach and re-attach
        // this same fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_left_menu, mLeftMenu).commit();
    }

    @Override
    public void initDatas() {
        mMagazineId = AppHelper.getAppTypeId();
        // 先显示缓存
        RaldavanDPYearUtil.getInstance().setDBYearCallback(this);
        RaldavanDPYearContextUtil.getInstance().setDBYearContextCallback(this);
        // Cached years arrive through onDBYearCallback, which applies them only if server years
        // have not been shown yet.
        RaldavanDPYearUtil.getInstance().DBGetYears(mMagazineId);
        // 再向服务器请求
        RaldavanHttpUtil http = RaldavanHttpUtil.getInstance();
        http.setIHttpInitServerCallback(this);
        http.setHttpInitCallback(this);
        http.setHttpYearCallback(this);
        http.setHttpYearContextCallback(this);
        http.setHttpLogUploadCallback(this);
        // Every callback is set before this request because the whole chain (server list, init,
        // years, issues, log upload) reports back through them.
        http.doGetInitFromServer();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_btn_back) {
            mDrawer.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The year list selects a year; any other source is the issue list, whose position indexes
        // mIssues.
        if (parent == mLvYear) {
            selectYear(mYears.get(position).year);
        } else {
            YearContextItemModel issue = mIssues.get(position);
            // The issue's fields are copied into the serializable item passed to the reader under
            // "issue"; the magazine name is the app name.
            ClassContextItemModel item = new ClassContextItemModel();
            item.issueid = issue.issueid;
            item.issuename = issue.issuename;
            item.magazineid = mMagazineId;
            item.magazinename = getString(R.string.app_name);
            item.path = issue.path;
            item.count = issue.count;
            item.guid = issue.guid;
            item.price0 = issue.price0;
            item.price1 = issue.price1;
            item.start = issue.start;
            item.toll = issue.toll;
            Bundle bundle = new Bundle();
            bundle.putSerializable("issue", item);
            startActivity(RaldavanKindReaderActivity.class, bundle);
        }
    }

    // 选中年份：先显示缓存，再向服务器请求
    private void selectYear(int year) {
        // Set before either request, so onHttpYearContextCallback can drop replies for a
        // previously selected year.
        mYear = year;
        RaldavanDPYearContextUtil.getInstance().DBGetYearContext(mMagazineId, year);
        RaldavanHttpUtil.getInstance().doGetYearContextFromServer(mMagazineId, year);
    }

    private void showYears(List<YearItemModel> years) {
        mYears = years;
        List<String> names = new ArrayList<String>();
        for (YearItemModel item : years) {
            names.add(getString(R.string.year_format, item.year, item.count));
        }
        mLvYear.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // The empty notice is hidden as soon as any year list, cached or from the server, is
        // shown.
        mTvEmpty.setVisibility(View.GONE);
    }

    private void showIssues(List<YearContextItemModel> issues) {
        mIssues = issues;
        List<String> names = new ArrayList<String>();
        for (YearContextItemModel item : issues) {
            names.add(item.issuename);
        }
        mLvIssue.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    // 服务器与缓存都没有数据时提示网络错误
    private void showNetErrorIfEmpty() {
        // Only the year list decides; an empty issue list alone never shows the notice.
        if (mYears.isEmpty()) {
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpInitServerCallback(int statusCode) {
        Debug.print(TAG + ",[onHttpInitServerCallback],statusCode=" + statusCode);
        // Any status other than 200 ends the startup chain here: no init is posted and no years
        // are requested.
        if (statusCode != 200) {
            showNetErrorIfEmpty();
            return;
        }
        try {
            // deviceJson is a shared static object; put replaces existing keys, so repeated calls
            // overwrite rather than add entries.
            FusionField.deviceJson.put("machinecode", AppHelper.getMachineCode(this));
            FusionField.deviceJson.put("clientplatform", AppHelper.getClientPlatform(this));
            FusionField.deviceJson.put("apptypeid", mMagazineId);
            FusionField.deviceJson.put("appversion", AppHelper.getVersionCode());
            FusionField.deviceJson.put("bundleid", AppHelper.getBundleId());
            FusionField.deviceJson.put("devicemodel", AppHelper.getDevicemodel());
            FusionField.deviceJson.put("resolution", AppHelper.getResolution(this));
            FusionField.deviceJson.put("systemverion", AppHelper.getOSVersionName());
            FusionField.deviceJson.put("system", AppHelper.getOSName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RaldavanHttpUtil.getInstance().postInitToServer(FusionField.getbusiness_server() + "init", FusionField.deviceJson);
        // Years are requested right after init is posted, without waiting for init's reply.
        RaldavanHttpUtil.getInstance().doGetYearFromServer(mMagazineId);
    }

    @Override
    public void onHttpInitCallback(int status, InitModel initModel) {
        Debug.print(TAG + ",[onHttpInitCallback],status=" + status);
        // A null model means init did not succeed, so the stored logs stay in the database for a
        // later launch.
        if (initModel != null) {
            // 初始化成功后上传本地记录的日志
            RaldavanDPLogUtil.getInstance().setLogCallBack(this);
            RaldavanDPLogUtil.getInstance().DBGetLog();
        }
    }

    @Override
    public void onHttpYearCallback(int statusCode, YearResponeModel item) {
        // An empty year list is handled like a failed request.
        if (item == null || item.data.isEmpty()) {
            showNetErrorIfEmpty();
            return;
        }
        // Server years are cached, replace any cached list on screen, and the first entry (index
        // 0) is selected, which requests its issues.
        RaldavanDPYearUtil.getInstance().DBInsertYears(mMagazineId, item.data);
        showYears(item.data);
        selectYear(item.data.get(0).year);
    }

    @Override
    public void onHttpYearContextCallback(int statusCode, YearContextResponeModel item) {
        if (item == null || item.data.isEmpty()) {
            return;
        }
        // 按应答所属的年份缓存；用户已改选别的年份时不显示
        RaldavanDPYearContextUtil.getInstance().DBInsertYearContext(item, mMagazineId, getString(R.string.app_name), item.year);
        // Replies are cached under their own year, but only the one matching mYear reaches the
        // list.
        if (item.year == mYear) {
            showIssues(item.data);
        }
    }

    @Override
    public void onDBYearCallback(int returnCode, final List<YearItemModel> contextitems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A slow database read cannot overwrite a server list already shown. Cached years
                // select their first year and request only cached issues, with no server call.
                if (!contextitems.isEmpty() && mYears.isEmpty()) {
                    showYears(contextitems);
                    mYear = contextitems.get(0).year;
                    RaldavanDPYearContextUtil.getInstance().DBGetYearContext(mMagazineId, mYear);
                }
            }
        });
    }

    @Override
    public void onDBClassContextCallback(int returnCode, final YearContextResponeModel contextitems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty cached results leave the current issue list in place.
                if (!contextitems.data.isEmpty()) {
                    showIssues(contextitems.data);
                }
            }
        });
    }

    // 把日志写入文件后上传
    @Override
    public void onDBLogCallback(int returnCode, List<LogModel> contextitems) {
        // With no stored logs nothing is written or uploaded.
        if (contextitems.isEmpty()) {
            return;
        }
        // Fixed file name; the file exists from here until a successful upload reply deletes it in
        // onHttpReturn.
        final File file = new File(getCacheDir(), "log_upload.txt");
        try {
            FileWriter writer = new FileWriter(file);
            for (LogModel log : contextitems) {
                // One line per log in the order time, session, user, view, action, remark.
                writer.write(log.time + "," + log.sessionid + "," + log.userid + "," + log.viewid + ","
                        + log.action + "," + log.remark + "\n");
            }
            writer.close();
        } catch (IOException e) {
            Debug.print(TAG + ",[onDBLogCallback],e=" + e.toString());
            // If writing fails, no upload starts and the logs stay in the database.
            return;
        }
        // The file is written on the calling thread and the upload is started on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaldavanHttpUtil.getInstance().commitLogToServer(FusionField.getbusiness_server() + "log/upload", file.getPath());
            }
        });
    }

    // 日志上传结果
    @Override
    public void onHttpReturn(int ErrorCode, Object obj) {
        // Only code 1 counts as success. It clears the log table and the upload file; any other
        // code keeps both, so the next successful init uploads them again.
        if (1 == ErrorCode) {
            RaldavanDPLogUtil.getInstance().DBDeleteLogAll();
            new File(getCacheDir(), "log_upload.txt").delete();
        }
    }

    // 用户角色返回后刷新左侧菜单的VIP标志
    @Override
    public void onHttpUserRoleCallback(int statusCode, UserRoleModel item) {
        // Detaching and re-attaching rebuilds the menu fragment's view so it shows the new role.
        // commitAllowingStateLoss lets the commit go through even if the reply arrives after the
        // state was saved.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().detach(mLeftMenu).attach(mLeftMenu).commitAllowingStateLoss();
        }
    }
}
