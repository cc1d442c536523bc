/*
 * A plain holder for a created order: its amount and order number.
 */
package com.raldavan.kind.model;

/**
 * 订单
 */
public class OrderItemModel {

    public int money;
    public String orderno;

}
