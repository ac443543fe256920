/*
 * Shows a paged, filterable list of themed travel routes and opens a route's detail screen when a
 * row is tapped. onCreate wires the views, starts loading the city list, fills the fixed theme and
 * order option lists, attaches the adapter and asks for page 1, using the theme tag from the
 * launching intent if there is one. Every fetch goes through getRouteList, which runs
 * appContext.getRouteList on a background thread. Its Handler then replaces or appends rows on the
 * main thread, depending on the shared pageIndex and isRefresh fields. The filter fields
 * (selectIndex, area codes, prices, orderby) are set by the header popups and by results with
 * codes 100 or 200. Pull-to-refresh and load-more reuse these fields.
 */
package com.belvodor.tourist.theme_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.activity.SearchActivity;
import com.belvodor.tourist.adapter.T01_ThemeActivityAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.PdTravelCity;
import com.belvodor.tourist.bean.RouteList;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog1;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog3;
import com.belvodor.tourist.view.dialog.T01_PoupWindowDialog4;
import com.belvodor.tourist.xlistview.XListView;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with AppManager and routes every header click through onClick. All network work
 * is done on plain threads, and results come back through Handlers created on the main thread.
 */
public class T01_ThemeActvity extends BaseActivity implements View.OnClickListener {

	private AppContext appContext;
	private AnimationButton t01_back;
	private AnimationButton t01_iv_search;
	private TextView t01_tv_title;
	private View t01_rl1;
	private RelativeLayout rl_headView;

	private ImageView t01_image_zijia;
	private ImageView t01_image_qinzi;
	private ImageView t01_image_zhoubian;
	private ImageView t01_image_yanxue;
	private ImageView t01_image_yangsheng;
	private ImageView t01_image_dujia;
	private ImageView t01_image_tanqi;
	private ImageView t01_image_else;

	/**
	 * Pull-to-refresh list whose footer loading is switched on only after a full page of 10 or
	 * more routes arrives.
	 */
	private XListView t01_theme_listview;
	private T01_ThemeActivityAdapter adapter = null;
	/**
	 * Holds the rows from the latest response only. The handler reassigns it on each success, so
	 * the adapter is the place to read the rows on screen.
	 */
	private List<RouteList> list_route = new ArrayList<RouteList>();
	/**
	 * Starts empty and is replaced when the background city request succeeds. Until then the start
	 * and destination popups have no city rows.
	 */
	private List<PdTravelCity> list_city = new ArrayList<PdTravelCity>();
	private List<String> list_theme = new ArrayList<String>();
	private List<String> list_order = new ArrayList<String>();
	/**
	 * Last page asked for. getRouteList sets it from its pageindex argument, and stopLoading steps
	 * it back after a failed load-more.
	 */
	private int pageIndex = 1;
	/**
	 * True while the pending request is for page 1. The handler reads it when the response
	 * arrives, to choose between replacing and appending rows.
	 */
	private boolean isRefresh = true;
	private RelativeLayout t01_relative_startdes;
	private TextView t01_tv_startdes;
	private RelativeLayout t01_relative_lastdes;
	private TextView t01_tv_lastdes;
	private RelativeLayout t01_relative_theme;
	private TextView t01_tv_theme;
	private RelativeLayout t01_relative_order;
	private TextView t01_tv_order;

	/**
	 * Replaced before each filter request; the handler dismisses whichever dialog the field holds
	 * when the response comes back.
	 */
	private LoadingDialog dialog = null;
	private T01_PoupWindowDialog1 poup1 = new T01_PoupWindowDialog1();

