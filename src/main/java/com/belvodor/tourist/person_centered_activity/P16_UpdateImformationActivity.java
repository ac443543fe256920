/*
 * Edits one profile field (nickname, real name or sex), chosen by the "type" extra, and hands the
 * new value back to the caller as an activity result. onCreate binds the views, then initview
 * reads the extras to show one input panel and prefill it. On confirm, onClick re-reads the same
 * "type" extra to pick the result code and the extra key. The chosen sex is kept in sex_type,
 * which initview sets from the "sex" extra and the two sex buttons then change.
 */
package com.belvodor.tourist.person_centered_activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.ResUtils;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 修改昵称Activity
 */
public class P16_UpdateImformationActivity extends BaseActivity implements View.OnClickListener {
	private AnimationButton p16_back;
	private AnimationButton p16_sure_btn;
	private TextView p16_title;
	private EditText p16_update_et;
	private RelativeLayout p16_rl_sex;
	private RelativeLayout p16_rl_name;
	private AnimationButton p16_sex_male;
	private AnimationButton p16_sex_female;
	private ImageView p16_sex_maleradio;
	private ImageView p16_sex_femaleradio;
	private Typeface typeFace;
	/**
	 * Sex value returned on confirm: "1" for male, "0" for female; initview overwrites this
	 * default in sex mode.
	 */
	private String sex_type="1";
	private RelativeLayout p16_rl_qq;
	private EditText p16_update_et_qq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p16_updateimformation_activity);
		AppManager.getAppManager().addActivity(this);
		findviewid();
		initview();
		
	}

	/**
	 * Must run before initview, which uses the views bound here; it also routes all four clickable
	 * buttons to onClick.
	 */
	public void findviewid()
	{
		typeFace = ResUtils.getTextTypeface();
		p16_back = (AnimationButton) findViewById(R.id.p16_back);
		p16_sure_btn = (AnimationButton) findViewById(R.id.p16_sure_btn);
		p16_title = (TextView) findViewById(R.id.p16_title);
		p16_update_et = (EditText) findViewById(R.id.p16_update_et);
		p16_rl_name=(RelativeLayout) findViewById(R.id.p16_rl_name);
		p16_rl_sex=(RelativeLayout) findViewById(R.id.p16_rl_sex);
		p16_sex_male=(AnimationButton) findViewById(R.id.p16_sex_male);
		p16_sex_female=(AnimationButton) findViewById(R.id.p16_sex_female);
		p16_sex_maleradio=(ImageView) findViewById(R.id.p16_sex_maleradio);
		p16_sex_femaleradio=(ImageView) findViewById(R.id.p16_sex_femaleradio);
		p16_rl_qq=(RelativeLayout) findViewById(R.id.p16_rl_qq);
		p16_update_et_qq=(EditText) findViewById(R.id.p16_update_et_qq);
		p16_back.setOnClickListener(this);
		p16_sure_btn.setOnClickListener(this);
		p16_sex_male.setOnClickListener(this);
		p16_sex_female.setOnClickListener(this);
		p16_sure_btn.setTypeface(typeFace);
		p16_title.setTypeface(typeFace);
		p16_update_et.setTypeface(typeFace);
		p16_sex_male.setTypeface(typeFace);
		p16_sex_female.setTypeface(typeFace);
		p16_update_et_qq.setTypeface(typeFace);
	}

	public void initview() 
	{
		// Any "type" other than "name" or "truename", including a missing one, falls to the sex
		// panel; onClick uses the same three-way test, so the panel shown and the result sent
		// always match.
		if ("name".equals(getIntent().getExtras().getString("type"))) 
		{
			p16_rl_name.setVisibility(View.VISIBLE);
			p16_rl_sex.setVisibility(View.GONE);
			p16_update_et.setText(getIntent().getExtras().getString("nickname"));
			p16_title.setText("昵称");
		} 
		else if ("truename".equals(getIntent().getExtras().getString("type"))) 
		{
			p16_rl_name.setVisibility(View.GONE);
			p16_rl_sex.setVisibility(View.GONE);
			// Real-name mode reuses the p16_rl_qq panel and its p16_update_et_qq field for input.
			p16_rl_qq.setVisibility(View.VISIBLE);
			p16_update_et_qq.setText(getIntent().getExtras().getString("truename"));
			p16_title.setText("真实姓名");
		}
		else
		{
			p16_title.setText("性别");
			p16_rl_name.setVisibility(View.GONE);
			p16_rl_sex.setVisibility(View.VISIBLE);
			// Only the exact extra value "男" marks male; any other value, null included,
			// preselects the female option with sex_type "0".
			if ("男".equals(getIntent().getExtras().getString("sex"))) {
				p16_sex_maleradio.setImageResource(R.drawable.p11_tuikuan_click);
				p16_sex_femaleradio.setImageResource(R.drawable.p11_tuikuan_default);
				sex_type="1";
			} else 
			{
				p16_sex_maleradio.setImageResource(R.drawable.p11_tuikuan_default);
				p16_sex_femaleradio.setImageResource(R.drawable.p11_tuikuan_click);
				sex_type="0";
			}
		
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.p16_back:
			// Back leaves without calling setResult, so the caller receives no data.
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p16_sex_male:
			p16_sex_maleradio.setImageResource(R.drawable.p11_tuikuan_click);
			p16_sex_femaleradio.setImageResource(R.drawable.p11_tuikuan_default);
			sex_type="1";//0女1男
			break;
		case R.id.p16_sex_female:
			p16_sex_maleradio.setImageResource(R.drawable.p11_tuikuan_default);
			p16_sex_femaleradio.setImageResource(R.drawable.p11_tuikuan_click);
			sex_type="0";//0女1男
			break;
		case R.id.p16_sure_btn:
			Intent data = new Intent();
			// The result code tells the caller which field changed: 100 with extra "name", 300
			// with "truename", or 200 with "sex" holding sex_type.
			if ("name".equals(getIntent().getExtras().getString("type"))) 
			{
				data.putExtra("name", p16_update_et.getText().toString());
				setResult(100, data);
			}
			else if ("truename".equals(getIntent().getExtras().getString("type"))) 
			{
				data.putExtra("truename", p16_update_et_qq.getText().toString());
				setResult(300, data);
			}
			else 
			{
				data.putExtra("sex", sex_type);
				setResult(200, data);
			}
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		}

	}
	
	//监听物理返回按钮
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Finishes only on the first back press, not on auto-repeat; returning false leaves
			// the event unconsumed, so default back handling still runs.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				AppManager.getAppManager().finishActivity(this);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			return false;
		}

}
