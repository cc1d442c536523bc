/*
 * Issues of one year; the year field lets the main screen drop replies for unselected years.
 */
package com.raldavan.kind.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按年期刊列表
 */
public class YearContextResponeModel {

    public List<YearContextItemModel> data = new ArrayList<YearContextItemModel>();
    public int year; // 所请求的年份（应答里没有，由请求方填入）

}
