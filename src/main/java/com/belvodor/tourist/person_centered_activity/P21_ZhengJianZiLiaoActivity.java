/*
 * Edits a document type and number that arrive as the "cardType" and "cardNo" extras, and returns
 * the edited pair to the caller. The radio group maps its three buttons to the type codes "1", "2"
 * and "3" in ZjType through radio_listen. The confirm button sends ZjType and the trimmed number
 * back with result code 500 and then closes. The back button and back key close the screen without
 * setting a result.
 */
package com.belvodor.tourist.person_centered_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.ResUtils;
import com.ruking.library.view.animation.AnimationButton;

/**证件资料 */
public class P21_ZhengJianZiLiaoActivity extends BaseActivity implements View.OnClickListener{
	private AppContext appContext;
	private EditText p21_number_et;
	private AnimationButton p21_back,p21_surebtn_tv;
	private TextView p21_title_tv;private RadioButton p21_radio1,p21_radio2,p21_radio3;
	private RadioGroup p21_radioGroup;
	/**
	 * Holds the selected type code, and stays "" if no button is ever checked.
	 */
	private String ZjType = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p21_zhengjiaziliao_activity);
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) getApplication();
		findviewid();
		// initview must follow findviewid because the listener has to be attached before the
		// incoming type is pre-checked; checking the button then also sets ZjType.
		initview();
	}
	
	public void findviewid(){
		p21_back = (AnimationButton)findViewById(R.id.p21_back);
		p21_title_tv=(TextView)findViewById(R.id.p21_title_tv);
		p21_surebtn_tv = (AnimationButton)findViewById(R.id.p21_surebtn_tv);
		p21_radio1 = (RadioButton)findViewById(R.id.p21_radio1);
		p21_radio2 = (RadioButton)findViewById(R.id.p21_radio2);
		p21_radio3 = (RadioButton)findViewById(R.id.p21_radio3);
		p21_number_et = (EditText)findViewById(R.id.p21_number_et);
		p21_radioGroup = (RadioGroup)findViewById(R.id.p21_radioGroup);
		
		p21_back.setOnClickListener(this);
		p21_surebtn_tv.setOnClickListener(this);
		p21_radioGroup.setOnCheckedChangeListener(radio_listen);
		
		
		p21_title_tv.setTypeface(ResUtils.getTextTypeface());
		p21_surebtn_tv.setTypeface(ResUtils.getTextTypeface());
		p21_radio1.setTypeface(ResUtils.getTextTypeface());
		p21_radio2.setTypeface(ResUtils.getTextTypeface());
		p21_radio3.setTypeface(ResUtils.getTextTypeface());
		p21_number_et.setTypeface(ResUtils.getTextTypeface());
	}
	
	public void initview(){
		// Requires the intent to carry extras. A cardType other than "1" to "3" checks no button
		// and leaves ZjType as "".
		if ("1".equals(getIntent().getExtras().getString("cardType"))) {p21_radio1.setChecked(true);}
		else if ("2".equals(getIntent().getExtras().getString("cardType"))) {p21_radio2.setChecked(true);}
		else if ("3".equals(getIntent().getExtras().getString("cardType"))) {p21_radio3.setChecked(true);}
		p21_number_et.setText(getIntent().getExtras().getString("cardNo"));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.p21_back: 
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
			
		case R.id.p21_surebtn_tv: 
			Intent intent=new Intent();
			intent.putExtra("cardType", ZjType);
			intent.putExtra("cardNo", p21_number_et.getText().toString().trim());
			// The caller receives result code 500 together with the cardType and cardNo extras.
			setResult(500, intent);
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
	private RadioGroup.OnCheckedChangeListener radio_listen=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the group's current checked id rather than checkedId, and any id outside the
			// three buttons leaves ZjType unchanged.
			int id = group.getCheckedRadioButtonId();
			switch (id) {
			case R.id.p21_radio1:ZjType="1";break;
			case R.id.p21_radio2:ZjType="2";break;
			case R.id.p21_radio3:ZjType="3";break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) finishes the screen; returning false leaves the
		// key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return false;
	}
}
