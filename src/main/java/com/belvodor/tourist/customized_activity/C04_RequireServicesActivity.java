/*
 * Lets the user switch any of seven service tags on or off, then hands the chosen set back to the
 * screen that opened it. findviewid sends every tag, the back arrow and the next-step button to
 * the single onClick handler, and gives them the shared typeface. A tag click flips that tag's
 * boolean flag and changes its background and text colour in the same step, so the look always
 * matches the flag. Next step reads the seven flags, builds two parallel lists of codes and names,
 * sets them as the result and finishes. The back arrow and the hardware back key finish without
 * calling setResult.
 */
package com.belvodor.tourist.customized_activity;

import android.annotation.SuppressLint;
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
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;

/**
 * 定制页面，我需要的服务选择页
 */
@SuppressLint("NewApi")
public class C04_RequireServicesActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView c05_back;
	private TextView c05_title;
	private TextView c05_service1;
	private TextView c05_service2;
	private TextView c05_service3;
	private TextView c05_service4;
	private TextView c05_service5;
	private TextView c05_service6;
	private TextView c05_service7;
	private AnimationButton c05_next_step;
	/**
	 * Codes of the chosen services, rebuilt on each next-step press. It always has the same length
	 * and order as services_name, so entry i of both lists describes one service.
	 */
	private ArrayList<String> services;
	private ArrayList<String> services_name;
	// 判断服务的点击状态，是否被选
	private boolean bool_service1 = false;
	private boolean bool_service2 = false;
	private boolean bool_service3 = false;
	private boolean bool_service4 = false;
	private boolean bool_service5 = false;
	private boolean bool_service6 = false;
	private boolean bool_service7 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.c05_customizedneedservice_activity);
		// AppManager is also used by every exit path below to finish this screen.
		AppManager.getAppManager().addActivity(this);
		// Views must be found and listeners attached before any click can reach onClick; initview
		// has an empty body.
		findviewid();
		initview();
	}

	// findviewbyid
	public void findviewid() {
		c05_back = (ImageView) this.findViewById(R.id.c05_back);
		c05_title = (TextView) this.findViewById(R.id.c05_title);
		c05_service1 = (TextView) this.findViewById(R.id.c05_service1);
		c05_service2 = (TextView) this.findViewById(R.id.c05_service2);
		c05_service3 = (TextView) this.findViewById(R.id.c05_service3);
		c05_service4 = (TextView) this.findViewById(R.id.c05_service4);
		c05_service5 = (TextView) this.findViewById(R.id.c05_service5);
		c05_service6 = (TextView) this.findViewById(R.id.c05_service6);
		c05_service7 = (TextView) this.findViewById(R.id.c05_service7);
		c05_next_step = (AnimationButton) this.findViewById(R.id.c05_next_step);

		c05_back.setOnClickListener(this);
		c05_service1.setOnClickListener(this);
		c05_service2.setOnClickListener(this);
		c05_service3.setOnClickListener(this);
		c05_service4.setOnClickListener(this);
		c05_service5.setOnClickListener(this);
		c05_service6.setOnClickListener(this);
		c05_service7.setOnClickListener(this);
		c05_next_step.setOnClickListener(this);
		c05_title.setTypeface(ResUtils.getTextTypeface());
		c05_service1.setTypeface(ResUtils.getTextTypeface());
		c05_service2.setTypeface(ResUtils.getTextTypeface());
		c05_service3.setTypeface(ResUtils.getTextTypeface());
		c05_service4.setTypeface(ResUtils.getTextTypeface());
		c05_service5.setTypeface(ResUtils.getTextTypeface());
		c05_service6.setTypeface(ResUtils.getTextTypeface());
		c05_service7.setTypeface(ResUtils.getTextTypeface());
		c05_next_step.setTypeface(ResUtils.getTextTypeface());
	}

	public void initview() {
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// One handler serves all nine clickable views and picks the action by view id.
		switch (v.getId()) {
		case R.id.c05_back:
			AppManager.getAppManager().finishActivity(this);
			// The transition is set right after finishing, so this screen leaves with the
			// push-right animations.
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.c05_next_step:
			// Fresh lists on every press, so pressing next step again cannot add duplicate
			// entries.
			services = new ArrayList<String>();
			services_name = new ArrayList<String>();
			/**
			 * 判断选择的服务状态并添加对应的值，如下：<br>
			 * “路线推荐”，“2” <br>
			 * “车辆服务”，“1” <br>
			 * “住宿安排”，“4” <br>
			 * “机/车辆代订”，“3” <br>
			 * “美食预订”，“7” <br>
			 * “景点解说”，“5” <br>
			 * “景点门票”，“6” <br>
			 */
			if (bool_service1) {
				services.add("2");
				services_name.add("路线推荐");
			}
			if (bool_service2) {
				services.add("1");
				services_name.add("车辆服务");
			}
			if (bool_service3) {
				services.add("4");
				services_name.add("住宿安排");
			}
			if (bool_service4) {
				services.add("3");
				services_name.add("机/车辆代订");
			}
			if (bool_service5) {
				services.add("7");
				services_name.add("美食预订");
			}
			if (bool_service6) {
				services.add("5");
				services_name.add("景点解说");
			}
			if (bool_service7) {
				services.add("6");
				services_name.add("景点门票");
			}
			// Both lists are sent even when empty, so with no tag on, the caller still gets result
			// code 200 with two empty lists. The lists follow tag order 1 to 7, not code order:
			// with tags 2 and 5 on, services is ["1", "7"] and servicesname holds the two matching
			// names in the same order.
			Bundle bundle = new Bundle();
			// The receiving screen must read these exact keys.
			bundle.putStringArrayList("services", services);
			bundle.putStringArrayList("servicesname", services_name);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// The result is set before finishing, so it is already attached when this screen
			// closes.
			setResult(200, intent);
			AppManager.getAppManager().finishActivity(this);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// Toggle: a selected tag gets the unselected drawable and a fixed grey text colour and its
		// flag is cleared; an unselected tag gets the selected drawable and the orange colour and
		// its flag is set. The flag is the only selection state that next step reads.
		case R.id.c05_service1:
			if (bool_service1) {
				c05_service1.setBackground(getResources().getDrawable(
						R.drawable.custom_service_unselected));
				c05_service1.setTextColor(0xff999999);
				bool_service1 = false;
			} else {
				c05_service1.setBackground(getResources().getDrawable(
						R.drawable.custom_service_selected));
				c05_service1.setTextColor(ResUtils.getColorById(R.color.orange_btn));
				bool_service1 = true;
			}
			break;
		// Tags 2 to 7 repeat the tag 1 toggle, each on its own view and flag.
		case R.id.c05_service2:
			if (bool_service2) {
				c05_service2.setBackground(getResources().getDrawable(
						R.drawable.custom_service_unselected));
				c05_service2.setTextColor(0xff999999);
				bool_service2 = false;
			} else {
				c05_service2.setBackground(getResources().getDrawable(
						R.drawable.custom_service_selected));
				c05_service2.setTextColor(ResUtils.getColorById(R.color.orange_btn));
				bool_service2 = true;
			}
			break;
		case R.id.c05_service3:
			if (bool_service3) {
				c05_service3.setBackground(getResources().getDrawable(
						R.drawable.custom_service_unselected));
				c05_service3.setTextColor(0xff999999);
				bool_service3 = false;
			} else {
				c05_service3.setBackground(getResources().getDrawable(
						R.drawable.custom_service_selected));
				c05_service3.setTextColor(ResUtils.getColorById(R.color.orange_btn));
				bool_service3 = true;
			}
			break;
		case R.id.c05_service4:
			if (bool_service4) {
				c05_service4.setBackground(getResources().getDrawable(
						R.drawable.custom_service_unselected));
				c05_service4.setTextColor(0xff999999);
				bool_service4 = false;
			} else {
				c05_service4.setBackground(getResources().getDrawable(
						R.drawable.custom_service_selected));
				c05_service4.setTextColor(ResUtils.getColorById(R.color.orange_btn));
				bool_service4 = true;
			}
			break;
		case R.id.c05_service5:
			if (bool_service5) {
				c05_service5.setBackground(getResources().getDrawable(
						R.drawable.custom_service_unselected));
				c05_service5.setTextColor(0xff999999);
				bool_service5 = false;
			} else {
				c05_service5.setBackground(getResources().getDrawable(
						R.drawable.custom_service_selected));
				c05_service5.setTextColor(ResUtils.getColorById(R.color.orange_btn));
				bool_service5 = true;
			}
			break;
		case R.id.c05_service6:
			if (bool_service6) {
				c05_service6.setBackground(getResources().getDrawable(
						R.drawable.custom_service_unselected));
				c05_service6.setTextColor(0xff999999);
				bool_service6 = false;
			} else {
				c05_service6.setBackground(getResources().getDrawable(
						R.drawable.custom_service_selected));
				c05_service6.setTextColor(ResUtils.getColorById(R.color.orange_btn));
				bool_service6 = true;
			}
			break;
		case R.id.c05_service7:
			if (bool_service7) {
				c05_service7.setBackground(getResources().getDrawable(
						R.drawable.custom_service_unselected));
				c05_service7.setTextColor(0xff999999);
				bool_service7 = false;
			} else {
				c05_service7.setBackground(getResources().getDrawable(
						R.drawable.custom_service_selected));
				c05_service7.setTextColor(ResUtils.getColorById(R.color.orange_btn));
				bool_service7 = true;
			}
			break;
		default:
			break;
		}
	}

	// 主要是重写返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key finishes the screen, so auto-repeat events do
		// nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// Returns false for every key, including a back press it has handled.
		return false;
	}

}
