/*
 * One behaviour log record, filled by LogUtil.record and uploaded as one text line.
 */
package com.raldavan.kind.model;

/**
 * 用户行为日志
 */
public class LogModel {

    public int id;
    public String time;
    public String sessionid;
    public String userid;
    public String viewid;
    public String action;
    public String remark;

}
