/*
 * Lets a user who signed in with QQ, WeChat or Weibo attach that account to a phone-number
 * account, taking the platform, openid and access_token from the launching Intent. The bind button
 * works in two stages: first it asks the server whether the number is registered. A "0000" reply
 * swaps the mobile field for a password field so the next press binds, while "0003" forwards the
 * extras to P19_BindMobileUnregistActivity. Each request runs on a new Thread and reports to a
 * Handler with what = 1 for a JSON reply, 0 for null and -1 for an AppException. A successful bind
 * saves the token, then logs in to chat.
 */
package com.belvodor.tourist.person_centered_activity;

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
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 介绍：绑定-手机号注册
 */
public class P19_BindMobileRegistActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Views looked up in findviewid. p19_regist_mobile and p19_regist_pwd are shown one at a time,
	 * and which of them is visible decides what the bind button does.
	 */
	private TextView p19_title;
	private AnimationButton p19_regist_back;
	private ImageView p19_bind_image;
	private EditText p19_regist_mobile;
	private EditText p19_regist_pwd;
	private TextView p19_regist_phonumber_tv;
	private AnimationButton p19_regist_bind_btn;

	/**
	 * Progress dialog for the request in flight. Each request method replaces it, and its Handler
	 * dismisses whatever dialog the field holds when the reply arrives.
	 */
	private LoadingDialog dialog = null;
	/**
	 * The Application cast to AppContext, set in onCreate; it makes the server calls and stores
	 * account info and properties.
	 */
	private AppContext appContext;

	/**
	 * Registers the activity with AppManager so finishActivity can close it later from the click,
	 * key and chat-login paths.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p19_bindmobileregistactivity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);

		// findviewid must run after setContentView, since it looks views up in that layout, and
		// before initview, which sets the image on one of them.
		findviewid();

		initview();
	}

	/**
	 * Binds every view field, routes both buttons to onClick, and gives the text views the shared
	 * typeface from ResUtils.
	 */
	public void findviewid() {
		p19_title = (TextView) findViewById(R.id.p19_title);
		p19_regist_back = (AnimationButton) findViewById(R.id.p19_regist_back);
		p19_bind_image = (ImageView) findViewById(R.id.p19_bind_image);
		p19_regist_mobile = (EditText) findViewById(R.id.p19_regist_mobile);
		p19_regist_pwd = (EditText) findViewById(R.id.p19_regist_pwd);
		p19_regist_bind_btn = (AnimationButton) findViewById(R.id.p19_regist_bind_btn);
		p19_regist_phonumber_tv = (TextView) findViewById(R.id.p19_regist_phonumber_tv);

		p19_regist_back.setOnClickListener(this);
		p19_regist_bind_btn.setOnClickListener(this);

		p19_title.setTypeface(ResUtils.getTextTypeface());
		p19_regist_mobile.setTypeface(ResUtils.getTextTypeface());
		p19_regist_pwd.setTypeface(ResUtils.getTextTypeface());
		p19_regist_bind_btn.setTypeface(ResUtils.getTextTypeface());
		p19_regist_phonumber_tv.setTypeface(ResUtils.getTextTypeface());
	}

	/**
	 * Picks the platform icon from the "type" extra; any other value, or no extra at all, leaves
	 * the layout's own image.
	 */
	public void initview() {
		if ("qq".equals(getIntent().getStringExtra("type"))) {// qq
			p19_bind_image.setImageResource(R.drawable.p19_bind_qq);
		} else if ("weixin".equals(getIntent().getStringExtra("type"))) { // 微信
			p19_bind_image.setImageResource(R.drawable.p19_bind_weixin);
		} else if ("weibo".equals(getIntent().getStringExtra("type"))) { // 微博
			p19_bind_image.setImageResource(R.drawable.p19_bind_weibo);
		}
	}

	/**
	 * Back cancels binding and closes with a right slide. The bind button acts by stage: while the
	 * mobile field is visible, a number that passes StringUtils.isMobileNO goes to
	 * queryMobileIsBind; once the password field is visible, a password that passes isPwdNO goes
	 * to the bind method for the "type" extra, with an empty SMS code and state "2". An unknown
	 * type does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p19_regist_back:
			UIHelper.ToastMessage(this, "已取消绑定");
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p19_regist_bind_btn:
			if (p19_regist_mobile.getVisibility() == View.VISIBLE) {
				if (StringUtils.isMobileNO(this, p19_regist_mobile.getText().toString().trim())) {
					queryMobileIsBind(p19_regist_mobile.getText().toString().trim(), getIntent().getStringExtra("type"));
				}
			} else if (p19_regist_pwd.getVisibility() == View.VISIBLE) {
				if ("qq".equals(getIntent().getStringExtra("type"))) {
					if (StringUtils.isPwdNO(p19_regist_pwd.getText().toString().trim())) {
						// The password check reads the trimmed text, but the untrimmed text is
						// what gets sent. The mobile still comes from the hidden mobile field,
						// which keeps the number that was queried.
						BindQQ(getIntent().getStringExtra("openid"), getIntent().getStringExtra("access_token"),
								p19_regist_mobile.getText().toString().trim(), "", p19_regist_pwd.getText().toString(), "2");
					}
				} else if ("weixin".equals(getIntent().getStringExtra("type"))) {
					if (StringUtils.isPwdNO(p19_regist_pwd.getText().toString().trim())) {
						BindWechat(getIntent().getStringExtra("openid"), getIntent().getStringExtra("access_token"),
								p19_regist_mobile.getText().toString().trim(), "", p19_regist_pwd.getText().toString(), "2");
					}
				} else if ("weibo".equals(getIntent().getStringExtra("type"))) {
					if (StringUtils.isPwdNO(p19_regist_pwd.getText().toString().trim())) {
						BindWeiBo(getIntent().getStringExtra("openid"), getIntent().getStringExtra("access_token"),
								p19_regist_mobile.getText().toString().trim(), "", p19_regist_pwd.getText().toString(), "2");
					}
				}
			}
			break;
		}
	}

	/**
	 * 根据手机号判断是否绑定
	 * 返回码 0000：手机号已注册，请填写密码完成绑定； 0003：手机号未注册，转到验证码注册页面；
	 * 
	 * @param mobile
	 * @param type
	 */
	public void queryMobileIsBind(final String mobile, final String type) {
		dialog = new LoadingDialog(this, "正在绑定...", true);
		// A Handler made with no Looper argument belongs to the calling thread, which from onClick
		// is the main thread, so handleMessage can touch views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();

				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// "0000" means the number is registered: the form switches to password entry,
					// so the next bind press takes the password branch of onClick.
					if ("0000".equals(jsonObject.getString("code"))) {
						p19_regist_mobile.setVisibility(View.GONE);
						p19_regist_pwd.setVisibility(View.VISIBLE);
						p19_regist_phonumber_tv.setVisibility(View.VISIBLE);
						p19_regist_phonumber_tv.setText("手机号码" + mobile + "已注册，请输入密码绑定");
					} else if ("0003".equals(jsonObject.getString("code"))) {
						Bundle bundle = new Bundle();
						bundle.putString("mobile", mobile);
						bundle.putString("access_token", getIntent().getStringExtra("access_token"));
						bundle.putString("openid", getIntent().getStringExtra("openid"));
						bundle.putString("type", type);
						openActivity(P19_BindMobileUnregistActivity.class, bundle);
						AppManager.getAppManager().finishActivity(P19_BindMobileRegistActivity.this);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else if ("0025".equals(jsonObject.getString("code"))) { // 该手机号码已被禁用，请输入其它手机号码！
						UIHelper.ToastMessage(P19_BindMobileRegistActivity.this, "该手机号码已被禁用，请输入其它手机号码!");
					} else {
						// Any code other than the three above shows the server's codeDesc text and
						// leaves the form unchanged.
						UIHelper.ToastMessage(P19_BindMobileRegistActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					// what 0 means AppContext returned null and -1 means it threw; both leave the
					// form as it was, so the user can press bind again.
					UIHelper.ToastMessage(P19_BindMobileRegistActivity.this, "绑定失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P19_BindMobileRegistActivity.this);
				}
			}
		};
		// Runs the blocking server call off the main thread; each outcome of the try sets what and
		// obj before the single sendMessage.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.queryMobileIsBind(mobile);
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
					// Stack traces are printed only when Constants.isOutDebugInfo is set.
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 微信绑定
	 * 
	 * @param openid
	 * @param access_token
	 * @param mobile
	 * @param smscode
	 * @param password
	 * @param state
	 */
	public void BindWechat(final String openid, final String access_token, final String mobile,
			final String smscode, final String password, final String state) {
		// Sends the WeChat openid and token with the mobile and password to AppContext.BindWechat,
		// using the same thread, Handler and what codes as queryMobileIsBind.
		dialog = new LoadingDialog(this, "正在绑定...", true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// On "0000" the token is read from data.items.token and saved with the mobile
					// and password, then the chat login starts; the activity closes only after
					// that login succeeds.
					if ("0000".equals(jsonObject.getString("code"))) { // 验证通过,绑定成功
						appContext.saveAccountInfo(mobile, password,
								((JSONObject) jsonObject.getJSONObject("data").get("items")).getString("token")); // 记住账号密码
						loginHuanXin(mobile, "123456");
					} else {
						// Any other code shows the server's codeDesc, and the password stays in
						// the field for another try.
						UIHelper.ToastMessage(P19_BindMobileRegistActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P19_BindMobileRegistActivity.this, "绑定失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P19_BindMobileRegistActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.BindWechat(openid, access_token, mobile, smscode, password,
							state);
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
	 * qq绑定
	 * 
	 * @param openid
	 * @param access_token
	 * @param mobile
	 * @param smscode
	 * @param password
	 * @param state
	 */
	public void BindQQ(final String openid, final String access_token, final String mobile, final String smscode,
			final String password, final String state) {
		// Same flow as BindWechat, but the request goes to AppContext.BindQQ.
		dialog = new LoadingDialog(this, "正在绑定...", true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// On success the token from data.items.token is saved with the account, then
					// the chat login decides whether the screen closes.
					if ("0000".equals(jsonObject.getString("code"))) { // 验证通过,绑定成功
						appContext.saveAccountInfo(mobile, password,
								((JSONObject) jsonObject.getJSONObject("data").get("items")).getString("token")); // 记住账号密码
						loginHuanXin(mobile, "123456");
					} else {
						UIHelper.ToastMessage(P19_BindMobileRegistActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P19_BindMobileRegistActivity.this, "绑定失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P19_BindMobileRegistActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.BindQQ(openid, access_token, mobile, smscode, password,
							state);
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
	 * 微博绑定
	 * 
	 * @param openid
	 * @param access_token
	 * @param mobile
	 * @param smscode
	 * @param password
	 * @param state
	 */
	public void BindWeiBo(final String openid, final String access_token, final String mobile,
			final String smscode, final String password, final String state) {
		// Same flow as BindWechat, but the request goes to AppContext.BindWeiBo.
		dialog = new LoadingDialog(this, "正在绑定...", true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// On success the token from data.items.token is saved with the account, then
					// the chat login decides whether the screen closes.
					if ("0000".equals(jsonObject.getString("code"))) { // 验证通过,绑定成功
						appContext.saveAccountInfo(mobile, password,
								((JSONObject) jsonObject.getJSONObject("data").get("items")).getString("token")); // 记住账号密码
						loginHuanXin(mobile, "123456");
					} else {
						UIHelper.ToastMessage(P19_BindMobileRegistActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P19_BindMobileRegistActivity.this, "绑定失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P19_BindMobileRegistActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.BindWeiBo(openid, access_token, mobile, smscode, password,
							state);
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
	 * 登录环信
	 * 
	 * @param currentUsername
	 */
	public void loginHuanXin(final String currentUsername, final String currentPassword) {
		// Without a network connection it only shows a toast and returns, so after a successful
		// bind the activity stays open.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login("t_" + currentUsername, "123456", new EMCallBack() {

			// The chat login uses "t_" plus the mobile with a fixed literal password. The user
			// name stored here carries the same prefix, while the password stored is
			// currentPassword.
			@Override
			public void onSuccess() {
				AppContext.getInstance().setUserName("t_" + currentUsername);
				AppContext.getInstance().setPassword(currentPassword);
				// Groups, conversations and contacts load before success is reported. If any of
				// them throws, a failure toast shows, the chat session is logged out, clearing the
				// stored user name once logout succeeds, and the method returns without closing
				// the activity.
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					appContext.initializeContacts(P19_BindMobileRegistActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
							AppContext.getInstance().logout(new EMCallBack() {

								@Override
								public void onSuccess() {
									AppContext.getInstance().setUserName("");
								}

								@Override
								public void onProgress(int arg0, String arg1) {

								}

								@Override
								public void onError(int arg0, String arg1) {

								}
							});
						}
					});
					return;
				}
				// Pushes the trimmed AppContext.currentUserNick to the chat server as the display
				// nickname.
				EMChatManager.getInstance().updateCurrentUserNick(AppContext.currentUserNick.trim());
				// Toasts go through runOnUiThread so they show on the main thread whatever thread
				// the SDK calls back on.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), R.string.Login_success, Toast.LENGTH_SHORT).show();
					}
				});

				// This is the only path that closes the activity after a bind; it uses the same
				// slide-right animation as the back button.
				AppManager.getAppManager().finishActivity(P19_BindMobileRegistActivity.this);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				// On a chat login error only a toast is shown; the saved account and the bind stay
				// in place.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume the mobile field is filled from the "user.email" property when it is
		// set, replacing what the user typed.
		if (appContext.getProperty("user.email") != null) {
			p19_regist_mobile.setText(appContext.getProperty("user.email"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with repeat count 0, cancels and finishes. The method returns
		// false for every key, so no event is marked as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			UIHelper.ToastMessage(this, "已取消绑定");
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
