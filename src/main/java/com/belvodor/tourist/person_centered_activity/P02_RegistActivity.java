/*
 * Lets a new user register with a phone number, an SMS code and a password typed twice. Tapping
 * the code button checks the number and calls sendCode, whose background thread asks AppContext to
 * send the SMS. On a 0000 reply it starts RegisterCodeTimerService, which reports its countdown
 * through mCodeHandler to relabel and lock the button. Tapping done validates the fields and calls
 * regist, which on success stores the returned user and token through AppContext, opens
 * MainActivity and closes this screen. Both requests hand their result to the main thread in a
 * Message whose what is 1 for a reply, 0 for a null reply or -1 for an exception.
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.activity.MainActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean_.PdUser;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.timer_code.RegisterCodeTimer;
import com.belvodor.tourist.timer_code.RegisterCodeTimerService;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 用户注册界面
 * 
 */
@SuppressLint("NewApi")
public class P02_RegistActivity extends BaseActivity implements View.OnClickListener {
	private AnimationButton p02_back;
	private TextView p02_title;
	private EditText p02_edit_phonenumber; // 手机号码
	private EditText p02_edit_code; // 验证码
	private EditText p02_edit_setting_pwd; // 设置密码
	private EditText p02_edit_setting_pwd_again; // 再次输入密码
	private AnimationButton p02_getcode_tv; // 获取验证码
	private AnimationButton p02_regist_done; // 完成
	private LoadingDialog dialog = null;
	private CheckBox mServerProtocol; // 使用使用条约checkbox
	private AnimationButton p02_xieyi_tv_btn; // 用户注册协议按钮
	/**
	 * Mirrors the protocol checkbox; while it is false, the done button does nothing at all and
	 * shows no toast.
	 */
	private boolean mBookable = true; // 是否同意注册协议，默认同意
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p02_regist_activity);
		// Registering with AppManager lets finishActivity(this), on back and after registration,
		// close this screen.
		AppManager.getAppManager().addActivity(this);
		findviewid();
		initview();
	}

	public void findviewid() {
		p02_back = (AnimationButton) findViewById(R.id.p02_back);
		p02_title = (TextView) findViewById(R.id.p02_title);
		p02_edit_phonenumber = (EditText) findViewById(R.id.p02_edit_phonenumber);
		p02_edit_code = (EditText) findViewById(R.id.p02_edit_code);
		p02_edit_setting_pwd = (EditText) findViewById(R.id.p02_edit_setting_pwd);
		p02_edit_setting_pwd_again = (EditText) findViewById(R.id.p02_edit_setting_pwd_again);
		p02_getcode_tv = (AnimationButton) findViewById(R.id.p02_getcode_tv);
		p02_regist_done = (AnimationButton) findViewById(R.id.p02_regist_done);
		mServerProtocol = (CheckBox) findViewById(R.id.server_protocol);
		p02_xieyi_tv_btn = (AnimationButton) findViewById(R.id.p02_xieyi_tv_btn);
		// 按钮事件
		p02_back.setOnClickListener(this);
		p02_getcode_tv.setOnClickListener(this);
		p02_regist_done.setOnClickListener(this);
		p02_xieyi_tv_btn.setOnClickListener(this);
		
		p02_edit_phonenumber.setTypeface(ResUtils.getTextTypeface());
		p02_edit_code.setTypeface(ResUtils.getTextTypeface());
		p02_getcode_tv.setTypeface(ResUtils.getTextTypeface());
		p02_edit_setting_pwd.setTypeface(ResUtils.getTextTypeface());
		p02_edit_setting_pwd_again.setTypeface(ResUtils.getTextTypeface());
		p02_regist_done.setTypeface(ResUtils.getTextTypeface());
		p02_xieyi_tv_btn.setTypeface(ResUtils.getTextTypeface());
		mServerProtocol.setTypeface(ResUtils.getTextTypeface());
		p02_title.setTypeface(ResUtils.getTextTypeface());
	}

	public void initview() {
		// The handler is handed to the service statically, so it must be set before startService
		// in sendCode; the intent built here is the one started there and stopped in onDestroy.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(P02_RegistActivity.this, RegisterCodeTimerService.class);
		// Checked at start to match mBookable's default of true; the listener below keeps the two
		// in step afterwards.
		mServerProtocol.setChecked(true);
		mServerProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mBookable = true;
				} else {
					mBookable = false;
				}
			}
		});
	}
	
	private Intent mIntent;
	
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// IN_RUNNING carries the countdown text. The button stays disabled while the countdown runs,
			// so no second code can be requested.
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				p02_getcode_tv.setText(msg.obj.toString());
				p02_getcode_tv.setEnabled(false);
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				// END_RUNNING re-enables the button and shows the text the timer sends, so the
				// user can ask for a new code.
				p02_getcode_tv.setEnabled(true);
				p02_getcode_tv.setText(msg.obj.toString());
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown service along with the screen, so it does not keep messaging a
		// handler whose views are gone.
		stopService(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.p02_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.p02_regist_done:
			if(mBookable){
				// All six conditions must hold to submit: four non-empty fields, equal passwords,
				// and a password accepted by StringUtils.isPwdNO. Values are compared untrimmed
				// here but sent trimmed.
				if (!p02_edit_phonenumber.getText().toString().equals("") && !p02_edit_code.getText().toString().equals("")
						&& !p02_edit_setting_pwd.getText().toString().equals("")
						&& !p02_edit_setting_pwd_again.getText().toString().equals("")
						&& p02_edit_setting_pwd.getText().toString().equals(p02_edit_setting_pwd_again.getText().toString())
						&& StringUtils.isPwdNO(p02_edit_setting_pwd.getText().toString())) {
					// The two password fields go in as pwd and pwd2; they are equal at this point,
					// so their order makes no difference. The login type sent is smsreg.
					regist(p02_edit_phonenumber.getText().toString().trim(), 
							p02_edit_code.getText().toString().trim(), "smsreg", 
							p02_edit_setting_pwd_again.getText().toString().trim(), p02_edit_setting_pwd.getText().toString().trim());
				} else {
					// The else chain reports only the first failed check, in the same order as the
					// condition above. Reaching the last branch means every field is filled and
					// both match, so only the password format failed.
					if (p02_edit_phonenumber.getText().toString().equals("")) {
						UIHelper.ToastMessage(P02_RegistActivity.this, "手机号码不能为空");
					} else if (p02_edit_code.getText().toString().equals("")) {
						UIHelper.ToastMessage(P02_RegistActivity.this, "验证码不能为空");
					} else if (p02_edit_setting_pwd.getText().toString().equals("")) {
						UIHelper.ToastMessage(P02_RegistActivity.this, "密码不能为空");
					} else if (p02_edit_setting_pwd_again.getText().toString().equals("")) {
						UIHelper.ToastMessage(P02_RegistActivity.this, "请再次输入密码");
					} else if (!p02_edit_setting_pwd.getText().toString()
							.equals(p02_edit_setting_pwd_again.getText().toString())) {
						UIHelper.ToastMessage(P02_RegistActivity.this, "两次输入的密码不一致");
					} else {
						UIHelper.ToastMessage(P02_RegistActivity.this, "密码须为6-20位数字、字母或下划线");
					}
				}
			}
			break;
		case R.id.p02_getcode_tv:
			// An invalid number sends nothing; isMobileNO is given the activity, so any message to
			// the user comes from that call.
			if (StringUtils.isMobileNO(P02_RegistActivity.this,
					p02_edit_phonenumber.getText().toString().trim())) {
				sendCode(p02_edit_phonenumber.getText().toString().trim(), "guestregsms");
			} else {
				return;
			}
			break;
		case R.id.p02_xieyi_tv_btn:
			// The agreement screen receives the page URL and its title in a Bundle under the keys
			// url and title.
			Bundle bundle = new Bundle();
			bundle.putString(
					"url",
					URLs.RegistXieYi_HTTP);
			bundle.putString("title", "注册协议");
			openActivity(P20_UserAgreementActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		}
	}
	
	
	/**
	 * 请求注册验证码
	 * @param phoneNumber
	 * @param type
	 */
	public void sendCode(final String phoneNumber, final String type) {
		// The handler dismisses this dialog before anything else, whatever the outcome.
		dialog = new LoadingDialog(P02_RegistActivity.this, "正在提交中...", true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				// A what of 1 means the server replied; only code 0000 counts as sent, and any
				// other code shows the server's codeDesc.
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P02_RegistActivity.this, "短信验证码已发送，请注意查收");
						// The timer service starts only after a successful send, so the countdown
						// that locks the code button begins only then.
						startService(mIntent);
					} else {
						UIHelper.ToastMessage(P02_RegistActivity.this,
								jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P02_RegistActivity.this, "发送验证码失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P02_RegistActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The request runs off the main thread; its result becomes a Message so the
					// handler above, on the main thread, can update the views.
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
					// AppException.run wraps the failure so the handler can show it with
					// makeToast.
					msg.obj = AppException.run(e);
					if (Constants.isOutDebugInfo)
						e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	public void regist(final String mobile, final String smscode,
			final String logintype, final String pwd, final String pwd2) {
		dialog = new LoadingDialog(P02_RegistActivity.this, "正在注册中...", true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P02_RegistActivity.this, "注册成功");
						// The user object is read from the reply's data.items node by serializing
						// that node and parsing it as PdUser.
						PdUser pdUser = JSON.parseObject(JSON.toJSONString(jsonObject
								.getJSONObject("data").get("items")),
								PdUser.class);
						AppContext.getInstance().saveLoginInfo(pdUser);
						AppContext.getInstance().setPdUserObject(pdUser);
						// The token saved with the account is read from the same data.items node
						// as a JSONObject.
						AppContext.getInstance().saveAccountInfo(mobile,
								pwd,
								((JSONObject)jsonObject.getJSONObject("data")
								.get("items")).getString("token"));
						// MainActivity opens before this screen finishes, so the user lands there
						// and does not return to registration.
						openActivity(MainActivity.class);
						AppManager.getAppManager().finishActivity(P02_RegistActivity.this);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else {
						UIHelper.ToastMessage(P02_RegistActivity.this,
								jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P02_RegistActivity.this, "注册失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P02_RegistActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = AppContext.getInstance().regist(mobile, smscode, logintype, pwd, pwd2);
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
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled; repeats from holding the key down are ignored
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// Returns false, so the key event is never reported as consumed.
		return false;
	}
}
