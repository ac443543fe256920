/*
 * Android screen where a user fills in a private custom-tour request for one guide and passes it
 * on to a confirmation screen. The guide's photo, name, city, languages and seller_id come from
 * the launching Intent. Start city, destination and services are picked in other activities
 * started for a result, and onActivityResult stores what they return. The start date is chosen by
 * first loading the guide's work calendar on a background thread, then opening the calendar screen
 * from a Handler on the main thread. The submit button checks login and the required choices
 * before bundling everything for G05_GuiderPrivateImforActivity.
 */
package com.belvodor.tourist.guider_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.GuiderCalander;
import com.belvodor.tourist.calendar.CalendarActivity;
import com.belvodor.tourist.customized_activity.C04_RequireServicesActivity;
import com.belvodor.tourist.customized_activity.C06_CustomChooseAddressActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.DateUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.widget.CircleImageView;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 导游私人定制页面
 *
 */

public class G04_GuiderPrivateCustomActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Application context; the submit step reads its "token" property to decide whether the user
	 * is logged in.
	 */
	private AppContext appContext;

	private TextView g04_back;
	private TextView g04_username;
	private TextView g04_cityname;
	private LinearLayout g04_ll_language;
	private CircleImageView g04_headimage;
	private TextView g04_choice_startaddre;
	private TextView g04_choice_endaddre;
	private TextView g04_choice_starttime, g04_choice_service;
	private TextView g04_days_txv;
	private AnimationButton g04_postorder;

	// 定制信息
	private TextView g04_daysjian, g04_daysjia, g04_daysnum, g04_manjian,
			g04_manjia, g04_mannum;
	private EditText g04_budget, g04_other_content;

	// 服务
	private ArrayList<String> list_service = new ArrayList<String>();
	/**
	 * Day and traveller counters, both starting at 1; the plus and minus buttons change them and
	 * mirror them into their TextViews.
	 */
	private int days_num = 1, man_num = 1;
	/**
	 * City codes returned with the chosen start and destination cities; they are sent alongside
	 * the displayed names on submit.
	 */
	private String st_CityCode = "", ds_CityCode = "";

	// 日历
	private List<GuiderCalander> list_cd = new ArrayList<GuiderCalander>();
	/**
	 * Sent to the calendar screen as its checkedDate extra.
	 */
	private String checkedDate = "";
	/**
	 * Parallel lists rebuilt from the guide's calendar on each load and handed to
	 * CalendarActivity.
	 */
	private ArrayList<String> list_date = new ArrayList<>();
	private ArrayList<String> list_price = new ArrayList<>();

	// 对话框
	private LoadingDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g04_guiderprivatecustom_activity);
		// 加入Activity管理队列
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) getApplication();

		// findviewid must run first, because initview writes into the views it looks up.
		findviewid();
		initview();
	}

	public void findviewid() {
		g04_back = (TextView) findViewById(R.id.g04_back);
		g04_username = (TextView) findViewById(R.id.g04_username);
		g04_cityname = (TextView) findViewById(R.id.g04_cityname);
		g04_ll_language = (LinearLayout) findViewById(R.id.g04_ll_language);

		g04_headimage = (CircleImageView) findViewById(R.id.g04_headimage);

		g04_choice_startaddre = (TextView) findViewById(R.id.g04_choice_startaddre);
		g04_choice_endaddre = (TextView) findViewById(R.id.g04_choice_endaddre);
		g04_choice_starttime = (TextView) findViewById(R.id.g04_choice_starttime);
		g04_choice_service = (TextView) findViewById(R.id.g04_choice_service);
		g04_days_txv = (TextView) findViewById(R.id.g04_days_txv);

		g04_postorder = (AnimationButton) findViewById(R.id.g04_postorder);

		g04_daysjian = (TextView) findViewById(R.id.g04_daysjian);
		g04_daysnum = (TextView) findViewById(R.id.g04_daysnum);
		g04_daysjia = (TextView) findViewById(R.id.g04_daysjia);

		g04_manjian = (TextView) findViewById(R.id.g04_manjian);
		g04_mannum = (TextView) findViewById(R.id.g04_mannum);
		g04_manjia = (TextView) findViewById(R.id.g04_manjia);

		g04_budget = (EditText) findViewById(R.id.g04_budget);
		g04_other_content = (EditText) findViewById(R.id.g04_other_content);

		g04_back.setOnClickListener(this);
		g04_choice_startaddre.setOnClickListener(this);
		g04_choice_endaddre.setOnClickListener(this);
		g04_choice_starttime.setOnClickListener(this);
		g04_choice_service.setOnClickListener(this);
		g04_postorder.setOnClickListener(this);

		g04_daysjian.setOnClickListener(this);
		g04_daysjia.setOnClickListener(this);
		g04_manjian.setOnClickListener(this);
		g04_manjia.setOnClickListener(this);
	}

	/**
	 * Fills the header from Intent extras, caps budget decimals and builds up to six language
	 * tags.
	 */
	public void initview() {
		ImageLoader.getInstance().displayImage(
				URLs.IMAGE_HTTP
						+ getIntent().getStringExtra("refImg"), g04_headimage);
		g04_username.setText(getIntent().getStringExtra("refTitle"));
		g04_cityname.setText(getIntent().getStringExtra("city"));
		// Matches the starting value of days_num.
		g04_days_txv.setText("1天");
		g04_budget.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 预算最多保留两位小数,且不能以小数点开头
				String text = s.toString();
				int dot = text.indexOf(".");
				if (dot >= 0) {
					// More than two digits after the dot: the third decimal is removed. Example:
					// "12.345" has dot 2 and length 6, so 6-2-1 = 3 > 2 and delete(5,6) leaves
					// "12.34".
					if (text.length() - dot - 1 > 2) {
						s.delete(dot + 3, dot + 4);
					} else if (dot == 0) {
						s.delete(dot, dot + 1);
					}
				}

			}
		});
		// The "language" extra is split on commas into one tag per language.
		String[] lan = StringUtils.split(getIntent()
				.getStringExtra("language"), ",");
		for (int i = 0; i < lan.length; i++) {
			LinearLayout lnLayout = new LinearLayout(this);
			lnLayout.setOrientation(LinearLayout.HORIZONTAL);
			lnLayout.setBackgroundResource(R.drawable.g02_language_bg);
			lnLayout.setGravity(Gravity.CENTER);
			ViewGroup.LayoutParams tvLayout = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(this);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setPadding(3, 1, 3, 1);
			tv.setTextSize(12);
			tv.setLayoutParams(tvLayout);
			// Tags 0 to 4 show the language name; tag 5 shows "..." to mark that there are more.
			if (i < 5) {
				tv.setText(lan[i]);
			} else {
				tv.setText("...");
			}
			lnLayout.addView(tv);
			// Only the first six tags are attached. Example: eight languages show five names plus
			// "...".
			if (i < 6) {
				g04_ll_language.addView(lnLayout);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches every click registered in findviewid by view id.
		switch (v.getId()) {
		case R.id.g04_back:// 返回
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		case R.id.g04_choice_startaddre:// 地点
			Intent i_st_city = new Intent();
			i_st_city.putExtra("style", "c00st");
			i_st_city.setClass(G04_GuiderPrivateCustomActivity.this,
					C06_CustomChooseAddressActivity.class);
			// The chosen city comes back through onActivityResult, which matches on the result
			// code 800 rather than this request code.
			startActivityForResult(i_st_city, 800);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.g04_choice_endaddre:// 地点
			Intent i_ed_city = new Intent();
			i_ed_city.putExtra("style", "c00ed");
			i_ed_city.setClass(G04_GuiderPrivateCustomActivity.this,
					C06_CustomChooseAddressActivity.class);
			startActivityForResult(i_ed_city, 700);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case R.id.g04_choice_starttime:// 时间

			// The guide's calendar is requested from today to one month later; the calendar screen
			// opens only after that load succeeds.
			String startDate = DateUtils.getCurDate();
			String endDate = DateUtils.addMonth(startDate, 1);
			getGuiderWork(getIntent().getStringExtra("seller_id"), startDate,
					endDate);
			break;

		case R.id.g04_daysjian:// 天数
			// The day count never drops below 1; the traveller count below follows the same rule.
			if (days_num != 1) {
				days_num--;
				g04_daysnum.setText(days_num + "");
				g04_days_txv.setText(days_num + "天");
			}

			break;
		case R.id.g04_daysjia:// 天数
			// No upper limit is applied to days or travellers.
			days_num++;
			g04_daysnum.setText(days_num + "");
			g04_days_txv.setText(days_num + "天");
			break;

		case R.id.g04_manjian:// 人数
			if (man_num != 1) {
				man_num--;
				g04_mannum.setText(man_num + "");
			}
			break;
		case R.id.g04_manjia:// 人数
			man_num++;
			g04_mannum.setText(man_num + "");
			break;

		case R.id.g04_choice_service:// 选择服务
			Intent i_service = new Intent();
			i_service.putExtra("style", "c00service");
			i_service.setClass(
					G04_GuiderPrivateCustomActivity.this,
					C04_RequireServicesActivity.class);
			startActivityForResult(i_service, 200);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case R.id.g04_postorder:// 提交定制

			// Checks run in a fixed order (login, start city, destination, start time, services),
			// and only the first one that fails is reported with a toast. A missing token sends
			// the user to the login screen instead.
			if (!TextUtils.isEmpty(appContext.getProperty("token"))) {
				if (!"".equals(g04_choice_startaddre.getText().toString())) {
					if (!"".equals(g04_choice_endaddre.getText().toString())) {
						if (!"".equals(g04_choice_starttime.getText()
								.toString())) {
							if (list_service.size() != 0) {
								Bundle b_post = new Bundle();
								b_post.putString("seller_id",
										getIntent()
												.getStringExtra("seller_id"));
								b_post.putString("startaddre",
										g04_choice_startaddre.getText()
												.toString());
								b_post.putString("stcode", st_CityCode);
								b_post.putString("dscode", ds_CityCode);
								b_post.putString("destiaddre",
										g04_choice_endaddre.getText()
												.toString());
								b_post.putString("starttime",
										g04_choice_starttime.getText()
												.toString());
								b_post.putString("daysnum", g04_daysnum
										.getText().toString());
								b_post.putString("mannum", g04_mannum.getText()
										.toString());
								b_post.putString("budget", g04_budget.getText()
										.toString());
								// Service ids go as a list; their joined display names go
								// separately as serviceName.
								b_post.putStringArrayList("services",
										list_service);
								b_post.putString("serviceName",
										g04_choice_service.getText().toString());
								b_post.putString("content",
										g04_other_content.getText().toString());
								openActivity(G05_GuiderPrivateImforActivity.class,
										b_post);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							} else {
								UIHelper.ToastMessage(this, "请选择所需服务");
							}
						} else {
							UIHelper.ToastMessage(this, "请选择出发时间");
						}
					} else {
						UIHelper.ToastMessage(this, "请选择目的地");
					}
				} else {
					UIHelper.ToastMessage(this, "请选择出发地");
				}
			} else {
				UIHelper.ToastMessage(this, "请先登录");
				openActivity(P01_LoginActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches on resultCode, so each called screen must finish with 700, 800, 200 or 2000 for
		// its choice to be stored here.
		if (resultCode == 700) { // 目的地
			g04_choice_endaddre.setText(data.getStringExtra("cityname"));
			ds_CityCode = data.getStringExtra("citycode");
		} else if (resultCode == 800) { // 出发地
			g04_choice_startaddre.setText(data.getStringExtra("cityname"));
			st_CityCode = data.getStringExtra("citycode");
		} else if (resultCode == 200) { // 服务
			list_service.clear();
			// The returned list replaces the field, so the ids always match the names shown.
			list_service = data.getStringArrayListExtra("services");
			String serviceNames = "";
			// Names are joined with single spaces and no trailing space. Example: A, B, C becomes
			// "A B C".
			for (int i = 0; i < data.getStringArrayListExtra("servicesname")
					.size(); i++) {
				if (i == data.getStringArrayListExtra("servicesname").size() - 1) {
					serviceNames = serviceNames
							+ data.getStringArrayListExtra("servicesname").get(
									i);
				} else {
					serviceNames = serviceNames
							+ data.getStringArrayListExtra("servicesname").get(
									i) + " ";
				}
			}
			g04_choice_service.setText(serviceNames);
		} else if (resultCode == 2000) {// 日历
			// An empty date leaves the previously shown start time unchanged.
			if (!TextUtils.isEmpty(data.getExtras().getString("date"))) {
				g04_choice_starttime.setText(data.getExtras().getString("date"));
			}
		}
	}

	/**
	 * 获取导游日历并打开日历页面
	 */
	public void getGuiderWork(final String guiderId, final String startDate,
			final String endDate) {
		// Runs the network request off the main thread and handles its outcome on the main thread
		// through the Handler.
		dialog = new LoadingDialog(G04_GuiderPrivateCustomActivity.this,
				"正在加载...", false);
		// Created on the main thread, so handleMessage can safely update views and start
		// activities. It hides the loading dialog first, whatever the outcome.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Only code "0000" counts as success; other codes, a null response (what 0)
					// and an exception (what -1) all show the same retry toast.
					if ("0000".equals(jsonObject.getString("code"))) {
						// 解析数据
						list_cd = JSON.parseArray(JSON.toJSONString(
								jsonObject.getJSONObject("data").get("items")),
								GuiderCalander.class);
						// Emptied before refilling so a second load does not add to the first.
						list_date.clear();
						list_price.clear();
						for (int i = 0; i < list_cd.size(); i++) {
							// Leading zeros are removed from the month and day. The indexes assume
							// year digits 0-3 with separators at 4 and 7, so index 5 is the first
							// month digit and index 8 the first day digit. Each price entry is the
							// day number without its zero, plus "#" and getIsOrderStr().
							if (list_cd.get(i).getServiceDate().substring(5, 6)
									.equals("0")) {
								String sub1 = list_cd.get(i).getServiceDate()
										.substring(0, 5)
										+ list_cd
												.get(i)
												.getServiceDate()
												.substring(6,
														list_cd.get(i)
																.getServiceDate()
																.length());
								// After dropping the month zero, the day's first digit has moved
								// to index 7. Example: "YYYY-0M-0D" becomes "YYYY-M-0D" and then
								// "YYYY-M-D", giving the price entry "D#" plus the order flag.
								if (sub1.substring(7, 8).equals("0")) {
									String sub2 = sub1.substring(0, 7)
											+ sub1.substring(8, sub1.length());
									list_date.add(sub2);
									// With both zeros removed, the day is a single digit, so the
									// last character is the whole day.
									list_price.add(sub2.substring(sub2.length() - 1)
											+ "#" + list_cd.get(i).getIsOrderStr());
								} else {
									list_date.add(sub1);
									list_price.add(sub1.substring(7,
											sub1.length())
											+ "#"
											+ list_cd.get(i).getIsOrderStr());
								}
							} else if (list_cd.get(i).getServiceDate()
									.substring(8, 9).equals("0")) {
								// Month has two digits but the day starts with 0: only the day
								// zero at index 8 is dropped, leaving a single-digit day at the
								// end.
								String sub3 = list_cd.get(i).getServiceDate()
										.substring(0, 8)
										+ list_cd
												.get(i)
												.getServiceDate()
												.substring(9,
														list_cd.get(i)
																.getServiceDate()
																.length());
								list_date.add(sub3);
								list_price
										.add(sub3
												.substring(sub3.length() - 1)
												+ "#"
												+ list_cd.get(i)
														.getIsOrderStr());
							} else {
								// No zeros to drop; the two-digit day from index 8 forms the price
								// entry.
								list_date.add(list_cd.get(i).getServiceDate());
								list_price
										.add(list_cd
												.get(i)
												.getServiceDate()
												.substring(
														8,
														list_cd.get(i)
																.getServiceDate()
																.length())
												+ "#"
												+ list_cd.get(i)
														.getIsOrderStr());
							}
						}
						Bundle bundle = new Bundle();
						bundle.putString("checkedDate", checkedDate);
						bundle.putString("cal_end", endDate);
						bundle.putString("style", "c04_custom");
						bundle.putString("private", "private");
						// list_date and list_price are filled in parallel, one pair per calendar
						// item. They are emptied before each load, so a calendar opened again gets
						// this load's dates only.
						bundle.putStringArrayList("list_date", list_date);
						bundle.putStringArrayList("list_price", list_price);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(G04_GuiderPrivateCustomActivity.this,
								CalendarActivity.class);
						startActivityForResult(intent, 2000);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						UIHelper.ToastMessage(
								G04_GuiderPrivateCustomActivity.this,
								"导游日历加载失败,请重试!");
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(
							G04_GuiderPrivateCustomActivity.this,
							"导游日历加载失败,请重试!");
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(
							G04_GuiderPrivateCustomActivity.this,
							"导游日历加载失败,请重试!");
				}
			}
		};
		// Blocking call in a plain thread; every path, including exceptions, sends exactly one
		// message so the dialog is always dismissed.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = AppContext.getInstance().getGuiderWork(guiderId,
							startDate, endDate);
					if (jsonObject != null) {
						msg.what = 1;
						msg.obj = jsonObject;
					} else {
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					// On failure msg.obj holds AppException.run's result, but the handler only
					// reads obj when what is 1.
					msg.obj = AppException.run(e);
					if (Constants.isOutDebugInfo)
						e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key closes the screen through AppManager, with the
		// same slide-out animation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// Returns false for every key, so the event is not marked as consumed here.
		return false;
	}
}
