/*
 * Shows the route name and price from the intent and offers two actions on the intent's orderId:
 * pay and check. Both run through request(), which makes the server calls on a new thread and
 * posts one Message back to a Handler; msg.what tells which outcome arrived. Paying first asks the
 * server for a prepay order, hands its fields to the WeChat SDK through sendPayReq and then
 * queries the order. Checking only queries.
 */
package com.belvodor.tourist.wxpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：统一下单 → 调起微信 → 查询订单
 * 
 * 统一下单的答复 data.items {appid, partnerid, prepayid, noncestr, timestamp, package, sign}；
 * 查询的答复 data.items.trade_state 为 "SUCCESS" 时为已支付。
 */
public class WXPayActivity extends BaseActivity implements View.OnClickListener {
	private AppContext appContext;
	private AnimationButton btn_back, pay, check_pay_btn;
	private TextView product_subject, product_price, result_tv;
	private LoadingDialog dialog = null;
	private IWXAPI api;
	/**
	 * Stays empty when the intent has no orderId extra, and both server calls still send it.
	 */
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		if (getIntent().getStringExtra("orderId") != null) {
			orderId = getIntent().getStringExtra("orderId");
		}
		// Created without an app id; sendPayReq registers the id that the server returns.
		api = WXAPIFactory.createWXAPI(this, null);
		findviewid();
	}

	public void findviewid() {
		btn_back = (AnimationButton) findViewById(R.id.btn_back);
		pay = (AnimationButton) findViewById(R.id.pay);
		check_pay_btn = (AnimationButton) findViewById(R.id.check_pay_btn);
		product_subject = (TextView) findViewById(R.id.product_subject);
		product_price = (TextView) findViewById(R.id.product_price);
		result_tv = (TextView) findViewById(R.id.result_tv);
		btn_back.setOnClickListener(this);
		pay.setOnClickListener(this);
		check_pay_btn.setOnClickListener(this);
		product_subject.setText(getIntent().getStringExtra("routeName"));
		product_price.setText("¥" + getIntent().getStringExtra("ckPrice"));
		product_subject.setTypeface(ResUtils.getTextTypeface());
		product_price.setTypeface(ResUtils.getTextTypeface());
		pay.setTypeface(ResUtils.getTextTypeface());
		check_pay_btn.setTypeface(ResUtils.getTextTypeface());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.pay:
			// With no token stored, paying is refused and the login screen opens. Checking, below,
			// sends whatever token is stored.
			if (TextUtils.isEmpty(appContext.getProperty("token"))) {
				UIHelper.ToastMessage(this, "请先登录");
				openActivity(P01_LoginActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				return;
			}
			request(true);
			break;
		case R.id.check_pay_btn:
			request(false);
			break;
		default:
			break;
		}
	}

	/**
	 * @param unified true：统一下单后调起微信再查询；false：只查询
	 */
	private void request(final boolean unified) {
		// Each request replaces the dialog field, and the handler dismisses that dialog before it
		// reads any result.
		dialog = new LoadingDialog(this, unified ? "正在获取预支付订单..." : "正在查询...", true);
		final String token = appContext.getProperty("token");
		// Created on the main thread from onClick, so handleMessage runs there and can touch the
		// views. The codes are: 1 for a query answer, 2 for a refused unified order, 0 for no
		// answer, and -1 for an exception.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Code 0000 means the query itself succeeded; whether the order is paid is
					// judged separately, from trade_state.
					if ("0000".equals(jsonObject.getString("code"))) {
						if (isPaid(jsonObject)) {
							result_tv.setText("支付成功");
							UIHelper.ToastMessage(WXPayActivity.this, "支付成功");
						} else {
							result_tv.setText("支付未完成");
							UIHelper.ToastMessage(WXPayActivity.this, "支付未完成");
						}
					} else if ("1001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(WXPayActivity.this, "登陆超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						result_tv.setText(jsonObject.getString("codeDesc"));
						UIHelper.ToastMessage(WXPayActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 2) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("1001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(WXPayActivity.this, "登陆超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						result_tv.setText(jsonObject.getString("codeDesc"));
						UIHelper.ToastMessage(WXPayActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					result_tv.setText("支付失败");
					UIHelper.ToastMessage(WXPayActivity.this, "支付失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(WXPayActivity.this);
				}
			}
		};
		// Each path sends exactly one message, either before an early return or through the send
		// at the end, including the exception path.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					if (unified) {
						JSONObject order = AppContext.getInstance().unifiedOrder(token, orderId);
						if (order == null) {
							msg.what = 0;
							handler.sendMessage(msg);
							return;
						}
						if (!"0000".equals(order.getString("code"))) {
							// 下单失败（what 2：显示 codeDesc）
							msg.what = 2;
							msg.obj = order;
							handler.sendMessage(msg);
							return;
						}
						// The query below runs as soon as sendReq returns. It does not wait for
						// WeChat to report the payment, so a payment completed later is picked up
						// by the check button.
						sendPayReq(order);
					}
					JSONObject jsonObject = AppContext.getInstance().orderQuery(token, orderId);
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
	 * 把统一下单的答复交给微信
	 */
	private void sendPayReq(JSONObject order) {
		JSONObject items = items(order);
		PayReq req = new PayReq();
		req.appId = items.getString("appid");
		req.partnerId = items.getString("partnerid");
		req.prepayId = items.getString("prepayid");
		req.nonceStr = items.getString("noncestr");
		req.timeStamp = items.getString("timestamp");
		req.packageValue = items.getString("package");
		req.sign = items.getString("sign");
		// When the answer has no appid, no registration happens here and sendReq is still called.
		if (req.appId != null) {
			api.registerApp(req.appId);
		}
		api.sendReq(req);
	}

	/**
	 * Reads the payload in either shape: data.items as an object, or the fields placed directly in
	 * data. An answer with no data gives an empty object, so every lookup returns null. An answer
	 * like {data:{items:[...]}} falls back to data itself.
	 */
	private static JSONObject items(JSONObject answer) {
		JSONObject data = answer.getJSONObject("data");
		if (data == null) {
			return new JSONObject();
		}
		Object items = data.get("items");
		if (items instanceof JSONObject) {
			return (JSONObject) items;
		}
		return data;
	}

	private static boolean isPaid(JSONObject answer) {
		// Only the exact string SUCCESS counts. A missing trade_state or any other state reads as
		// unpaid.
		return "SUCCESS".equals(items(answer).getString("trade_state"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first back event of a press, not to its
		// auto-repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
