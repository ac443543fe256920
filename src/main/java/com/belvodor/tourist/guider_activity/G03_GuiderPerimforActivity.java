/*
 * Collects a contact name, phone and email for a guide booking, shows the booked days and total
 * price passed in as Intent extras, and submits the order. onCreate sets the layout, registers the
 * screen with AppManager, wires views in findviewid and then formats the extras in initview;
 * initview needs the views found first. The right button checks the stored token, the name and the
 * phone, then sendGuiderInfo makes the network call on a worker thread. A Handler brings the
 * result back to open the payment screen, the login screen or a message.
 */
package com.belvodor.tourist.guider_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.person_centered_activity.P20_UserAgreementActivity;
import com.belvodor.tourist.theme_activity.T05_ThemePayMoneyActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;

public class G03_GuiderPerimforActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView g02_back;
	private EditText g02_phone_tv;
	private EditText g02_name_tv;
	private EditText mEmailEtv;
	private EditText mQQEtv;
	/**
	 * g02_leftbtn shows the formatted total price, g02_rightbtn submits the order and g02_tiaokuan
	 * opens the booking notice page.
	 */
	private TextView g02_tiaokuan,g02_leftbtn,g02_rightbtn;
	private TextView g02_checkText;
	private AppContext appContext;
	/**
	 * A new dialog is created for each submit and is dismissed first thing in handleMessage,
	 * whatever the outcome.
	 */
	private LoadingDialog dialog = null;
	private TextView mPageTitleTxv;
	private TextView mUserInfoTitleTxv;
	private TextView mNameTitleTxv;
	private TextView mPhoneTitleTxv;
	private TextView mEmailTitleTxv;
	private TextView mTotalStrTxv;
	private TextView mServiceTitleTxv;
	private TextView mBookDaysTxv;
	private TextView mAndStrTxv;
	private TextView mServAgreementTxv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens, keeping
		// the focused field in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.g02_guidertocustom);
		// Registering here lets the back button and back key close this screen through
		// AppManager.finishActivity.
		AppManager.getAppManager().addActivity(G03_GuiderPerimforActivity.this);
		appContext = (AppContext) getApplication();
		findviewid();
		initview();
		
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Runs on first show and on every return to this screen, for example after coming back
	    // from login; when the "user.email" property exists it replaces whatever is in
	    // g02_phone_tv.
	    if(appContext.getProperty("user.email") != null){
            g02_phone_tv.setText(appContext.getProperty("user.email"));
        }
	}
	
	private void findviewid() {
		g02_back = (ImageView) findViewById(R.id.g02_back);
		g02_checkText = (TextView) findViewById(R.id.textView3);
		
		g02_phone_tv = (EditText) findViewById(R.id.g02_phone_etv);
		g02_name_tv = (EditText) findViewById(R.id.g02_name_etv);
		mEmailEtv = (EditText) findViewById(R.id.email_etv);
		mQQEtv = (EditText) findViewById(R.id.QQ_etv);
		
		g02_tiaokuan = (TextView) findViewById(R.id.g02_tiaokuan);
		g02_leftbtn = (TextView) findViewById(R.id.g02_leftbtn);
		g02_rightbtn = (TextView) findViewById(R.id.g02_rightbtn);
		
		mPageTitleTxv = (TextView) findViewById(R.id.page_title_txv);
		mUserInfoTitleTxv = (TextView) findViewById(R.id.user_info_title_txv);
		mNameTitleTxv = (TextView) findViewById(R.id.name_title_txv);
		mPhoneTitleTxv = (TextView) findViewById(R.id.phone_title_txv);
		mEmailTitleTxv = (TextView) findViewById(R.id.email_title_txv);
		mTotalStrTxv = (TextView) findViewById(R.id.total_txv);
		mServiceTitleTxv = (TextView) findViewById(R.id.service_title_txv);
		mBookDaysTxv = (TextView) findViewById(R.id.book_days_txv);
		mAndStrTxv = (TextView) findViewById(R.id.and_txv);
		mServAgreementTxv = (TextView) findViewById(R.id.service_agreement_txv);
		
		
		g02_back.setOnClickListener(this);
		mServAgreementTxv.setOnClickListener(this);
		g02_tiaokuan.setOnClickListener(this);
		g02_leftbtn.setOnClickListener(this);
		g02_rightbtn.setOnClickListener(this);		
	}


	public void initview() {
	    
		// One span object is shared by both formatted strings below.
		ForegroundColorSpan colorspan = new ForegroundColorSpan(Color.parseColor("#F9A602"));
		if(getIntent().getStringExtra("days") != null){
		    // Example: days "3" becomes "3天", length 2, so the spans cover 0 to 1 and style only
		    // the "3", leaving the unit at normal colour and size; AbsoluteSizeSpan(55) is in
		    // pixels.
		    SpannableString ss = new SpannableString(new StringBuilder(getIntent().getStringExtra("days")).append("天").toString());
		    ss.setSpan(colorspan, 0, ss.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    ss.setSpan(new AbsoluteSizeSpan(55), 0, ss.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    mBookDaysTxv.setText(ss);
		}
		
		// Unlike days, an empty totalprice is also skipped, so the button keeps its layout text;
		// "120" would become "120元" with only "120" styled.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("totalprice"))){
		    SpannableString ss = new SpannableString(new StringBuilder(getIntent().getStringExtra("totalprice")).append("元").toString());
		    ss.setSpan(colorspan, 0, ss.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    ss.setSpan(new AbsoluteSizeSpan(55), 0, ss.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    g02_leftbtn.setText(ss);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Ids not listed, such as the title views, fall to default and do nothing.
		switch (v.getId()) {
		case R.id.g02_back:
			AppManager.getAppManager().finishActivity(G03_GuiderPerimforActivity.this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.g02_tiaokuan:
			Bundle lytTravel = new Bundle();
			lytTravel.putString("url", URLs.YuDingXuZhi_HTTP);
			lytTravel.putString("title", "预订须知");
			openActivity(P20_UserAgreementActivity.class, lytTravel);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.service_agreement_txv:
		    Bundle lytArg = new Bundle();
            lytArg.putString("url", URLs.DaoYouFuWuXieYi_HTTP);
            lytArg.putString("title", "导游服务协议");
            openActivity(P20_UserAgreementActivity.class, lytArg);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.g02_rightbtn:
			
			// All four must hold: a non-null, non-empty token, a non-empty trimmed name, and a
			// phone accepted by StringUtils.isMobileNO. The phone text is sent as both link_phone
			// and mobile, cardNo, cardType and smscode go as empty strings, and String.valueOf
			// turns a missing "num" extra into the text "null".
			if(appContext.getProperty("token") != null && !"".equals(appContext.getProperty("token")) && !"".equals(g02_name_tv.getText().toString().trim()) &&  StringUtils.isMobileNO(G03_GuiderPerimforActivity.this, g02_phone_tv.getText().toString().trim())){
			
				sendGuiderInfo(appContext.getProperty("token"), "", "", g02_name_tv.getText().toString().trim(), 
				               g02_phone_tv.getText().toString().trim(), g02_phone_tv.getText().toString().trim(), 
				               String.valueOf(getIntent().getStringExtra("num")), 
				               getIntent().getStringExtra("refId"), getIntent().getStringExtra("routeName"),
				               getIntent().getStringExtra("date"), getIntent().getStringExtra("seller_id"),
				               getIntent().getStringExtra("serviceType"), "", getIntent().getStringExtra("unit_price"),
				               mEmailEtv.getText().toString().trim());
			}else{
			    // Only a missing token or an empty name gets a message from this branch; a phone
			    // that fails the check produces nothing here.
			    if(TextUtils.isEmpty(appContext.getProperty("token"))){
			        UIHelper.ToastMessage(G03_GuiderPerimforActivity.this, "请先登陆");
			        openActivity(P01_LoginActivity.class);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			    }else if(TextUtils.isEmpty(g02_name_tv.getText().toString().trim())){
			        UIHelper.ToastMessage(G03_GuiderPerimforActivity.this, "请填写您的真实姓名");
			    }
			}
			break;
		default:
			break;
		}
		
	}

	public void sendGuiderInfo(final String token, final String cardNo, final String cardType, String link_name, 
	                           final String link_phone, String mobile, final String num, final String refId,
	                           final String refTitle, final String ref_date, final String seller_id, final String serviceType, 
	                           final String smscode, final String unit_price, final String email){
		dialog = new LoadingDialog(this, "正在下单...",true);
		// Created on the UI thread with no Looper argument, so it binds to the main looper and
		// handleMessage can safely update views and start activities.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				dialog.dismiss();
				// what is 1 for a parsed reply, 0 when the call returned null, and -1 when it
				// threw.
				if (msg.what == 1) {// 下单请求返回结果
					JSONObject jsonObject = (JSONObject) msg.obj;
					// On "0000" the order id is read from data.items and passed to the payment
					// screen with the total price from the extras and num fixed at "1"; a reply
					// without those nested objects would fail here.
					if("0000".equals(jsonObject.getString("code") )){
					    Bundle lytOrder = new Bundle();
					    lytOrder.putString("ref_id", refId);
					    lytOrder.putString("routeName", refTitle);
					    lytOrder.putString("ckPrice", getIntent().getStringExtra("totalprice"));
                        lytOrder.putString("num",  "1");
                        lytOrder.putString("starttime", ref_date);
                        lytOrder.putString("orderId", jsonObject.getJSONObject("data").getJSONObject("items").getString("orderId"));
                        openActivity(T05_ThemePayMoneyActivity.class, lytOrder);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else if("1001".equals(jsonObject.getString("code"))){
					    UIHelper.ToastMessage(G03_GuiderPerimforActivity.this, "登陆超时，请重新登陆");
                        openActivity(P01_LoginActivity.class);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
					    UIHelper.ToastMessage(G03_GuiderPerimforActivity.this, jsonObject.getString("codeDesc"));
					}
					
				} else if(msg.what == 0){
				    UIHelper.ToastMessage(G03_GuiderPerimforActivity.this, "下单失败!");
				} else if (msg.what == -1) {// 有异常--弹出错误消息
				    AppException e = (AppException)msg.obj;
					e.makeToast(G03_GuiderPerimforActivity.this);
				}
			}
		};
		
		// Each submit starts its own thread, so repeated taps can send more than one order
		// request.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject guiderOrderObj = appContext.sendGuiderOrderInfo(token, cardNo, cardType, link_name,link_phone, mobile, num, refId, refTitle, ref_date, seller_id, serviceType, smscode, unit_price,email);
					if(guiderOrderObj != null){
						msg.what = 1;
						msg.obj = guiderOrderObj;
					}else{
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
				    msg.what = -1;
					// AppException.run wraps the failure so the handler can show it with
					// makeToast; the stack trace prints only when Constants.isOutDebugInfo is set.
					msg.obj = AppException.run(e);
					if(Constants.isOutDebugInfo){
						e.printStackTrace();
					}
				}
				// A message is sent on every path, which is what lets the handler dismiss the
				// dialog.
				handler.sendMessage(msg);
			}
		}.start();
	}
	

	/**
	 * 判断护照是否符合要求
	 * @param pNo
	 * @param type
	 * @return
	 */
	public boolean isPassportNO(final String pNo, final String type) {
		// Only type "3" is checked, and any other type returns true; for type "3", "E123456789"
		// matches "E" plus nine digits, "G123456789" fails with a toast, and "" shows the
		// empty-input toast. pNo must not be null, since equals is called on it.
		boolean flag = false;
		if("3".equals(type)){
		    String passportRegex = "[E]\\d{9}";
			if (pNo.equals("")){
				Toast.makeText(G03_GuiderPerimforActivity.this, "护照不能为空", Toast.LENGTH_SHORT).show();
			}else if (pNo.matches(passportRegex))
				flag = true;
			else{
				Toast.makeText(G03_GuiderPerimforActivity.this, "请输入正确的护照号码！", Toast.LENGTH_SHORT).show();
			}
		}else{
			flag = true;
		}
		return flag;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to BaseActivity.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
     * 获取导游服务类型名
     * @return
     */
    private String getGuiderServiceName(){
        String guiderType = "";
        // serviceType "1" and "2" get specific names; any other value, including a missing extra,
        // gets the general guide-service name.
        if("1".equals(getIntent().getStringExtra("serviceType"))){
            guiderType = "导游讲解服务";
        }else if("2".equals(getIntent().getStringExtra("serviceType"))){
            guiderType = "导游加车服务";
        }else{
            guiderType = "导游服务";
        }
        return guiderType;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press closes the screen with a right slide; the method
		// returns false either way.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//动画
		}
		return false;
	}
    
}
