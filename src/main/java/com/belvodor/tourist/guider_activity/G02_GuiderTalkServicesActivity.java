/*
 * Lets a user book a guide for a route: it shows the guide and route details passed in the
 * launching intent, lets them pick travel dates and a traveller count, and forwards the order to
 * G03_GuiderPerimforActivity. Picking dates first loads the guide's calendar from today to one
 * month ahead on a worker thread. A Handler on the UI thread turns that reply into day and price
 * lists and opens CalendarActivity for a result. The picked dates come back through
 * onActivityResult, which sets the day count and total price that the submit click then reads.
 * Submitting is refused while the date text is still empty.
 */
package com.belvodor.tourist.guider_activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.person_centered_activity.P20_UserAgreementActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.DateUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.widget.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//导游界面--顶部预约导游服务界面
public class G02_GuiderTalkServicesActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView g02_top_title,g02_center_title,g02_total_price,g02_days_txv,g02_singleprice,g02_choicetime;
	private TextView g02_username,g02_cityname,g02_jian,g02_num,g02_jia,g02_tiaokuan,g02_service_agreement,g02_postorder_btn;
	private ImageView g02_back;
	private CircleImageView g02_headimage;
	private LinearLayout g02_ll_language;
	private LoadingDialog dialog = null;
	private AppContext appContext;
	/**
	 * Traveller count shown in g02_num and sent as num on submit; the minus button never takes it
	 * below 1.
	 */
	private int p_num = 1;
	/**
	 * Unit price times the number of picked days, rounded to two decimals in onActivityResult, and
	 * sent as totalprice on submit.
	 */
	private Float total_price = 1F;
	/**
	 * Replaced by the list the calendar returns; its size is the day count used for the price and
	 * sent as days.
	 */
	private List<String> list_datetime = new ArrayList<String>();//选中的日期
	private List<GuiderCalander> list_cd = new ArrayList<GuiderCalander>();//导游日历
	private String startDate = "";
	private String endDate = "";
	private String checkedDate = "";
	/**
	 * Kept as ArrayList because Bundle.putStringArrayList needs that type; entry i of list_date
	 * and entry i of list_price describe the same calendar day.
	 */
	private ArrayList<String> list_date = new ArrayList<String>();
	private ArrayList<String> list_price = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g02_guidertalkservices_activity);
		appContext = (AppContext) getApplication();
		// Registered so AppManager.finishActivity can close this page on back.
		AppManager.getAppManager().addActivity(this);
		// The layout must be set before views are bound, and views must be bound before initview
		// fills them.
		findviewid();
		initview();
	}

	public void findviewid() {
		g02_back = (ImageView) this.findViewById(R.id.g02_back);
		g02_headimage = (CircleImageView) this
				.findViewById(R.id.g02_headimage);
		g02_ll_language = (LinearLayout) this
				.findViewById(R.id.g02_ll_language);

		g02_top_title = (TextView) this
				.findViewById(R.id.g02_top_title);
		g02_username = (TextView) this
				.findViewById(R.id.g02_username);
		g02_cityname = (TextView) this
				.findViewById(R.id.g02_cityname);
		g02_singleprice = (TextView) this
				.findViewById(R.id.g02_singleprice);
		g02_center_title = (TextView) this
				.findViewById(R.id.g02_center_title);
		g02_choicetime = (TextView) this
				.findViewById(R.id.g02_choicetime);
		g02_jian = (TextView) this
				.findViewById(R.id.g02_jian);
		g02_num = (TextView) this
				.findViewById(R.id.g02_num);
		g02_jia = (TextView) this
				.findViewById(R.id.g02_jia);
		g02_tiaokuan = (TextView) this
				.findViewById(R.id.g02_tiaokuan);

		g02_service_agreement = (TextView) this
				.findViewById(R.id.g02_service_agreement);
		g02_days_txv = (TextView) this
				.findViewById(R.id.g02_days_txv);
		g02_total_price = (TextView) this
				.findViewById(R.id.g02_total_price);
		g02_postorder_btn = (TextView) this
				.findViewById(R.id.g02_postorder);


		// Each of these seven views is handled in onClick, which switches on the view id.
		g02_back.setOnClickListener(this);
		g02_jian.setOnClickListener(this);
		g02_jia.setOnClickListener(this);
		g02_choicetime.setOnClickListener(this);
		g02_tiaokuan.setOnClickListener(this);
		g02_service_agreement.setOnClickListener(this);
		g02_postorder_btn.setOnClickListener(this);
	}

	/**
	 * Fills the header from intent extras: the image URL is URLs.IMAGE_HTTP plus refImg, and the
	 * route name, guide name, city and unit price are shown as passed.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initview() {

		/**头像**/
		ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+ getIntent().getStringExtra("refImg"), g02_headimage);
		/**路线名称**/
		g02_top_title.setText(getIntent().getStringExtra("routeName"));
		g02_center_title.setText("为您提供"+getIntent().getStringExtra("routeName")+",请填写出行信息");

		g02_username.setText(getIntent().getStringExtra(
				"refTitle"));// 导游名字
		g02_cityname.setText(getIntent().getStringExtra(
				"city"));// 导游城市

		g02_singleprice.setText(getIntent()
				.getStringExtra("unit_price"));//单价
		// The day count starts at 0 until onActivityResult replaces it with the number of picked
		// dates.
		g02_days_txv.setText(Html.fromHtml("<font color=#F9A602>"+"0"+"</font><font color=#333333>天</font>"));//天数，初始化
		// Builds one bordered chip per comma-separated language, but only the first six are added:
		// indexes 0 to 4 show the language, index 5 shows "...", and later chips are built and
		// dropped. With eight languages the row shows five names and "..."; with exactly six, the
		// sixth appears as "...".
		String[] lan = StringUtils.split(getIntent().getStringExtra("language"), ",");
		LinearLayout lnLayout;
		for (int i = 0; i < lan.length; i++) {
			lnLayout=new LinearLayout(this);
			// 方向：
			lnLayout.setOrientation(LinearLayout.HORIZONTAL);
			lnLayout.setBackgroundResource(R.drawable.g02_language_bg);
			lnLayout.setGravity(Gravity.CENTER);
			// 内部布局属性
			ViewGroup.LayoutParams tvLayout = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			TextView tv=new TextView(this);			
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setPadding(3, 1, 3, 1);
			tv.setTextSize(12);
			tv.setLayoutParams(tvLayout);// 按照内容自适应大小
			if(i<5)
			{
			tv.setText(lan[i]);
			}
			else {
			 tv.setText("...");//超过5个语种时，用省略号代替
		    }
			lnLayout.addView(tv);
			if(i<6)
			{
			g02_ll_language.addView(lnLayout);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.g02_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.g02_choicetime:
			// The calendar range runs from today to one month later; endDate is also handed to the
			// calendar as cal_end.
			startDate = DateUtils.getCurDate();
			endDate= DateUtils.addMonth(startDate, 1);
			getGuiderWork(getIntent().getStringExtra("seller_id"),startDate, endDate);
			break;
		case R.id.g02_jian:
			// A press while the count is 1 does nothing.
			if(p_num!=1){
				p_num--;
				g02_num.setText(p_num + "");
			}

			break;
		case R.id.g02_jia:
			p_num++;
			g02_num.setText(p_num + "");
			break;
		case R.id.g02_tiaokuan:
		{
			// Opens the shared agreement page; only the URL and title differ from the service
			// agreement case below.
			Bundle bundle = new Bundle();
			bundle.putString("url",
					URLs.YuDingXuZhi_HTTP);
			bundle.putString("title", "预订须知");
			openActivity(P20_UserAgreementActivity.class,bundle);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
			break;
		case R.id.g02_service_agreement:
			Bundle b = new Bundle();
			b.putString("url",
					URLs.DaoYouFuWuXieYi_HTTP);
			b.putString("title", "导游服务协议");
			openActivity(P20_UserAgreementActivity.class,b);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.g02_postorder:
			// In this class only onActivityResult fills this text, so an empty text means no dates
			// have been picked yet.
			if("".equals(g02_choicetime.getText().toString())){
				UIHelper.ToastMessage(this, "请选择出行日期");
			}
			else {
				Bundle b_order = new Bundle();
				b_order.putString("refId", getIntent().getStringExtra("refId"));// 路线id
				b_order.putString("routeName", getIntent().getStringExtra("routeName"));// 路线name
				b_order.putString("refTitle", getIntent().getStringExtra("refTitle"));// 标题
				b_order.putString("seller_id",getIntent().getStringExtra("seller_id"));// 导游id
				b_order.putString("unit_price",getIntent().getStringExtra("unit_price"));// 导游单价
				b_order.putString("serviceType", getIntent().getStringExtra("serviceType"));// 导游类型
				b_order.putString("date", g02_choicetime.getText().toString());// 出行日期 如获取多个时间用,隔开成字符串
				// days and totalprice come from the last calendar result, so they match the date
				// text shown.
				b_order.putString("days", list_datetime.size()+"");
				b_order.putString("totalprice", total_price+"");
				b_order.putString("num", p_num + "");// 出行人数
				openActivity(G03_GuiderPerimforActivity.class,b_order);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 这是从日期日历获取的数据
		if (resultCode == 2000) {
			if (data.getExtras().getStringArrayList("date") != null) {
				list_datetime.clear();
				list_datetime = data.getExtras().getStringArrayList("date");
				// 将日期显示控件
				String dates = data.getExtras().getStringArrayList("date").toString();
				g02_choicetime.setText(dates.substring(1,dates.length()-1));
				g02_days_txv.setText(Html.fromHtml("<font color=#F9A602>"+list_datetime.size()+"</font><font color=#333333>天</font>"));//显示选中的天数
				// unit_price must parse as a float or this throws. Example: 99.9 times 3 days
				// gives about 299.69998 as a float; HALF_UP at scale 2 turns it into 299.70, shown
				// as 299.7.
				total_price=Float.parseFloat(getIntent().getStringExtra("unit_price"))*list_datetime.size();
				total_price=   new   BigDecimal(total_price.floatValue()).   setScale(2,   BigDecimal.ROUND_HALF_UP).floatValue(); //保留两位小数点
				g02_total_price.setText(Html.fromHtml("<font color=#F9A602>"+total_price+"</font><font color=#333333>元</font>"));//显示选中的总价
			}
		}
	}

	/**
	 * Loads the guide's work calendar for the given range off the UI thread, then opens the
	 * calendar picker with it.
	 */
	public void getGuiderWork(final String guiderId, final String startDate, final String endDate) {
		dialog = new LoadingDialog(this, "正在加载...", false);
		// Created on the calling thread, which is the UI thread when reached from onClick, so
		// handleMessage runs there and may touch views and start activities.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Dismissed before any branch so the dialog closes on success and on every
				// failure.
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Only code "0000" opens the calendar; any other code, a null reply (what 0)
					// or an exception (what -1) shows the same retry toast.
					if ("0000".equals(jsonObject.getString("code"))) {
						list_cd = JSON.parseArray(JSON.toJSONString(jsonObject.getJSONObject("data").get("items")),GuiderCalander.class);
						// A calendar opened again gets this load's dates only.
						list_date.clear();
						list_price.clear();
							// 去掉月份和日期前面的0
							for (int i = 0; i < list_cd.size(); i++) {
								if(list_cd.get(i).getServiceDate().substring(5,6).equals("0")){
									String sub1=list_cd.get(i).getServiceDate().substring(0,5)+list_cd.get(i).getServiceDate().substring(6,list_cd.get(i).getServiceDate().length());
									// Cutting the month's zero shortens the string by one, so the
									// day's tens digit moves from index 8 to 7.
									if(sub1.substring(7,8).equals("0")){
										String sub2=sub1.substring(0,7)+sub1.substring(8,sub1.length());
										list_date.add(sub2);
										// The day has one digit here, so the last character is the
										// whole day.
										list_price.add(sub2.substring(sub2.length()-1)+"#"+list_cd.get(i).getIsOrderStr());
									}else{
										list_date.add(sub1);
										// Index 7 to the end is the two-digit day.
										list_price.add(sub1.substring(7,sub1.length())+"#"+list_cd.get(i).getIsOrderStr());
									}

								}else if(list_cd.get(i).getServiceDate().substring(8,9).equals("0")){
									// The month has two digits, so only the day's zero at index 8
									// is cut.
									String sub2=list_cd.get(i).getServiceDate().substring(0,8)+list_cd.get(i).getServiceDate().substring(9,list_cd.get(i).getServiceDate().length());
									list_date.add(sub2);
									list_price.add(sub2.substring(sub2.length()-1)+"#"+list_cd.get(i).getIsOrderStr());

								}else{
									list_date.add(list_cd.get(i).getServiceDate());
									// No zeros to cut; index 8 onward is the two-digit day.
									list_price.add(list_cd.get(i).getServiceDate().substring(8,list_cd.get(i).getServiceDate().length())+"#"+list_cd.get(i).getIsOrderStr());

								}
							}
						Bundle extras = new Bundle();
						extras.putString("checkedDate",checkedDate);
						extras.putString("cal_end", endDate);
						extras.putString("style", "c04_custom");
						extras.putStringArrayList("list_date",list_date);
						extras.putStringArrayList("list_price",list_price);
						Intent intent = new Intent();
						intent.putExtras(extras);
						intent.setClass(G02_GuiderTalkServicesActivity.this,CalendarActivity.class);
						// Request code 2000; the result is matched in onActivityResult by its
						// result code.
						startActivityForResult(intent,2000);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					} else {
						UIHelper.ToastMessage(G02_GuiderTalkServicesActivity.this, "导游日历加载失败,请重试!");
						
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(G02_GuiderTalkServicesActivity.this, "导游日历加载失败,请重试!");
				} else if (msg.what == -1) {
					
					UIHelper.ToastMessage(G02_GuiderTalkServicesActivity.this, "导游日历加载失败,请重试!");
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				// The message code records the outcome: 1 with the reply, 0 for a null reply, -1
				// with AppException.run's result when the call throws.
				Message msg = new Message();
				try {
					JSONObject jsonObject = AppContext.getInstance()
							.getGuiderWork(guiderId, startDate, endDate);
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
					if (Constants.isOutDebugInfo)
						e.printStackTrace();
				}
				// Sent in every case, so the handler always runs and dismisses the dialog.
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 重写onKeyDown方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press closes the page, not the auto-repeats of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);// 若stack中finishActivity,则直接退出
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;// 继续传递keyDown事件
	}

}
