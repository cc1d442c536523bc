/*
 * A plain data holder for one purchasable package, with each fee kept in its own int field and no
 * behaviour.
 */
package com.raldavan.kind.model;

/**
 * 购买套餐项目
 */
public class BuypackageItemModel {

    public int duration;
    public int ordertype;
    public int quantity;
    public int fee_usd;
    public int fee_cny; // 人民币
    public int fee_md; // 猫点
    public int packageid;
    public int paperprice;
    public String name;
    public String packagesign;
    public String packageinfo;

}
