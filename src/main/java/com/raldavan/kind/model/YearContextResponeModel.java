package com.raldavan.kind.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按年期刊列表
 */
public class YearContextResponeModel {

    public List<YearContextItemModel> data = new ArrayList<YearContextItemModel>();

}
