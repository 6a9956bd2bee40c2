/*
 * ImageView that hands its URL to the shared ImageLoader, with caching in memory and on disk. The
 * one-argument load sets no placeholder. The two-argument load shows the given resource while
 * loading, for an empty URL and when loading fails.
 */
package com.hr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通过ImageLoader加载网络图片的ImageView
 */
public class WebImageView extends ImageView {

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load(String url) {
		// Options are built fresh on every call; only the two caches are switched on.
		ImageLoader.getInstance().displayImage(url, this,
				new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build());
	}

	/**
	 * 加载中、地址为空或加载失败时显示默认图片
	 */
	public void load(String url, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		ImageLoader.getInstance().displayImage(url, this, options);
	}
}
