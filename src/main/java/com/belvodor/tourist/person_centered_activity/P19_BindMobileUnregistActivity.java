/*
 * Binds a QQ, WeChat or Weibo sign-in to a mobile number for a user without an account, using an
 * SMS code and a new password. The Intent extras "type", "mobile", "openid" and "access_token"
 * decide which image is shown and which AppContext bind call is made. Each network call runs on a
 * background thread and reports to a Handler created on the UI thread. A code request that
 * succeeds starts RegisterCodeTimerService, whose countdown messages reach mCodeHandler. A bind
 * that succeeds saves the account, logs into the chat server and closes the screen.
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.utils.CommonUtils;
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
 * 未注册登陆的
 */
public class P19_BindMobileUnregistActivity extends BaseActivity implements View.OnClickListener {

	private AppContext appContext;// 全局Context

	private TextView p19_un_title;
	private ImageView p19_unregist_bindimage;
	private EditText p19_unregist_code;
	private EditText p19_unregist_pwd;
	private EditText p19_unregist_pwd_agin;
	private AnimationButton p19_unregist_back;
	private TextView p19_unregist_code_btn;
	private AnimationButton p19_unregist_bind_btn;
	/**
	 * Intent for RegisterCodeTimerService, built in initview. It is started after a code is sent
	 * and stopped in onDestroy, so initview must run before either.
	 */
	private Intent mIntent;
	/**
	 * Reassigned by each network call. Each Handler dismisses whatever dialog is current when its
	 * reply arrives.
	 */
	private LoadingDialog dialog = null;

