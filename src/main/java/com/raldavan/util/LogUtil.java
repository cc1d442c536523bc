/*
 * Builds one behaviour log record from the current time, the global session id and user id, and
 * the caller's screen number, action and remark. It then queues the record into the log database,
 * which the main screen later uploads and clears.
 */
package com.raldavan.util;

import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.db.RaldavanDPLogUtil;
import com.raldavan.kind.model.LogModel;

/**
 * 用户行为日志记录，写入日志数据库等待上传
 */
public class LogUtil {

    /**
     * 记录一条日志
     *
     * @param viewid 界面编号
     * @param action 动作
     * @param remark 备注
     */
    public static void record(int viewid, String action, String remark) {
        LogModel log = new LogModel();
        log.time = DateTimeUtil.getStringDate();
        log.sessionid = FusionField.sessionId;
        log.userid = String.valueOf(FusionField.getUserID());
        log.viewid = String.valueOf(viewid);
        log.action = action;
        log.remark = remark;
        Debug.print("LogUtil,[record],viewid=" + viewid + ",action=" + action);
        RaldavanDPLogUtil.getInstance().DBInsertLog(log);
    }

}
