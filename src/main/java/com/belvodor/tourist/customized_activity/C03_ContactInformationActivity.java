/*
 * Collects a traveller's contact details (name, phone, QQ, email and a preferred contact time) to
 * complete a custom-trip request whose trip details arrive as Intent extras and are shown
 * read-only. Pressing the next-step button with a stored token and valid fields sends one of two
 * submissions. When a guideId extra is present, sendGuiderInfo posts the whole order plus contact
 * data, then sendRequirement forwards the resulting order to that one guide. Otherwise
 * CommitCustomContactTask posts the contact data for the existing madeId. Network calls run off
 * the main thread and report back through Handler messages (what 1, 0 or -1) or onPostExecute;
 * sendGuiderInfo must run first because it creates the shared dialog that sendRequirement's
 * handler dismisses.
 */
package com.belvodor.tourist.customized_activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.C06_ConnectDialog;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善联系人信息
 */
public class C03_ContactInformationActivity extends BaseActivity implements View.OnClickListener {

	private TextView contact_time_title;
	private TextView contact_title, phone_title, email_title, intel_contact_title;
	private TextView c06_chufadi_tv;
	// 顶部的按钮
	private ImageView c06_back;
	private TextView c06_title;
	private AnimationButton c06_next_step;
	// title下的条目
	private TextView c06_mudidi_tv;
	private TextView c06_chufashijian_tv;
	private TextView c06_youwantianshu_tv;
	private TextView c06_chuxingrenshu_tv;
	private TextView c06_renjunyusuan_tv;
	private TextView c06_xuanzefuwu_tv;
	// 底部显示的条目
	private TextView destination, startCity, startTime, travelDays, travelPeople, budget, bookFeature, extraFeature;
	private EditText c06_phone_tv;
	private EditText email;
	private EditText c06_qq_tv;
	private EditText c06_lianxi_tv;
	private Button c06_lianxi_time_tv;
	private AppContext appContext;

	private String destinationStr;
	private String startCityStr;
	private String travelDaysStr;
	private String travelPeopleStr;
	private String startTimeStr;
	private String budgetStr;
	private String bookFeatureStr;
	private String extraFeatureStr;
	/**
	 * Identifies the existing request and is sent as "madeId" by CommitCustomContactTask; it stays
	 * null when the Activity starts without extras.
	 */
	private String madeId;
	private Intent mIntent;
	/**
	 * Code "1" to "5" of the last contact-time option picked in the dialog, handed back to
	 * C06_ConnectDialog on each open; the submissions send the button's label text, not this code.
	 */
	private String lxTime = "1";

