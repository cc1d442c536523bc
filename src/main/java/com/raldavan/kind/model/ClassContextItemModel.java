/*
 * Plain data for one issue. Being Serializable with a fixed serialVersionUID, it can be put into a
 * Bundle or an Intent as an extra.
 */
package com.raldavan.kind.model;

import java.io.Serializable;

/**
 * 期刊项，可通过Intent传递
 */
public class ClassContextItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int issueid;
    public String issuename;
    public int magazineid;
    public String magazinename;
    public String path;
    public int count; // 页数
    public String guid;
    public int price0;
    public int price1;
    public int start;
    public int toll; // 是否免费

}
