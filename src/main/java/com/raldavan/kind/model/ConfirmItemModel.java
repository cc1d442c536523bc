/*
 * A plain holder for an order confirmation: the amount, the order number and the paid flag.
 */
package com.raldavan.kind.model;

/**
 * 订单确认
 */
public class ConfirmItemModel {

    public int money;
    public String orderno;
    public int finish; // 1已支付 0未支付

}
