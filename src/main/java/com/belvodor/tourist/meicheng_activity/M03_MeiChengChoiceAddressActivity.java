/*
 * Lets the user tick places from fourteen check boxes and returns the choice to the calling
 * screen, allowing at most five. Each box toggle adds or removes one fixed code string and one
 * matching display name in two parallel lists. The confirm button checks how many are held; if the
 * count is five or fewer, it puts both lists into a result Intent with result code 1000 and
 * closes. The on-screen back button and the hardware back key close the screen without setting a
 * result, both with the same slide-right transition.
 */
package com.belvodor.tourist.meicheng_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.UIHelper;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;

public class M03_MeiChengChoiceAddressActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The back and confirm buttons, both dispatched through onClick by view id.
	 */
	private AnimationButton m03_back, m03_btn;
	private CheckBox m01_destination_cs, m01_destination_cd,
			m01_destination_cz, m01_destination_hy, m01_destination_hh,
			m01_destination_ld, m01_destination_sy, m01_destination_xt,
			m01_destination_xxz, m01_destination_yuey, m01_destination_yiy,
			m01_destination_yz, m01_destination_zz, m01_destination_zjj;
	/**
	 * list_code and list_name grow and shrink together in the same listener case, so index i of
	 * both lists always describes the same place, in the order the boxes were ticked. Removal by
	 * value keeps them aligned because no code or name is shared between cases.
	 */
	private ArrayList<String> list_code = new ArrayList<String>();
	private ArrayList<String> list_name = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m03_meichengchoiceaddre);
		// Registers with AppManager, the same manager that onClick and onKeyDown later ask to
		// finish this activity.
		AppManager.getAppManager().addActivity(this);
		// Runs after setContentView, because findViewById can only return views that the layout
		// has already inflated.
		findviewid();
		initview();
	}

	public void findviewid() {
		m03_back = (AnimationButton) findViewById(R.id.m03_back);
		m03_btn = (AnimationButton) findViewById(R.id.m03_btn);
		m01_destination_cs = (CheckBox) findViewById(R.id.m01_destination_cs);
		m01_destination_cd = (CheckBox) findViewById(R.id.m01_destination_cd);
		m01_destination_cz = (CheckBox) findViewById(R.id.m01_destination_cz);
		m01_destination_hy = (CheckBox) findViewById(R.id.m01_destination_hy);
		m01_destination_hh = (CheckBox) findViewById(R.id.m01_destination_hh);
		m01_destination_ld = (CheckBox) findViewById(R.id.m01_destination_ld);
		m01_destination_sy = (CheckBox) findViewById(R.id.m01_destination_sy);
		m01_destination_xt = (CheckBox) findViewById(R.id.m01_destination_xt);
		m01_destination_xxz = (CheckBox) findViewById(R.id.m01_destination_xxz);
		m01_destination_yuey = (CheckBox) findViewById(R.id.m01_destination_yuey);
		m01_destination_yiy = (CheckBox) findViewById(R.id.m01_destination_yiy);
		m01_destination_yz = (CheckBox) findViewById(R.id.m01_destination_yz);
		m01_destination_zz = (CheckBox) findViewById(R.id.m01_destination_zz);
		m01_destination_zjj = (CheckBox) findViewById(R.id.m01_destination_zjj);
		// Both buttons share this activity as their click handler.
		m03_back.setOnClickListener(this);
		m03_btn.setOnClickListener(this);
		// One shared listener serves all fourteen boxes and tells them apart by view id.
		m01_destination_cs.setOnCheckedChangeListener(listener);
		m01_destination_cd.setOnCheckedChangeListener(listener);
		m01_destination_cz.setOnCheckedChangeListener(listener);
		m01_destination_hy.setOnCheckedChangeListener(listener);
		m01_destination_hh.setOnCheckedChangeListener(listener);
		m01_destination_ld.setOnCheckedChangeListener(listener);
		m01_destination_sy.setOnCheckedChangeListener(listener);
		m01_destination_xt.setOnCheckedChangeListener(listener);
		m01_destination_xxz.setOnCheckedChangeListener(listener);
		m01_destination_yuey.setOnCheckedChangeListener(listener);
		m01_destination_yiy.setOnCheckedChangeListener(listener);
		m01_destination_yz.setOnCheckedChangeListener(listener);
		m01_destination_zz.setOnCheckedChangeListener(listener);
		m01_destination_zjj.setOnCheckedChangeListener(listener);
	}

	public void initview() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m03_back:
			// Closes without calling setResult, so none of the ticked places are sent back on this
			// path.
			AppManager.getAppManager().finishActivity(this);
			M03_MeiChengChoiceAddressActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.m03_btn:

			// With six boxes ticked the size is 6, which is greater than 5, so a toast (saying at
			// most five places may be chosen) is shown and the screen stays open. With five ticked
			// it proceeds. With none ticked it also proceeds and returns two empty lists.
			if (list_code.size() > 5) {
				UIHelper.ToastMessage(this, "至多只能选择5个地点");
			} else {
				Intent i_city = new Intent();
				// Codes go under the key "citys" and names under "names", as two separate lists in
				// the same order.
				i_city.putStringArrayListExtra("citys", list_code);
				i_city.putStringArrayListExtra("names", list_name);
				// Result code 1000 is set only on this confirm path.
				setResult(1000, i_city);
				AppManager.getAppManager().finishActivity(this);
				M03_MeiChengChoiceAddressActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
			break;

		}
	}

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			switch (view.getId()) {
			// Every case follows one pattern: on check, add the code and the name; on uncheck,
			// remove both by value. A box that is checked and then unchecked leaves both lists as
			// they were before.
			case R.id.m01_destination_cs:
				// 长沙
				if (isChecked) {
					list_code.add("430100");
					list_name.add("长沙");
				} else {
					list_code.remove("430100");
					list_name.remove("长沙");
				}
				break;
			case R.id.m01_destination_cd:
				// 常德
				if (isChecked) {
					list_code.add("430700");
					list_name.add("常德");
				} else {
					list_code.remove("430700");
					list_name.remove("常德");
				}
				break;
			case R.id.m01_destination_cz:
				// 郴州
				if (isChecked) {
					list_code.add("431000");
					list_name.add("郴州");
				} else {
					list_code.remove("431000");
					list_name.remove("郴州");
				}
				break;
			case R.id.m01_destination_hy:
				// 衡阳
				if (isChecked) {
					list_code.add("430400");
					list_name.add("衡阳");
				} else {
					list_code.remove("430400");
					list_name.remove("衡阳");
				}
				break;
			case R.id.m01_destination_hh:
				// 怀化
				if (isChecked) {
					list_code.add("431200");
					list_name.add("怀化");
				} else {
					list_code.remove("431200");
					list_name.remove("怀化");
				}
				break;
			case R.id.m01_destination_ld:
				// 娄底
				if (isChecked) {
					list_code.add("431300");
					list_name.add("娄底");
				} else {
					list_code.remove("431300");
					list_name.remove("娄底");
				}
				break;
			case R.id.m01_destination_sy:
				// 邵阳
				if (isChecked) {
					list_code.add("430500");
					list_name.add("邵阳");
				} else {
					list_code.remove("430500");
					list_name.remove("邵阳");
				}
				break;
			case R.id.m01_destination_xt:
				// 湘潭
				if (isChecked) {
					list_code.add("430300");
					list_name.add("湘潭");
				} else {
					list_code.remove("430300");
					list_name.remove("湘潭");
				}
				break;
			case R.id.m01_destination_xxz:
				// 湘西州
				if (isChecked) {
					list_code.add("433100");
					list_name.add("湘西州");
				} else {
					list_code.remove("433100");
					list_name.remove("湘西州");
				}
				break;
			case R.id.m01_destination_yuey:
				// 岳阳
				if (isChecked) {
					list_code.add("430600");
					list_name.add("岳阳");
				} else {
					list_code.remove("430600");
					list_name.remove("岳阳");
				}
				break;
			case R.id.m01_destination_yiy:
				// 益阳
				if (isChecked) {
					list_code.add("430900");
					list_name.add("益阳");
				} else {
					list_code.remove("430900");
					list_name.remove("益阳");
				}
				break;
			case R.id.m01_destination_yz:
				// 永州
				if (isChecked) {
					list_code.add("431100");
					list_name.add("永州");
				} else {
					list_code.remove("431100");
					list_name.remove("永州");
				}
				break;
			case R.id.m01_destination_zz:
				// 株洲
				if (isChecked) {
					list_code.add("430200");
					list_name.add("株洲");
				} else {
					list_code.remove("430200");
					list_name.remove("株洲");
				}
				break;
			case R.id.m01_destination_zjj:
				// 张家界
				if (isChecked) {
					list_code.add("430800");
					list_name.add("张家界");
				} else {
					list_code.remove("430800");
					list_name.remove("张家界");
				}
				break;

			// Any other view id leaves both lists unchanged.
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first down event of a back press (repeat count 0), so holding the key
		// does not call finishActivity again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// Returns false for every key, back included, so the event is reported as not consumed by
		// this method.
		return false;
	}
}
