/*
 * Holds the init response: server time, challenge code, device id, an upgrade record, and untyped
 * maps for dates, activities, pay and server settings, plus the list of packages.
 */
package com.raldavan.kind.model;

import java.util.HashMap;
import java.util.List;

/**
 * 初始化接口返回的数据
 */
public class InitModel {

    public int istest;
    public String servertime;
    public String challengcode;
    public int deviceid;
    public UpgradeModel upgradeModel;
    public HashMap<String, Object> date;
    public HashMap<String, Object> doings;
    public HashMap<String, Object> pay;
    public HashMap<String, Object> server;
    public List<BuypackageItemModel> buypackage_list;

}
