/*
 * Shows an about screen: onCreate inflates its layout and calls findviewid, which looks up the
 * title and three info text views, applies the shared typeface, and attaches onClick to the back
 * button only. Both that button and the first press of the hardware back key end the screen
 * through AppManager with the same slide-right transition P05_MySettingActivity uses.
 */
package com.belvodor.tourist.person_centered_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.ResUtils;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 关于界面
 */
public class P06_MyGuanYuActivity extends BaseActivity implements View.OnClickListener{

	private AnimationButton p06_back;
	private TextView p06_title,p06_weixingongzonghao_tv,p06_xinlanggongzonghao_tv;
	private TextView p06_fuwudianhua_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p06_myguanyuactivity);
		AppManager.getAppManager().addActivity(this);
		// Has to run after setContentView, or every lookup returns null.
		findviewid();
	}
	public void findviewid() {
		p06_back = (AnimationButton) findViewById(R.id.p06_back);
		p06_title  = (TextView)findViewById(R.id.p06_title);
		p06_weixingongzonghao_tv  = (TextView)findViewById(R.id.p06_weixingongzonghao_tv);
		p06_xinlanggongzonghao_tv  = (TextView)findViewById(R.id.p06_xinlanggongzonghao_tv);
		p06_fuwudianhua_tv  = (TextView)findViewById(R.id.p06_fuwudianhua_tv);
		p06_back.setOnClickListener(this);
		p06_title.setTypeface(ResUtils.getTextTypeface());
		p06_weixingongzonghao_tv.setTypeface(ResUtils.getTextTypeface());
		p06_xinlanggongzonghao_tv.setTypeface(ResUtils.getTextTypeface());
		p06_fuwudianhua_tv.setTypeface(ResUtils.getTextTypeface());
	}
	
	@Override
	public void onClick(View v) {
		// Only p06_back gets this listener, so none of the views set up here reach the default
		// branch.
		switch (v.getId()) {
		case R.id.p06_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same first-press-only exit as the back button; returning false leaves the event reported
		// as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
