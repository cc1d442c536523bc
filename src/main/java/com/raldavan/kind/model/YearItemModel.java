/*
 * A plain holder for a year and its count.
 */
package com.raldavan.kind.model;

/**
 * 年份
 */
public class YearItemModel {

    public int year;
    public int count;

}
