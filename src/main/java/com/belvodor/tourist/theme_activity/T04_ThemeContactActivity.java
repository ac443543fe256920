/*
 * Collects contact details for a route booking and submits the order. The booking figures arrive
 * as Intent extras from the previous screen. initview shows some of them, and the order button
 * forwards all of them, with the typed contact fields, to AppContext.sendOrder on a worker thread.
 * The reply comes back through a Handler, which on success opens T05_ThemePayMoneyActivity with
 * the returned order id. Tapping the contact title opens ChooseTouristActivity, whose result
 * pre-fills the name and phone fields. findviewid must run before initview and before any click,
 * because both use the view fields it assigns.
 */
package com.belvodor.tourist.theme_activity;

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
import com.belvodor.tourist.bean.TouristInfos;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;

/**
 * 预定主体活动：填写联系人信息
 */
public class T04_ThemeContactActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The back button and the order-submit button; both get this activity as their click listener
	 * in findviewid.
	 */
	private AnimationButton t04_back,t04_xiadan_btn;
	
	private TextView t04_big_num,t04_small_num,t04_starttime,t04_all_money,t04_theme_title;
	
	/**
	 * An order is sent only if the name is not the empty string and StringUtils.isMobileNO accepts
	 * the phone; the email is sent as typed.
	 */
	private EditText contact_name,contact_phone,contact_email;
	
	/**
	 * The Application cast to AppContext; it supplies the login token through getProperty("token")
	 * and performs the order request.
	 */
	private  AppContext appContext;
	
    /**
     * Replaced on each sendOrder call; the Handler from that same call dismisses it.
     */
    private LoadingDialog dialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.t04_themecontactactivity);
		
		appContext = (AppContext) getApplication();
		
		// Registering with AppManager lets the back paths below close this screen through
		// AppManager.finishActivity.
		AppManager.getAppManager().addActivity(this);
		
		findviewid();
		initview();
	}
	
	public void findviewid(){
		t04_back = (AnimationButton)findViewById(R.id.t04_back);
		t04_xiadan_btn = (AnimationButton)findViewById(R.id.t04_xiadan_btn);
		
		t04_big_num = (TextView)findViewById(R.id.t04_big_num);
		t04_small_num = (TextView)findViewById(R.id.t04_small_num);
		t04_starttime = (TextView)findViewById(R.id.t04_starttime);
		t04_all_money = (TextView)findViewById(R.id.t04_all_money);
		t04_theme_title = (TextView)findViewById(R.id.t04_theme_title);
		contact_name = (EditText)findViewById(R.id.contact_name);
		contact_phone = (EditText)findViewById(R.id.contact_phone);
		contact_email = (EditText)findViewById(R.id.contact_email);
		
		t04_back.setOnClickListener(this);
		t04_xiadan_btn.setOnClickListener(this);
		// The contact title row is the entry point for picking a saved traveller instead of typing
		// the contact.
		findViewById(R.id.contact_title).setOnClickListener(this);
	}
	
	public void initview(){
		t04_big_num.setText(getIntent().getStringExtra("bignum"));
		t04_small_num.setText(getIntent().getStringExtra("smallnum"));
		t04_starttime.setText(getIntent().getStringExtra("starttime"));
		// These keys must match the extras written by the previous screen; the price gets a
		// yuan-sign prefix, so "1280" shows as ¥1280.
		t04_all_money.setText("¥"+getIntent().getStringExtra("ckPrice"));
		
		t04_theme_title.setText(getIntent().getStringExtra("routeName"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t04_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
			
		case R.id.contact_title:
			// The number 1001 is the request code; onActivityResult compares the same value
			// against the result code.
			startActivityForResult(new Intent(this, ChooseTouristActivity.class), 1001);
			break;

		case R.id.t04_xiadan_btn:
			// A missing or empty token sends the user to the login screen instead of ordering, and
			// the return stops the rest of the checks.
			if(TextUtils.isEmpty(appContext.getProperty("token"))){
				UIHelper.ToastMessage(this, "请先登陆");
				openActivity(P01_LoginActivity.class);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				return;
			}
			// Only the exact empty string is rejected, so a name made only of spaces still passes.
			if("".equals(contact_name.getText().toString())){
				UIHelper.ToastMessage(this, "请填写联系人姓名");
				return;
			}
			// When the phone check fails, control falls through to break and no request is made.
			// The extras map onto the parameters in order: starttime becomes refDate, and
			// bignum/smallnum/diffnum become the man, children and dfc counts with their matching
			// prices.
			if(StringUtils.isMobileNO(this, contact_phone.getText().toString()))
			sendOrder(appContext.getProperty("token"),getIntent().getStringExtra("routeId"), getIntent().getStringExtra("starttime"), 
					contact_name.getText().toString(), contact_phone.getText().toString(), contact_email.getText().toString(), 
					getIntent().getStringExtra("bignum"), getIntent().getStringExtra("smallnum"), getIntent().getStringExtra("diffnum"), 
					getIntent().getStringExtra("bigprice"), getIntent().getStringExtra("smallprice"), getIntent().getStringExtra("diffprice"), 
					getIntent().getStringExtra("ckPrice"));
			break;
		}
	}
	
	
	/**
	 * Every argument is passed unchanged to AppContext.sendOrder on a new thread. The outcome is
	 * encoded in Message.what: 1 carries the JSON reply, 0 means the reply was null, and -1
	 * carries an AppException. handleMessage then acts on it.
	 */
	public void sendOrder(final String token,final String routeId,final String refDate,final String linkName,final String linkPhone,
			final String linkEmail,final String manNum,final String childrenNum,final String dfcNum,final String manPrice,
			final String childrenPrice,final String dfcPrice,final String totalPrice){
		
        dialog = new LoadingDialog(this, "正在下单...", true);

		
		// A Handler built without a Looper binds to the current thread's looper. Because onClick
		// runs on the main thread, handleMessage may update views.
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				// The dialog is dismissed before the branches, so every outcome closes it.
				dialog.dismiss();
				
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Code "0000" means success, "1001" an expired login, and any other code shows
					// the server's codeDesc text.
					if("0000".equals(jsonObject.getString("code"))){
						JSONObject object = (JSONObject) jsonObject.getJSONObject("data").get("items");
						UIHelper.ToastMessage(T04_ThemeContactActivity.this, "订单提交成功");
						Bundle bundle = new Bundle();
						bundle.putString("ref_id", routeId);
						bundle.putString("routeName", getIntent().getStringExtra("routeName"));
						bundle.putString("ckPrice", totalPrice);
						// These keys are the ones T05 reads. ckPrice carries the submitted
						// totalPrice, and orderId comes from the reply's data.items.
						bundle.putString("num", "1"); // 默认数量是 1
						bundle.putString("starttime", refDate);
						bundle.putString("orderId", object.getString("orderId"));
						bundle.putBoolean("needUserNum", true);
						openActivity(T05_ThemePayMoneyActivity.class,bundle);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else if("1001".equals(jsonObject.getString("code"))){
						UIHelper.ToastMessage(T04_ThemeContactActivity.this, "登陆超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						UIHelper.ToastMessage(T04_ThemeContactActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(T04_ThemeContactActivity.this, "订单提交失败!");
				}else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(T04_ThemeContactActivity.this);
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.sendOrder(token,routeId,refDate,linkName,linkPhone,linkEmail,
							manNum,childrenNum,dfcNum,manPrice,childrenPrice,dfcPrice,totalPrice);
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
				// Each branch above fills msg, so exactly one message reaches the handler per
				// request.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 常用出行人：取第一个选中的填入联系人
		ArrayList<TouristInfos> picked = data == null ? null : data.<TouristInfos>getParcelableArrayListExtra("TouristInfo");
		// The fields are filled only when the result code is 1001 and the TouristInfo list is
		// non-empty. A null Intent or an empty list leaves the typed fields unchanged.
		if (resultCode == 1001 && picked != null && !picked.isEmpty()) {
			contact_name.setText(picked.get(0).name);
			contact_phone.setText(picked.get(0).link_phone);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press acts, so auto-repeat does not finish the screen
		// again. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return false;
	}

}
