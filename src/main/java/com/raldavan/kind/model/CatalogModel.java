/*
 * Wraps a list of catalog entries that starts empty rather than null.
 */
package com.raldavan.kind.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 期刊目录
 */
public class CatalogModel {

    public List<CatalogItemModel> data = new ArrayList<CatalogItemModel>();

}
