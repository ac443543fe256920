package com.belvodor.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.ResUtils;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次安装的引导页
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private static final int[] PAGES = { R.drawable.youke_1, R.drawable.youke_2,
			R.drawable.youke_3, R.drawable.youke_4 };
	private ViewPager welcome_viewpager;
	private LinearLayout welcome_ll;
	private AnimationButton welcome_done;
	private List<ImageView> pages = new ArrayList<ImageView>();
	private List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomeactivity);
		AppManager.getAppManager().addActivity(this);
		findviewid();
	}

	public void findviewid() {
		welcome_viewpager = (ViewPager) findViewById(R.id.welcome_viewpager);
		welcome_ll = (LinearLayout) findViewById(R.id.welcome_ll);
		welcome_done = (AnimationButton) findViewById(R.id.welcome_done);
		welcome_done.setTypeface(ResUtils.getTextTypeface());
		welcome_done.setOnClickListener(this);

		for (int i = 0; i < PAGES.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(PAGES[i]);
			pages.add(page);

			ImageView dot = new ImageView(this);
			dot.setImageResource(R.drawable.welcome_viewpager_dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 0, 8, 0);
			welcome_ll.addView(dot, lp);
			dots.add(dot);
		}
		welcome_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		welcome_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		showPage(0);
	}

	/**
	 * 当前页的圆点不透明，其余半透明
	 */
	private void showPage(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setAlpha(i == position ? 1f : 0.3f);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_done:
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
