/*
 * Changes the signed-in user's password. The confirm button checks the old password and both new
 * entries with StringUtils.isPwdNO and requires the two new entries to match; only then does
 * modifyPwd call AppContext.modifyPwd on a background thread. The thread reports back through a
 * Handler message whose what code is 1 for a JSON reply, 0 for a null reply and -1 for an
 * exception. The handler closes the loading dialog and acts on the reply's code field, and on
 * success it passes the new password and the returned token to saveAccountInfo.
 */
package com.belvodor.tourist.person_centered_activity;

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
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 修改密码
 */
public class P22_UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
	private TextView p22_title, p22_title_forwardpwd, p22_title_newpwd, p22_title_newpwd_again;
	private EditText p22_edit_forwardpwd, p22_edit_setting_newpwd, p22_edit_setting_newpwd_again;
	private AnimationButton p22_back, p22_sure_done;
	private Typeface typeFace;
	/**
	 * A new dialog is created for each submission in modifyPwd and dismissed by that submission's
	 * handler.
	 */
	private LoadingDialog dialog = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p22_updatepasswordactivity);
		AppManager.getAppManager().addActivity(this);
		findviewid();
	}
	
	public void findviewid() {
		typeFace = ResUtils.getTextTypeface();
		p22_title = (TextView) findViewById(R.id.p22_title);
		p22_back = (AnimationButton) findViewById(R.id.p22_back);

		p22_title_forwardpwd = (TextView) findViewById(R.id.p22_title_forwardpwd);
		p22_title_newpwd = (TextView) findViewById(R.id.p22_title_newpwd);
		p22_title_newpwd_again = (TextView) findViewById(R.id.p22_title_newpwd_again);
		p22_edit_forwardpwd = (EditText) findViewById(R.id.p22_edit_forwardpwd);
		p22_edit_setting_newpwd = (EditText) findViewById(R.id.p22_edit_setting_newpwd);
		p22_edit_setting_newpwd_again = (EditText) findViewById(R.id.p22_edit_setting_newpwd_again);
		p22_sure_done = (AnimationButton) findViewById(R.id.p22_sure_done);
		
		p22_back.setOnClickListener(this);
		p22_sure_done.setOnClickListener(this);

		p22_title.setTypeface(typeFace);
		p22_edit_forwardpwd.setTypeface(typeFace);
		p22_edit_setting_newpwd.setTypeface(typeFace);
		p22_edit_setting_newpwd_again.setTypeface(typeFace);
		p22_sure_done.setTypeface(typeFace);

		p22_title_forwardpwd.setTypeface(typeFace);
		p22_title_newpwd.setTypeface(typeFace);
		p22_title_newpwd_again.setTypeface(typeFace);

		// The header text is taken from the "title" intent extra.
		p22_title.setText(getIntent().getStringExtra("title"));

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p22_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.p22_sure_done:
			if (StringUtils.isPwdNO(p22_edit_forwardpwd.getText().toString())
					&& StringUtils.isPwdNO(p22_edit_setting_newpwd.getText().toString())
					&& StringUtils.isPwdNO(p22_edit_setting_newpwd_again.getText().toString())
					&& p22_edit_setting_newpwd.getText().toString().equals(p22_edit_setting_newpwd_again.getText().toString())) {
				// Sends the stored token and the "user.email" property along with the old and new
				// passwords.
				modifyPwd(AppContext.getInstance().getProperty("token"), AppContext.getInstance().getProperty("user.email"), p22_edit_forwardpwd.getText().toString(), p22_edit_setting_newpwd.getText().toString());
			} else if (!p22_edit_setting_newpwd.getText().toString().equals(p22_edit_setting_newpwd_again.getText().toString())) {
				UIHelper.ToastMessage(this, "两次输入密码不一致");
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改密码
	 */
	public void modifyPwd(final String token, final String mobile, final String oldpwd, final String pwd) {
		dialog = new LoadingDialog(P22_UpdatePasswordActivity.this, "正在提交...", true);
		// The no-argument Handler binds to the looper of the calling thread. Because modifyPwd is
		// started from onClick, handleMessage runs on the UI thread and can touch the views and
		// the dialog.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Dismissed first so that it closes on every outcome.
				dialog.dismiss();
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// "0000" means success: the account info is saved with the new password and
					// with data.items.token from the reply, and the screen closes. "1001" means
					// the session expired, and the login screen opens. Any other code shows the
					// server's codeDesc.
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P22_UpdatePasswordActivity.this, "修改密码成功");
						AppContext.getInstance().saveAccountInfo(mobile, pwd, ((JSONObject) jsonObject.getJSONObject("data").get("items")).getString("token"));
						AppManager.getAppManager().finishActivity(P22_UpdatePasswordActivity.this);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if ("1001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(P22_UpdatePasswordActivity.this, "登录超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					} else {
						UIHelper.ToastMessage(P22_UpdatePasswordActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P22_UpdatePasswordActivity.this, "修改密码失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P22_UpdatePasswordActivity.this);
				}
			}
		};
		// The network call runs off the UI thread, and a single message is sent whether the call
		// returns a result, returns null or throws an exception.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject result = AppContext.getInstance().modifyPwd(token, mobile, oldpwd, pwd);
					if (result != null) {
						msg.what = 1;
						msg.obj = result;
					} else {
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					// The value from AppException.run travels as msg.obj, and the handler casts it
					// to AppException to call makeToast. Stack traces are printed only when
					// Constants.isOutDebugInfo is set.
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
		// Only the first back press (repeat count 0) finishes the screen; returning false leaves
		// the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return false;
	}

}
