/*
 * Touch moves drive two pull gestures. At the top, a downward drag grows the header, damped by
 * OFFSET_RATIO, and arms it once it is taller than its content. At the bottom, an upward drag
 * builds up mPullUp and arms the footer past PULL_LOAD_MORE_DELTA. Releasing the finger starts
 * whichever action is armed. The listener must call stopRefresh or stopLoadMore when it is done,
 * because mPullRefreshing and mPullLoading block new starts until then.
 */
package com.belvodor.tourist.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的ListView. Position 0 is always the pull-refresh header. The
 * load-more footer is added last (in setAdapter); a click on it, or a pull up at the end of the
 * list, calls onLoadMore while loading more is enabled.
 */
public class XListView extends ListView {

	/** Pull distance is divided by this, so the header follows the finger at a slower pace. */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Drag distance, after OFFSET_RATIO, needed to arm load more. An upward drag of 90px gives
	 * exactly 50, which is not yet past it.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private XListViewHeader mHeaderView;
	private XListViewFooter mFooterView;
	private IXListViewListener mListViewListener;

	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	/**
	 * -1 means no finger is tracked; it is reset by every event that is neither DOWN nor MOVE.
	 */
	private float mLastY = -1;
	private float mPullUp = 0;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new XListViewHeader(context);
		// Passing isSelectable false keeps item clicks and selection off the header.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footer the screen added itself.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	/**
	 * Collapses the header every time, even when no refresh was running.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		mHeaderView.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startRefresh() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		// Holds the header open at its content height while the listener refreshes.
		mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only while the first row is visible at the top, and it follows the
			// finger back up while it is partly open.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// The drag is damped: 36px down adds 20px of header.
				mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				// Pins the list to the top and consumes the move, so the list does not scroll
				// while the header stretches.
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mPullUp > 0 || deltaY < 0)) {
				// Upward moves have a negative deltaY, so subtracting it grows mPullUp, which
				// cannot drop below 0. Unlike the header branch, this move still reaches the list.
				mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RATIO);
				mFooterView.setState(mPullUp > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY
						: XListViewFooter.STATE_NORMAL);
			}
			break;
		default:
			// UP, CANCEL and every other action end the pull.
			mLastY = -1;
			if (!mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
				if (mHeaderView.getState() == XListViewHeader.STATE_READY) {
					startRefresh();
				} else {
					// A pull released before it was armed snaps shut without a refresh.
					mHeaderView.setVisibleHeight(0);
				}
			}
			if (mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
