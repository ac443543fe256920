/*
 * Shows a refund request form for one order and submits it. onCreate binds the views and then
 * fills them from intent extras. Two labels switch between a full refund (type "2", amount locked
 * to the order total) and a partial one (type "1", amount typed by the user). Submitting checks
 * the input and calls shenQingTuiKuan, which sends the request on a worker thread and posts one
 * result Message back to a Handler. On success that Handler stores a flag in the app properties
 * and closes the screen.
 */
package com.belvodor.tourist.person_centered_activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

public class P11_ShenQingTuiKuanActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced by a new dialog on each submission; the Handler dismisses it when the result
	 * arrives, whatever the outcome.
	 */
	private LoadingDialog dialog = null;

	private AnimationButton p11_back;
	private ImageView p11_headimage;
	private ImageView p11_quane_radio;
	private ImageView p11_bufen_radio;

	private TextView p11_reftitle;
	private TextView p11_ckprice;
	private TextView p11_tuikuanliyou_tv;
	private TextView p11_time;
	private TextView p11_allmoney;
	private TextView p11_quane_tv;
	private TextView p11_bufen_tv;
	private TextView p11_days;
	private TextView p11_x1_tv;
	private TextView p11_zongjine_tv;
	private TextView p11_tuikuanleixing_tv;
	private TextView p11_tuikuanshuoming_tv;
	private TextView p11_tuikuanjine_tv;

	private EditText p11_et_money;
	private EditText p11_tuikuan_reason;

	/**
	 * Refund type sent to the server: "2" means full refund and "1" partial. It starts at "2" to
	 * match the locked amount field that initdata sets up.
	 */
	private String type = "2";
	private String amount = "";

	private AnimationButton p11_sure_button;
	private TextView p11_title;

	private AppContext appContext;

	private Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p11_shenqingtuikuan_activity);
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) getApplication();
		// findviewid must run first, because initdata writes to the view fields it assigns.
		findviewid();
		initdata();
	}

	public void findviewid() {
		typeFace = ResUtils.getTextTypeface();
		p11_back = (AnimationButton) this.findViewById(R.id.p11_back);
		p11_headimage = (ImageView) this.findViewById(R.id.p11_headimage);
		p11_reftitle = (TextView) this.findViewById(R.id.p11_reftitle);
		p11_ckprice = (TextView) this.findViewById(R.id.p11_ckprice);
		p11_time = (TextView) this.findViewById(R.id.p11_time);
		p11_allmoney = (TextView) this.findViewById(R.id.p11_allmoney);
		p11_quane_tv = (TextView) this.findViewById(R.id.p11_quane_tv);
		p11_bufen_tv = (TextView) this.findViewById(R.id.p11_bufen_tv);
		p11_days = (TextView) this.findViewById(R.id.p11_days);
		p11_quane_radio = (ImageView) this.findViewById(R.id.p11_quane_radio);
		p11_bufen_radio = (ImageView) this.findViewById(R.id.p11_bufen_radio);

		p11_et_money = (EditText) this.findViewById(R.id.p11_et_money);
		p11_tuikuan_reason = (EditText) this.findViewById(R.id.p11_tuikuan_reason);

		p11_sure_button = (AnimationButton) this.findViewById(R.id.p11_sure_button);

		p11_title = (TextView) this.findViewById(R.id.p11_title);
		p11_x1_tv = (TextView) this.findViewById(R.id.p11_x1_tv);
		p11_zongjine_tv = (TextView) this.findViewById(R.id.p11_zongjine_tv);
		p11_tuikuanleixing_tv = (TextView) this.findViewById(R.id.p11_tuikuanleixing_tv);
		p11_tuikuanliyou_tv = (TextView) this.findViewById(R.id.p11_tuikuanliyou_tv);
		p11_tuikuanshuoming_tv = (TextView) this.findViewById(R.id.p11_tuikuanshuoming_tv);
		p11_tuikuanjine_tv = (TextView) this.findViewById(R.id.p11_tuikuanjine_tv);

		// Only the text labels are clickable for the refund choice; the two radio ImageViews are
		// just updated from onClick.
		p11_back.setOnClickListener(this);
		p11_quane_tv.setOnClickListener(this);
		p11_bufen_tv.setOnClickListener(this);
		p11_sure_button.setOnClickListener(this);

		p11_reftitle.setTypeface(typeFace);
		p11_ckprice.setTypeface(typeFace);
		p11_time.setTypeface(typeFace);
		p11_allmoney.setTypeface(typeFace);
		p11_quane_tv.setTypeface(typeFace);
		p11_bufen_tv.setTypeface(typeFace);
		p11_et_money.setTypeface(typeFace);
		p11_tuikuan_reason.setTypeface(typeFace);
		p11_sure_button.setTypeface(typeFace);

		p11_title.setTypeface(typeFace);
		p11_x1_tv.setTypeface(typeFace);
		p11_zongjine_tv.setTypeface(typeFace);
		p11_tuikuanleixing_tv.setTypeface(typeFace);
		p11_tuikuanliyou_tv.setTypeface(typeFace);
		p11_tuikuanshuoming_tv.setTypeface(typeFace);
		p11_tuikuanjine_tv.setTypeface(typeFace);
	}

	public void initdata() {

		// For orderType "1" the unit price and count are hidden with INVISIBLE, so they keep their
		// space in the layout.
		if ("1".equals(getIntent().getStringExtra("orderType"))) {
			p11_ckprice.setVisibility(View.INVISIBLE);
			p11_x1_tv.setVisibility(View.INVISIBLE);
		}
		// Starts in full-refund mode: the field shows the whole amount and can't be focused or
		// edited until partial refund is chosen.
		p11_et_money.setFocusable(false);
		p11_et_money.setFocusableInTouchMode(false);
		p11_et_money.setText(getIntent().getStringExtra("amount"));
		p11_reftitle.setText(StringUtils.cutOut2(getIntent().getStringExtra("routeName")));
		p11_ckprice.setText(getIntent().getStringExtra("ckPrice") + "元");
		p11_time.setText("出发时间：" + getIntent().getStringExtra("starttime"));
		p11_allmoney.setText(getIntent().getStringExtra("amount") + "元");
		p11_x1_tv.setText("x" + getIntent().getStringExtra("num"));
		// The play-time row is removed with GONE when cutOut yields an empty string for the route
		// name.
		if (!"".equals(StringUtils.cutOut(getIntent().getStringExtra("routeName")))) {
			p11_days.setText("游玩时间：" + StringUtils.cutOut(getIntent().getStringExtra("routeName")));
		} else {
			p11_days.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + getIntent().getStringExtra("ref_img"), p11_headimage);
		p11_et_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int dot = text.indexOf(".");
				if (dot >= 0) {
					if (text.length() - dot - 1 > 2) {
						s.delete(dot + 2 + 1, dot + 2 + 2);
					} else if (dot == 0) {
						s.delete(dot, dot + 1);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closes through AppManager with a slide-right animation, the same as the hardware
			// back key.
			case R.id.p11_back:
				AppManager.getAppManager().finishActivity(this);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			// Full refund restores the order total from the intent and locks the field again,
			// discarding any typed partial amount.
			case R.id.p11_quane_tv:
				p11_quane_radio.setImageResource(R.drawable.p11_tuikuan_click);
				p11_bufen_radio.setImageResource(R.drawable.p11_tuikuan_default);
				type = "2";
				p11_et_money.setText(this.getIntent().getStringExtra("amount"));
				p11_et_money.setFocusable(false);
				p11_et_money.setFocusableInTouchMode(false);
				break;
			// Partial refund clears the field so the user has to enter an amount, which the submit
			// check then requires.
			case R.id.p11_bufen_tv:
				p11_quane_radio.setImageResource(R.drawable.p11_tuikuan_default);
				p11_bufen_radio.setImageResource(R.drawable.p11_tuikuan_click);
				type = "1";
				p11_et_money.setFocusable(true);
				p11_et_money.setFocusableInTouchMode(true);
				p11_et_money.setText("");
				break;
			case R.id.p11_sure_button:
				// an empty amount can't be parsed below
				if ("".equals(p11_et_money.getText().toString().trim())) {
					UIHelper.ToastMessage(this, "请填写部分退款金额");
					break;
				}
				// Compares the typed value against the order total as doubles. Equal is allowed:
				// with a total of "100", "100" passes and "120" shows the too-large toast.
				if (Double.parseDouble(getIntent().getStringExtra("amount")) >= Double.parseDouble(p11_et_money.getText().toString().trim())) {
					// Without a stored token the login screen opens instead, and this screen stays
					// on the back stack.
					if (appContext.getProperty("token") != null) {
						if (!"".equals(p11_tuikuan_reason.getText().toString())) {
							// A partial refund sends the typed text as the amount; a full refund
							// sends the intent amount, not the field text.
							if ("1".equals(type)) {
								if (!p11_et_money.getText().toString().equals("")) {
									shenQingTuiKuan(appContext.getProperty("token"), getIntent().getStringExtra("orderId"), p11_et_money.getText()
											.toString(), type, p11_tuikuan_reason.getText().toString());
								} else {
									UIHelper.ToastMessage(this, "请填写部分退款金额");
								}
							} else {
								shenQingTuiKuan(appContext.getProperty("token"), getIntent().getStringExtra("orderId"), getIntent().getStringExtra("amount"), type,
										p11_tuikuan_reason.getText().toString());
							}
						} else {
							UIHelper.ToastMessage(this, "请填写退款理由");
						}
					} else {
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				} else {
					UIHelper.ToastMessage(this, "亲,退款金额不能大于总金额哦");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a loading dialog, then runs appContext.shenQingTuiKuan off the UI thread. The outcome
	 * is reported through a Message whose what field is 1 (response object), 0 (null response) or
	 * -1 (wrapped exception).
	 */
	public void shenQingTuiKuan(final String token, final String orderId, final String amount, final String type, final String reason) {
		dialog = new LoadingDialog(P11_ShenQingTuiKuanActivity.this, "正在提交...", true);
		// Created inside onClick on the UI thread, so handleMessage runs on that thread and may
		// touch views and finish the activity.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// "0000" is the only code treated as success. Any other code shows the
					// server's codeDesc and leaves the form open so it can be resubmitted.
					if ("0000".equals(jsonObject.getString("code"))) {
						// Stores "success" under the "p08_order" property key before the activity
						// finishes.
						appContext.setProperty("p08_order", "success");
						AppManager.getAppManager().finishActivity(P11_ShenQingTuiKuanActivity.this);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else {
						UIHelper.ToastMessage(P11_ShenQingTuiKuanActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P11_ShenQingTuiKuanActivity.this, "申请退款失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P11_ShenQingTuiKuanActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				// Exactly one Message is built and sent per attempt, so the dialog is always
				// dismissed by the Handler.
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.shenQingTuiKuan(token, orderId, amount, type, reason);
					if (jsonObject != null) {
						msg.what = 1;
						msg.obj = jsonObject;
					} else {
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					// AppException.run wraps the failure; the Handler then calls makeToast on it
					// to show the error.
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
		// Only the first key-down of a back press closes the screen. Held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)// 按下BACK，同时没有重复
		{
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// Returns false for every key, so the event is not marked as handled by this method.
		return false;
	}
}
