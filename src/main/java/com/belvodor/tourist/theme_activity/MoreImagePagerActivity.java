/*
 * Shows a set of server images as ViewPager pages, with a horizontally scrolling row of
 * radio-button tabs above them and an indicator image that slides under the checked tab. onCreate
 * binds the views and calls getImagePath, whose background thread calls appContext.moreImagePath
 * and posts a coded Message to a Handler created on the main thread. On a "0000" reply the handler
 * fills list_adverimage_path and tabtitle_name and picks currentItem from the intent's "imgId",
 * then calls initView followed by setListener. After that, selecting a page clicks its tab, and
 * checking a tab moves the pager, the indicator and the tab scroll position.
 */
package com.belvodor.tourist.theme_activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.BaseFragmentActivity;
import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.MoreImagePath;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.utils_activity.SyncHorizontalScrollView;
import com.belvodor.tourist.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图浏览
 */
public class MoreImagePagerActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView more_back;
	private TextView more_title;
	private TextView more_share;

	private SyncHorizontalScrollView mHsv;
	private RelativeLayout rl_nav;
	private ImageView iv_nav_indicator;
	private ViewPager mViewPager;
	private RadioGroup rg_nav_content;

	/**
	 * One fifth of the screen width, set in initView and used as both the indicator width and each
	 * tab's width, so five tabs fit across the screen.
	 */
	private int indicatorWidth;
	/**
	 * Left x, in pixels, of the last checked tab, used as the start of the next indicator
	 * animation; it starts at 0, under tab 0.
	 */
	private int currentIndicatorLeft;
	private LayoutInflater mInflater;
	/**
	 * Index of the image whose id matches the intent's "imgId"; stays 0 if none match.
	 */
	private int currentItem = 0;

	private LoadingDialog dialog = null;
	private AppContext appContext;

	/**
	 * Holds cover image paths rather than titles; the adapter keeps this same list, so its size is
	 * both the page count and the tab count.
	 */
	private List<String> tabtitle_name = new ArrayList<String>();
	private List<MoreImagePath> list_adverimage_path = new ArrayList<MoreImagePath>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreimagepager_activity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);

		findviewid();
		getImagePath(getIntent().getStringExtra("routeId"), getIntent().getStringExtra("url"));
	};

	public void findviewid() {
		more_back = (TextView) findViewById(R.id.more_back);
		more_title = (TextView) findViewById(R.id.more_title);
		more_share = (TextView) findViewById(R.id.more_share);

		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv_order);
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav_order);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator_order);
		mViewPager = (ViewPager) findViewById(R.id.route_mViewPager_order);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content_order);

		more_back.setOnClickListener(this);
		more_share.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen gives 216 px.
		indicatorWidth = dm.widthPixels / 5;
		// 设置游标的宽
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);

		mHsv.setSomeParam(rl_nav, null, null, this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TabFragmentPagerAdapter mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), tabtitle_name);
		mViewPager.setAdapter(mAdapter);
		// Keeps up to five pages on each side of the current one attached, so nearby pages are not
		// rebuilt when swiping back.
		mViewPager.setOffscreenPageLimit(5);
		initNavigationHSV();
	}

	/**
	 * 动态给ScrollView添加按钮，设置其参数
	 */
	private void initNavigationHSV() {
		// Clears earlier tabs so that rebuilding does not add duplicates.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabtitle_name.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.q1_question_nav_radiogroup_item, null);
			// The id equals the index; onCheckedChanged relies on this and uses checkedId both as
			// a child index and as a pager position.
			rb.setId(i);
			rb.setText(tabtitle_name.get(i));
			rb.setTextSize(16);
			rb.setTextColor(Color.parseColor("#333333"));
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}

		// A zero-distance animation with fillAfter places the indicator at x 0, under the first
		// tab.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_nav_indicator.startAnimation(animation);
		// The first tab is clicked without a listener yet, so when currentItem > 0 the indicator
		// stays on tab 0 until the first page change. An empty image list has no tab to click.
		mViewPager.setCurrentItem(currentItem, true);
		if (rg_nav_content.getChildCount() == 0) {
			return;
		}
		((RadioButton) rg_nav_content.getChildAt(0)).performClick();
		((RadioButton) rg_nav_content.getChildAt(0)).setTextSize(16);
		((RadioButton) rg_nav_content.getChildAt(0)).setTextColor(Color.parseColor("#ff4400"));
	}

	/**
	 * 设置ViewPager事件
	 */
	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				// Shows a 1-based position over the total; for example, page index 2 of 7 gives
				// "3/7".
				more_title.setText((position + 1) + "/" + list_adverimage_path.size());
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
				}
			}
		});

		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// getChildAt returns null for an id that is not a child index, such as -1 when the
				// group's check is cleared, so nothing moves in that case.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// Slides the indicator from the previous tab's left edge to the new tab's left
					// edge; fillAfter keeps it there.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f,
							0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// From tab 2 onward, the row scrolls so the checked tab sits where tab 2 sits
					// at rest. With 216 px tabs, tab 4 (left 864) minus tab 2 (left 432) gives a
					// scroll of 432. For tabs 0 and 1 the target is -432, which
					// HorizontalScrollView clamps to the start.
					if (rg_nav_content.getChildCount() > 2) {
						mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0)
								- ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
					}
					// Marks the checked tab orange and the others dark grey. Clicking a
					// RadioButton that is already checked leaves it checked, so no new
					// checked-change event fires.
					for (int i = 0; i < rg_nav_content.getChildCount(); i++) {
						if (checkedId == i) {
							((RadioButton) rg_nav_content.getChildAt(i)).setTextSize(16);
							((RadioButton) rg_nav_content.getChildAt(i)).setTextColor(Color.parseColor("#ff4400"));
							((RadioButton) rg_nav_content.getChildAt(i)).performClick();
						} else {
							((RadioButton) rg_nav_content.getChildAt(i)).setTextSize(16);
							((RadioButton) rg_nav_content.getChildAt(i)).setTextColor(Color.parseColor("#333333"));
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one MoreImagePagerFragment per path and passes the path under the key "imgPath".
	 */
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<String> tabTitle;

		public TabFragmentPagerAdapter(FragmentManager fm, List<String> tabTitle) {
			super(fm);
			// Keeps a reference to the activity's list, so the list is already filled when
			// setAdapter runs in initView.
			this.tabTitle = tabTitle;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = new MoreImagePagerFragment();
			Bundle args = new Bundle();
			args.putString("imgPath", tabTitle.get(position));
			ft.setArguments(args);
			return ft;
		}

		@Override
		public int getCount() {
			return tabTitle.size();
		}
	}

	// 从网络获取图片路径
	public void getImagePath(final String routId, final String url) {
		dialog = new LoadingDialog(this, "正在加载...", true);
		// Created on the main thread from onCreate, so handleMessage runs there and may touch
		// views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closed while loading (Back): nothing is shown or built any more.
				if (isFinishing()) {
					return;
				}
				dialog.dismiss();
				if (msg.what == 1) {// 请求成功
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Only "0000" counts as success; any other code, including a missing one,
					// shows the failure toast.
					if ("0000".equals(jsonObject.getString("code"))) {
						list_adverimage_path = JSON.parseArray(JSON.toJSONString(jsonObject.get("data")),
								MoreImagePath.class);
						for (int i = 0; i < list_adverimage_path.size(); i++) {
							tabtitle_name.add(list_adverimage_path.get(i).getCoverImagePath());
							// If several images match, the last match wins.
							if (getIntent().getStringExtra("imgId").equals(list_adverimage_path.get(i).getImgId())) {
								currentItem = i;
							}
						}
						more_title.setText((currentItem + 1) + "/" + list_adverimage_path.size());
						// The tabs exist only after initView, so the listeners are attached
						// afterwards.
						initView();
						setListener();
					} else {
						UIHelper.ToastMessage(MoreImagePagerActivity.this, "图片加载失败，请重试.");
					}
				} else if (msg.what == 0) {// 暂无返回
					UIHelper.ToastMessage(MoreImagePagerActivity.this, "图片加载失败，请重试.");
				} else if (msg.what == -1) {// 从服务器上获取失败
					UIHelper.ToastMessage(MoreImagePagerActivity.this, "图片加载失败，请重试.");
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				// The message carries one of three codes: 1 with the JSON object, 0 when the call
				// returned null, or -1 with the AppException.run result when any exception is
				// thrown.
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.moreImagePath(routId, url);
					if (jsonObject != null) {
						msg.what = 1;
						msg.obj = jsonObject;
					} else {// 服务器无返回
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = AppException.run(e);
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}

				}
				// Sent on every path, so the dialog is dismissed unless the activity is already
				// finishing.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first Back event; repeat events from a held key are ignored. The method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
