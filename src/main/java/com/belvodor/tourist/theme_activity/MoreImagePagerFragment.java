package com.belvodor.tourist.theme_activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils_activity.BaseFragment;

/**
 * 单张图片页
 */
public class MoreImagePagerFragment extends BaseFragment {

	private ImageView more_image;

	private boolean isPrepared;
	/**
	 * A one-shot flag per created view, so each new view's image is requested only on the first
	 * time the page is both visible and created.
	 */
	private boolean needsLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.moreimagepager_fragment, container, false);

		more_image = (ImageView) view.findViewById(R.id.more_image);

		isPrepared = true;
		needsLoad = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// Loads only when the fragment is visible, its view exists and it has not loaded yet.
		// onCreateView and the visibility change can happen in either order, so both of them call
		// this.
		if (!isVisible || !isPrepared || !needsLoad) {
			return;
		}
		needsLoad = false;

		// 填充各控件的数据
		initView();
	}

	public void initView() {
		// imgPath is a path relative to the image host, so it is joined to the host URL before
		// loading.
		ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + getArguments().getString("imgPath"),
				more_image);
	}
}
