package com.belvodor.tourist.utils_activity;

import android.support.v4.app.Fragment;

/**
 * 懒加载Fragment：lazyLoad() runs each time the fragment becomes visible to the user (the
 * pager adapter sets the visible hint). Subclasses also call it once their view exists and check
 * isVisible themselves.
 */
public abstract class BaseFragment extends Fragment {

	/** Whether the fragment is currently visible to the user. */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This runs on every hint change, so lazyLoad runs each time the fragment is shown. It can
		// run before the view exists, so lazyLoad has to check for that.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {
	}

	protected abstract void lazyLoad();
}
