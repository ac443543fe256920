/*
 * Builds a settings screen: onCreate inflates the layout and calls findviewid, which looks up the
 * views, sends every row and the back button to onClick, and applies the shared text typeface.
 * onClick branches on the clicked view's id. The back button finishes the screen with a
 * slide-right transition, and the clear row shows a toast and sets its label to "0k". Four rows
 * each flip a boolean field and swap that row's icon between the on and off drawables, and the
 * about row opens P06_MyGuanYuActivity. The hardware back key takes the same exit path as the back
 * button.
 */
package com.belvodor.tourist.person_centered_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.ResUtils;
import com.ruking.library.view.animation.AnimationButton;
import com.ruking.library.view.animation.AnimationLinearLayout;

public class P05_MySettingActivity extends BaseActivity implements View.OnClickListener{

	private AnimationButton p05_back;
	private TextView p05_title,p05_qingchuhuancun_tv,p05_phontozhinengxianshi_tv,mCleanCacheTx;
	private ImageView p05_image_tupianxianshi,p05_image_jieshouxiaoxi,
	p05_image_tixingshengyin,p05_image_tixingzhendong;
	private RelativeLayout p05_rl_clear;
	private RelativeLayout p05_rl_tupianxianshi;
	private RelativeLayout p05_rl_jieshouxiaoxi;
	private RelativeLayout p05_rl_tixingshengyin;
	private RelativeLayout p05_rl_tixingzhendong;
	//推送消息标题
	private TextView p05_tuisongxiaoxi_tv,p05_xinxiaoxitixingsy_tv,
	p05_xinxiaoxitixingzd_tv;
	private AnimationLinearLayout p05_rl_guanyu;
	private TextView p05_guanyuwomen_tv;
	//是否显示图片
	private boolean showPicturesOn = true;
	//是否接收新消息提醒
	private boolean receiveMessagesOn = true;
	//是否声音提醒
	private boolean soundOn = true;
	//是否震动提醒
	private boolean vibrationOn = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p05_mysettingactivity);
		// Registers with AppManager so the back paths below can end this screen through the same
		// manager.
		AppManager.getAppManager().addActivity(this);
		// Must follow setContentView, since findViewById searches only the inflated layout; called
		// earlier, each lookup returns null and the first setOnClickListener call throws.
		findviewid();
	}
	public void findviewid() {
		p05_back = (AnimationButton) findViewById(R.id.p05_back);
		p05_image_tupianxianshi = (ImageView) findViewById(R.id.p05_image_tupianxianshi);
		p05_image_jieshouxiaoxi = (ImageView) findViewById(R.id.p05_image_jieshouxiaoxi);
		p05_image_tixingshengyin = (ImageView) findViewById(R.id.p05_image_tixingshengyin);
		p05_image_tixingzhendong = (ImageView) findViewById(R.id.p05_image_tixingzhendong);
		mCleanCacheTx = (TextView) findViewById(R.id.p05_clear_tv);
		p05_title = (TextView)findViewById(R.id.p05_title);
		p05_qingchuhuancun_tv = (TextView)findViewById(R.id.p05_qingchuhuancun_tv);
		p05_phontozhinengxianshi_tv = (TextView)findViewById(R.id.p05_phontozhinengxianshi_tv);
		p05_tuisongxiaoxi_tv  = (TextView)findViewById(R.id.p05_tuisongxiaoxi_tv);
		p05_xinxiaoxitixingsy_tv = (TextView)findViewById(R.id.p05_xinxiaoxitixingsy_tv);
		p05_xinxiaoxitixingzd_tv = (TextView)findViewById(R.id.p05_xinxiaoxitixingzd_tv);
		p05_guanyuwomen_tv = (TextView)findViewById(R.id.p05_guanyuwomen_tv);
		
		p05_rl_clear = (RelativeLayout) findViewById(R.id.p05_rl_clear);
		p05_rl_tupianxianshi = (RelativeLayout) findViewById(R.id.p05_rl_tupianxianshi);
		p05_rl_jieshouxiaoxi = (RelativeLayout) findViewById(R.id.p05_rl_jieshouxiaoxi);
		p05_rl_tixingshengyin = (RelativeLayout) findViewById(R.id.p05_rl_tixingshengyin);
		p05_rl_tixingzhendong = (RelativeLayout) findViewById(R.id.p05_rl_tixingzhendong);
		// The about row is an AnimationLinearLayout rather than a RelativeLayout, so it is cast to
		// its own type; it only needs a click listener.
		p05_rl_guanyu = (AnimationLinearLayout) findViewById(R.id.p05_rl_guanyu);

		// One listener, this activity, serves every clickable view and onClick tells them apart by
		// id, so a new row needs both a listener here and a case there.
		p05_back.setOnClickListener(this);
		p05_rl_clear.setOnClickListener(this);
		p05_rl_tupianxianshi.setOnClickListener(this);
		p05_rl_jieshouxiaoxi.setOnClickListener(this);
		p05_rl_tixingshengyin.setOnClickListener(this);
		p05_rl_tixingzhendong.setOnClickListener(this);
		p05_rl_guanyu.setOnClickListener(this);
		// Each text view listed here gets the face returned by ResUtils.getTextTypeface, fetched
		// once per view.
		mCleanCacheTx.setTypeface(ResUtils.getTextTypeface());
		p05_title.setTypeface(ResUtils.getTextTypeface());
		p05_qingchuhuancun_tv.setTypeface(ResUtils.getTextTypeface());
		p05_phontozhinengxianshi_tv.setTypeface(ResUtils.getTextTypeface());
		p05_tuisongxiaoxi_tv.setTypeface(ResUtils.getTextTypeface());
		p05_xinxiaoxitixingsy_tv.setTypeface(ResUtils.getTextTypeface());
		p05_xinxiaoxitixingzd_tv.setTypeface(ResUtils.getTextTypeface());
		p05_guanyuwomen_tv.setTypeface(ResUtils.getTextTypeface());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p05_back:
			AppManager.getAppManager().finishActivity(this);
			// Comes right after the finish request because the platform applies a pending
			// transition only to the activity switch just requested.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p05_rl_clear:
			// 清理缓存提示
			Toast.makeText(this, this.getResources().getString(R.string.clean_cache_toast), Toast.LENGTH_SHORT).show();
			// Only the label text changes here; the value written is the literal string "0k".
			mCleanCacheTx.setText("0k");
			break;
		case R.id.p05_rl_tupianxianshi:
			// 是否显示图片
			if(showPicturesOn){
				showPicturesOn = false;
				p05_image_tupianxianshi.setImageResource(R.drawable.p05_setting_off);
			}else{
				showPicturesOn = true;
				p05_image_tupianxianshi.setImageResource(R.drawable.p05_setting_on);
			}
			break;
		case R.id.p05_rl_jieshouxiaoxi:
			// 是否接收新的消息
			if(receiveMessagesOn){
				receiveMessagesOn = false;
				p05_image_jieshouxiaoxi.setImageResource(R.drawable.p05_setting_off);
			}else{
				receiveMessagesOn = true;
				p05_image_jieshouxiaoxi.setImageResource(R.drawable.p05_setting_on);
			}
			break;
		case R.id.p05_rl_tixingshengyin:
			// 是否声音提醒
			if(soundOn){
				soundOn = false;
				p05_image_tixingshengyin.setImageResource(R.drawable.p05_setting_off);
			}else{
				soundOn = true;
				p05_image_tixingshengyin.setImageResource(R.drawable.p05_setting_on);
			}
			break;
		case R.id.p05_rl_tixingzhendong:
			// 是否震动提醒
			if(vibrationOn){
				vibrationOn = false;
				p05_image_tixingzhendong.setImageResource(R.drawable.p05_setting_off);
			}else{
				vibrationOn = true;
				p05_image_tixingzhendong.setImageResource(R.drawable.p05_setting_on);
			}
			break;
			case R.id.p05_rl_guanyu:
				openActivity(P06_MyGuanYuActivity.class);
				// The push_left pair slides this screen out opposite to the push_right exit used
				// when going back.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 limits this to the first press, so holding the key does not
		// request the finish again for each auto-repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// Returns false in every case, even after finishing, so the event is reported as not
		// handled.
		return false;
	}
}