	/**
	 * Current theme tag, "1" to "8", or empty for all themes. It is passed as the taglabel
	 * argument on every refresh and load-more.
	 */
	private String selectIndex = "";
	private String startAreaCode = "";
	private String destAreaCode = "";
	private String taglabel = "";
	private String pricestart = "";
	private String priceend = "";
	/**
	 * Sort index as a string, taken from the order popup's row position or from a result with code
	 * 200.
	 */
	private String orderby = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t01_themeactivity);
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) getApplication();
		findviewid();
		initview();
		// The dialog must exist before the first getRouteList call below, because that call's
		// handler dismisses this field.
		dialog = new LoadingDialog(this, "正在加载中...", true);
		RouteList rl = new RouteList();
		list_route.add(rl);
		// The adapter is attached before any request, so the handler's refreshData and addData
		// calls always have an adapter to act on.
		adapter = new T01_ThemeActivityAdapter(this, list_route);
		t01_theme_listview.setAdapter(adapter);
		list_route.clear();
		// A launch with a "selectIndex" extra opens already filtered to that theme. For example,
		// "2" titles the screen 亲子 and asks for page 1 of tag "2".
		if (getIntent().getStringExtra("selectIndex") != null) {
			initdata(getIntent().getStringExtra("selectIndex"));
			selectIndex = getIntent().getStringExtra("selectIndex");
			taglabel = selectIndex;
			getRouteList(
					"",
					"",
					getIntent().getStringExtra("selectIndex"),
					"",
					"",
					"",
					"1"
			);
		} else {
			selectIndex = "";
			getRouteList("", "", "", "", "", "", "1");
		}
	}
	public void findviewid() {
		t01_back = (AnimationButton) findViewById(R.id.t01_back);
		t01_iv_search = (AnimationButton) findViewById(R.id.t01_iv_search);
		t01_tv_title = (TextView) findViewById(R.id.t01_tv_title);
		t01_rl1 = findViewById(R.id.t01_rl1);
		t01_theme_listview = (XListView) findViewById(R.id.t01_theme_listview);
		t01_tv_startdes = (TextView) findViewById(R.id.t01_tv_startdes);
		t01_relative_lastdes = (RelativeLayout) findViewById(R.id.t01_relative_lastdes);
		t01_tv_lastdes = (TextView) findViewById(R.id.t01_tv_lastdes);
		t01_relative_theme = (RelativeLayout) findViewById(R.id.t01_relative_theme);
		t01_tv_theme = (TextView) findViewById(R.id.t01_tv_theme);
		t01_relative_order = (RelativeLayout) findViewById(R.id.t01_relative_order);
		t01_tv_order = (TextView) findViewById(R.id.t01_tv_order);

		t01_back.setOnClickListener(this);
		t01_iv_search.setOnClickListener(this);
		t01_tv_startdes.setOnClickListener(this);
		t01_tv_lastdes.setOnClickListener(this);
		t01_tv_theme.setOnClickListener(this);
		t01_tv_order.setOnClickListener(this);
		// Rows are read at position - 1, so list position 0 is not a data row. A tap on position 1
		// opens the first route in the adapter's data.
		t01_theme_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("routeId", adapter.getData().get(position - 1).getRouteId());
				bundle.putString("routeName", adapter.getData().get(position - 1).getRouteName());
				bundle.putString("ckPrice", adapter.getData().get(position - 1).getCkPrice());
				bundle.putString("refImg", adapter.getData().get(position - 1).getCoverImagePath());
				// The guide fields are passed only when mobile, name and head image are all
				// non-empty. Otherwise all three are sent as empty strings, so the detail screen
				// always finds the keys.
				if(!TextUtils.isEmpty(adapter.getData().get(position - 1).getMobile()) &&
						!TextUtils.isEmpty(adapter.getData().get(position - 1).getGuiderName()) &&
						!TextUtils.isEmpty(adapter.getData().get(position - 1).getGuiderHeadImagePath())) {
					bundle.putString("mobile", adapter.getData().get(position - 1).getMobile());
					bundle.putString("guiderName", adapter.getData().get(position - 1).getGuiderName());
					bundle.putString("guiderPath", adapter.getData().get(position - 1).getGuiderHeadImagePath());
				} else {
					bundle.putString("mobile", "");
					bundle.putString("guiderName", "");
					bundle.putString("guiderPath", "");
				}
				openActivity(T02_ThemeDetailActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// Load-more stays off until the first response shows a full page.
		t01_theme_listview.setPullLoadEnable(false);
		t01_theme_listview
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Without a network connection the pull indicator is stopped at once, so
						// it does not spin with no request behind it.
						if (appContext.isNetworkConnected()) {
							// Refresh restarts at page 1, and isRefresh = true makes the handler
							// replace the list instead of appending to it.
							pageIndex = 1;
							isRefresh = true;
							getRouteList(startAreaCode,destAreaCode,selectIndex,pricestart,priceend,orderby,pageIndex + "");
						} else {
							t01_theme_listview.stopRefresh();
						}
					}

					@Override
					public void onLoadMore() {
						if (appContext.isNetworkConnected()) {
							// isRefresh = false makes the handler append this page; pageIndex goes up
							// before the request, so the first load-more asks for page 2.
							isRefresh = false;
							pageIndex += 1;
							getRouteList(startAreaCode,destAreaCode,selectIndex,pricestart,priceend,orderby,pageIndex + "");
						} else {
							t01_theme_listview.stopLoadMore();
						}
					}
				});
	}

	/**
	 * Maps tags "1" to "8" onto the title and theme label, in the same order as list_theme, and
	 * highlights the label. Any other value, empty included, leaves both texts unchanged.
	 */
	public void initdata(String taglabel) {
		if ("1".equals(taglabel)) {
			t01_tv_title.setText("自驾");
			t01_tv_theme.setText("自驾");
			t01_tv_theme.setTextColor(Color.parseColor("#4c8ad7"));
		} else if ("2".equals(taglabel)) {
			t01_tv_title.setText("亲子");
			t01_tv_theme.setText("亲子");
			t01_tv_theme.setTextColor(Color.parseColor("#4c8ad7"));
		} else if ("3".equals(taglabel)) {
			t01_tv_title.setText("周边");
			t01_tv_theme.setText("周边");
			t01_tv_theme.setTextColor(Color.parseColor("#4c8ad7"));
		} else if ("4".equals(taglabel)) {
			t01_tv_title.setText("养生");
			t01_tv_theme.setText("养生");
			t01_tv_theme.setTextColor(Color.parseColor("#4c8ad7"));
		} else if ("5".equals(taglabel)) {
			t01_tv_title.setText("研学");
			t01_tv_theme.setText("研学");
			t01_tv_theme.setTextColor(Color.parseColor("#4c8ad7"));
		} else if ("6".equals(taglabel)) {
			t01_tv_title.setText("度假");
			t01_tv_theme.setText("度假");
			t01_tv_theme.setTextColor(Color.parseColor("#4c8ad7"));
		} else if ("7".equals(taglabel)) {
			t01_tv_title.setText("探奇");
			t01_tv_theme.setText("探奇");
			t01_tv_theme.setTextColor(Color.parseColor("#4c8ad7"));
		}else if ("8".equals(taglabel)) {
			t01_tv_title.setText("其它");		
			t01_tv_theme.setText("其它");
			t01_tv_theme.setTextColor(Color.parseColor("#4c8ad7"));
		}
	}

	public void initview() {
		// Starts the city fetch in the background. The theme and order lists below are filled at
		// once, on the main thread.
		getCity();
		list_theme.add("自驾");
		list_theme.add("亲子");
		list_theme.add("周边");
		list_theme.add("养生");
		list_theme.add("研学");
		list_theme.add("度假");
		list_theme.add("探奇");
		list_theme.add("其它");

		// The row position in this list becomes the orderby value sent to the server. For example,
		// 价格从低到高 at position 2 is sent as "2".
		list_order.add("人气最高");
		list_order.add("价格从高到低");
		list_order.add("价格从低到高");
		list_order.add("最新上线");
		list_order.add("最近开始");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t01_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.t01_iv_search:
			openActivity(SearchActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.t01_tv_startdes:
			// Shows the up arrow while the popup is open. The item listener sets it back to the
			// down arrow after a choice.
			setArrowBtn(true, t01_tv_startdes);
			poup1.showPoupWindowTitlebar(
					this,
					t01_rl1,
					"headView",
					null,
					list_city,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Row 0 of the city popup means "unlimited" and clears the code. Row n
							// maps to list_city.get(n - 1), so row 3 picks the third city.
							if (position > 0) {
								t01_tv_startdes.setText(list_city.get(position -1).getCityname());
								t01_tv_startdes.setTextColor(Color.parseColor("#4c8ad7"));
								startAreaCode = list_city.get(position -1).getCitycode();
							} else if(position == 0) {
								t01_tv_startdes.setText(ResUtils.getStringById(R.string.unlimited));
								t01_tv_startdes.setTextColor(ResUtils.getColorById(R.color.blue_btn));
								startAreaCode = "";
							}
							dialog = new LoadingDialog(
									T01_ThemeActvity.this, "正在加载...", true);
							// A new start city restarts at page 1, keeps the destination and
							// theme, and sends no price range with order "0".
							getRouteList(
									startAreaCode,destAreaCode,selectIndex,
									"","","0","1");
							setArrowBtn(false, t01_tv_startdes);
						}
					});
			break;
		case R.id.t01_tv_lastdes:
			setArrowBtn(true, t01_tv_lastdes);
			poup1.showPoupWindowTitlebar(
					this,
					t01_rl1,
					"headView",
					null,
					list_city,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							if (position > 0) {
								t01_tv_lastdes.setText(list_city.get(position -1).getCityname());
								t01_tv_lastdes.setTextColor(Color.parseColor("#4c8ad7"));
								// Same position mapping as the start city: row 0 clears the
								// destination code, and row n uses list_city.get(n - 1).
								destAreaCode = list_city.get(position - 1).getCitycode();
							} else if(position == 0) {
								t01_tv_lastdes.setText(ResUtils.getStringById(R.string.unlimited));
								t01_tv_lastdes.setTextColor(ResUtils.getColorById(R.color.blue_btn));
								destAreaCode = "";
							}
							dialog = new LoadingDialog(T01_ThemeActvity.this, "正在加载...", true);
							getRouteList(startAreaCode,destAreaCode,selectIndex,"","","0","1");
							getRouteList(startAreaCode,destAreaCode,selectIndex,"","","0","1");
							setArrowBtn(false, t01_tv_lastdes);
						}
					});
			break;
		case R.id.t01_tv_theme:
			setArrowBtn(true, t01_tv_theme);
			T01_PoupWindowDialog3.showPoupWindowTitlebar(this, t01_rl1, "2", list_theme, null,
					new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,
						View arg1, int position, long arg3) {
					// Theme row position p becomes tag p + 1, so the first row, 自驾, is tag "1",
					// which matches the branches in initdata.
					t01_tv_theme.setText(list_theme.get(position));
					t01_tv_theme.setTextColor(Color.parseColor("#4c8ad7"));
					initdata(""+(position+1));
					dialog = new LoadingDialog(
							T01_ThemeActvity.this,
							"正在加载...", true);
					// Choosing a theme clears the start and destination codes, the price range and
					// the order. Refresh and load-more then ask only by theme.
					selectIndex = ""+(position+1);
					startAreaCode = "";
					destAreaCode = "";					
					pricestart = "";
					priceend = "";
					orderby = "0";
					getRouteList("","",selectIndex,"","","","1");
					setArrowBtn(false, t01_tv_theme);
				}
			});
			break;
		case R.id.t01_tv_order:
			setArrowBtn(true, t01_tv_order);
			T01_PoupWindowDialog4.showPoupWindowTitlebar(this, t01_rl1, "3", list_order, null,
					new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,
						View arg1, int position, long arg3) {
					// Only orderby and the theme are kept for this request. The area codes and
					// prices are sent empty, though their fields keep their values for later
					// refreshes.
					t01_tv_order.setText(list_order.get(position));
					t01_tv_order.setTextColor(Color.parseColor("#4c8ad7"));
					orderby = ""+position;
					dialog = new LoadingDialog(T01_ThemeActvity.this,"正在加载...", true);
					getRouteList("","",selectIndex,"","",orderby,"1");
					setArrowBtn(false, t01_tv_order);
				}
			}, null);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void getCity() {
		// Created on the main thread, so handleMessage runs there. Only what == 1 replaces
		// list_city, and a null result or an error leaves the previous list in place.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					list_city = JSON.parseArray(
							JSON.toJSONString(jsonObject.get("citylist")),
							PdTravelCity.class);					
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Runs the blocking city request off the main thread. A null result is sent as
					// what 0 and an exception as what -1, and the handler ignores both.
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

	@SuppressLint("HandlerLeak")
	public void getRouteList(final String startAreaCode,final String destAreaCode,
			final String taglabel,final String pricestart,final String priceend,final String orderby,final String pageindex) {
		// Page 1 (a new filter or a refresh) replaces the list, later pages append to it.
		pageIndex = Integer.parseInt(pageindex);
		// The pageindex string must parse as an integer; every call here passes "1" or pageIndex +
		// "".
		isRefresh = pageIndex == 1;
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The dialog is dismissed before any result is handled, so it also closes on
				// errors.
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Code "0000" carries the routes under data.items. A page of 10 or more turns
					// load-more on, and a shorter page turns it off as the last page.
					if ("0000".equals(jsonObject.getString("code"))) {
						list_route = JSON.parseArray(
								JSON.toJSONString(jsonObject
										.getJSONObject("data").get("items")),
								RouteList.class);
						// 当返回数据为10条时允许加载  否则将不支持加载更多
						if(list_route.size() >= 10)
							t01_theme_listview.setPullLoadEnable(true);

						// 刷新
						if (isRefresh) {
							if(list_route.size() < 10)
								t01_theme_listview.setPullLoadEnable(false);
							t01_theme_listview.setRefreshTime("刚刚");
							// Page 1 replaces the adapter's rows. Later pages are appended with
							// addData, so a page 2 of 10 rows after a page 1 of 10 gives 20 rows.
							adapter.refreshData(list_route);
							t01_theme_listview.stopRefresh();
						}
						// 加载更多
						else {
							if(list_route.size() < 10)
								t01_theme_listview.setPullLoadEnable(false);
							t01_theme_listview.setRefreshTime("刚刚");
							adapter.addData(list_route);
							t01_theme_listview.stopLoadMore();
						}
						adapter.notifyDataSetChanged();
					} else if ("0001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(T01_ThemeActvity.this, "暂未更多主题游");
						t01_theme_listview.setPullLoadEnable(false);
						// 刷新
						if (isRefresh) {
							list_route.clear();
							if(list_route.size() < 10)
								t01_theme_listview.setPullLoadEnable(false);
							t01_theme_listview.setRefreshTime("刚刚");
							adapter.refreshData(list_route);
							t01_theme_listview.stopRefresh();
						}
						// 加载更多
						else {
							t01_theme_listview.setRefreshTime("刚刚");
							t01_theme_listview.stopLoadMore();
						}
						adapter.notifyDataSetChanged();
					} else {
						UIHelper.ToastMessage(T01_ThemeActvity.this,
								jsonObject.getString("codeDesc"));
						stopLoading();
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(T01_ThemeActvity.this, "请求失败!");
					stopLoading();
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(T01_ThemeActvity.this);
					stopLoading();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The seven filter values are sent as the strings given, empty meaning no
					// filter. pageindex is the 1-based page number.
					JSONObject jsonObject = appContext.getRouteList(
							startAreaCode,
							destAreaCode,
							taglabel,
							pricestart,
							priceend,
							orderby,							
							pageindex);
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
	 * Ends the pull of a request that failed, so it can be pulled again; a failed load-more puts
	 * pageIndex back on the last page that arrived, so the next one asks for the same page.
	 */
	private void stopLoading() {
		if (isRefresh) {
			t01_theme_listview.stopRefresh();
		} else {
			t01_theme_listview.stopLoadMore();
			pageIndex -= 1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 carries a full filter set. An empty taglabel keeps the current theme,
		// and any other value replaces it.
		if (resultCode == 100) {
			Bundle bundle = data.getExtras();
			initdata(bundle.getString("taglabel"));
			dialog = new LoadingDialog(this, "正在加载...", true);
			if(! ("".equals(bundle.getString("taglabel")))){
				selectIndex = bundle.getString("taglabel");
			}
			// The request uses the returned values directly. They are then copied into the fields,
			// so later refreshes and load-mores ask with the same filters.
			getRouteList(
					bundle.getString("startAreaCode"),
					bundle.getString("destAreaCode"),
					selectIndex,
					bundle.getString("pricestart"),
					bundle.getString("priceend"), "0","1");
			startAreaCode = bundle.getString("startAreaCode");
			destAreaCode = bundle.getString("destAreaCode");
			pricestart = bundle.getString("pricestart");
			priceend = bundle.getString("priceend");
		}
		// Result code 200 carries only a sort order. It is saved for later refreshes, and this
		// request sends empty area codes and prices.
		if (resultCode == 200) {
			orderby = data.getStringExtra("order");
			dialog = new LoadingDialog(this, "正在加载...", true);
			getRouteList("", "", selectIndex,"", "",data.getStringExtra("order"), "1");
		}
	}

	/**
	 * 设置右侧箭头文字
	 *
	 * @param isPressed
	 * @param view
	 */
	private void setArrowBtn(boolean isPressed, TextView view) {
		Drawable upBtn = ResUtils.getDrawableByID(R.drawable.up_arrow_icon);
		Drawable downBtn = ResUtils.getDrawableByID(R.drawable.down_arrow_icon);
		// setCompoundDrawables draws each drawable at its own bounds, so the bounds are set to the
		// intrinsic minimum size first; without them the arrows would not be sized.
		upBtn.setBounds(0, 0, upBtn.getMinimumWidth(), upBtn.getMinimumHeight());
		downBtn.setBounds(0, 0, downBtn.getMinimumWidth(), downBtn.getMinimumHeight());
		if (isPressed) {
			view.setCompoundDrawables(null, null, upBtn, null);
		} else {
			view.setCompoundDrawables(null, null, downBtn, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen, so a held-down key does not finish it
		// again. It closes with the same slide-right animation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 结束Activity&从堆栈中移除
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;

	}
}
