/*
 * Supplies a ViewPager with one PhotoView per page, each filled from the full-size URL and the
 * small URL at the same index. The constructor takes both URL lists, three gesture listeners and
 * an issue id. instantiateItem builds a fresh view, sets its listeners from the current
 * orientation and a reader flag, adds it to the container and hands it to RaldavanDownLoadManager
 * for loading. destroyItem removes the view again, and the page count follows the full-size list
 * alone.
 */
package com.raldavan.kind.activity;

import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.raldavan.business.RaldavanDownLoadManager;
import com.raldavan.kind.config.AppHelper;
import com.raldavan.kind.config.FusionField;
import com.raldavan.util.Debug;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewDoubleListener;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewScaleListener;

public class RaldavanKindReaderPagerAdapter extends PagerAdapter{
	private String TAG = RaldavanKindReaderPagerAdapter.class.getName();
	/**
	 * The constructor overwrites both lists, so the adapter keeps the caller's list objects rather
	 * than copies.
	 */
	private List<String> mListURLs = new ArrayList<String>();
	private List<String> mListURLSmalls = new ArrayList<String>();
	private OnPhotoTapListener mOnViewTapListener = null;
	private OnViewScaleListener mOnViewScaleListener = null;
	private OnViewDoubleListener mOnViewDoubleListener = null;
	public ImageLoader imageLoader  = ImageLoader.getInstance();
	private int mIssueid = 0;
	
	public RaldavanKindReaderPagerAdapter(List<String> urls, List<String> urlSmalls,
			OnPhotoTapListener onPhotoTapListener,
			OnViewScaleListener onViewScaleListener, 
			OnViewDoubleListener onViewDoubleListener, int issueId){
		this.mListURLs = urls;
		this.mOnViewTapListener  = onPhotoTapListener;
		this.mOnViewScaleListener = onViewScaleListener;
		this.mOnViewDoubleListener = onViewDoubleListener;
		this.mIssueid = issueId;
		this.mListURLSmalls = urlSmalls;
	}
	/**
	 * instantiateItem returns the PhotoView itself as the page key, so removing that object from
	 * the container is all the cleanup a page needs.
	 */
	@Override
	public void destroyItem(View view, int position, Object obj) {
		((ViewGroup)view).removeView((View) obj);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
    public Object instantiateItem(View container, int position) {
        return super.instantiateItem(container, position);
    }
	  
	/**
	 * The double-tap listener is attached only in landscape while FusionField.getReaderLandFlag()
	 * is true. Portrait clears it, and for any other orientation value the setter is not called at
	 * all.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Debug.print(TAG + ",instantiateItem 当前position=" + position);
		PhotoView photoView = new PhotoView(container.getContext());
		
		photoView.setOnPhotoTapListener(mOnViewTapListener);
		photoView.setOnViewScaleListener(mOnViewScaleListener);
		if (AppHelper.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
			if(FusionField.getReaderLandFlag()) {
				photoView.setOnViewDoubleListener(mOnViewDoubleListener);
			} else {
				photoView.setOnViewDoubleListener(null);
			}
		} else if(AppHelper.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
			photoView.setOnViewDoubleListener(null);
		}
		container.addView(photoView);
		photoView.setScaleable(false);
		// On a pad the view also gets setTapDisable(true), on top of the setScaleable(false) that
		// every page gets.
		if(AppHelper.isPad) {
			photoView.setTapDisable(true);
		}
		// mListURLSmalls must hold at least getCount() entries, because it is indexed by the same
		// position as mListURLs.
		RaldavanDownLoadManager.getInstance().loadBitmap(mListURLs.get(position), mListURLSmalls.get(position), mIssueid, position, photoView);
		return photoView;
    }

	@Override
	public int getCount() {
		return mListURLs.size();
	}
	
}
