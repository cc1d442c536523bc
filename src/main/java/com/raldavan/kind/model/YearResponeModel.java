/*
 * Year list reply; the main screen shows data and selects its first entry.
 */
package com.raldavan.kind.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 年份列表
 */
public class YearResponeModel {

    public List<YearItemModel> data = new ArrayList<YearItemModel>();

}
