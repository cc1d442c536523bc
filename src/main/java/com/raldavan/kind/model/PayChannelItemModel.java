/*
 * Plain data holder for one payment channel: id, currency type and name.
 */
package com.raldavan.kind.model;

/**
 * 支付渠道
 */
public class PayChannelItemModel {

    public int itemid;
    public String moneytype;
    public String name;

}
