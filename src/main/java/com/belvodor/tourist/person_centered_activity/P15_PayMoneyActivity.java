/*
 * Lets the user pay for a custom guide order by Alipay or WeChat Pay. initdata fills guide name,
 * price and days from intent extras, and the two channel rows toggle payKind and isAlipay. The pay
 * button sends the intent's orderId and a channel name to payJudge, which runs on a worker thread.
 * On code 0000 the handler starts PayComponent with the order id from data.items (Alipay), or
 * opens WXPayActivity and closes this screen (WeChat). Any other code closes the screen with a
 * toast.
 */
package com.belvodor.tourist.person_centered_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.paycomponent.PayComponent;
import com.belvodor.tourist.theme_activity.T05_ThemePayMoneyActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.wxpay.WXPayActivity;
import com.ruking.library.view.animation.AnimationButton;

// 定制导游支付
public class P15_PayMoneyActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout p15_relative_zhifubao;
	private RelativeLayout p15_relative_weixin;
	private ImageView alipaySelectImgv;
	private ImageView wechatpaySelectImgv;
	private LoadingDialog dialog = null;
	/**
	 * Set together with payKind when a channel is selected. Deselecting resets payKind to end but
	 * leaves isAlipay at its last value.
	 */
	private boolean isAlipay = true;//判断微信支付还是支付宝支付，true是支付宝支付
	/**
	 * Holds the order id returned by the pay request; only the Alipay branch uses it, while the
	 * WeChat branch sends the intent's orderId.
	 */
	private String orderId2 = "";

	private AnimationButton p15_back;
	private AnimationButton payBtn;
	private TextView p15_days;
	private TextView p15_guider_name;
	private TextView p15_money;
	private TextView p15_title;
	private TextView p15_daoyoudingzhi_tv;
	private TextView p15_dingzhishichang_tv;
	private TextView p15_dingzhidaoyou_tv;
	private TextView p15_dingdanjine_tv;
	private TextView p15_zhifubaozhifu_tv;
	private TextView p15_weixinzhifu_tv;
	private TextView p15_zhifufangshi_tv;


	/**
	 * Starts at end, so the pay button only shows a prompt toast until a channel row is tapped.
	 * end also marks "nothing chosen" after the selected row is tapped again.
	 */
	private T05_ThemePayMoneyActivity.KindOfPay payKind =T05_ThemePayMoneyActivity.KindOfPay.end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p15_paymoneyactivity);
		AppManager.getAppManager().addActivity(this);
		// findviewid must run first, because initdata writes into the text views it looks up.
		findviewid();
		initdata();

	}

	public void findviewid() {
		p15_back = (AnimationButton) findViewById(R.id.p15_back);
		p15_title = (TextView) findViewById(R.id.p15_title);
		p15_guider_name = (TextView) findViewById(R.id.p15_guider_name);
		p15_days = (TextView) findViewById(R.id.p15_days);
		p15_money = (TextView) findViewById(R.id.p15_money);
		p15_relative_zhifubao = (RelativeLayout) findViewById(R.id.p15_relative_zhifubao);
		p15_relative_weixin = (RelativeLayout) findViewById(R.id.p15_relative_weixin);
		p15_daoyoudingzhi_tv = (TextView) findViewById(R.id.p15_daoyoudingzhi_tv);
		p15_dingzhishichang_tv = (TextView) findViewById(R.id.p15_dingzhishichang_tv);
		p15_dingzhidaoyou_tv = (TextView) findViewById(R.id.p15_dingzhidaoyou_tv);
		p15_dingdanjine_tv = (TextView) findViewById(R.id.p15_dingdanjine_tv);
		p15_zhifubaozhifu_tv = (TextView) findViewById(R.id.p15_zhifubaozhifu_tv);
		p15_weixinzhifu_tv = (TextView) findViewById(R.id.p15_weixinzhifu_tv);
		p15_zhifufangshi_tv = (TextView) findViewById(R.id.p15_zhifufangshi_tv);
		payBtn = (AnimationButton) findViewById(R.id.t05_xiadan_btn);
		alipaySelectImgv = (ImageView)findViewById(R.id.check_alipay);
		wechatpaySelectImgv = (ImageView)findViewById(R.id.check_wechat);
		p15_back.setOnClickListener(this);
		p15_relative_zhifubao.setOnClickListener(this);
		p15_relative_weixin.setOnClickListener(this);
		payBtn.setOnClickListener(this);

		payBtn.setTypeface(ResUtils.getTextTypeface());
		p15_days.setTypeface(ResUtils.getTextTypeface());
		p15_guider_name.setTypeface(ResUtils.getTextTypeface());
		p15_money.setTypeface(ResUtils.getTextTypeface());
		p15_title.setTypeface(ResUtils.getTextTypeface());
		p15_daoyoudingzhi_tv.setTypeface(ResUtils.getTextTypeface());
		p15_dingzhishichang_tv.setTypeface(ResUtils.getTextTypeface());
		p15_dingzhidaoyou_tv.setTypeface(ResUtils.getTextTypeface());
		p15_dingdanjine_tv.setTypeface(ResUtils.getTextTypeface());
		p15_zhifubaozhifu_tv.setTypeface(ResUtils.getTextTypeface());
		p15_weixinzhifu_tv.setTypeface(ResUtils.getTextTypeface());
		p15_zhifufangshi_tv.setTypeface(ResUtils.getTextTypeface());

	}

	public void initdata() {
		// getStringExtra returns null for a missing extra, and concatenation turns that into
		// "null" plus the unit, e.g. "null天" when days is missing.
		p15_guider_name.setText(getIntent().getStringExtra("guiderName"));
		p15_money.setText(getIntent().getStringExtra("ckPrice") + "元");
		p15_days.setText(getIntent().getStringExtra("days") + "天");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p15_back:
			AppManager.getAppManager().finishActivity(P15_PayMoneyActivity.this);
			P15_PayMoneyActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			break;
			case R.id.p15_relative_zhifubao:
				// The check image's visibility is the selection state. A tap while it is hidden
				// selects Alipay and hides the WeChat check; a tap while it is shown clears the
				// choice. The WeChat row mirrors this.
				if (alipaySelectImgv.getVisibility() == View.GONE) {
					alipaySelectImgv.setVisibility(View.VISIBLE);
					wechatpaySelectImgv.setVisibility(View.GONE);
					payKind = T05_ThemePayMoneyActivity.KindOfPay.Alipay;
					isAlipay = true;
				}else {
					alipaySelectImgv.setVisibility(View.GONE);
					payKind = T05_ThemePayMoneyActivity.KindOfPay.end;
				}
				break;
		case R.id.p15_relative_weixin:
			if (wechatpaySelectImgv.getVisibility() == View.GONE) {
				wechatpaySelectImgv.setVisibility(View.VISIBLE);
				alipaySelectImgv.setVisibility(View.GONE);
				payKind = T05_ThemePayMoneyActivity.KindOfPay.WechatPay;
				isAlipay = false;
			}else {
				wechatpaySelectImgv.setVisibility(View.GONE);
				payKind = T05_ThemePayMoneyActivity.KindOfPay.end;
			}
			break;
		case R.id.t05_xiadan_btn:
			//微信支付
			if(payKind == T05_ThemePayMoneyActivity.KindOfPay.WechatPay) {
				payJudge(getIntent().getStringExtra("orderId"),"wxpay");

			}
			//支付宝支付
			else if(payKind == T05_ThemePayMoneyActivity.KindOfPay.Alipay) {
				payJudge(getIntent().getStringExtra("orderId"), "alipay");

			}else {
				UIHelper.ToastMessage(P15_PayMoneyActivity.this, "请选择支付方式");
			}
				break;
		default:
			break;
		}
	}

	// 支付接口
	public void payJudge(final String orderId,final String payChannel) {
		// Created before the Handler, so handleMessage can dismiss it without a null check.
		dialog = new LoadingDialog(P15_PayMoneyActivity.this, "正在加载...",
				true);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						// data.items is cast to a JSONObject; its orderId decides whether any
						// payment starts at all.
						JSONObject items = (JSONObject) jsonObject.getJSONObject(
								"data").get("items");
						if (items.getString("orderId") != null) {
							orderId2 = items.getString("orderId");
							// The branch follows isAlipay, which the last channel selection set
							// together with payKind; payKind is not read again here.
							if (isAlipay) {
								// 调用支付方式
								if (!"".equals(orderId2)) {
									// PayComponent receives the returned order id, a subject made
									// of a fixed prefix and the guide name, the price extra, and
									// the intent's original order id.
									PayComponent pay = new PayComponent(P15_PayMoneyActivity.this);
									pay.pay(orderId2, "定制导游"+getIntent().getStringExtra("guiderName"),
											getIntent().getStringExtra("ckPrice"),
											getIntent().getStringExtra("orderId"));
								}else {
									UIHelper.ToastMessage(P15_PayMoneyActivity.this, "订单不存在，请重试");
								}
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("routeName", "定制导游"+getIntent().getStringExtra("guiderName"));
								bundle.putString("ckPrice",
										getIntent().getStringExtra("ckPrice"));
								// The WeChat screen gets the order id passed to payJudge, not
								// orderId2, along with name and price.
								bundle.putString("orderId", orderId);
								// Without a ref_id extra the WeChat screen is not opened and this
								// screen stays open.
								if (getIntent().getStringExtra("ref_id") != null) {
									bundle.putString(
											"ref_id",
											getIntent().getStringExtra(
													"ref_id"));
									openActivity(WXPayActivity.class, bundle);
									AppManager.getAppManager().finishActivity(
											P15_PayMoneyActivity.this);
									P15_PayMoneyActivity.this
											.overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_left_out);
								}else {
									UIHelper.ToastMessage(P15_PayMoneyActivity.this, "ref_id不存在");
								}
							}
						} else {
							UIHelper.ToastMessage(P15_PayMoneyActivity.this,
									"生成订单号失败，请重试！");
						}
					} else{
						// Every non-0000 code is handled the same way: a fixed toast, codeDesc
						// unread, and this screen closes.
						UIHelper.ToastMessage(P15_PayMoneyActivity.this, "该订单已被锁定，暂时不支持支付");
						AppManager.getAppManager().finishActivity(
								P15_PayMoneyActivity.this);
						P15_PayMoneyActivity.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					}

				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P15_PayMoneyActivity.this, "加载失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P15_PayMoneyActivity.this);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Uses the AppContext singleton. A null response maps to what 0, and an
					// exception maps to what -1 via AppException.run.
					JSONObject jsonObject = AppContext.getInstance().payJudge(orderId, payChannel);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes, with the right-slide transition. False is returned
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(
					P15_PayMoneyActivity.this);
			P15_PayMoneyActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);

		}
		return false;
	}
}
