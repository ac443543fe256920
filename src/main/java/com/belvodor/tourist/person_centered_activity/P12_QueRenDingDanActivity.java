/*
 * Shows an order from the launching Intent's extras and lets the user confirm it with an SMS code.
 * onCreate runs findviewid, then initdata, which fills the views and prepares the timer service
 * Intent in mIntent. Both sendCode and querenOrder show a loading dialog, call AppContext on a
 * worker thread and post the outcome to a Handler on the UI thread. A successful send starts the
 * timer service, whose ticks reach mCodeHandler and drive the code button. mIntent is read by the
 * send reply and by onDestroy, so initdata must run first.
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.timer_code.RegisterCodeTimer;
import com.belvodor.tourist.timer_code.RegisterCodeTimerService;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

public class P12_QueRenDingDanActivity extends BaseActivity implements
		View.OnClickListener {

	private AnimationButton p12_back;
	private Typeface typeFace;
	private ImageView p12_headimage;
	private TextView p12_reftitle, p12_time, p12_ckprice, p12_allmoney,
			p12_code_btn, p12_days, p12_title,p12_x1_tv,p12_zhuyi_tv,p12_zongjine_tv;
	private AnimationButton p12_sure_button;
	private AppContext appContext;
	private EditText p12_et_phone, p12_et_code;

	/**
	 * Holds the loading dialog of the latest request; each reply handler dismisses whatever dialog
	 * this field holds when its reply arrives.
	 */
	private LoadingDialog dialog = null;

	/**
	 * Built in initdata; used to start the countdown service after a code is accepted and to stop
	 * it in onDestroy.
	 */
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p12_querendingdan_activity);
		// Registering with AppManager lets the later finishActivity calls close this screen
		// through that registry.
		AppManager.getAppManager().addActivity(P12_QueRenDingDanActivity.this);
		appContext = (AppContext) getApplication();
		// findviewid must run before initdata, because initdata writes into the views it looks up.
		findviewid();
		initdata();
	}

	/**
	 * Looks up every view, routes the three clickable views to onClick and applies the shared
	 * typeface from ResUtils.
	 */
	public void findviewid() {
		typeFace = ResUtils.getTextTypeface();
		p12_back = (AnimationButton) this.findViewById(R.id.p12_back);
		p12_headimage = (ImageView) this.findViewById(R.id.p12_headimage);
		p12_reftitle = (TextView) this.findViewById(R.id.p12_reftitle);
		p12_time = (TextView) this.findViewById(R.id.p12_time);
		p12_ckprice = (TextView) this.findViewById(R.id.p12_ckprice);
		p12_allmoney = (TextView) this.findViewById(R.id.p12_allmoney);
		p12_code_btn = (TextView) this.findViewById(R.id.p12_code_btn);
		p12_days = (TextView) this.findViewById(R.id.p12_days);
		p12_sure_button = (AnimationButton) this
				.findViewById(R.id.p12_sure_button);
		p12_et_phone = (EditText) this.findViewById(R.id.p12_et_phone);
		p12_et_code = (EditText) this.findViewById(R.id.p12_et_code);
		p12_title = (TextView) findViewById(R.id.p12_title);
		p12_x1_tv=(TextView) findViewById(R.id.p12_x1_tv);
		p12_zongjine_tv=(TextView) findViewById(R.id.p12_zongjine_tv);
		p12_zhuyi_tv=(TextView) findViewById(R.id.p12_zhuyi_tv);
		

		p12_back.setOnClickListener(this);
		p12_code_btn.setOnClickListener(this);
		p12_sure_button.setOnClickListener(this);

		// The notice is built as HTML with two font spans, so its label and body get different
		// colors.
		p12_zhuyi_tv.setText(Html.fromHtml("<font color=#ffa500>注意："+"</font><font color=#333333>"+"确认您支付的订单金额将直接将支付给卖家，请确保您已经顺利完成购买的行程。"+"</font>"));
		
		p12_reftitle.setTypeface(typeFace);
		p12_time.setTypeface(typeFace);
		p12_ckprice.setTypeface(typeFace);
		p12_allmoney.setTypeface(typeFace);
		p12_code_btn.setTypeface(typeFace);
		p12_sure_button.setTypeface(typeFace);
		p12_et_phone.setTypeface(typeFace);
		p12_et_code.setTypeface(typeFace);
		p12_title.setTypeface(typeFace);
		p12_x1_tv.setTypeface(typeFace);
		p12_zongjine_tv.setTypeface(typeFace);
		p12_zhuyi_tv.setTypeface(typeFace);
	}

	public void initdata() {
		// For orderType "1" the unit price and quantity are hidden with INVISIBLE, which keeps
		// their layout space, unlike GONE.
		if("1".equals(getIntent().getStringExtra("orderType"))){
			p12_ckprice.setVisibility(View.INVISIBLE);
			p12_x1_tv.setVisibility(View.INVISIBLE);
		}
		// Hands mCodeHandler to the timer service class before the service is ever started, so its
		// countdown messages reach this screen.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(P12_QueRenDingDanActivity.this,
				RegisterCodeTimerService.class);
		// routeName feeds two views: when cutOut returns a non-empty string it fills the days row,
		// otherwise that row is removed; cutOut2 gives the title.
		if (!"".equals(StringUtils.cutOut(getIntent().getStringExtra(
				"routeName")))) {
			p12_days.setText("游玩时间："
					+ StringUtils.cutOut(getIntent().getStringExtra(
							"routeName")));
		} else {
			p12_days.setVisibility(View.GONE);
		}
		p12_reftitle.setText(StringUtils.cutOut2(getIntent().getStringExtra(
				"routeName")));
		// A missing extra is concatenated as the text "null", since Java string concatenation
		// turns a null reference into "null".
		p12_ckprice.setText("￥" + getIntent().getStringExtra("ckPrice"));
		p12_time.setText("出发时间："
				+ getIntent().getStringExtra("starttime"));
		p12_allmoney.setText("￥" + getIntent().getStringExtra("amount"));
		p12_x1_tv.setText("x"+getIntent().getStringExtra("num"));
		// The image URL is the URLs.IMAGE_HTTP prefix followed by the ref_img extra.
		ImageLoader.getInstance().displayImage(
				URLs.IMAGE_HTTP
						+ getIntent().getStringExtra("ref_img"), p12_headimage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown service when the screen closes.
		stopService(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p12_back:
			AppManager.getAppManager().finishActivity(
					P12_QueRenDingDanActivity.this);
			P12_QueRenDingDanActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p12_code_btn:
			// The code is requested only when StringUtils.isMobileNO accepts the trimmed phone
			// text; "order_acture" is passed as the code type.
			if (StringUtils.isMobileNO(P12_QueRenDingDanActivity.this,
					p12_et_phone.getText().toString().trim())) {
				sendCode(p12_et_phone.getText().toString().trim(),
						"order_acture");
			}
			break;
		case R.id.p12_sure_button:
			// Without a stored token the login screen opens instead of submitting.
			if (appContext.getProperty("token") != null) {
				// The SMS code the user typed is sent with the confirmation.
				querenOrder(appContext.getProperty("token"),
						getIntent().getStringExtra("orderId"), p12_et_code.getText().toString().trim());
			} else {
				openActivity(P01_LoginActivity.class);
				P12_QueRenDingDanActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Shows a loading dialog, then calls sendRecommendsCode off the UI thread and encodes the
	 * result as what 1 (JSON reply), 0 (null reply) or -1 (AppException), which the handler below
	 * turns into toasts.
	 */
	public void sendCode(final String phoneNumber, final String type) {
		dialog = new LoadingDialog(P12_QueRenDingDanActivity.this, "正在提交中...",
				true);

		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// "0000" marks success; any other code shows the server's codeDesc text.
					if ("0000".equals(jsonObject.getString("code"))) {

						UIHelper.ToastMessage(P12_QueRenDingDanActivity.this,
								"短信验证码已发送，请注意查收");

						// The countdown starts only after the server accepts the request, so a
						// failed send leaves the button enabled.
						startService(mIntent);
					} else {
						UIHelper.ToastMessage(P12_QueRenDingDanActivity.this,
								jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P12_QueRenDingDanActivity.this,
							"发送验证码失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj)
							.makeToast(P12_QueRenDingDanActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.sendRecommendsCode(
							phoneNumber, type);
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
					// Stack traces are printed only when Constants.isOutDebugInfo is set; the
					// error still reaches the handler either way.
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same worker-thread and Handler pattern as sendCode, but calls querenOrder with the token,
	 * order id and typed SMS code, and closes the screen on success.
	 */
	public void querenOrder(final String token, final String orderId,
			final String smscode) {
		dialog = new LoadingDialog(P12_QueRenDingDanActivity.this, "正在提交...",
				true);
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {

						UIHelper.ToastMessage(P12_QueRenDingDanActivity.this,
								"订单确认成功");
						// Stores "success" under the p08_order property before this screen
						// finishes.
						appContext.setProperty("p08_order", "success");
						AppManager.getAppManager().finishActivity(
								P12_QueRenDingDanActivity.this);
							P12_QueRenDingDanActivity.this
									.overridePendingTransition(
											R.anim.push_right_in,
											R.anim.push_right_out);
					} else {
						UIHelper.ToastMessage(P12_QueRenDingDanActivity.this,
								jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P12_QueRenDingDanActivity.this,
							"订单确认失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj)
							.makeToast(P12_QueRenDingDanActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.querenOrder(token,
							orderId, smscode);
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

	// Countdown updates for the verification code button
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each IN_RUNNING tick shows the remaining time and keeps the button disabled. END_RUNNING
			// re-enables it, so a new code can be requested only after the countdown ends.
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				// msg.obj is shown as the button text as-is, so the service decides the text shown
				// on each tick.
				p12_code_btn.setText(msg.obj.toString());
				p12_code_btn.setEnabled(false);
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				p12_code_btn.setEnabled(true);
				p12_code_btn.setText(msg.obj.toString());
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen; auto-repeats from a held key are skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(
					P12_QueRenDingDanActivity.this);
			P12_QueRenDingDanActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
		}
		// Returns false for every key, the handled back press included.
		return false;
	}

}
