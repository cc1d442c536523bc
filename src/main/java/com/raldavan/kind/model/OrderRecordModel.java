/*
 * A plain holder for one row of purchase history.
 */
package com.raldavan.kind.model;

/**
 * 购买记录
 */
public class OrderRecordModel {

    public String orderno;
    public String name;
    public int money;
    public int finish;
    public String createtime;

}
