/*
 * Shows three document types for the user to pick and hands the choice back to the screen that
 * started it. Tapping an option puts a "style" label and an "id" of "1", "2" or "3" into a result
 * Intent, sets result code 100 and closes through AppManager with a right slide. The back button
 * and back key close without setting any result, so the caller sees no data. The caller must start
 * this screen for a result to receive the pick.
 */
package com.belvodor.tourist.guider_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.ResUtils;

public class G03_GuiderZhengJianStyleActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView g03_back;
	private TextView g03_shenfenzheng_tv,g03_jiazhao_tv,g03_huzhao_tv,g03_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g03_guiderzhengjian_style);
		AppManager.getAppManager().addActivity(G03_GuiderZhengJianStyleActivity.this);
		findviewid();
	}
	
	public void findviewid() {
		g03_back = (ImageView) findViewById(R.id.g03_back);
		g03_title = (TextView) findViewById(R.id.g03_title);
		g03_shenfenzheng_tv = (TextView) findViewById(R.id.g03_shenfenzheng_tv);
		g03_jiazhao_tv = (TextView) findViewById(R.id.g03_jiazhao_tv);
		g03_huzhao_tv = (TextView) findViewById(R.id.g03_huzhao_tv);
		
		g03_back.setOnClickListener(this);
		g03_shenfenzheng_tv.setOnClickListener(this);
		g03_jiazhao_tv.setOnClickListener(this);
		g03_huzhao_tv.setOnClickListener(this);
		
		// Each call asks ResUtils for the typeface, and the same one is applied to the title and
		// all three options.
		g03_title.setTypeface(ResUtils.getTextTypeface());
		g03_shenfenzheng_tv.setTypeface(ResUtils.getTextTypeface());
		g03_jiazhao_tv.setTypeface(ResUtils.getTextTypeface());
		g03_huzhao_tv.setTypeface(ResUtils.getTextTypeface());
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.g03_back:
			AppManager.getAppManager().finishActivity(G03_GuiderZhengJianStyleActivity.this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.g03_shenfenzheng_tv:
			Intent intent = new Intent();
			intent.putExtra("style", "身份证");
			intent.putExtra("id", "1");
			// The result code is 100 rather than RESULT_OK, so the caller has to compare against
			// 100; the id "3" used for the passport option is the type that isPassportNO
			// validates.
			setResult(100, intent);
			AppManager.getAppManager().finishActivity(G03_GuiderZhengJianStyleActivity.this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//动画
			break;
		case R.id.g03_jiazhao_tv:
			Intent intent02 = new Intent();
			intent02.putExtra("style", "军人证");
			intent02.putExtra("id", "2");
			setResult(100, intent02);
			AppManager.getAppManager().finishActivity(G03_GuiderZhengJianStyleActivity.this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//动画
			break;
		case R.id.g03_huzhao_tv:
			Intent intent03 = new Intent();
			intent03.putExtra("style", "护照");
			intent03.putExtra("id", "3");
			setResult(100, intent03);
			AppManager.getAppManager().finishActivity(G03_GuiderZhengJianStyleActivity.this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//动画
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//动画
		}
		// Returns false even after closing the screen on the first back key-down.
		return false;
	}
	

}
