/*
 * A plain holder for upgrade info: version, download url, notes and the force flag.
 */
package com.raldavan.kind.model;

/**
 * 升级信息
 */
public class UpgradeModel {

    public int versioncode;
    public String versionname;
    public String url;
    public String info;
    public int force;

}