	/**
	 * Created by sendGuiderInfo and dismissed by the handlers of both guide-path requests, so it
	 * is null until the guide path has started.
	 */
	private LoadingDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c06_customizedconnect_activity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		// Views must be bound before initDataAndViews writes into them; without extras the summary
		// keeps its layout defaults.
		findviewid();
		if (getIntent().getExtras() != null) {
			initDataAndViews();
		}
	}

	/**
	 * Binds every view field and registers this Activity as click listener on the back, next-step
	 * and contact-time views only.
	 */
	public void findviewid() {
		c06_back = (ImageView) findViewById(R.id.c06_back);
		c06_title = (TextView) findViewById(R.id.c06_title);
		c06_next_step = (AnimationButton) findViewById(R.id.c06_next_step);
		destination = (TextView) findViewById(R.id.destination);
		startCity = (TextView) findViewById(R.id.startCity);
		startTime = (TextView) findViewById(R.id.startTime);
		travelDays = (TextView) findViewById(R.id.travelDays);
		travelPeople = (TextView) findViewById(R.id.travelPeople);
		budget = (TextView) findViewById(R.id.budget);
		bookFeature = (TextView) findViewById(R.id.bookFeature);
		extraFeature = (TextView) findViewById(R.id.extraFeature);
		c06_phone_tv = (EditText) findViewById(R.id.c06_phone_tv);
		c06_qq_tv = (EditText) findViewById(R.id.c06_qq_tv);
		c06_lianxi_tv = (EditText) findViewById(R.id.c06_lianxi_tv);
		email = (EditText) findViewById(R.id.email);
		c06_lianxi_time_tv = (Button) findViewById(R.id.c06_lianxi_time_tv);
		c06_mudidi_tv = (TextView) findViewById(R.id.c06_mudidi_tv);
		c06_chufadi_tv = (TextView) findViewById(R.id.c06_chufadi_tv);
		c06_chufashijian_tv = (TextView) findViewById(R.id.c06_chufashijian_tv);
		c06_youwantianshu_tv = (TextView) findViewById(R.id.c06_youwantianshu_tv);
		c06_chuxingrenshu_tv = (TextView) findViewById(R.id.c06_chuxingrenshu_tv);
		c06_renjunyusuan_tv = (TextView) findViewById(R.id.c06_renjunyusuan_tv);
		c06_xuanzefuwu_tv = (TextView) findViewById(R.id.c06_xuanzefuwu_tv);

		contact_title = (TextView) findViewById(R.id.contact_title);
		phone_title = (TextView) findViewById(R.id.phone_title);
		email_title = (TextView) findViewById(R.id.email_title);
		intel_contact_title = (TextView) findViewById(R.id.intel_contact_title);
		contact_time_title = (TextView) findViewById(R.id.contact_time_title);

		c06_back.setOnClickListener(this);
		c06_next_step.setOnClickListener(this);
		c06_lianxi_time_tv.setOnClickListener(this);
	}

	private void initDataAndViews() {
		// Once any extras exist, all nine of these keys must be present, because getStringExtra
		// returns null for a missing key and the toString call would then throw. Several extras
		// are read under different names, such as made_date into startTimeStr.
		destinationStr = getIntent().getStringExtra("destinationStr").toString();
		startCityStr = getIntent().getStringExtra("startCityStr").toString();
		startTimeStr = getIntent().getStringExtra("made_date").toString();
		travelDaysStr = getIntent().getStringExtra("days").toString();
		travelPeopleStr = getIntent().getStringExtra("people_num").toString();
		budgetStr = getIntent().getStringExtra("per_fee").toString();
		bookFeatureStr = getIntent().getStringExtra("bookFeatureStr").toString();
		extraFeatureStr = getIntent().getStringExtra("other_content").toString();
		madeId = getIntent().getStringExtra("madeId").toString();
		// 底部
		destination.setText(destinationStr);
		startCity.setText(startCityStr);
		startTime.setText(startTimeStr);
		// Units are appended to the raw values, so days "5" shows as "5天" and people "3" as "3人".
		travelDays.setText(travelDaysStr + "天");
		travelPeople.setText(travelPeopleStr + "人");

		// An empty budget shows nothing rather than a bare unit; "2000" shows as "2000元".
		if (!TextUtils.isEmpty(budgetStr)) {
			budget.setText(budgetStr + "元");
		} else {
			budget.setText("");
		}
		// This only hides the view when it is empty; it is never set back to visible here, so its
		// starting visibility comes from the layout.
		if (TextUtils.isEmpty(bookFeatureStr)) {
			bookFeature.setVisibility(View.GONE);
		} else {
			bookFeature.setText(bookFeatureStr);
		}
		extraFeature.setText(extraFeatureStr);
		if (!TextUtils.isEmpty(extraFeatureStr)) {
			extraFeature.setVisibility(View.VISIBLE);
		} else {
			extraFeature.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c06_back:
			// Finishes through AppManager so its activity list stays in step, then plays the
			// slide-right exit.
			AppManager.getAppManager().finishActivity(this);
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.c06_lianxi_time_tv:
			// The dialog receives the button to relabel and the current lxTime; the listener maps
			// each radio id to a label and its code, and an unmatched id leaves both unchanged.
			C06_ConnectDialog.showConnectDialog(this, c06_lianxi_time_tv, lxTime, new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int id = group.getCheckedRadioButtonId();

					switch (id) {
					case R.id.c06_radio1:
						c06_lianxi_time_tv.setText("全天都可以");
						lxTime = "1";
						break;
					case R.id.c06_radio2:
						c06_lianxi_time_tv.setText("午休时间");
						lxTime = "2";
						break;
					case R.id.c06_radio3:
						c06_lianxi_time_tv.setText("晚上");
						lxTime = "3";
						break;
					case R.id.c06_radio4:
						c06_lianxi_time_tv.setText("打电话前先发短信");
						lxTime = "4";
						break;
					case R.id.c06_radio5:
						c06_lianxi_time_tv.setText("QQ沟通就好");
						lxTime = "5";
						break;
					}
				}
			});
			break;
		case R.id.c06_next_step:
			// Submission needs all of these: a non-empty token, a non-empty phone that passes
			// isMobileNO, a non-empty contact name and a non-empty contact-time label. QQ and
			// email are optional on this path.
			if (appContext.getProperty("token") != null && !"".equals(appContext.getProperty("token")) && !c06_phone_tv.getEditableText().toString().equals("")
					&& StringUtils.isMobileNO(this, c06_phone_tv.getEditableText().toString()) && !c06_lianxi_tv.getEditableText().toString().equals("")
					&& !c06_lianxi_time_tv.getText().toString().equals("")) {

				// The break after the guide-path call keeps the AsyncTask from also running, so
				// each press sends exactly one submission.
				if (getIntent().getStringExtra("guideId") != null) {
					// smscode, startDate and endDate are sent as empty strings, and link_time is
					// the button's display text.
					sendGuiderInfo(appContext.getProperty("token"), getIntent().getStringArrayListExtra("destination"), getIntent().getStringArrayListExtra("route_id"), getIntent().getStringExtra("travel_mode"),
							getIntent().getStringExtra("start_city"), getIntent().getStringExtra("made_date"), getIntent().getStringExtra("days"), getIntent().getStringExtra("people_num"), getIntent()
									.getStringExtra("children_num"), getIntent().getStringExtra("per_fee"), getIntent().getStringExtra("is_incdec_days"), getIntent().getStringExtra("is_acture_fee"),
							getIntent().getStringArrayListExtra("services"), getIntent().getStringExtra("other_content"), c06_phone_tv.getEditableText().toString(), "", c06_qq_tv.getEditableText().toString(),
							c06_lianxi_tv.getEditableText().toString(), c06_lianxi_time_tv.getText().toString(), "", "", email.getEditableText().toString());
					break;
				}

				new CommitCustomContactTask().execute();
			} else if (appContext.getProperty("token") != null && !"".equals(appContext.getProperty("token"))) {
				if (c06_lianxi_tv.getText().toString().equals("")) {
					Toast.makeText(this, "请填写联系人名字", Toast.LENGTH_SHORT).show();
					break;
				}
				// The name must pass StringUtils.isNumAndLettersOnly.
				if (!c06_lianxi_tv.getText().toString().equals("") && !StringUtils.isNumAndLettersOnly(c06_lianxi_tv.getEditableText().toString())) {
					Toast.makeText(this, "联系人名字中包含非法字符，请重新输入", Toast.LENGTH_SHORT).show();
					break;
				}
				// A phone number that is filled in but wrong was already reported by isMobileNO above.
				if (c06_phone_tv.getText().toString().equals("")) {
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!email.getEditableText().toString().equals("") && !StringUtils.isEmail2(email.getEditableText().toString())) {
					Toast.makeText(this, "请输入正确的电子邮箱格式", Toast.LENGTH_SHORT).show();
					break;
				}
				if (c06_lianxi_time_tv.getText().toString().equals("")) {
					Toast.makeText(this, "请填写联系您的时间段", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				// Without a token nothing is submitted; the login screen opens with the slide-left
				// animation.
				Toast.makeText(this, "请先登陆", Toast.LENGTH_SHORT).show();
				openActivity(P01_LoginActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is inspected and requestCode is ignored; 1001 closes this screen and any
		// other code leaves it open.
		switch (resultCode) {
		case 1001:
			AppManager.getAppManager().finishActivity(this);
			break;

		default:
			break;
		}

	}

	/**
	 * Posts the full order and contact data on a worker thread. The handler, created on the
	 * calling thread, treats codes "0000" and "0001" alike: it passes data.token and data.madeId,
	 * plus a one-element list holding the guideId extra, to sendRequirement and leaves the dialog
	 * open for that call to close. "1001" sends the user to login; any other code, a null response
	 * (what 0) or an exception (what -1) closes the dialog and shows a message.
	 */
	public void sendGuiderInfo(String token, ArrayList<String> destination, ArrayList<String> route_id, String travel_mode, String start_city, String made_date, String days, String people_num, String children_num,
			String per_fee, String is_incdec_days, String is_acture_fee, ArrayList<String> services, String other_content, String mobile, String smscode, String qq, String link_name, String link_time,
			String startDate, String endDate, String email) {
		dialog = new LoadingDialog(this, "正在提交...", true);
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						List<String> list_guiderId = new ArrayList<String>();
						list_guiderId.add(getIntent().getStringExtra("guideId"));
						sendRequirement(jsonObject.getJSONObject("data").getString("token"), jsonObject.getJSONObject("data").getString("madeId"), list_guiderId);
					} else if ("0001".equals(jsonObject.getString("code"))) {
						List<String> list_guiderId = new ArrayList<String>();
						list_guiderId.add(getIntent().getStringExtra("guideId"));
						sendRequirement(jsonObject.getJSONObject("data").getString("token"), jsonObject.getJSONObject("data").getString("madeId"), list_guiderId);
					} else if ("1001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(C03_ContactInformationActivity.this, "登陆超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						dialog.dismiss();
						UIHelper.ToastMessage(C03_ContactInformationActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					dialog.dismiss();
					UIHelper.ToastMessage(C03_ContactInformationActivity.this, "定制失败!");
				} else if (msg.what == -1) {
					dialog.dismiss();
					((AppException) msg.obj).makeToast(C03_ContactInformationActivity.this);
				}
			}
		};
		// The worker always sends exactly one message: what 1 carrying the JSON, 0 when the call
		// returned null, or -1 carrying the exception wrapped by AppException.run.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.sendOrderInfoFindGuiders(token, destination, route_id, travel_mode, start_city, made_date, days, people_num, children_num, per_fee, is_incdec_days,
							is_acture_fee, services, other_content, mobile, smscode, qq, link_name, link_time, startDate, endDate, email);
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
	 * Sends the order id from the first response to the listed guides and reports the outcome. Its
	 * handler dismisses the dialog field before looking at the message, so that field must already
	 * be set, as sendGuiderInfo does. Code "0000" opens C05_CustomizedSuccessActivity with the
	 * guideId in a Bundle, "1001" opens login, and other codes show codeDesc.
	 */
	public void sendRequirement(String token, String orderid, List<String> guiderjson) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						Bundle bundle = new Bundle();
						bundle.putString("guideId", getIntent().getStringExtra("guideId"));
						openActivity(C05_CustomizedSuccessActivity.class, bundle);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else if ("1001".equals(jsonObject.getString("code"))) {
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						UIHelper.ToastMessage(C03_ContactInformationActivity.this, "登陆超时，请重新登陆");
					} else {
						UIHelper.ToastMessage(C03_ContactInformationActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(C03_ContactInformationActivity.this, "提交需求失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(C03_ContactInformationActivity.this);
				}
			}
		};
		// Same one-message pattern as in sendGuiderInfo: what 1 with the JSON, 0 on a null result,
		// -1 with the wrapped exception.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.sendOrderToGuider(token, orderid, guiderjson);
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

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first right after onCreate, so a non-null
		// "user.email" property replaces whatever c06_phone_tv holds at that moment.
		if (AppContext.getInstance().getProperty("user.email") != null) {
			c06_phone_tv.setText(AppContext.getInstance().getProperty("user.email"));
		}
	}

	/**
	 * Contact-only submission for an existing request. doInBackground builds the form map and
	 * posts it, and onPostExecute shows the result on the main thread.
	 */
	private class CommitCustomContactTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject result = null;
			// Keys sent to the server: token, madeId, linkName, linkPhone, linkTime (the button's
			// label), email and qq; empty optional fields are sent as empty strings.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("token", AppContext.getInstance().getProperty("token"));
			map.put("madeId", madeId);
			map.put("linkName", c06_lianxi_tv.getEditableText().toString());
			map.put("linkPhone", c06_phone_tv.getEditableText().toString());
			map.put("linkTime", c06_lianxi_time_tv.getText().toString());
			map.put("email", email.getEditableText().toString());
			map.put("qq", c06_qq_tv.getEditableText().toString());
			// An exception is only logged and leaves result null, so onPostExecute shows the same
			// message for a failed request as for a null reply.
			try {
				result = AppContext.getInstance().commitCustomContact(URLs.CommitCustomContact_HTTP, map);
			} catch (Exception e) {
				Log.e("C06_CustomizedConnectActivity", "" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				// On "0000" the success screen opens without a guideId extra, unlike the guide
				// path; any other code shows the server's codeDesc.
				if ("0000".equals(result.getString("code"))) {
					Intent successIntent = new Intent(C03_ContactInformationActivity.this, C05_CustomizedSuccessActivity.class);
					startActivity(successIntent);
				} else {
					UIHelper.ToastMessage(C03_ContactInformationActivity.this, result.getString("codeDesc"));
				}
			} else {
				UIHelper.ToastMessage(C03_ContactInformationActivity.this, "未找到符合您所需的导游，请重新制定需求");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, with repeat count 0, finishes the screen with the
		// slide-right exit; held-key repeats do nothing here, and the method returns false in both
		// cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return false;
		}
		return false;
	}

}
