/*
 * A plain holder for one table-of-contents entry: title, page and nesting level.
 */
package com.raldavan.kind.model;

/**
 * 目录项
 */
public class CatalogItemModel {

    public String title;
    public int page;
    public int level;

}
