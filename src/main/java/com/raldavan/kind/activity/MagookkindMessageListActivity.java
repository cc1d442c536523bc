/*
 * Lists stored messages, marks unread ones, and on tap shows a message in a dialog while setting
 * its status to read. Reads go through the RaldavanDPMessageUtil singleton: the activity registers
 * itself as the message callback, requests the list, and receives it in onDBMessageCallback. That
 * callback moves to the UI thread before touching views. mMessages and the adapter rows are
 * replaced together there, so a row position indexes the matching message.
 */
package com.raldavan.kind.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.base.BaseActivity;
import com.raldavan.kind.db.IDBCallBackInterface;
import com.raldavan.kind.db.RaldavanDPMessageUtil;
import com.raldavan.kind.model.MessageModel;
import com.raldavan.kind0_1438.R;
import com.raldavan.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：推送保存下来的消息，未读的加标记，点开查看并标为已读
 */
public class MagookkindMessageListActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        IDBCallBackInterface.IDBMessageCallback {
    public static final String TAG = MagookkindMessageListActivity.class.getName();
    private ListView mLvMessage = null;
    /**
     * Messages in the same order as the list rows. It is replaced as a whole on each DB reply, not
     * edited in place.
     */
    private List<MessageModel> mMessages = new ArrayList<MessageModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        LogUtil.record(11, "In", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        LogUtil.record(11, "Out", "");
    }

    @Override
    public void initViews() {
        View title = findViewById(R.id.message_list_title);
        Button btnBack = (Button) title.findViewById(R.id.base_btn_back);
        btnBack.setOnClickListener(this);
        ((TextView) title.findViewById(R.id.base_tv_title)).setText(getString(R.string.message));
        mLvMessage = (ListView) findViewById(R.id.message_list);
        mLvMessage.setOnItemClickListener(this);
    }

    @Override
    public void initDatas() {
        loadMessages();
    }

    // 从数据库读取消息（新的在前）
    private void loadMessages() {
        // The callback is set again before every request so that this instance receives the reply
        // from the shared singleton.
        RaldavanDPMessageUtil.getInstance().setMessageCallBack(this);
        RaldavanDPMessageUtil.getInstance().DBGetMessage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_btn_back) {
            finish();
        }
    }

    // 显示消息内容并标为已读
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Valid because mMessages and the adapter rows were set in the same UI-thread run.
        MessageModel item = mMessages.get(position);
        new AlertDialog.Builder(this).setTitle(item.title).setMessage(item.context)
                .setPositiveButton(getString(R.string.message_ok), null).show();
        // Status 1 marks the message read. onDBMessageCallback treats 0 as unread.
        RaldavanDPMessageUtil.getInstance().DBUpdateMessage(item.id, 1);
        // Reloads so that, once the reply arrives, the row can lose its unread prefix.
        loadMessages();
    }

    @Override
    public void onDBMessageCallback(int returnCode, final List<MessageModel> contextitems) {
        // The DB reply is not assumed to be on the main thread, so the view work is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessages = contextitems;
                List<String> names = new ArrayList<String>();
                for (MessageModel item : contextitems) {
                    // A status of 0 prefixes the title with the message_unread string; any other
                    // status shows the bare title. For example, an unread message titled "A"
                    // appears as message_unread + "A".
                    names.add(0 == item.status ? getString(R.string.message_unread) + item.title : item.title);
                }
                mLvMessage.setAdapter(new ArrayAdapter<String>(MagookkindMessageListActivity.this,
                        android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
