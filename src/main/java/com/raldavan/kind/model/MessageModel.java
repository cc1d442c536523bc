/*
 * A plain holder for one pushed message and its read status.
 */
package com.raldavan.kind.model;

/**
 * 推送消息
 */
public class MessageModel {

    public int id;
    public String title;
    public String context;
    public String datetime;
    public int status; // 0未读 1已读

}
