// PhotoView（应用所用的修改版）的替身（stand-in）：只保留 PhotoView 的三个监听接口。
package uk.co.senab.photoview;

import android.view.View;

public final class PhotoViewAttacher {

    /**
     * It can never be built here, unlike the library's attacher, which wraps an ImageView to add
     * zoom.
     */
    private PhotoViewAttacher() {
    }

    public interface OnPhotoTapListener {
        /** x、y：点击处相对于视图的位置（0..1）。 */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewScaleListener {
        void onViewScale(float scale);
    }

    public interface OnViewDoubleListener {
        void onViewDouble(View view);
    }
}
