/*
 * Drives two password flows chosen by the "type" extra: "0" resets a forgotten password with an
 * SMS code, and "1" changes the password of a logged-in user with the stored token. onClick
 * validates the fields, then calls sendCode, resetPwd or modifyPwd. Each of these shows a
 * LoadingDialog and runs the AppContext request on a new thread. The outcome is posted to a
 * main-thread Handler as what 1 (JSON reply), 0 (null reply) or -1 (AppException). A successful
 * code request starts RegisterCodeTimerService, whose countdown reaches mCodeHandler (registered
 * in initview) to relabel and lock the get-code button.
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.timer_code.RegisterCodeTimer;
import com.belvodor.tourist.timer_code.RegisterCodeTimerService;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 忘记密码Activity
 */
public class P17_ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private AnimationButton p17_back;
	private TextView p17_title;
	private AnimationButton p17_getcode_tv;
	private EditText p17_edit_phonenumber;
	private EditText p17_edit_code;
	private EditText p17_edit_setting_pwd;
	private EditText p17_edit_setting_pwd_again;
	private AnimationButton p17_regist_done;
	private View p17_view4;
	private Typeface typeFace;
	/**
	 * Shared by the three request methods: each replaces it with a new dialog, and the matching
	 * Handler dismisses it when the result arrives.
	 */
	private LoadingDialog dialog = null;
	/**
	 * Intent for RegisterCodeTimerService, built in initview; it is started after a code is sent
	 * and stopped in onDestroy.
	 */
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p17_forgetpassword_activity);
		AppManager.getAppManager().addActivity(this);
		// Order matters: views are bound first, initview creates mIntent before any click can
		// start the service, and initdata then adjusts the views for the chosen mode.
		findviewid();
		initview();
		initdata();
	}

	public void findviewid() {
		typeFace = ResUtils.getTextTypeface();
		p17_view4 = findViewById(R.id.p17_view4);
		p17_title = (TextView) findViewById(R.id.p17_title);
		p17_back = (AnimationButton) findViewById(R.id.p17_back);
		p17_edit_phonenumber = (EditText) findViewById(R.id.p17_edit_phonenumber);
		p17_edit_code = (EditText) findViewById(R.id.p17_edit_code);
		p17_edit_setting_pwd = (EditText) findViewById(R.id.p17_edit_setting_pwd);
		p17_edit_setting_pwd_again = (EditText) findViewById(R.id.p17_edit_setting_pwd_again);
		p17_getcode_tv = (AnimationButton) findViewById(R.id.p17_getcode_tv);
		p17_regist_done = (AnimationButton) findViewById(R.id.p17_regist_done);
		p17_back.setOnClickListener(this);
		p17_getcode_tv.setOnClickListener(this);
		p17_regist_done.setOnClickListener(this);
		p17_title.setTypeface(typeFace);
		p17_edit_phonenumber.setTypeface(typeFace);
		p17_edit_code.setTypeface(typeFace);
		p17_edit_setting_pwd.setTypeface(typeFace);
		p17_edit_setting_pwd_again.setTypeface(typeFace);
		p17_getcode_tv.setTypeface(typeFace);
		p17_regist_done.setTypeface(typeFace);
	}

	public void initdata() {
		// Change mode: the phone field is filled from the stored "user.email" property and made
		// non-focusable, the SMS code row is hidden, and the two password fields become old and
		// new password.
		if ("1".equals(getIntent().getStringExtra("type"))) {
			p17_title.setText(getIntent().getStringExtra("title"));
			this.p17_edit_phonenumber.setText(AppContext.getInstance()
					.getProperty("user.email"));
			this.p17_edit_phonenumber.setFocusable(false);
			this.p17_view4.setVisibility(View.GONE);
			this.p17_edit_code.setVisibility(View.GONE);
			this.p17_getcode_tv.setVisibility(View.GONE);
			this.p17_edit_setting_pwd.setHint("请输入原密码");
			this.p17_edit_setting_pwd_again
					.setHint("请设置新密码(6-20位数字、字母或下划线)");
		} else if ("0".equals(getIntent().getStringExtra("type"))) {
			p17_title.setText(getIntent().getStringExtra("title"));
			this.p17_view4.setVisibility(View.VISIBLE);
			this.p17_edit_code.setVisibility(View.VISIBLE);
			this.p17_getcode_tv.setVisibility(View.VISIBLE);
		}
	}

	public void initview() {
		// Registers mCodeHandler as the static target for timer ticks before the service can be
		// started.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(this, RegisterCodeTimerService.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown service started after a successful code request; stopService on a
		// service that is not running has no effect.
		stopService(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p17_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p17_getcode_tv:
			// The code request goes out only when StringUtils.isMobileNO accepts the trimmed
			// number; "forgetpasswordsms" is passed through as the request type.
			if (StringUtils.isMobileNO(this, p17_edit_phonenumber.getText()
					.toString().trim())) {
				sendCode(p17_edit_phonenumber.getText().toString().trim(),
						"forgetpasswordsms");
			}
			break;
		case R.id.p17_regist_done:
			if ("0".equals(getIntent().getStringExtra("type"))) {
				// Reset needs every field non-empty, both passwords equal and the first passing
				// StringUtils.isPwdNO. The else chain reports only the first failing check in this
				// order, so an empty code with mismatched passwords reports just the empty code.
				if (!p17_edit_phonenumber.getText().toString().equals("")
						&& !p17_edit_code.getText().toString().equals("")
						&& !p17_edit_setting_pwd.getText().toString().equals("")
						&& !p17_edit_setting_pwd_again.getText().toString()
								.equals("")
						&& p17_edit_setting_pwd.getText().toString()
								.equals(p17_edit_setting_pwd_again.getText()
										.toString())
						&& StringUtils.isPwdNO(p17_edit_setting_pwd.getText()
								.toString())) {
					// The equality check above compares untrimmed text, but the values sent are
					// trimmed; the new password is taken from the second field.
					resetPwd(p17_edit_phonenumber.getText().toString()
							.trim(),
							p17_edit_code.getText().toString().trim(),
							p17_edit_setting_pwd_again.getText()
									.toString().trim());
				} else {
					if (p17_edit_phonenumber.getText().toString().equals("")) {
						UIHelper.ToastMessage(this, "手机号码不能为空");
					} else if (p17_edit_code.getText().toString().equals("")) {
						UIHelper.ToastMessage(this, "验证码不能为空");
					} else if (p17_edit_setting_pwd.getText().toString()
							.equals("")) {
						UIHelper.ToastMessage(this, "密码不能为空");
					} else if (p17_edit_setting_pwd_again.getText().toString()
							.equals("")) {
						UIHelper.ToastMessage(this, "请再次输入密码");
					} else if (!p17_edit_setting_pwd.getText().toString()
							.equals(p17_edit_setting_pwd_again.getText()
									.toString())) {
						UIHelper.ToastMessage(this, "两次输入的密码不一致");
					} else {
						UIHelper.ToastMessage(this, "密码须为6-20位数字、字母或下划线");
					}
				}
			} else if ("1".equals(getIntent().getStringExtra("type"))) {
				// Change mode: both passwords must pass isPwdNO but are not compared. When all
				// fields are filled but either password fails the format check, the final else
				// reports the format rule.
				if (!p17_edit_phonenumber.getText().toString().equals("")
						&& !p17_edit_setting_pwd.getText().toString()
								.equals("")
						&& !p17_edit_setting_pwd_again.getText().toString()
								.equals("")
						&& StringUtils.isPwdNO(p17_edit_setting_pwd.getText()
								.toString())
						&& StringUtils
								.isPwdNO(p17_edit_setting_pwd_again.getText()
										.toString())) {
					// Sends the stored token, the prefilled account, the old password and the new
					// one; neither password is trimmed.
					modifyPwd(AppContext.getInstance().getProperty("token"),
							p17_edit_phonenumber.getText().toString()
									.trim(), p17_edit_setting_pwd
									.getText().toString(),
							p17_edit_setting_pwd_again.getText().toString());
				} else {
					if (p17_edit_phonenumber.getText().toString().equals("")) {
						UIHelper.ToastMessage(this, "手机号码不能为空");
					} else if (p17_edit_setting_pwd.getText().toString()
							.equals("")) {
						UIHelper.ToastMessage(this, "原密码不能为空");
					} else if (p17_edit_setting_pwd_again.getText().toString()
							.equals("")) {
						UIHelper.ToastMessage(this, "请设置新密码");
					} else {
						UIHelper.ToastMessage(this, "密码须为6-20位数字、字母或下划线");
					}
				}
			}
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNumber
	 * @param type
	 */
	public void sendCode(String phoneNumber, String type) {
		dialog = new LoadingDialog(this, "正在获取...", true);
		// One Handler per call, created on the main thread from onClick, so handleMessage runs
		// there and can touch views while the network call runs on the worker thread below.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Only reply code "0000" counts as success and starts the countdown service;
					// any other code shows the server's codeDesc.
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
								"短信验证码已发送，请注意查收");
						startService(mIntent);
					} else {
						UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
								jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
							"发送验证码失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj)
							.makeToast(P17_ForgetPasswordActivity.this);
				}
			}
		};
		// Worker thread: a null reply becomes what 0, and any exception becomes what -1 carrying
		// the result of AppException.run. The stack trace prints only when
		// Constants.isOutDebugInfo is set.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = AppContext.getInstance()
							.sendRecommendsCode(phoneNumber, type);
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
	 * 重置密码
	 * 
	 * @param mobile
	 * @param smscode
	 * @param pwd
	 */
	public void resetPwd(final String mobile, final String smscode,
			final String pwd) {
		dialog = new LoadingDialog(this, "正在提交...", true);
		// Same request pattern as sendCode, but for the updatePwd reply.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
								"重置密码成功");
						// On success the account is saved with the mobile, the new password and
						// the token read from data.items in the reply, then the screen closes.
						AppContext.getInstance().saveAccountInfo(
								mobile,
								pwd,
								((JSONObject) jsonObject
										.getJSONObject("data").get("items"))
										.getString("token"));
						AppManager.getAppManager()
								.finishActivity(
										P17_ForgetPasswordActivity.this);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else {
						UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
								jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
							"重置密码失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj)
							.makeToast(P17_ForgetPasswordActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = AppContext.getInstance()
							.updatePwd(mobile, smscode, pwd);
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
	 * 修改密码
	 * 
	 * @param token
	 * @param mobile
	 * @param oldpwd
	 * @param pwd
	 */
	public void modifyPwd(final String token, final String mobile,
			final String oldpwd, final String pwd) {
		dialog = new LoadingDialog(this, "正在提交...", true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
								"修改密码成功");
						// The saved account is the prefilled phone field (from "user.email"),
						// paired with the new password and the token returned in data.items.
						AppContext.getInstance().saveAccountInfo(
								mobile,
								pwd,
								((JSONObject) jsonObject
										.getJSONObject("data").get("items"))
										.getString("token"));
						AppManager.getAppManager()
								.finishActivity(
										P17_ForgetPasswordActivity.this);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else if ("1001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
								"登录超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
								jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P17_ForgetPasswordActivity.this,
							"修改密码失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj)
							.makeToast(P17_ForgetPasswordActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = AppContext.getInstance()
							.modifyPwd(token, mobile, oldpwd, pwd);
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
	 * Receives countdown messages from RegisterCodeTimerService through the static setHandler call
	 * in initview; for both message kinds, msg.obj carries the button label text.
	 */
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// IN_RUNNING is a countdown tick: the button shows the remaining text and stays disabled
			// until END_RUNNING re-enables it.
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				p17_getcode_tv.setText(msg.obj.toString());
				p17_getcode_tv.setEnabled(false);
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				p17_getcode_tv.setEnabled(true);
				p17_getcode_tv.setText(msg.obj.toString());
			}
		}
	};

	// 监听物理返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in the other screens, finishes only on the first back press and returns false, so
		// default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

}
