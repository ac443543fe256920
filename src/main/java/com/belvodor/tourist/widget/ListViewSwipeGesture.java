/*
 * Works as a touch state machine. ACTION_DOWN records the row under the finger and its front view,
 * which is the child with frontViewId or else the row itself. ACTION_MOVE decides whether the
 * gesture is a left swipe and slides that front view. ACTION_UP acts on the row, springs it back
 * or reports a tap. At most one row is open at a time, held in mOpenFront and mDelPopup, which
 * closeOpenRow clears together.
 */
package com.belvodor.tourist.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 列表侧滑：set as the ListView's OnTouchListener. A left swipe on a row past half its width
 * either opens a "删除" button at the row's right edge (SwipeType Double; a tap on it calls
 * HalfSwipeListView) or calls FullSwipeListView at once (SwipeType Single). A plain tap calls
 * OnClickListView and is still handled by the list and the row's own controls. Positions are
 * adapter data positions (list headers not counted).
 */
public class ListViewSwipeGesture implements View.OnTouchListener {

	public static final int Single = 1;
	public static final int Double = 2;

	/**
	 * Public and read on each ACTION_UP, so a change applies to the next swipe. Any value other
	 * than Double behaves as Single.
	 */
	public int SwipeType = Single;

	private final ListView mListView;
	private final TouchCallbacks mCallbacks;
	private final Activity mActivity;
	private final int mFrontViewId;
	private final int mTouchSlop;

	private int mDelBtnTextSize = 15;

	private float mDownX, mDownY;
	private int mDownPosition = ListView.INVALID_POSITION;
	private View mDownRow;
	private View mDownFront;
	private boolean mSwiping;
	private boolean mMoved;

	/** The row whose delete button is showing, if any. */
	private View mOpenFront;
	private PopupWindow mDelPopup;

	public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity, int frontViewId) {
		mListView = listView;
		mCallbacks = callbacks;
		mActivity = activity;
		mFrontViewId = frontViewId;
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void setDelBtnTextSize(int size) {
		mDelBtnTextSize = size;
	}

	/**
	 * 80dp in pixels, for example 240 on a screen with density 3.
	 */
	private int delBtnWidth() {
		return (int) (80 * mActivity.getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (mOpenFront != null) {
				// Any touch on the list while a row is open only closes it.
				closeOpenRow();
				mDownPosition = ListView.INVALID_POSITION;
				mDownRow = null;
				mDownFront = null;
				// Consuming the down keeps the list from starting a click or a scroll. With
				// mDownFront null, the MOVE and UP events of this gesture are ignored here.
				return true;
			}
			mDownX = event.getX();
			mDownY = event.getY();
			mSwiping = false;
			mMoved = false;
			mDownPosition = mListView.pointToPosition((int) mDownX, (int) mDownY);
			mDownRow = null;
			mDownFront = null;
			if (mDownPosition != ListView.INVALID_POSITION) {
				// pointToPosition counts header rows too; subtracting the first visible position
				// turns it into a child index.
				mDownRow = mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
				if (mDownRow != null) {
					View front = mDownRow.findViewById(mFrontViewId);
					mDownFront = front != null ? front : mDownRow;
				}
			}
			// Leaving the down unconsumed lets the ListView track the gesture, so it can still
			// become a list click or a scroll.
			return false;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mDownFront == null) {
				return false;
			}
			float dx = event.getX() - mDownX;
			float dy = event.getY() - mDownY;
			if (!mSwiping) {
				if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
					mMoved = true;
				}
				// Only a leftward move that is more horizontal than vertical starts a swipe. Any
				// move past the slop sets mMoved, so that gesture is never reported as a tap.
				if (dx < -mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mSwiping = true;
					// The list's parents are asked not to take the gesture. The list itself gets a
					// copy of this event as CANCEL, so it drops its press and scroll tracking
					// before the row slides.
					mListView.requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					mListView.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (mSwiping) {
				// Clamped to between minus the row width and 0, so the row only moves left. A drag
				// of -500 on a 400px row gives -400.
				mDownFront.setTranslationX(Math.max(-mDownRow.getWidth(), Math.min(0, dx)));
				return true;
			}
			return false;
		}
		case MotionEvent.ACTION_UP: {
			if (mDownPosition == ListView.INVALID_POSITION || mDownFront == null) {
				return false;
			}
			// Header rows give a negative position, which is why the actions below require
			// position >= 0.
			int position = mDownPosition - mListView.getHeaderViewsCount();
			if (mSwiping) {
				mSwiping = false;
				float dx = event.getX() - mDownX;
				// The swipe must be more than half the row width: on a 400px row, 201px counts and
				// 200px springs back.
				if (-dx > mDownRow.getWidth() / 2f && position >= 0) {
					if (SwipeType == Double) {
						openRow(mDownRow, mDownFront, position);
					} else {
						mDownFront.setTranslationX(0);
						mCallbacks.FullSwipeListView(position);
					}
				} else {
					mDownFront.setTranslationX(0);
				}
				mDownPosition = ListView.INVALID_POSITION;
				return true;
			}
			// The upper bound excludes footer rows.
			if (!mMoved && position >= 0 && position < mListView.getCount() - mListView.getHeaderViewsCount()
					- mListView.getFooterViewsCount()) {
				mCallbacks.OnClickListView(position);
			}
			mDownPosition = ListView.INVALID_POSITION;
			return false;
		}
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping && mDownFront != null) {
				mDownFront.setTranslationX(0);
			}
			mSwiping = false;
			mDownPosition = ListView.INVALID_POSITION;
			return false;
		default:
			return false;
		}
	}

	private void openRow(View row, View front, final int position) {
		final int btnWidth = delBtnWidth();
		// The front slides just far enough to uncover the button's width, and the popup is placed
		// over that gap.
		front.setTranslationX(-btnWidth);
		mOpenFront = front;

		TextView delBtn = new TextView(mActivity);
		delBtn.setText("删除");
		delBtn.setTextColor(Color.WHITE);
		delBtn.setBackgroundColor(Color.parseColor("#FF3B30"));
		delBtn.setGravity(Gravity.CENTER);
		delBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDelBtnTextSize);
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOpenRow();
				mCallbacks.HalfSwipeListView(position);
			}
		});
		mDelPopup = new PopupWindow(delBtn, btnWidth, row.getHeight() > 0 ? row.getHeight() : btnWidth, false);
		mDelPopup.setOutsideTouchable(false);
		if (row.getWindowToken() != null) {
			// showAsDropDown places the popup below its anchor. The negative height offset lifts
			// it back over the row, and the x offset aligns it with the row's right edge.
			mDelPopup.showAsDropDown(row, row.getWidth() - btnWidth, -row.getHeight());
		}
	}

	private void closeOpenRow() {
		if (mOpenFront != null) {
			mOpenFront.setTranslationX(0);
			mOpenFront = null;
		}
		if (mDelPopup != null) {
			if (mDelPopup.isShowing()) {
				mDelPopup.dismiss();
			}
			mDelPopup = null;
		}
	}

	public interface TouchCallbacks {
		void FullSwipeListView(int position);

		void HalfSwipeListView(int position);

		void LoadDataForScroll(int count);

		void onDismiss(ListView listView, int[] reverseSortedPositions);

		void OnClickListView(int position);
	}
}
