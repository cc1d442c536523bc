/*
 * Loads magazine page images into a PhotoView and downloads whole issues page by page. Both paths
 * share one disk cache keyed by issue id and zero-based page position, so a page fetched by either
 * path is reused by the other. loadBitmap shows a cached file directly. Otherwise it requests the
 * small image, then in onFinish requests the large one, which is saved and then shown. download
 * walks pages 1..count, and each next request is issued only from the previous page's success
 * callback. Progress goes to the download database after every page, whether it was cached or
 * downloaded.
 */
package com.raldavan.business;

import android.graphics.BitmapFactory;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.config.FusionField;
import com.raldavan.kind.db.RaldavanDPDownloadUtil;
import com.raldavan.kind.model.ClassContextItemModel;
import com.raldavan.kind.model.DownloadItemModel;
import com.raldavan.util.Debug;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

/**
 * 期刊页面的加载与整期下载，页面缓存在 <cache>/<issueid>/<position>
 */
public class RaldavanDownLoadManager {
    private static final String TAG = RaldavanDownLoadManager.class.getName();
    private static RaldavanDownLoadManager mInstance = null;

    public static RaldavanDownLoadManager getInstance() {
        if (mInstance == null) {
            mInstance = new RaldavanDownLoadManager();
        }
        return mInstance;
    }

    // 页面的缓存文件
    private File getCacheFile(int issueid, int position) {
        // The issue directory is created on every call; mkdirs just returns false when it already
        // exists, so the returned file's parent is present before saveFile writes to it.
        File dir = new File(AppHelper.appContext.getCacheDir(), String.valueOf(issueid));
        dir.mkdirs();
        return new File(dir, String.valueOf(position));
    }

    private void saveFile(File file, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Debug.print(TAG + ",[saveFile],e=" + e.toString());
            file.delete(); // 没写完的页面不留作缓存
        }
    }

    /**
     * 显示一页：有缓存用缓存，否则先显示小图，再取大图并存入缓存
     */
    public void loadBitmap(final String url, String smallUrl, int issueid, int position, final PhotoView photoView) {
        final File file = getCacheFile(issueid, position);
        // Existence alone counts as a cache hit; saveFile deletes a file whose write threw, so a
        // present file was written without an IOException.
        if (file.exists()) {
            photoView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            return;
        }
        RaldavanHttpUtil.get(smallUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                photoView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Debug.print(TAG + ",[loadBitmap],小图失败 statusCode=" + statusCode);
            }

            @Override
            public void onFinish() {
                // loopj calls onFinish after either onSuccess or onFailure, so the large image is
                // fetched even when the small one fails, and it replaces the small one in the view
                // when it arrives.
                loadBig(url, file, photoView);
            }
        });
    }

    private void loadBig(String url, final File file, final PhotoView photoView) {
        RaldavanHttpUtil.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Saved before it is shown, so the next loadBitmap for this issue and position
                // takes the cached file and skips both requests.
                saveFile(file, bytes);
                photoView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Debug.print(TAG + ",[loadBig],大图失败 statusCode=" + statusCode);
            }
        });
    }

    /**
     * 下载整期：逐页存入缓存（已缓存的跳过），每页之后记录下载进度（百分比）
     */
    public void download(ClassContextItemModel item) {
        downloadPage(item, 1);
    }

    private void downloadPage(final ClassContextItemModel item, final int page) {
        // With count 0 the walk ends at page 1 here, so saveProgress never divides by zero.
        if (page > item.count) {
            return;
        }
        // Pages are 1-based in URLs and progress but 0-based on disk: page 1 is stored as file
        // "0", the same file loadBitmap uses for position 0.
        final File file = getCacheFile(item.issueid, page - 1);
        if (file.exists()) {
            saveProgress(item, page);
            downloadPage(item, page + 1);
            return;
        }
        // For page 3 this is the cache server plus item.path plus "/3.png".
        String url = FusionField.getbusinesscache_server() + item.path + "/" + page + ".png";
        RaldavanHttpUtil.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                saveFile(file, bytes);
                saveProgress(item, page);
                // The next page is requested only after this one succeeds; a failure just logs,
                // which ends the walk with the progress of the last completed page.
                downloadPage(item, page + 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Debug.print(TAG + ",[downloadPage],下载失败 page=" + page + ",statusCode=" + statusCode);
            }
        });
    }

    private void saveProgress(ClassContextItemModel item, int page) {
        DownloadItemModel download = new DownloadItemModel();
        download.item = item;
        // Integer percentage: with count 12, page 5 gives 500 / 12 = 41, and the last page always
        // gives 100.
        download.progress = page * 100 / item.count;
        RaldavanDPDownloadUtil.getInstance().DBInsertDownloadContext(download);
    }
}
