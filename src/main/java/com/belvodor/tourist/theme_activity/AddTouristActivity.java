/*
 * Screen for adding a new travel contact or editing an existing one, chosen by the "isEdit" intent
 * extra read in onCreate. In edit mode the form is filled from a TouristInfos parcelable, and the
 * original values are kept so that only changed fields are sent. Tapping done checks for a stored
 * "token" property, fills mContactMap and starts AddContactTask. The task passes the map to
 * appContext.addTouristContact with the add or update URL off the UI thread. On code "0000" it
 * returns ADD_TOURIST_CODE to the caller and closes; on "1001" it opens the login screen.
 */
package com.belvodor.tourist.theme_activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.TouristInfos;
import com.belvodor.tourist.guider_activity.G03_GuiderZhengJianStyleActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.theme_activity.ChooseTouristActivity.UserOperation;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AddTouristActivity 
 * @Description: 新增/编辑游客
 */
public class AddTouristActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = AddTouristActivity.class.getSimpleName();
	
	/** 返回键 */
	private AnimationButton mBackBtn;
	
	/** 完成键 */
	private AnimationButton mDoneBtn;
	
	/** 真实姓名 */
	private EditText mTouristNameEt;
	
	/** 手机号码 */
	private EditText mTouristPhoneEt;
	
	/** 证件类型 */
	private TextView mCredentialTypeTx;
	
	/** 证件类型 */
	private RelativeLayout mCredentialTypeRl;
	
	/** 证件号码 */
	private EditText mCredentialNumEt;
	
	private TextView add_tourist_title_tv;
	
	private TextView contact_title;
	
	private TextView phone_title;
	
	private TextView card_type_title;
	
	private TextView email_title;
	
	/**
	 * Credential type id, where "1", "2" and "3" map to names in getCardType. In edit mode it is
	 * seeded from the contact; in add mode it stays null until the picker returns.
	 */
	private String cardtype;
	
	private AppContext appContext;
	
	/**
	 * Request parameters, written by onClick on the UI thread and read by AddContactTask on its
	 * background thread.
	 */
	private Map<String,Object> mContactMap = new HashMap<String,Object>();
	
	/**
	 * Replaced on every submit and dismissed in onPostExecute.
	 */
	private LoadingDialog dialog = null;
	
	//编辑状态的联系人基本信息
	private TouristInfos transInfo;
	
	//是否进入编辑状态，默认是新增状态
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_tourist_layout);
		
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		
		initViews();
		
		// Read after initViews because setEditViewsData writes into the views found there.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		if(isEdit)
			setEditViewsData();
			
	}
	
	/**
	 * @Title: initViews 
	 * @Description: 控件初始化
	 * void
	 */
	private void initViews(){
		mTouristNameEt = (EditText) findViewById(R.id.et_custom_name);
		mTouristPhoneEt = (EditText) findViewById(R.id.et_phone);
		mCredentialTypeTx = (TextView) findViewById(R.id.tx_credential_type);
		mCredentialTypeRl = (RelativeLayout) findViewById(R.id.rl_credential_type);
		mCredentialNumEt = (EditText) findViewById(R.id.et_credential_num);
		mBackBtn = (AnimationButton) findViewById(R.id.btn_back);
		mDoneBtn = (AnimationButton) findViewById(R.id.btn_done);
		add_tourist_title_tv = (TextView) findViewById(R.id.add_tourist_title_tv);
		contact_title = (TextView) findViewById(R.id.contact_title);
		phone_title = (TextView) findViewById(R.id.phone_title);
		card_type_title = (TextView) findViewById(R.id.card_type_title);
		email_title = (TextView) findViewById(R.id.email_title);
		
		mCredentialTypeRl.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mDoneBtn.setOnClickListener(this);
		
		mTouristNameEt.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					// Runs after every edit, including the setText calls in setEditViewsData, so a
					// blank name shows this toast each time it changes.
					if(mTouristNameEt.getText().toString().trim().equals(""))
						Toast.makeText(AddTouristActivity.this, "出行人姓名不能为空！", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});
		
		// One shared typeface is applied to the titles, the inputs and the done button.
		add_tourist_title_tv.setTypeface(ResUtils.getTextTypeface());
		contact_title.setTypeface(ResUtils.getTextTypeface());
		phone_title.setTypeface(ResUtils.getTextTypeface());
		card_type_title.setTypeface(ResUtils.getTextTypeface());
		email_title.setTypeface(ResUtils.getTextTypeface());
		mTouristNameEt.setTypeface(ResUtils.getTextTypeface());
		mTouristPhoneEt.setTypeface(ResUtils.getTextTypeface());
		mCredentialTypeTx.setTypeface(ResUtils.getTextTypeface());
		mCredentialNumEt.setTypeface(ResUtils.getTextTypeface());
		mDoneBtn.setTypeface(ResUtils.getTextTypeface());
	}
	
	/**
	 * @Title: setEditViewsData 
	 * @Description: 编辑状态的联系人数据填充控件
	 * void
	 */
	private void setEditViewsData(){
		// Edit mode needs the "TransTouristInfo" extra; the lines below read its fields directly.
		transInfo = (TouristInfos) getIntent().getParcelableExtra("TransTouristInfo");
		mTouristNameEt.setText(transInfo.name);
		mTouristPhoneEt.setText(transInfo.link_phone);
		mCredentialNumEt.setText(transInfo.card_no);
		// Seeded with the original id so the change check on done sees no card-type change unless
		// the picker is used.
		cardtype = transInfo.card_type;
		mCredentialTypeTx.setText(getCardType(transInfo.card_type));
	}
	
	/**
	 * @Title: getCardType 
	 * @Description: 证件类型编号转换为显示名称，未知编号返回空字符串
	 */
	private String getCardType(String cardType){
		// Example: "2" gives the military-card string, while "4" or "" gives "". cardType must be
		// non-null, because equals is called on it.
		return cardType.equals("1")?ResUtils.getStringById(R.string.identity_card):cardType.equals("2")?ResUtils.getStringById(R.string.military_card):
			cardType.equals("3")?ResUtils.getStringById(R.string.passport):"";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				AppManager.getAppManager().finishActivity(this);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			
			case R.id.rl_credential_type:
				Intent credential = new Intent(this,G03_GuiderZhengJianStyleActivity.class);
				// Request code 100; onActivityResult tests the result code against 100, not the
				// request code.
				startActivityForResult(credential, 100);
				break;
				
			// Login state is judged only by a non-empty "token" property. Without it, the user is
			// sent to the login screen and no request is made.
			case R.id.btn_done:
				//校验登录状态
				if(!TextUtils.isEmpty( appContext.getProperty("token")))
				{
					// mContactMap is a field, cleared on each tap so keys from an earlier tap (for
					// example a failed submit) are not sent again.
					mContactMap.clear();
					// The token is always put first, so the map is never empty when a task starts
					// from here, and the isEmpty checks in doInBackground pass.
					mContactMap.put("token", appContext.getProperty("token"));
					
					if(isEdit){
						// linkmanid names the record to update. The fields below are added only
						// when they changed.
						mContactMap.put("linkmanid", transInfo.id);
						
						// A field is sent only if it is non-empty and differs from the original.
						// The comparison uses untrimmed text, but the trimmed text is sent:
						// original "Bob" and input "Bob " counts as a change and sends "Bob".
						// Clearing a field leaves the old value, because nothing is sent for it.
						if(!TextUtils.isEmpty(mTouristPhoneEt.getText().toString()) && !transInfo.link_phone.equals(mTouristPhoneEt.getText().toString()))
							mContactMap.put("linkphone", mTouristPhoneEt.getText().toString().trim());
						
						if(!TextUtils.isEmpty(mTouristNameEt.getText().toString()) && !transInfo.name.equals(mTouristNameEt.getText().toString()))
							mContactMap.put("linkname", mTouristNameEt.getText().toString().trim());
						
						if(!TextUtils.isEmpty(cardtype) && !transInfo.card_type.equals(cardtype))
							mContactMap.put("cardtype", cardtype);
						
						if(!TextUtils.isEmpty(mCredentialNumEt.getText().toString()) && !transInfo.card_no.equals(mCredentialNumEt.getText().toString()))
							mContactMap.put("cardno", mCredentialNumEt.getText().toString().trim());
						
						// With no changed field, the map holds only token and linkmanid, so the
						// screen closes without a request; break leaves the switch.
						if(!mContactMap.containsKey("linkphone") && !mContactMap.containsKey("linkname") && !mContactMap.containsKey("cardtype")
								&& !mContactMap.containsKey("cardno")){
							AppManager.getAppManager().finishActivity(this);
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							break;
						}
						
						dialog = new LoadingDialog(this, "正在提交...", true);
						// The UserOperation value picks the update URL inside the task.
						new AddContactTask().execute(UserOperation.updateContact);
					}
					else{
						// Add mode requires a name and a phone; each failed check shows a toast
						// and leaves the switch. Credential fields are not checked.
						if(TextUtils.isEmpty(mTouristNameEt.getText().toString())){
							Toast.makeText(AddTouristActivity.this, "真实姓名不能为空！", Toast.LENGTH_SHORT).show();
							break;
						}
						else
							mContactMap.put("linkname", mTouristNameEt.getText().toString().trim());
						
						if(TextUtils.isEmpty(mTouristPhoneEt.getText().toString())){
							Toast.makeText(AddTouristActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
							break;
						}
						else
							mContactMap.put("linkphone", mTouristPhoneEt.getText().toString().trim());
						
						// cardtype is sent as-is, which is null if the picker was never used.
						mContactMap.put("cardtype", cardtype);
						mContactMap.put("cardno", mCredentialNumEt.getText().toString().trim());
						
						dialog = new LoadingDialog(this, "正在添加...", true);
						new AddContactTask().execute(UserOperation.addContact);
					}
				}else{
					//跳转到登录界面
					UIHelper.ToastMessage(AddTouristActivity.this, "请先登陆");
					openActivity(P01_LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} 
				
				break;
				
			default:
				break;
				
		}
	}
	
	/**
	 * 添加/更新联系人操作
	 * @ClassName: AddContactTask 
	 * @Description: 添加联系人
	 */
	private class AddContactTask extends AsyncTask<UserOperation, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(UserOperation... operation) {
			JSONObject result = null;
			try {
				// Only the first argument is used; one operation is passed per execute call.
				switch (operation[0]) {
				
					case addContact:
						if(!mContactMap.isEmpty())
							result = appContext.addTouristContact(URLs.addTourContact_HTTP, mContactMap);
						
						break;
						
					case updateContact:
						if(!mContactMap.isEmpty())
							result = appContext.addTouristContact(URLs.updateTourContact_HTTP, mContactMap);
						
						break;
				
					default:
						break;
				}
			} catch (Exception e) {
				// On any exception, result stays null, so onPostExecute only dismisses the dialog
				// and shows nothing.
				Log.e(TAG, ""+e.getMessage());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(null != dialog)
				dialog.dismiss();
			
			if(null != result){
				// Success in both add and edit mode returns ADD_TOURIST_CODE and closes the
				// screen. Codes other than "0000" and "1001" only dismiss the dialog.
				if(result.getString("code").equals("0000")){
					Intent addTourist = new Intent(AddTouristActivity.this,ChooseTouristActivity.class);
					setResult(ChooseTouristActivity.ADD_TOURIST_CODE, addTourist);
					AppManager.getAppManager().finishActivity(AddTouristActivity.this);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				else if(result.getString("code").equals("1001")){
					// Session expired: login opens on top, but this screen is not finished, so the
					// form is still there on return.
					UIHelper.ToastMessage(AddTouristActivity.this, "登陆超时，请重新登陆");
					openActivity(P01_LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the result code is 100, data is assumed non-null. "style" is the display name and
		// "id" becomes cardtype; a blank style is ignored.
		if(resultCode == 100 && !data.getStringExtra("style").trim().equals("")){
			mCredentialTypeTx.setText(data.getStringExtra("style").trim());
			cardtype = data.getStringExtra("id").trim();
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; repeated events from holding the key are skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
