/*
 * Shows a paged, filterable list of guides and opens a guide's detail screen when a row is tapped.
 * onCreate reads the stored coordinates, binds the views, sends a first page-1 request and fetches
 * the city list. Each title-bar button opens a popup that changes one filter field and then asks
 * again for page 1 with all current filters. findRouteIdGuider runs the network call on a new
 * thread and posts the result to a Handler on the calling thread. There, isRefresh decides whether
 * adapter data is replaced or appended, and pageIndex is rolled back when a load-more page fails.
 */
package com.belvodor.tourist.guider_activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.adapter.G00_GuiderServiceAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.FindRouteGuider;
import com.belvodor.tourist.bean.PdTravelCity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.DateUtils;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog1;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog3;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog4;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog5;
import com.belvodor.tourist.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ************** 功能描述 *********************
 * 导游服务首页
 *
 * ************************************************
 */
public class G00_GuiderServiceListActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Application object; it supplies the stored coordinates, the network check and both network
	 * calls used here.
	 */
	private AppContext appContext;
	private XListView t06_theme_listview;
	/**
	 * Stays null until the first usable reply, when initview builds it; the reply handler uses
	 * that null to choose between building and updating.
	 */
	private G00_GuiderServiceAdapter adapter = null;
	/**
	 * Holds the latest page parsed in the reply handler, not the whole list; the first one is
	 * handed to the adapter in initview.
	 */
	private List<FindRouteGuider> list_guide = new ArrayList<FindRouteGuider>();
	/**
	 * One-based page number of the last request; onLoadMore raises it before asking and a failed
	 * load-more lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * True when the next reply should replace the adapter data, false only while a load-more page
	 * is pending.
	 */
	private boolean isRefresh = true;
	private LoadingDialog dialog = null;
	/**
	 * Filled from stored coordinates and handed only to the adapter; requests send empty strings
	 * for latitude and longitude.
	 */
	private String lbslong = "";
	private String lbslat = "";
	/**
	 * Current filter values, sent with every refresh, load-more and filter request; the
	 * "unlimited" choices store an empty string here.
	 */
	private String dataDestCode = "";
	private String dataTravTime = "";
	private String dataTravNums = "";
	private String dataServ = "";
	private String priceLow = "";
	private String priceHigh = "";
	private String sex = "";
	private String serviceType = "";
	/**
	 * Sort choice sent to the server, the position picked in the sort popup as text; "0" is also
	 * what onCreate's first request sends.
	 */
	private String orderby = "0";
	private TextView t06_back;
	private List<PdTravelCity> mCityList = new ArrayList<PdTravelCity>();
	/**
	 * Static, so every instance shares them; getCalendar sets them to today and one month later,
	 * and the time popup receives them as its range.
	 */
	private static String startDate = "";
	private static String endDate = "";
	/**
	 * Filled by initData only after the city reply succeeds; until then these popups get empty
	 * lists.
	 */
	private List<String> mSortList = new ArrayList<String>();
	private List<String> mSexList = new ArrayList<String>();
	private List<String> mPriceList = new ArrayList<String>();
	private TextView mGuiderServBtn0, mGuiderServBtn1, mGuiderServBtn2,
			mGuiderServBtn3, mGuiderServBtn4, mLbsCityTv, mPageTitleTxv;

	enum GuiderServTitle {
		destination, price, time, sexuality, order, end,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t06_themefindguider_activity);
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) getApplication();
		boolean lbsCity = false;
		// Both keys must be present for the coordinates to be used; if either is missing, lbslong
		// and lbslat stay empty.
		if (appContext.getProperty("lbsLong") != null) {
			lbsCity = true;
		}
		lbsCity &= appContext.getProperty("lbsLat") != null;
		if (lbsCity) {
			lbslong = appContext.getProperty("lbsLong");
			lbslat = appContext.getProperty("lbsLat");
		}

		// findviewid must run before the first request, because the reply handler and initview
		// touch the list view and the city label.
		getCalendar();
		findviewid();
		dialog = new LoadingDialog(this, "正在加载中", true);
		// First load: page "1", order "0" and every filter empty, which also sets isRefresh and
		// resets pageIndex inside findRouteIdGuider.
		findRouteIdGuider(getIntent().getStringExtra("datatype"), getIntent()
				.getStringExtra("routeId"), "", "", "", "", "", "", "1", "", "",
				"", "", "0");
		// Runs in parallel with the guide request; the two replies can arrive in either order.
		getCity();
	}

	public void findviewid() {

		// Inflated every time but only attached when the "style" extra is non-empty, in which case
		// the back button is hidden as well.
		RelativeLayout rl_footerView = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.shouye_footerview, null); // 从另一个界面进入时，添加尾布局
		t06_back = (TextView) findViewById(R.id.t06_back);
		t06_back.setOnClickListener(this);
		t06_theme_listview = (XListView) findViewById(R.id.t06_theme_listview);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("style"))) {
			t06_theme_listview.addFooterView(rl_footerView, null, false);
			t06_back.setVisibility(View.GONE);
		}

		mGuiderServBtn0 = (TextView) findViewById(R.id.title_btn0);
		mGuiderServBtn1 = (TextView) findViewById(R.id.title_btn1);
		mGuiderServBtn2 = (TextView) findViewById(R.id.title_btn2);
		mGuiderServBtn3 = (TextView) findViewById(R.id.title_btn3);
		mGuiderServBtn4 = (TextView) findViewById(R.id.title_btn4);
		mLbsCityTv = (TextView) findViewById(R.id.lbs_city); // LBS城市
		mPageTitleTxv = (TextView) findViewById(R.id.textView1); // 标题栏

		mGuiderServBtn0.setOnClickListener(this);
		mGuiderServBtn1.setOnClickListener(this);
		mGuiderServBtn2.setOnClickListener(this);
		mGuiderServBtn3.setOnClickListener(this);
		mGuiderServBtn4.setOnClickListener(this);

		mGuiderServBtn0.setTypeface(ResUtils.getTextTypeface());
		mGuiderServBtn1.setTypeface(ResUtils.getTextTypeface());
		mGuiderServBtn2.setTypeface(ResUtils.getTextTypeface());
		mGuiderServBtn3.setTypeface(ResUtils.getTextTypeface());
		mGuiderServBtn4.setTypeface(ResUtils.getTextTypeface());
		mLbsCityTv.setTypeface(ResUtils.getTextTypeface());
		mPageTitleTxv.setTypeface(ResUtils.getTextTypeface());

		t06_theme_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// Rows are offset by one, so list position 1 reads adapter item 0; the
						// guide's user id is passed under the key "routeId".
						bundle.putString("routeId", adapter.getData()
								.get(position - 1).getUserId());
						bundle.putString("routeName", adapter.getData()
								.get(position - 1).getCaname());
						// The cover image is used unless it is empty or the literal text "null";
						// in either of those cases the head image goes instead.
						if (!("".equals(adapter.getData()
								.get(position - 1).getCoverImgPath()))
								&& !("null".equals(adapter.getData()
										.get(position - 1).getCoverImgPath()))) {
							bundle.putString("refImg", adapter.getData()
									.get(position - 1).getCoverImgPath());
						} else {
							bundle.putString("refImg", adapter.getData()
									.get(position - 1).getHead_image_path());
						}
						bundle.putString("mobile", adapter.getData()
								.get(position - 1).getMobile());
						openActivity(G01_GuiderDetaileActivity.class, bundle);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});
		// Load-more starts off; the reply handler turns it on once a page brings ten or more
		// items.
		t06_theme_listview.setPullLoadEnable(false);
		t06_theme_listview
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Without a network the indicator is just stopped, so the filters and list
						// stay as they were.
						if (appContext.isNetworkConnected()) {
							pageIndex = 1;
							isRefresh = true;
							// The same filters as the last request are sent with page "1", so the
							// list is replaced rather than appended.
							findRouteIdGuider(getIntent().getStringExtra(
									"datatype"), getIntent().getStringExtra(
									"routeId"), dataDestCode, dataTravTime,
									dataTravNums, dataServ, "", "", pageIndex
											+ "", priceLow, priceHigh, sex,
									serviceType, orderby);
						} else {
							t06_theme_listview.stopRefresh();
						}
					}

					@Override
					public void onLoadMore() {
						if (appContext.isNetworkConnected()) {
							// Set before the request so the reply handler appends instead of
							// replacing; a failed request rolls pageIndex back.
							isRefresh = false;
							pageIndex++;
							findRouteIdGuider(getIntent().getStringExtra(
									"datatype"), getIntent().getStringExtra(
									"routeId"), dataDestCode, dataTravTime,
									dataTravNums, dataServ, "", "", pageIndex
											+ "", priceLow, priceHigh, sex,
									serviceType, orderby);
						} else {
							// Stops the footer spinner without touching pageIndex, since nothing
							// was requested.
							t06_theme_listview.stopLoadMore();
						}
					}
				});
	}

	public void initview() {
		// The city label shows the "cityname" extra if given, otherwise a fixed "no city" text.
		if (getIntent().getStringExtra("cityname") != null) {
			mLbsCityTv.setText(getIntent().getStringExtra("cityname"));
		} else {
			mLbsCityTv.setText(ResUtils.getStringById(R.string.no_lbs_city));
		}
		// The adapter receives the current list_guide object and the coordinates read in onCreate.
		adapter = new G00_GuiderServiceAdapter(this, list_guide, lbslong,
				lbslat);
		t06_theme_listview.setAdapter(adapter);
		t06_theme_listview.setDividerHeight(5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t06_back:
			// Closes this screen through the shared activity manager and plays the slide-right
			// animation; the back key does the same in onKeyDown.
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.title_btn0://目的地
			// 点开按键
			setArrowBtn(true, mGuiderServBtn0);
			// Popup row 0 is "unlimited"; row n > 0 maps to mCityList item n-1, so picking row 3
			// sends the city code of item 2.
			T01_PoupWindowDialog1.showPoupWindowTitlebar(this, mGuiderServBtn0,
					"headView", null, mCityList, new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position > 0) {
								mGuiderServBtn0.setText(mCityList
										.get(position - 1).getCityname());
								dataDestCode = mCityList.get(position - 1)
										.getCitycode();
							} else if (position == 0) {
								mGuiderServBtn0.setText(ResUtils
										.getStringById(R.string.unlimited));
								dataDestCode = "";
							}
							mGuiderServBtn0.setTextColor(ResUtils
									.getColorById(R.color.blue_btn));
							dialog = new LoadingDialog(
									G00_GuiderServiceListActivity.this,
									"正在加载...", true);
							// Every filter reply sends page "1" and passes empty strings for
							// dataServ and the coordinates.
							findRouteIdGuider(getIntent().getStringExtra(
									"datatype"), getIntent().getStringExtra(
									"routeId"), dataDestCode, dataTravTime, dataTravNums,
									"", "", "", "1", priceLow, priceHigh, sex,
									serviceType, orderby);
							// 关闭按键
							setArrowBtn(false, mGuiderServBtn0);
						}
					});
			break;
		case R.id.title_btn1:  // 客人预算
			setArrowBtn(true, mGuiderServBtn1);
			T01_PoupWindowDialog4.showPoupWindowTitlebar(this, mGuiderServBtn1,"footView", mPriceList, null,
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Rows inside mPriceList are preset ranges handled by setPriceSection;
							// any row past the end takes the custom range typed into the popup.
							if (position < mPriceList.size()) {
								mGuiderServBtn1.setText(mPriceList
										.get(position));
								setPriceSection(position);
							} else {
								priceLow = T01_PoupWindowDialog4.getLowPrice();
								priceHigh = T01_PoupWindowDialog4
										.getHighPrice();
								// The button text only changes when both bounds were typed, but
								// the request is sent with whatever the bounds hold.
								if (!TextUtils.isEmpty(priceLow) && !TextUtils.isEmpty(priceHigh)) {
									mGuiderServBtn1.setText(priceLow+ "-" + priceHigh);
								}
							}
							mGuiderServBtn1.setTextColor(ResUtils.getColorById(R.color.blue_btn));
							dialog = new LoadingDialog(G00_GuiderServiceListActivity.this, "正在加载...", true);
							findRouteIdGuider(getIntent().getStringExtra("datatype"),getIntent().getStringExtra("routeId"),dataDestCode,
									dataTravTime, dataTravNums, "", "", "", "1", priceLow,priceHigh, sex, serviceType, orderby);
							//关闭按键
							setArrowBtn(false, mGuiderServBtn1);
						}
					}, new OnClickListener() {
						// The second listener handles the popup's own button and applies the typed
						// range the same way as the custom row.
						@Override
						public void onClick(View v) {
							priceLow = T01_PoupWindowDialog4.getLowPrice();
							priceHigh = T01_PoupWindowDialog4.getHighPrice();
							if (!TextUtils.isEmpty(priceLow) && !TextUtils.isEmpty(priceHigh)) {
								mGuiderServBtn1.setText(priceLow+ "-" + priceHigh);
							}
							mGuiderServBtn1.setTextColor(ResUtils.getColorById(R.color.blue_btn));
							dialog = new LoadingDialog(G00_GuiderServiceListActivity.this, "正在加载...", true);
							findRouteIdGuider(getIntent().getStringExtra("datatype"),getIntent().getStringExtra("routeId"),dataDestCode,
									dataTravTime, dataTravNums, "", "", "", "1", priceLow,priceHigh, sex, serviceType, orderby);
							//关闭按键
							setArrowBtn(false, mGuiderServBtn1);
						}
					});
			break;
		case R.id.title_btn2://服务时间
			// Set at once, before the popup is even shown, so any reply that arrives while it is
			// open replaces the list rather than appending.
			isRefresh = true;
			setArrowBtn(true, mGuiderServBtn2);
			T01_PoupWindowDialog5.showPoupWindowTitlebar(this, mGuiderServBtn2,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The popup's picked days decide the request: one day sends that day
							// with length "1", several must be adjacent, and none clears the
							// filter.
							if (T01_PoupWindowDialog5.getTime().size() > 0) {
								if (T01_PoupWindowDialog5.getTime().size() == 1) {
									dataTravTime = T01_PoupWindowDialog5
											.getTime().get(0);
									dataTravNums = "1";
									dialog = new LoadingDialog(G00_GuiderServiceListActivity.this, "正在加载...", true);
									findRouteIdGuider(getIntent().getStringExtra("datatype"),getIntent().getStringExtra("routeId"),dataDestCode,dataTravTime,
									dataTravNums, "", "", "", "1", priceLow,priceHigh, sex, serviceType, orderby);
								} else {
									// Example: three adjacent days give a three-element array, so
									// dataTravTime is its first entry and dataTravNums is "3".
									String[] str_date = StringUtils.compareDate(T01_PoupWindowDialog5.getTime());
									if (StringUtils.isNeighboreDate(str_date)) {
										// 获取搜索的时间，和天数
										dataTravTime = str_date[0];
										dataTravNums = str_date.length + "";
										dialog = new LoadingDialog(G00_GuiderServiceListActivity.this, "正在加载...", true);
										findRouteIdGuider(getIntent().getStringExtra("datatype"),getIntent().getStringExtra("routeId"),dataDestCode,dataTravTime,dataTravNums, 
												"", "", "", "1", priceLow,priceHigh, sex, serviceType, orderby);
									} else {
										// No request is sent for non-adjacent days, and the filter
										// keeps its previous value, which the button text below
										// then shows.
										UIHelper.ToastMessage(G00_GuiderServiceListActivity.this,"亲，请选择相邻的时间段哦");
									}
								}
							} else {
								// No day picked clears the date filter and asks for the list again.
								dataTravTime = "";
								dataTravNums = "";
								dialog = new LoadingDialog(G00_GuiderServiceListActivity.this, "正在加载...", true);
								findRouteIdGuider(getIntent().getStringExtra("datatype"),getIntent().getStringExtra("routeId"),dataDestCode,dataTravTime,
								dataTravNums, "", "", "", "1", priceLow,priceHigh, sex, serviceType, orderby);
							}
							// An empty date reads as "unlimited"; otherwise the first day of the
							// range is shown.
							if("".equals(dataTravTime)){
								mGuiderServBtn2.setText("不限");
							}else{
								mGuiderServBtn2.setText(dataTravTime);
							}
							mGuiderServBtn2.setTextColor(ResUtils.getColorById(R.color.blue_btn));
							// 关闭按键
							setArrowBtn(false, mGuiderServBtn2);
						}
					}, startDate, endDate);
			break;
		case R.id.title_btn3: //人群(性别)
			setArrowBtn(true, mGuiderServBtn3);
			T01_PoupWindowDialog3.showPoupWindowTitlebar(this,
					mGuiderServBtn3, "", mSexList, null,
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							mGuiderServBtn3.setText(mSexList.get(position));
							mGuiderServBtn3.setTextColor(ResUtils.getColorById(R.color.blue_btn));
							// Row 1 sends sex "1", row 2 sends "0", and any other row sends an
							// empty value, meaning no filter.
							if (position == 1) {
								sex = "1";
							} else if (position == 2) {
								sex = "0";
							} else {
								sex = "";
							}
							dialog = new LoadingDialog(G00_GuiderServiceListActivity.this, "正在加载...", true);
							findRouteIdGuider(getIntent().getStringExtra("datatype"),getIntent().getStringExtra("routeId"),dataDestCode,
									dataTravTime, dataTravNums, "", "", "", "1",priceLow,priceHigh, sex, serviceType, orderby);
							//关闭按键
							setArrowBtn(false, mGuiderServBtn3);
						}
					});
			break;
		case R.id.title_btn4: //排序
			setArrowBtn(true, mGuiderServBtn4);
			T01_PoupWindowDialog3.showPoupWindowTitlebar(this, mGuiderServBtn4, "", mSortList, null,
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							mGuiderServBtn4.setText(mSortList.get(position));
							mGuiderServBtn4.setTextColor(ResUtils.getColorById(R.color.blue_btn));
							// The sort row index is sent as is, so row 2 becomes orderby "2".
							orderby = position + "";
							dialog = new LoadingDialog(G00_GuiderServiceListActivity.this, "正在加载...", true);
							findRouteIdGuider(getIntent().getStringExtra("datatype"),getIntent().getStringExtra("routeId"),dataDestCode,
									dataTravTime, dataTravNums, "", "", "", "1",priceLow,priceHigh, sex, serviceType, orderby);
							//关闭按键
							setArrowBtn(false, mGuiderServBtn4);
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * Parameters shadow the fields of the same name; the fields are not updated here, only read by
	 * callers when they build the arguments.
	 */
	public void findRouteIdGuider(final String datatype, final String routeId,
			final String dataDestCode, final String dataTravTime,
			final String dataTravNums, final String dataServ,
			final String datalbsLat, final String datalbsLong,
			final String pageIndex, final String priceLow,
			final String priceHigh, final String sex, final String serviceType,final String orderby) {
		// A page-1 request (first load, refresh, any filter) replaces the list and restarts paging.
		if ("1".equals(pageIndex)) {
			isRefresh = true;
			this.pageIndex = 1;
		}
		// Created on the calling thread, which is the UI thread for every caller here, so
		// handleMessage can touch views; each call gets its own Handler.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// 失败时也收起下拉刷新、加载更多
				t06_theme_listview.stopRefresh();
				t06_theme_listview.stopLoadMore();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// "0000" carries items, "0001" means no data, and any other code shows the
					// server's codeDesc.
					if ("0000".equals(jsonObject.getString("code"))) {
						list_guide = JSON.parseArray(JSON.toJSONString(jsonObject.getJSONObject("data").get("items")),
										FindRouteGuider.class);
						// A full page of ten or more suggests more may exist; a short one turns
						// load-more off. Example: seven items on page 3 disables pulling for page
						// 4.
						if (list_guide.size() >= 10) {
							t06_theme_listview.setPullLoadEnable(true);
						}
						if (adapter == null) {
							// The first usable reply builds the adapter from list_guide, so no
							// refresh or append is needed on that path.
							initview();
						} else {
							// isRefresh is true for a refresh or a new filter, which replace the list,
							// and false only after onLoadMore, which appends.
							if (isRefresh) {
								if (list_guide.size() < 10) {
									t06_theme_listview.setPullLoadEnable(false);
								}
								t06_theme_listview.setRefreshTime("刚刚");
								adapter.refreshData(list_guide);
								t06_theme_listview.stopRefresh();
							} else {
								if (list_guide.size() < 10) {
									t06_theme_listview.setPullLoadEnable(false);
								}
								t06_theme_listview.setRefreshTime("刚刚");
								adapter.addData(list_guide);
								t06_theme_listview.stopLoadMore();
							}
							adapter.notifyDataSetChanged();
						}

					} else if ("0001".equals(jsonObject.getString("code"))) {
						// With no data on a replacing request, the list is emptied and shown; with
						// none on a load-more, only load-more is turned off.
						if (isRefresh) {
							UIHelper.ToastMessage(
									G00_GuiderServiceListActivity.this,
									"暂无更多导游信息");
							list_guide.clear();
							if (adapter == null) {
								if (list_guide.size() < 10) {
									t06_theme_listview.setPullLoadEnable(false);
								}
								initview();
							} else {
								if (isRefresh) {
									if (list_guide.size() < 10) {
										t06_theme_listview
												.setPullLoadEnable(false);
									}
									t06_theme_listview.setRefreshTime("刚刚");
									adapter.refreshData(list_guide);
									t06_theme_listview.stopRefresh();
								} else {
									t06_theme_listview.setRefreshTime("刚刚");
									adapter.addData(list_guide);
									t06_theme_listview.stopLoadMore();
								}
								adapter.notifyDataSetChanged();
							}

						} else {
							UIHelper.ToastMessage(
									G00_GuiderServiceListActivity.this,
									"没有更多的导游信息了");
							t06_theme_listview.setPullLoadEnable(false);
						}

					} else {
						UIHelper.ToastMessage(
								G00_GuiderServiceListActivity.this,
								jsonObject.getString("codeDesc"));
						// 没加载到的页，下次加载更多再取
						if (!isRefresh) G00_GuiderServiceListActivity.this.pageIndex -= 1;
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(
							G00_GuiderServiceListActivity.this, "查询导游失败!");
					// A null result from the call lands here, after the thread set what to 0.
					if (!isRefresh) G00_GuiderServiceListActivity.this.pageIndex -= 1;
				} else if (msg.what == -1) {
					((AppException) msg.obj)
							.makeToast(G00_GuiderServiceListActivity.this);
					if (!isRefresh) G00_GuiderServiceListActivity.this.pageIndex -= 1;
				}
			}
		};

		// The blocking call runs off the UI thread, and its only link back is the single message
		// sent at the end.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The final parameter values are captured here, so later changes to the fields
					// do not affect a request already running.
					JSONObject jsonObject = appContext
							.findRouteIdGuider(datatype, routeId, dataDestCode,
									dataTravTime, dataTravNums, dataServ,
									datalbsLat, datalbsLong, pageIndex,
									priceLow, priceHigh, sex, serviceType,orderby);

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
	 * 获取城市列表
	 */
	private void getCity() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a successful reply is used; null or exception results are ignored, and the
				// filter lists then stay empty.
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// 获取城市
					List<PdTravelCity> cityList = JSON.parseArray(
							JSON.toJSONString(jsonObject.get("citylist")),
							PdTravelCity.class);
					initData(cityList);
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.getCity();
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

	private static void getCalendar() {
		// Dates come back as strings from DateUtils, and endDate is one month after startDate.
		startDate = DateUtils.getCurDate();
		endDate = DateUtils.addMonth(startDate, 1); // 搜索范围（今天开始的一个月内）
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; held-key repeats are ignored, and
		// false is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}

	private void setArrowBtn(boolean isPressed, TextView view) {
		Drawable upBtn = ResUtils.getDrawableByID(R.drawable.up_arrow_icon);
		Drawable downBtn = ResUtils.getDrawableByID(R.drawable.down_arrow_icon);
		// setCompoundDrawables needs bounds set by hand, so both arrows get their minimum size
		// first.
		upBtn.setBounds(0, 0, upBtn.getMinimumWidth(), upBtn.getMinimumHeight());
		downBtn.setBounds(0, 0, downBtn.getMinimumWidth(),
				downBtn.getMinimumHeight());
		// true shows the up arrow while a popup is open; false puts the down arrow back after a
		// choice.
		if (isPressed) {
			view.setCompoundDrawables(null, null, upBtn, null);
		} else {
			view.setCompoundDrawables(null, null, downBtn, null);
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param cityList
	 */
	private void initData(List<PdTravelCity> cityList) {
		// Replaces the city list but appends to the three text lists, so a second call would
		// duplicate their entries.
		mCityList = cityList;
		// The sort, sex and price popups list these strings in this order, and their handlers map
		// each row position to a value.
		for (int i = 0; i < ResUtils.getArraysById(R.array.sort_filter_arrays).length; i++) {
			mSortList.add(ResUtils.getArraysById(R.array.sort_filter_arrays)[i]);
		}
		for (int i = 0; i < ResUtils
				.getArraysById(R.array.sexuality_filter_arrays).length; i++) {
			mSexList.add(ResUtils
					.getArraysById(R.array.sexuality_filter_arrays)[i]);
		}
		for (int i = 0; i < ResUtils.getArraysById(R.array.price_filter_arrays).length; i++) {
			mPriceList.add(ResUtils.getArraysById(R.array.price_filter_arrays)[i]);
		}
	}

	/**
	 * 为价格字段赋值
	 * 
	 * @param position
	 */
	private void setPriceSection(int position) {
		// Example: row 2 gives 200 to 399; row 0 clears both bounds, and any position above 5
		// leaves them unchanged.
		switch (position) {
		case 0:
			priceLow = "";
			priceHigh = "";
			break;
		case 1:
			priceLow = "0";
			priceHigh = "199";
			break;
		case 2:
			priceLow = "200";
			priceHigh = "399";
			break;
		case 3:
			priceLow = "400";
			priceHigh = "599";
			break;
		case 4:
			priceLow = "600";
			priceHigh = "999";
			break;
		case 5:
			priceLow = "1000";
			priceHigh = "100000000";
			break;
		}
	}

}
