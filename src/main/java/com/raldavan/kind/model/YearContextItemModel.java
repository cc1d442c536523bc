/*
 * One issue in a yearly listing, like ClassContextItemModel but without the magazine id and name.
 */
package com.raldavan.kind.model;

/**
 * 按年期刊项
 */
public class YearContextItemModel {

    public int issueid;
    public String issuename;
    public int count; // 页数
    public String guid;
    public String path;
    public int price0;
    public int price1;
    public int start;
    public int toll; // 是否免费

}
