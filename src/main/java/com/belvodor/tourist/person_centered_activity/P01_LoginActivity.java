/*
 * Login screen with two modes, password or SMS code, switched by tabs, plus QQ, WeChat and Weibo
 * authorisation that leads to a mobile-binding screen. The pwdLogin flag set by switchTab decides
 * which fields show and which server call login makes. sendCode and login each run their network
 * call on a new thread and report to a Handler created on the UI thread. The message's what is 1
 * for a JSON response, 0 for a null response and -1 for an AppException. The code countdown comes
 * from RegisterCodeTimerService, which gets mCodeHandler in onCreate, is started after a code is
 * sent successfully and is stopped in onDestroy.
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 登录（密码登录 / 短信验证码登录 / QQ、微信、微博授权）
 */
public class P01_LoginActivity extends BaseActivity implements View.OnClickListener {
	private AnimationButton p01_back;
	private TextView p01_title;
	private TextView p01_left_pwd_login, p01_right_code_login;
	private View p01_left_pwd_login_ivh, p01_right_code_login_ivh;
	private EditText p01_edit_phonenumber, p01_edit_password, p01_edit_code;
	private AnimationButton p01_getcode;
	private TextView p01_forget_pwd;
	private AnimationButton p01_left_regist_btn, p01_right_login_btn;
	private View p01_qq_login, p01_weixin_login, p01_xinlang_login;
	private AppContext appContext;
	/**
	 * Replaced by each sendCode or login call and dismissed in that call's handler for every
	 * outcome.
	 */
	private LoadingDialog dialog = null;
	private Intent mIntent;
	private UMSocialService mController;
	/** true：密码登录；false：验证码登录 */
	private boolean pwdLogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p01_loginactivity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		findviewid();
		// The timer service is given mCodeHandler before it can be started, so its ticks reach
		// p01_getcode; mIntent is reused for both startService and stopService.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(this, RegisterCodeTimerService.class);
		// The screen opens in password mode.
		switchTab(true);
	}

	public void findviewid() {
		p01_back = (AnimationButton) findViewById(R.id.p01_back);
		p01_title = (TextView) findViewById(R.id.p01_title);
		p01_left_pwd_login = (TextView) findViewById(R.id.p01_left_pwd_login);
		p01_right_code_login = (TextView) findViewById(R.id.p01_right_code_login);
		p01_left_pwd_login_ivh = findViewById(R.id.p01_left_pwd_login_ivh);
		p01_right_code_login_ivh = findViewById(R.id.p01_right_code_login_ivh);
		p01_edit_phonenumber = (EditText) findViewById(R.id.p01_edit_phonenumber);
		p01_edit_password = (EditText) findViewById(R.id.p01_edit_password);
		p01_edit_code = (EditText) findViewById(R.id.p01_edit_code);
		p01_getcode = (AnimationButton) findViewById(R.id.p01_getcode);
		p01_forget_pwd = (TextView) findViewById(R.id.p01_forget_pwd);
		p01_left_regist_btn = (AnimationButton) findViewById(R.id.p01_left_regist_btn);
		p01_right_login_btn = (AnimationButton) findViewById(R.id.p01_right_login_btn);
		p01_qq_login = findViewById(R.id.p01_qq_login);
		p01_weixin_login = findViewById(R.id.p01_weixin_login);
		p01_xinlang_login = findViewById(R.id.p01_xinlang_login);

		p01_back.setOnClickListener(this);
		p01_left_pwd_login.setOnClickListener(this);
		p01_right_code_login.setOnClickListener(this);
		p01_getcode.setOnClickListener(this);
		p01_forget_pwd.setOnClickListener(this);
		p01_left_regist_btn.setOnClickListener(this);
		p01_right_login_btn.setOnClickListener(this);
		p01_qq_login.setOnClickListener(this);
		p01_weixin_login.setOnClickListener(this);
		p01_xinlang_login.setOnClickListener(this);

		p01_title.setTypeface(ResUtils.getTextTypeface());
		p01_left_pwd_login.setTypeface(ResUtils.getTextTypeface());
		p01_right_code_login.setTypeface(ResUtils.getTextTypeface());
		p01_edit_phonenumber.setTypeface(ResUtils.getTextTypeface());
		p01_edit_password.setTypeface(ResUtils.getTextTypeface());
		p01_edit_code.setTypeface(ResUtils.getTextTypeface());
		p01_getcode.setTypeface(ResUtils.getTextTypeface());
		p01_left_regist_btn.setTypeface(ResUtils.getTextTypeface());
		p01_right_login_btn.setTypeface(ResUtils.getTextTypeface());

		// Prefills the phone field from the stored "user.email" property when it exists.
		if (appContext.getProperty("user.email") != null) {
			p01_edit_phonenumber.setText(appContext.getProperty("user.email"));
		}
	}

	/**
	 * 切换登录方式
	 */
	private void switchTab(boolean pwd) {
		// For example, with pwd false the password field and forget link become GONE and take no
		// space, the code field and get-code button show, and only the right-hand indicator is
		// visible.
		pwdLogin = pwd;
		p01_left_pwd_login.setSelected(pwd);
		p01_right_code_login.setSelected(!pwd);
		p01_left_pwd_login_ivh.setVisibility(pwd ? View.VISIBLE : View.INVISIBLE);
		p01_right_code_login_ivh.setVisibility(pwd ? View.INVISIBLE : View.VISIBLE);
		p01_edit_password.setVisibility(pwd ? View.VISIBLE : View.GONE);
		p01_forget_pwd.setVisibility(pwd ? View.VISIBLE : View.GONE);
		p01_edit_code.setVisibility(pwd ? View.GONE : View.VISIBLE);
		p01_getcode.setVisibility(pwd ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown service when the screen is destroyed, whether or not it was started.
		stopService(mIntent);
	}

	@Override
	public void onClick(View v) {
		// Read and trimmed on every click; only the get-code and login branches use it.
		String mobile = p01_edit_phonenumber.getText().toString().trim();
		switch (v.getId()) {
		case R.id.p01_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p01_left_pwd_login:
			switchTab(true);
			break;
		case R.id.p01_right_code_login:
			switchTab(false);
			break;
		case R.id.p01_getcode:
			if (StringUtils.isMobileNO(this, mobile)) {
				// A code is requested only for a number that isMobileNO accepts, with the type
				// "guestloginsms".
				sendCode(mobile, "guestloginsms");
			}
			break;
		case R.id.p01_right_login_btn:
			// Checks run in order: empty number, invalid number, then the mode; the password is
			// not trimmed, while the SMS code is.
			if (TextUtils.isEmpty(mobile)) {
				UIHelper.ToastMessage(this, "手机号码不能为空");
			} else if (!StringUtils.isMobileNO(this, mobile)) {
				// isMobileNO 自己提示
			} else if (pwdLogin) {
				String pwd = p01_edit_password.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					UIHelper.ToastMessage(this, "密码不能为空");
				} else if (StringUtils.isPwdNO(pwd)) {
					login(mobile, pwd, true);
				}
			} else {
				String code = p01_edit_code.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					UIHelper.ToastMessage(this, "验证码不能为空");
				} else {
					login(mobile, code, false);
				}
			}
			break;
		case R.id.p01_left_regist_btn:
			openActivity(P02_RegistActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.p01_forget_pwd:
			Bundle bundle = new Bundle();
			// P17 receives type "0" and its title through the bundle.
			bundle.putString("type", "0");
			bundle.putString("title", "忘记密码");
			openActivity(P17_ForgetPasswordActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.p01_qq_login:
			// Each platform passes its SHARE_MEDIA value and a type string that is forwarded to
			// the binding screen.
			oauth(SHARE_MEDIA.QQ, "qq");
			break;
		case R.id.p01_weixin_login:
			oauth(SHARE_MEDIA.WEIXIN, "weixin");
			break;
		case R.id.p01_xinlang_login:
			oauth(SHARE_MEDIA.SINA, "weibo");
			break;
		default:
			break;
		}
	}

	/**
	 * 第三方授权，成功后去绑定手机号
	 */
	private void oauth(SHARE_MEDIA media, final String type) {
		// The social service is created on the first authorisation and reused afterwards.
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		}
		mController.doOauthVerify(this, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (value == null) {
					UIHelper.ToastMessage(P01_LoginActivity.this, "授权失败");
					return;
				}
				// Falls back to "uid" when "openid" is empty; for example, a result with only uid
				// "123" gives openid "123", and if both are empty a failure toast is shown.
				String openid = value.getString("openid");
				if (TextUtils.isEmpty(openid)) {
					openid = value.getString("uid");
				}
				if (TextUtils.isEmpty(openid)) {
					UIHelper.ToastMessage(P01_LoginActivity.this, "授权失败");
					return;
				}
				// The openid is stored before P19 opens with the type, openid and access token,
				// and the login screen is then finished, so back does not return here.
				appContext.setProperty("openid", openid);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				bundle.putString("openid", openid);
				bundle.putString("access_token", value.getString("access_token"));
				openActivity(P19_BindMobileRegistActivity.class, bundle);
				AppManager.getAppManager().finishActivity(P01_LoginActivity.this);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

			@Override
			public void onError(Exception e, SHARE_MEDIA platform) {
				UIHelper.ToastMessage(P01_LoginActivity.this, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				UIHelper.ToastMessage(P01_LoginActivity.this, "授权取消");
			}
		});
	}

	/**
	 * 获取验证码
	 */
	public void sendCode(final String phoneNumber, final String type) {
		dialog = new LoadingDialog(this, "正在获取...", true);
		// Created inside onClick on the UI thread, so handleMessage runs there and can touch views
		// and dismiss the dialog.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// "0000" is success, and only then does the countdown service start; any other
					// code shows the server's codeDesc.
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P01_LoginActivity.this, "短信验证码已发送，请注意查收");
						startService(mIntent);
					} else {
						UIHelper.ToastMessage(P01_LoginActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P01_LoginActivity.this, "发送验证码失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P01_LoginActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// A null response gives what 0, an exception gives what -1 with the
					// AppException from AppException.run, and a JSON object gives what 1.
					JSONObject jsonObject = AppContext.getInstance().sendRecommendsCode(phoneNumber, type);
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
	 * 登录
	 * 
	 * @param secret 密码登录时为密码，验证码登录时为短信验证码
	 */
	public void login(final String mobile, final String secret, final boolean byPwd) {
		// Follows the same thread and Handler pattern as sendCode.
		dialog = new LoadingDialog(this, "正在登录...", true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P01_LoginActivity.this, "登录成功");
						// Saves the mobile number, the password only for password login (empty for
						// code login), and the token read from data.items.token.
						appContext.saveAccountInfo(mobile, byPwd ? secret : "",
								((JSONObject) jsonObject.getJSONObject("data").get("items"))
										.getString("token"));
						AppManager.getAppManager().finishActivity(P01_LoginActivity.this);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else {
						UIHelper.ToastMessage(P01_LoginActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P01_LoginActivity.this, "登录失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P01_LoginActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject;
					// byPwd chooses between password and SMS-code login, and secret holds the
					// matching value.
					if (byPwd) {
						jsonObject = AppContext.getInstance().loginPwd(mobile, secret);
					} else {
						jsonObject = AppContext.getInstance().loginCode(mobile, secret);
					}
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
	Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// While the timer runs, the button shows the countdown text and is disabled; at the
			// end it is re-enabled and shows the final text.
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				p01_getcode.setText(msg.obj.toString());
				p01_getcode.setEnabled(false);
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				p01_getcode.setEnabled(true);
				p01_getcode.setText(msg.obj.toString());
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key (repeat count 0) finishes the screen through
		// AppManager with the slide-right animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
