/*
 * Wraps the inflated xlistview_footer layout in a vertical LinearLayout and maps the three STATE_
 * codes to what it shows. While loading it shows a spinner; otherwise it shows a hint whose
 * wording depends on whether the pull is armed.
 */
package com.belvodor.tourist.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvodor.tourist.R;

/**
 * 加载更多底部：layout xlistview_footer. Hidden while loading more is disabled.
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintText;

	public XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContent = footer.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mHintText = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Loading hides the hint with INVISIBLE rather than GONE, so it keeps its space while the
		// spinner shows. Any unknown state shows the normal hint.
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintText.setVisibility(View.INVISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintText.setVisibility(View.VISIBLE);
			mHintText.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides only the inner content. The footer itself remains a list row and keeps its click
	 * listener.
	 */
	public void hide() {
		mContent.setVisibility(View.GONE);
	}
}
