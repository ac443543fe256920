/*
 * Shows a result screen with two text views and one button. The button opens MainActivity with a
 * "first" extra and then closes this screen. The back key only closes it. Both exits set the same
 * push-right transition.
 */
package com.belvodor.tourist.customized_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.activity.MainActivity;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.ResUtils;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 定制页面，定制提交订单返回页
 */
public class C05_CustomizedSuccessActivity extends BaseActivity implements View.OnClickListener {
	private TextView c08_tv1;
	private TextView c08_tv2;
	private AnimationButton c08_getback_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.c08_customizedsuccess_activity);
		AppManager.getAppManager().addActivity(this);
		// findviewid must run after setContentView, because it looks up views in that layout.
		findviewid();
	}

	// findviewbyid
	public void findviewid() {
		c08_tv1 = (TextView) this.findViewById(R.id.c08_tv1);
		c08_tv2 = (TextView) this.findViewById(R.id.c08_tv2);
		c08_getback_tv = (AnimationButton) this.findViewById(R.id.c08_getback_tv);
		c08_getback_tv.setOnClickListener(this);
		c08_tv1.setTypeface(ResUtils.getTextTypeface());
		c08_tv2.setTypeface(ResUtils.getTextTypeface());
		c08_getback_tv.setTypeface(ResUtils.getTextTypeface());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c08_getback_tv:
			Bundle bundle = new Bundle();
			// MainActivity gets the string "first" under the key "first", passed with the target
			// class to the BaseActivity openActivity helper.
			bundle.putString("first", "first");
			openActivity(MainActivity.class, bundle);
			// This screen closes right after MainActivity is started, with the same exit animation
			// as the back key.
			AppManager.getAppManager().finishActivity(this);
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	// 主要是重写返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key closes the screen, and false is returned for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
