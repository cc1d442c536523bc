package com.raldavan.business;

import uk.co.senab.photoview.PhotoView;

// 占位：由阅读 issue 补全
public class RaldavanDownLoadManager {
    private static RaldavanDownLoadManager mInstance = null;

    public static RaldavanDownLoadManager getInstance() {
        if (mInstance == null) {
            mInstance = new RaldavanDownLoadManager();
        }
        return mInstance;
    }

    public void loadBitmap(String url, String smallUrl, int issueid, int position, PhotoView photoView) {
    }
}
