/*
 * Runs the home screen: a pull-to-refresh list whose header holds an auto-scrolling banner pager,
 * its dot indicators and four entry tiles, and whose rows are recommendations. getBannners and
 * getRecommends each fetch on a worker thread and hand the result to a Handler made on the calling
 * thread, which updates the shared lists list_adverimage_path and list_recommend. HotPageAdapter
 * and the indicator dots both follow list_adverimage_path, and the auto-advance Runnable and the
 * page listener share mCurrentItem. A null myadapter marks the first recommendation result, which
 * goes through initView, while later results refresh the existing adapter. Picking a city in
 * onActivityResult changes city_code and fetches both lists again.
 */
package com.belvodor.tourist.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.HxMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.adapter.HorizontalListView;
import com.belvodor.tourist.adapter.HorizontalListViewAdapter;
import com.belvodor.tourist.adapter.MyRecommendAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.Banners;
import com.belvodor.tourist.customized_activity.C01_CustomRequirementActivity;
import com.belvodor.tourist.customized_activity.C06_CustomChooseAddressActivity;
import com.belvodor.tourist.guider_activity.G00_GuiderServiceListActivity;
import com.belvodor.tourist.guider_activity.G01_GuiderDetaileActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.meicheng_activity.M01_MeichengActivity;
import com.belvodor.tourist.person_centered_activity.P20_UserAgreementActivity;
import com.belvodor.tourist.theme_activity.T01_ThemeActvity;
import com.belvodor.tourist.theme_activity.T02_ThemeDetailActivity;
import com.belvodor.tourist.utils.BadgeUtil;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.viewflow.DepthPageTransformer;
import com.belvodor.tourist.viewflow.FixedSpeedScroller;
import com.belvodor.tourist.viewflow.HotViewPager;
import com.belvodor.tourist.xlistview.XListView;
import com.ruking.library.view.animation.AnimationButton;
import com.ruking.library.view.animation.AnimationLinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ShouYeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from the default display in findviewid, where only widthPixels is read.
	 */
	private DisplayMetrics metric;
	private XListView vListView;
	private MyRecommendAdapter myadapter;
	/**
	 * 推荐列表数据
	 */
	private List<Banners> list_recommend = new ArrayList<Banners>();
	/**
	 * Banners behind the pager. HotPageAdapter reads this field on every call, so when the banner
	 * handler assigns a new parsed list, the pager follows it after notifyDataSetChanged.
	 */
	private List<Banners> list_adverimage_path = new ArrayList<Banners>();
	/**
	 * banner图大小
	 */
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * 热门图片索引
	 */
	private List<ImageView> indicators = new ArrayList<ImageView>();
	/**
	 * 热门banner图片
	 */
	private HotViewPager c01_hot_guidePages;
	/**
	 * An inner class with no list of its own: getCount and instantiateItem read the outer
	 * list_adverimage_path.
	 */
	private HotPageAdapter viewPageAdapter = new HotPageAdapter();
	private LinearLayout c01_hot_viewGroup;

	/**
	 * The header and footer are inflated with no parent and later attached to the list view.
	 * rl_imfor_imageloader is the banner box inside the header.
	 */
	private RelativeLayout rl_footerView, rl_headView, rl_imfor_imageloader;
	/**
	 * 位置定位button
	 */
	private AnimationButton tv_address;
	private TextView shouye_search_tv;
	private static ImageView shouye_message_tv;
	/**
	 * 导游服务ll
	 */
	private AnimationLinearLayout shouye_guiderservice_ll;
	/**
	 * 出游主题ll
	 */
	private AnimationLinearLayout shouye_tourist_ll;
	/**
	 * 定制行ll
	 */
	private AnimationLinearLayout shouye_custom_ll;
	/**
	 * 美橙旅游ll
	 */
	private AnimationLinearLayout shouye_meicheng_ll;

	/**
	 * Screen width in pixels, the base for the banner's width and height.
	 */
	private int width;
	private HorizontalListView hListView;
	private HorizontalListViewAdapter hListViewAdapter;

	private AppContext appContext;

	/**
	 * Index of the shown banner page. It is written by onPageSelected and by mPagerAction, both on
	 * the main thread.
	 */
	private int mCurrentItem = 0;
	private Runnable mPagerAction;
	/**
	 * Cleared on the first auto-advance pass that finds indicators, and never set true again.
	 */
	private boolean isFrist = true;

	/**
	 * Passed as the area code to both requests and replaced when a city is picked in
	 * onActivityResult.
	 */
	private String city_code = "430100";// 城市的编号默认长沙编号;
	/**
	 * Only forwarded to the guide service list, and updated together with city_code.
	 */
	private String pinyin = "ChangSha";// 城市的拼音

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view has to be set before findviewid, because findviewid looks up views in
		// the activity layout.
		setContentView(R.layout.shouye_activity);
		// Used for the network check, for the two request calls and as the property store behind
		// the recommend cache.
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		findviewid();
		initUI();
	}

	private void findviewid() {

		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		rl_footerView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.shouye_footerview, null);
		// The header is not yet part of any window, so every header child below is found through
		// rl_headView rather than the activity.
		rl_headView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.shouye_headerview, null);
		// 组织的头数据
		tv_address = (AnimationButton) findViewById(R.id.tv_address);
		// The address button uses the typeface from ResUtils rather than the theme font.
		tv_address.setTypeface(ResUtils.getTextTypeface());
		shouye_search_tv = (TextView) findViewById(R.id.shouye_search_tv);
		shouye_message_tv = (ImageView) findViewById(R.id.shouye_message_tv);
		shouye_guiderservice_ll = (AnimationLinearLayout) rl_headView
				.findViewById(R.id.shouye_guiderservice_ll);
		shouye_tourist_ll = (AnimationLinearLayout) rl_headView
				.findViewById(R.id.shouye_tourist_ll);
		shouye_custom_ll = (AnimationLinearLayout) rl_headView
				.findViewById(R.id.shouye_custom_ll);
		shouye_meicheng_ll = (AnimationLinearLayout) rl_headView
				.findViewById(R.id.shouye_meicheng_ll);
		rl_imfor_imageloader = (RelativeLayout) rl_headView
				.findViewById(R.id.rl_imfor_imageloader);
		c01_hot_guidePages = (HotViewPager) rl_headView
				.findViewById(R.id.c01_hot_guidePages);
		c01_hot_viewGroup = (LinearLayout) rl_headView
				.findViewById(R.id.c01_hot_viewGroup);
		tv_address.setOnClickListener(this);
		shouye_search_tv.setOnClickListener(this);
		shouye_message_tv.setOnClickListener(this);
		shouye_guiderservice_ll.setOnClickListener(this);
		shouye_tourist_ll.setOnClickListener(this);
		shouye_custom_ll.setOnClickListener(this);
		shouye_meicheng_ll.setOnClickListener(this);
		// A non-empty msgNum property means unread messages, so the red icon is shown. The message
		// click in onClick empties it again.
		if (!TextUtils.isEmpty(AppContext.getInstance().getProperty("msgNum"))) {
			shouye_message_tv.setImageResource(R.drawable.shouye_icon_messagered);
		}
		// 广告图片设置大小
		layoutParams = rl_imfor_imageloader.getLayoutParams();
		layoutParams.width = width;
		// The banner keeps a 5:2 ratio. For example, a width of 1080 px gives a height of 1080 * 2
		// / 5 = 432 px.
		layoutParams.height = width * 2 / 5;
		rl_imfor_imageloader.setLayoutParams(layoutParams);
		// 纵向列表
		vListView = (XListView) findViewById(R.id.main_vertical_listview);
		// On older ListView versions, header and footer views must be added before setAdapter,
		// which is why they come first. Both are passed as not selectable.
		vListView.addHeaderView(rl_headView, null, false);
		vListView.addFooterView(rl_footerView, null, false);
		c01_hot_guidePages.setAdapter(viewPageAdapter);
		// A placeholder adapter with one banner whose id is empty is attached first, so the list
		// has an adapter while the requests run.
		Banners bn = new Banners();
		bn.setBannerId("");
		list_recommend.add(bn);
		myadapter = new MyRecommendAdapter(this, list_recommend);
		vListView.setAdapter(myadapter);
		vListView.setPullLoadEnable(false);
		// myadapter is dropped again, so the first response in getRecommends goes through initView
		// (fresh list, or the cached "recommend" list when there is none).
		list_recommend.clear();
		myadapter = null;
		// A list view keeps only one item click listener, so this empty one is replaced by the
		// listener set further down.
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

			}
		});

		// A pull-down fetches both lists again. When offline, the refresh is stopped here, because
		// neither request runs to stop it.
		vListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (appContext.isNetworkConnected()) {
					getBannners(city_code);
					getRecommends(city_code);
				} else {
					UIHelper.ToastMessage(
							ShouYeActivity.this,
							"网络连接异常!");
					vListView.stopRefresh();
					vListView.setRefreshTime("刚刚");
				}

			}

			@Override
			public void onLoadMore() {

			}
		});
		// 发送获取推荐列表
		if (appContext.isNetworkConnected()) {
			getBannners(city_code);
			getRecommends(city_code);
		} else {
			UIHelper.ToastMessage(this,
					"请检查网络连接...");
		}
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表位置减去下拉刷新头和首页头部两项
				if ("1".equals(myadapter.getData().get(position - 2).getNextPageType())) {
					// nextPageArgs is a JSON string whose keys depend on nextPageType. Type 1
					// describes a guide.
					JSONObject jsonObject = JSON.parseObject(myadapter.getData().get(position - 2).getNextPageArgs());
					Bundle bundle = new Bundle();
					// The guide's userId is sent under the key routeId and caname under routeName,
					// which are the keys G01_GuiderDetaileActivity receives.
					bundle.putString("routeId", jsonObject.getString("userId"));
					bundle.putString("routeName", jsonObject.getString("caname"));
					bundle.putString("refImg",jsonObject.getString("head_image_path"));
					bundle.putString("mobile", jsonObject.getString("mobile"));
					openActivity(G01_GuiderDetaileActivity.class, bundle);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else if ("2".equals(myadapter.getData().get(position - 2).getNextPageType())){
					// Type 2 is a route. It opens the theme detail with an empty ckPrice and with
					// the guide's name and head image.
					JSONObject jsonObject = JSON.parseObject(myadapter.getData().get(position - 2).getNextPageArgs());
					Bundle bundle = new Bundle();
					bundle.putString("routeId", jsonObject.getString("routeId"));
					bundle.putString("routeName", jsonObject.getString("routeName"));
					bundle.putString("ckPrice", "");
					bundle.putString("refImg", jsonObject.getString("coverImagePath"));
					bundle.putString("mobile",jsonObject.getString("mobile"));
					bundle.putString("guiderName",jsonObject.getString("guiderName"));
					bundle.putString("guiderPath",jsonObject.getString("guiderHeadImagePath"));
					openActivity(T02_ThemeDetailActivity.class, bundle);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else if ("3".equals(myadapter.getData().get(position - 2).getNextPageType())){
					JSONObject jsonObject = JSON.parseObject(myadapter.getData().get(position - 2).getNextPageArgs());
					Bundle bundle = new Bundle();
					bundle.putString("url", jsonObject.getString("url"));
					bundle.putString("title", jsonObject.getString("title"));
					openActivity(P20_UserAgreementActivity.class, bundle);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else if ("4".equals(myadapter.getData().get(position - 2).getNextPageType())){
					JSONObject jsonObject = JSON.parseObject(myadapter.getData().get(position - 2).getNextPageArgs());
					Bundle bundle = new Bundle();
					bundle.putString("url", jsonObject.getString("url"));
					bundle.putString("title", jsonObject.getString("title"));
					openActivity(P20_UserAgreementActivity.class, bundle);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else if ("5".equals(myadapter.getData().get(position - 2).getNextPageType())){
					JSONObject jsonObject = JSON.parseObject(myadapter.getData().get(position - 2).getNextPageArgs());
					Bundle bundle = new Bundle();
					bundle.putString("url", jsonObject.getString("url"));
					bundle.putString("title", jsonObject.getString("title"));
					openActivity(P20_UserAgreementActivity.class, bundle);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			}
		});
		c01_hot_guidePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The modulo keeps mCurrentItem within the indicator count. It divides by
				// indicators.size(), so this code relies on indicators existing whenever a page can
				// be selected.
				mCurrentItem = position % indicators.size();
				// For a position below the banner count, the modulo gives the position back. For
				// example, with 3 banners, position 2 sets mCurrentItem to 2 and reselects that
				// same page.
				c01_hot_guidePages.setCurrentItem(mCurrentItem);
				if (list_adverimage_path.size() > 0) {
					for (int i = 0; i < list_adverimage_path.size(); i++) {
						// Indicators are highlighted by comparing against the raw position. This
						// assumes that indicators and list_adverimage_path have the same length,
						// which setViewPage keeps true when it is given a non-empty list.
						if (i == position) {
							indicators.get(i).setBackgroundResource(R.drawable.daohang_on);

						} else {
							indicators.get(i).setBackgroundResource(R.drawable.daohang_off);

						}
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Passing true draws the pages in reverse order, which DepthPageTransformer's stacked
		// effect relies on.
		c01_hot_guidePages.setPageTransformer(true, new DepthPageTransformer());
		try {
			// Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller so that
			// page changes animate at a fixed speed. Any failure, such as a missing field, is
			// swallowed and the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					c01_hot_guidePages.getContext(), new AccelerateInterpolator());
			mScroller.set(c01_hot_guidePages, scroller);
			// The duration is set on the same instance already placed in the pager, so it takes
			// effect there.
			scroller.setmDuration(500);
		} catch (Exception e) {
		}
		// This is the auto-advance loop. The first run shows page 0, and each later run moves one
		// page forward, wrapping from the last page back to 0. For example, with 3 banners it goes
		// 0, 1, 2, 0. It reposts itself every 5 s even while there are no indicators, so it keeps
		// polling until banners arrive; onDestroy removes it.
		mPagerAction = new Runnable() {
			@Override
			public void run() {
				// With no indicators there is nothing to show, so the pass only reschedules
				// itself.
				if (indicators.size() == 0) {
				} else {
					if (isFrist) {
						mCurrentItem = 0;
						isFrist = false;
					} else {
						if (mCurrentItem == indicators.size() - 1) {

							mCurrentItem = 0;
						} else {
							mCurrentItem++;
						}
					}
					c01_hot_guidePages.setCurrentItem(mCurrentItem);
				}
				c01_hot_guidePages.postDelayed(mPagerAction, 5 * 1000);
			}
		};
		// The first pass runs 3 s after creation, and later passes follow every 5 s.
		c01_hot_guidePages.postDelayed(mPagerAction, 3 * 1000);
	}

	/**
	 * This rebuilds one round indicator per banner, with the first one marked on. A null or empty
	 * list returns early and leaves the old indicator views and the indicators list as they were.
	 */
	private void setViewPage(List<Banners> flashList) {
		if (flashList == null || flashList.size() <= 0) {
			return;
		}
		// 添加滚动图片指标
		c01_hot_viewGroup.removeAllViews();
		indicators.clear();
		for (int i = 0; i < flashList.size(); i++) {
			// Each dot is inflated into its own small layout. The layout goes into
			// c01_hot_viewGroup, and only the inner ImageView is kept. For example, 3 banners give
			// dots marked on, off, off.
			View view = LayoutInflater.from(this).inflate(
					R.layout.shouye_hotimageround, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.c01_hot_imageround);
			indicators.add(imageView);
			if (i == 0) {
				indicators.get(i).setBackgroundResource(R.drawable.daohang_on);
			} else {
				indicators.get(i).setBackgroundResource(R.drawable.daohang_off);
			}
			c01_hot_viewGroup.addView(view);
		}
	}

	private Toast mBackToast;
	private long mkeyTime;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 100 is sent, but onActivityResult checks for result code 100 and does not
		// look at the request code.
		case R.id.tv_address: // 定位城市;
			Bundle bundle = new Bundle();
			bundle.putString("style", "shouye");
			Intent i_addre = new Intent();
			i_addre.putExtras(bundle);
			i_addre.setClass(this, C06_CustomChooseAddressActivity.class);
			startActivityForResult(i_addre, 100);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.shouye_message_tv: // 消息列表;
			// Opening messages resets the icon, empties msgNum and clears the launcher badge, so
			// the red icon does not come back on the next start.
			shouye_message_tv.setImageResource(R.drawable.shouye_icon_message);
			AppContext.getInstance().setProperty("msgNum", "");
			BadgeUtil.resetBadgeCount(getApplicationContext());
			openActivity(HxMainActivity.class);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.shouye_search_tv: // 编辑搜索
			openActivity(SearchActivity.class);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.shouye_guiderservice_ll: // 导游服务
			Bundle b_guider = new Bundle();
			b_guider.putString("routeId", "");
			b_guider.putString("datatype", "guider");
			// The city name is read from the address button's text, which onActivityResult keeps
			// in step with pinyin.
			b_guider.putString("cityname", tv_address.getText().toString());
			b_guider.putString("pinyin", pinyin);
			openActivity(G00_GuiderServiceListActivity.class, b_guider);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.shouye_tourist_ll: // 出游主题
			Bundle b_tourist = new Bundle();
			b_tourist.putString("selectIndex", "");
			openActivity(T01_ThemeActvity.class, b_tourist);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.shouye_custom_ll: // 定制游
			openActivity(C01_CustomRequirementActivity.class);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.shouye_meicheng_ll: // 美橙游
			openActivity(M01_MeichengActivity.class);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

	public void initUI() {
	};

	/**
	 * Only called while myadapter is null, and it always assigns myadapter, so later responses
	 * take the refresh path instead. If list_recommend is empty, the last cached "recommend" JSON
	 * is used when present. Otherwise the adapter gets the empty list.
	 */
	public void initView() {
		if (list_recommend.size() != 0) {
			myadapter = new MyRecommendAdapter(this, list_recommend);
		} else {
			// 获取缓存数据
			if (appContext.getProperty("recommend") != null) {
				// The parsed list replaces list_recommend with a new object, so the adapter built
				// below holds that new list.
				list_recommend = JSON.parseArray(appContext.getProperty("recommend"), Banners.class);
			}
			myadapter = new MyRecommendAdapter(this, list_recommend);
		}
		vListView.setAdapter(myadapter);
		vListView.setPullLoadEnable(false);
	}

	/** 定位首页获取ActivityResult */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns cityname, citycode and pinyin as extras. Both lists are then fetched
		// for the new city, without the network check used elsewhere.
		if (resultCode == 100) {
			tv_address.setText(data.getStringExtra("cityname"));
			city_code = data.getStringExtra("citycode");
			pinyin = data.getStringExtra("pinyin");
			// 发送定位数据
			getBannners(city_code);
			getRecommends(city_code);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mPagerAction reposts itself on the pager, so without this removal it would keep running
		// after the activity is destroyed.
		c01_hot_guidePages.removeCallbacks(mPagerAction);
	}

	/**
	 * banner图
	 */

	@SuppressLint("HandlerLeak")
	public void getBannners(final String areaCode) {
		// 在线广告图
		final Handler handler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// The reply code "0000" marks success. Any other code shows codeDesc and
					// empties the banners.
					if ("0000".equals(jsonObject.getString("code"))) {
						// 不要忘记把当前集合删除
						list_adverimage_path.clear();
						// data.items is converted back to a JSON string and parsed again as
						// Banners, which gives a list of Banners objects.
						list_adverimage_path = JSON.parseArray(JSON.toJSONString(jsonObject
								.getJSONObject("data").get("items")), Banners.class);
						// The dots are rebuilt before notifyDataSetChanged and setCurrentItem(0),
						// so the page listener fired by that selection already finds one dot per
						// banner.
						setViewPage(list_adverimage_path);
						viewPageAdapter.notifyDataSetChanged();
						c01_hot_guidePages.setCurrentItem(0);
					} else {
						UIHelper.ToastMessage(ShouYeActivity.this,
								jsonObject.getString("codeDesc"));
						list_adverimage_path.clear();
						viewPageAdapter.notifyDataSetChanged();
						setViewPage(list_adverimage_path);
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(ShouYeActivity.this,"请求失败!");
					// The list is cleared in place. setViewPage returns early for an empty list,
					// so it leaves the existing dots unchanged.
					list_adverimage_path.clear();
					viewPageAdapter.notifyDataSetChanged();
					setViewPage(list_adverimage_path);
				} else if (msg.what == -1) {
					AppException appException = (AppException) msg.obj;
					appException.makeToast(ShouYeActivity.this);
					list_adverimage_path.clear();
					viewPageAdapter.notifyDataSetChanged();
					setViewPage(list_adverimage_path);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The network call runs on this worker thread. Its outcome is always reported
					// to the handler, even when it fails.
					JSONObject jsonObject = appContext.getBannners(areaCode);
					if (jsonObject != null) {
						msg.what = 1;
						msg.obj = jsonObject;
					} else {
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = AppException.run(e);
					// Stack traces are printed only when Constants.isOutDebugInfo is set.
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 首页推荐请求
	 * 
	 * @param areaCode
	 */
	public void getRecommends(final String areaCode) {
		// Uses the same what codes as the banner handler: 1 reply, 0 null, -1 exception.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						list_recommend = JSON.parseArray(JSON.toJSONString(jsonObject
								.getJSONObject("data").get("items")), Banners.class);
						// The raw items are saved under "recommend", so initView can show this
						// list later when a fetch brings nothing.
						appContext.setProperty("recommend", JSON.toJSONString(jsonObject
								.getJSONObject("data").get("items")));
						// A null adapter means the first result: initView builds the adapter.
						// Later results push the new list into the existing adapter and end the
						// pull-refresh.
						if (myadapter == null) {
							initView();
						} else {
							vListView.setRefreshTime("刚刚");
							myadapter.refreshData(list_recommend);
							vListView.stopRefresh();
							myadapter.notifyDataSetChanged();
						}
					} else {
						// For example, on a failing code during the first load, the list is
						// emptied here, so initView falls back to the cached "recommend" list. On
						// a refresh, the adapter is given the empty list instead.
						list_recommend.clear();
						UIHelper.ToastMessage(ShouYeActivity.this,
								jsonObject.getString("codeDesc"));
						if (myadapter == null) {
							initView();
						} else {
							vListView.setRefreshTime("刚刚");
							myadapter.refreshData(list_recommend);
							vListView.stopRefresh();
							myadapter.notifyDataSetChanged();
						}
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(ShouYeActivity.this,"请求失败!");
					// A null reply or an exception leaves list_recommend as it was. On the first
					// load, initView then uses the cache if that list is empty. On a refresh, only
					// the spinner is stopped.
					if (myadapter == null) {
						initView();
					} else {
						vListView.setRefreshTime("刚刚");
						vListView.stopRefresh();
					}
				} else if (msg.what == -1) {
					AppException appException = (AppException) msg.obj;
					appException.makeToast(ShouYeActivity.this);
					if (myadapter == null) {
						initView();
					} else {
						vListView.setRefreshTime("刚刚");
						vListView.stopRefresh();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.getRecommends(areaCode);
					if (jsonObject != null) {
						msg.what = 1;
						msg.obj = jsonObject;
					} else {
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
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * viewpagerAdapter
	 */
	class HotPageAdapter extends PagerAdapter {

		/**
		 * One page per banner, with no wrap-around, so the count grows and shrinks with
		 * list_adverimage_path.
		 */
		@Override
		public int getCount() {

			return list_adverimage_path.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added and returned for this position.
			container.removeView((View) object);
		}

		/** Every page is made again after notifyDataSetChanged, so a reload shows the new banners. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// position indexes the banner list directly, so it must stay below getCount.
			final Banners banner = list_adverimage_path.get(position);
			ImageView imageView = new ImageView(ShouYeActivity.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// The image URL is URLs.IMAGE_HTTP followed by the banner's relative cover path, and
			// ImageLoader loads it into the view.
			ImageLoader.getInstance().displayImage(
					URLs.IMAGE_HTTP + banner.getCoverImagePath(),
					imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// banner is final and captured, so each page opens its own target, using the
					// same nextPageType dispatch as the list rows.
					if ("1".equals(banner.getNextPageType())) {
						JSONObject jsonObject = JSON.parseObject(banner.getNextPageArgs());
						Bundle bundle = new Bundle();
						bundle.putString("routeId", jsonObject.getString("userId"));
						bundle.putString("routeName", jsonObject.getString("caname"));
						bundle.putString("refImg",jsonObject.getString("head_image_path"));
						bundle.putString("mobile", jsonObject.getString("mobile"));
						openActivity(G01_GuiderDetaileActivity.class, bundle);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}else if ("2".equals(banner.getNextPageType())){
						JSONObject jsonObject = JSON.parseObject(banner.getNextPageArgs());
						Bundle bundle = new Bundle();
						bundle.putString("routeId", jsonObject.getString("routeId"));
						bundle.putString("routeName", jsonObject.getString("routeName"));
						bundle.putString("ckPrice", "");
						bundle.putString("refImg", jsonObject.getString("coverImagePath"));
						bundle.putString("mobile",jsonObject.getString("mobile"));
						bundle.putString("guiderName",jsonObject.getString("guiderName"));
						bundle.putString("guiderPath",jsonObject.getString("guiderHeadImagePath"));
						openActivity(T02_ThemeDetailActivity.class, bundle);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}else if ("3".equals(banner.getNextPageType())){
						JSONObject jsonObject = JSON.parseObject(banner.getNextPageArgs());
						Bundle bundle = new Bundle();
						bundle.putString("url", jsonObject.getString("url"));
						bundle.putString("title", jsonObject.getString("title"));
						openActivity(P20_UserAgreementActivity.class, bundle);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}else if ("4".equals(banner.getNextPageType())){
						JSONObject jsonObject = JSON.parseObject(banner.getNextPageArgs());
						Bundle bundle = new Bundle();
						bundle.putString("url", jsonObject.getString("url"));
						bundle.putString("title", jsonObject.getString("title"));
						openActivity(P20_UserAgreementActivity.class, bundle);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}else if ("5".equals(banner.getNextPageType())){
						JSONObject jsonObject = JSON.parseObject(banner.getNextPageArgs());
						Bundle bundle = new Bundle();
						bundle.putString("url", jsonObject.getString("url"));
						bundle.putString("title", jsonObject.getString("title"));
						openActivity(P20_UserAgreementActivity.class, bundle);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}

				}
			});
			// The view is added to the pager and returned as its key, which matches
			// isViewFromObject and destroyItem.
			container.addView(imageView);
			return imageView;
		}
	}

}