	/**
	 * 处理倒计时的
	 */
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		// Gets countdown messages from the timer service once initview has registered it. msg.obj
		// must be non-null for both states, because it is printed with toString.
		public void handleMessage(Message msg) {
			// While the timer runs, the button shows the text the timer supplies and is disabled,
			// so the user cannot ask for a second code during the countdown.
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				p19_unregist_code_btn.setText(msg.obj.toString());
				p19_unregist_code_btn.setEnabled(false);
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				// When the countdown ends, the button is enabled again and shows the timer's final
				// text.
				p19_unregist_code_btn.setEnabled(true);
				p19_unregist_code_btn.setText(msg.obj.toString());
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p19_bindmobileunregistactivity);
		// Cast to AppContext, so the application class must be AppContext. Its methods do the
		// network calls and store the account.
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		findviewid();
		initview();
	}

	/**
	 * 初始化ID
	 */
	public void findviewid() {

		p19_unregist_bindimage = (ImageView) findViewById(R.id.p19_unregist_bindimage);
		p19_unregist_back = (AnimationButton) findViewById(R.id.p19_unregist_back);
		p19_un_title = (TextView) findViewById(R.id.p19_un_title);
		p19_unregist_code = (EditText) findViewById(R.id.p19_unregist_code);
		p19_unregist_pwd = (EditText) findViewById(R.id.p19_unregist_pwd);
		p19_unregist_pwd_agin = (EditText) findViewById(R.id.p19_unregist_pwd_agin);
		p19_unregist_code_btn = (TextView) findViewById(R.id.p19_unregist_code_btn);
		p19_unregist_bind_btn = (AnimationButton) findViewById(R.id.p19_unregist_bind_btn);

		p19_unregist_back.setOnClickListener(this);
		p19_unregist_code_btn.setOnClickListener(this);
		p19_unregist_bind_btn.setOnClickListener(this);

		// 设置字体类型
		p19_un_title.setTypeface(ResUtils.getTextTypeface());
		p19_unregist_code.setTypeface(ResUtils.getTextTypeface());
		p19_unregist_pwd.setTypeface(ResUtils.getTextTypeface());
		p19_unregist_pwd_agin.setTypeface(ResUtils.getTextTypeface());
		p19_unregist_code_btn.setTypeface(ResUtils.getTextTypeface());
		p19_unregist_bind_btn.setTypeface(ResUtils.getTextTypeface());

	}

	/**
	 * 初始化控件
	 */
	public void initview() {
		// If "type" is anything other than the three known values, the layout's default image
		// stays and the bind button later does nothing.
		if ("qq".equals(getIntent().getStringExtra("type"))) {
			p19_unregist_bindimage.setImageResource(R.drawable.p19_bind_qq);
		} else if ("weixin".equals(getIntent().getStringExtra("type"))) {
			p19_unregist_bindimage.setImageResource(R.drawable.p19_bind_weixin);
		} else if ("weibo".equals(getIntent().getStringExtra("type"))) {
			p19_unregist_bindimage.setImageResource(R.drawable.p19_bind_weibo);
		}

		// The Handler is set on the service class before the service is started, so countdown
		// updates come back to this screen.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(this, RegisterCodeTimerService.class);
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
		case R.id.p19_unregist_back:
			UIHelper.ToastMessage(this, "已取消绑定");
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.p19_unregist_code_btn:
			// The code goes to the "mobile" extra with the request type "guestregsms". The user
			// cannot edit the number on this screen.
			sendCode(getIntent().getStringExtra("mobile"), "guestregsms");
			break;
		case R.id.p19_unregist_bind_btn:
			// All five conditions must hold before a bind: the code is non-empty, both passwords
			// are non-empty, they match, and StringUtils.isPwdNO accepts the password. The "state"
			// argument "3" is passed through unchanged.
			if (!p19_unregist_code.getText().toString().equals("") && !p19_unregist_pwd.getText().toString().equals("")
					&& !p19_unregist_pwd_agin.getText().toString().equals("")
					&& p19_unregist_pwd.getText().toString()
							.equals(p19_unregist_pwd_agin.getText().toString())&& StringUtils.isPwdNO(p19_unregist_pwd.getText().toString())) {
				if("qq".equals(getIntent().getStringExtra("type"))){
					BindQQ(getIntent().getStringExtra("openid"),getIntent().getStringExtra("access_token"),
							getIntent().getStringExtra("mobile"), p19_unregist_code.getText().toString(),
							p19_unregist_pwd.getText().toString(), "3");
				}else if("weixin".equals(getIntent().getStringExtra("type"))){
					BindWechat(getIntent().getStringExtra("openid"),getIntent().getStringExtra("access_token"),
							getIntent().getStringExtra("mobile"), p19_unregist_code.getText().toString(),
							p19_unregist_pwd.getText().toString(), "3");
				}else if("weibo".equals(getIntent().getStringExtra("type"))){
					BindWeiBo(getIntent().getStringExtra("openid"),getIntent().getStringExtra("access_token"),
							getIntent().getStringExtra("mobile"), p19_unregist_code.getText().toString(),
							p19_unregist_pwd.getText().toString(), "3");
				}
				
			}else{
				// The toasts are checked in the same order as the conditions above. For example,
				// code "1234" with password "abc" typed twice passes the first four checks. If
				// isPwdNO rejects "abc", the final format message is shown.
				if (p19_unregist_code.getText().toString().equals("")) {
					UIHelper.ToastMessage(this, "验证码不能为空");
				} else if (p19_unregist_pwd.getText().toString().equals("")) {
					UIHelper.ToastMessage(this, "密码不能为空");
				} else if (p19_unregist_pwd_agin.getText().toString().equals("")) {
					UIHelper.ToastMessage(this, "请再次输入密码");
				} else if (!p19_unregist_pwd.getText().toString()
						.equals(p19_unregist_pwd_agin.getText().toString())) {
					UIHelper.ToastMessage(this, "两次输入的密码不一致");
				} else {
					UIHelper.ToastMessage(this, "密码须为6-20位数字、字母或下划线");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	public void sendCode(final String phoneNumber, final String type) {
		// The dialog is created before the thread starts, so it is up before any reply can dismiss
		// it.
		dialog = new LoadingDialog(this, "正在加载...", true);
		// Created on the UI thread, so handleMessage runs there even though the worker thread
		// sends the message. The message code means: 1 for a JSON reply, 0 for a null reply, -1
		// for an AppException.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Only the code "0000" counts as success and starts the countdown. Any other
					// code shows the server's codeDesc text.
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P19_BindMobileUnregistActivity.this, "短信验证码已发送，请注意查收");
						startService(mIntent);
					} else {
						UIHelper.ToastMessage(P19_BindMobileUnregistActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P19_BindMobileUnregistActivity.this, "发送验证码失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P19_BindMobileUnregistActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.sendRecommendsCode(phoneNumber, type);
					if (jsonObject != null) {
						msg.what = 1;
						msg.obj = jsonObject;
					} else {
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					// AppException.run wraps the exception so the UI thread can turn it into a
					// toast with makeToast.
					msg.obj = AppException.run(e);
					if (Constants.isOutDebugInfo)
						e.printStackTrace();
				}
				// Exactly one message is sent on every path: success, null result or exception.
				// The loading dialog is therefore always dismissed.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	

	/**
	 * 未注册 去绑定
	 */
	public void BindWechat(final String openid,final String access_token ,final String mobile, final String smscode,final String password,final String state) {
		dialog = new LoadingDialog(this, "正在绑定...", true);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						// On "0000", the reply must contain data.items.token. The mobile number,
						// the password and that token are saved before the chat login.
						appContext.saveAccountInfo(mobile, password,((JSONObject) jsonObject.getJSONObject("data").get("items")).getString("token"));
						// The chat login gets the mobile number and a fixed literal password, not
						// the password the user typed.
						loginHuanXin(mobile, "123456");
					} else {
						UIHelper.ToastMessage(P19_BindMobileUnregistActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P19_BindMobileUnregistActivity.this, "绑定失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P19_BindMobileUnregistActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Network call on the worker thread, with the same message protocol as
					// sendCode.
					JSONObject jsonObject = appContext.BindWechat(openid,access_token,mobile,smscode, password,state);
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
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 未注册 去绑定
	 */
	public void BindQQ(final String openid,final String access_token,final String mobile, final String smscode,final String password,final String state) {
		// Same flow as BindWechat, but the request goes through appContext.BindQQ.
		dialog = new LoadingDialog(this, "正在绑定...", true);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						appContext.saveAccountInfo(mobile, password,((JSONObject) jsonObject.getJSONObject("data").get("items"))
								.getString("token"));
						loginHuanXin(mobile, "123456");
					} else {
						UIHelper.ToastMessage(P19_BindMobileUnregistActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P19_BindMobileUnregistActivity.this, "绑定失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P19_BindMobileUnregistActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.BindQQ(openid,access_token,mobile,smscode, password,state);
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
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 未注册 去绑定
	 */
	public void BindWeiBo(final String openid,final String access_token,final String mobile, final String smscode,final String password,final String state) {
		// Same flow as BindWechat, but the request goes through appContext.BindWeiBo.
		dialog = new LoadingDialog(this, "正在绑定...", true);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						appContext.saveAccountInfo(mobile, password,((JSONObject) jsonObject.getJSONObject("data").get("items")).getString("token"));
						loginHuanXin(mobile, "123456");
					} else {
						UIHelper.ToastMessage(P19_BindMobileUnregistActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P19_BindMobileUnregistActivity.this, "绑定失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P19_BindMobileUnregistActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.BindWeiBo(openid,access_token,mobile,smscode, password,state);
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
				handler.sendMessage(msg);
			}
		}.start();
	}
	

	/**
	 * 快速登录环信
	 */
	public void loginHuanXin(final String currentUsername,final String currentPassword) {
		// 判断网络
		if (!CommonUtils.isNetWorkConnected(P19_BindMobileUnregistActivity.this)) {
			// With no network, the method returns before trying the chat login, so the account
			// saved earlier stays stored but the screen stays open.
			Toast.makeText(P19_BindMobileUnregistActivity.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login("t_"+currentUsername, "123456", new EMCallBack() {

			// Called after the SDK login, which used the username with a "t_" prefix and the same
			// fixed literal password. The prefixed name is stored, and currentPassword is only
			// saved in AppContext.
			@Override
			public void onSuccess() {

				// 登陆成功，保存用户名密码
				AppContext.getInstance().setUserName("t_"+currentUsername);
				AppContext.getInstance().setPassword(currentPassword);

				// Loads the groups, the conversations and then the contacts, in that order. If any
				// step throws, the onSuccess path stops here.
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					appContext.initializeContacts(P19_BindMobileUnregistActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，退出登录
					runOnUiThread(new Runnable() {
						public void run() {
							// Runs on the UI thread. When logout succeeds, the stored username is
							// cleared, so no half-loaded chat session remains.
							AppContext.getInstance().logout(new EMCallBack() {

								@Override
								public void onSuccess() {
									AppContext.getInstance().setUserName("");
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, String message) {

								}
							});
						}
					});
					// Returning here skips the nickname update, the success toast and closing the
					// screen.
					return;
				}
				// 更新当前用户的nickname
				EMChatManager.getInstance().updateCurrentUserNick(AppContext.currentUserNick.trim());
				
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),R.string.Login_success,Toast.LENGTH_SHORT).show();
					}
				});
				// The screen is closed only after the chat login and the data loading have both
				// succeeded.
				AppManager.getAppManager().finishActivity(P19_BindMobileUnregistActivity.this);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				
				
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code,final String message) {
				// Login failures come back on an SDK callback thread, so the toast is posted to
				// the UI thread and shows the SDK's message.
				P19_BindMobileUnregistActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),getString(R.string.Login_failed) + message,Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // A first press of the hardware back key (repeat count 0) cancels the bind the same
	        // way as the back button.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        	UIHelper.ToastMessage(this, "已取消绑定");
				AppManager.getAppManager().finishActivity(this);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	        }
	        // Returns false for every key, including back, so the event also reaches the default
	        // handling.
	        return false;

	    } 
}
