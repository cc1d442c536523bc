// PhotoView（应用所用的修改版）的替身（stand-in）：报告单击（可禁用）与双击；可缩放时双击在 1 与 2 倍间切换。
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Zooms by setting the view's own scaleX and scaleY, not an image matrix as PhotoView does, and
 * handles no pinch or drag; the gesture detector passes taps and double taps on to the listeners.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private PhotoViewAttacher.OnViewScaleListener viewScaleListener;
    private PhotoViewAttacher.OnViewDoubleListener viewDoubleListener;
    private boolean scaleable = true;
    private boolean tapDisable;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                reportTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reportDoubleTap();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewScaleListener(PhotoViewAttacher.OnViewScaleListener listener) {
        viewScaleListener = listener;
    }

    public void setOnViewDoubleListener(PhotoViewAttacher.OnViewDoubleListener listener) {
        viewDoubleListener = listener;
    }

    /** 不可缩放时回到 1 倍，且双击不再缩放。 */
    public void setScaleable(boolean scaleable) {
        this.scaleable = scaleable;
        if (!scaleable && (getScaleX() != 1f || getScaleY() != 1f)) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }


    public void setTapDisable(boolean disable) {
        tapDisable = disable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** 当作在视图中心的一次单击（测试里 view.performClick() 即一次点击）。 */
    @Override
    public boolean performClick() {
        super.performClick();
        reportTap(getWidth() / 2f, getHeight() / 2f);
        return true;
    }

    private void reportTap(float px, float py) {
        if (tapDisable || photoTapListener == null) {
            return;
        }
        // The fractions are of the view's bounds, clamped to 0..1, whereas PhotoView measures them
        // against the displayed drawable; a view with zero size gives 0.5.
        float x = getWidth() > 0 ? clamp(px / getWidth()) : 0.5f;
        float y = getHeight() > 0 ? clamp(py / getHeight()) : 0.5f;
        photoTapListener.onPhotoTap(this, x, y);
    }

    private void reportDoubleTap() {
        if (viewDoubleListener != null) {
            viewDoubleListener.onViewDouble(this);
        }
        if (scaleable) {
            float scale = getScaleX() > 1f ? 1f : 2f;
            setScaleX(scale);
            setScaleY(scale);
            if (viewScaleListener != null) {
                viewScaleListener.onViewScale(scale);
            }
        }
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }
}
