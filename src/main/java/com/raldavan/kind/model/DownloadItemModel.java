/*
 * Pairs one issue item with how far its download has got.
 */
package com.raldavan.kind.model;

/**
 * 下载项，progress为百分比
 */
public class DownloadItemModel {

    public ClassContextItemModel item;
    public int progress;

}
