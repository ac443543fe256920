/*
 * Hosts the app's three main screens (home, guide service list, personal centre) as tabs of a
 * TabHost, switched by a bottom RadioGroup instead of the tab indicators. onCreate binds the
 * buttons and typeface, builds the tabs, and then may check for a new app version. The version
 * check runs the request on a worker thread and hands the reply to a main-thread Handler. That
 * handler turns data.items into an Update bean and passes it to UpdateManager. Back presses are
 * intercepted so that two presses within two seconds close every activity tracked by AppManager.
 */
package com.belvodor.tourist.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.Update;
import com.belvodor.tourist.guider_activity.G00_GuiderServiceListActivity;
import com.belvodor.tourist.person_centered_activity.P00_PersonShouYeActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.utils.UpdateManager;

/**
 * 软件首页，底部菜单切换界面
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity
{
	/**
	 * Simple class name, available as a log tag.
	 */
	public static final String TAG = MainActivity.class.getSimpleName();
	public AppContext appContext; // 全局Context
	// 底部菜单3个Button
	private TabHost vTabHost;
	private Typeface typeFace;
	private RadioGroup mTabButtonGroup;
	private RadioButton radio_button1, radio_button2,
			radio_button3;

	/**
	 * Each tag string serves as both the tab spec tag and its indicator text; the radio listener
	 * switches tabs by these tags.
	 */
	private final String TAB_SHOUYE = "SHOUYE_ACTIVITY";
	private final String TAB_GUIDE = "GUIDE_ACTIVITY";
	private final String TAB_MY = "MY_ACTIVITY";
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mkeyTime;
	private Toast mBackToast;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = (AppContext) getApplication();
		findViewById();
		initView();
		detectionUpdate();
	}

	private void detectionUpdate()
	{
		// With no network, the user is told the connection failed and no version check is made.
		if (appContext.isNetworkConnected())
		{
			// The check is skipped when the launching intent carries a "first" extra with any
			// value.
			if (getIntent().getStringExtra("first") == null)
			{
				updateVersion();
			}
		} else
		{
			UIHelper.ToastMessage(this, "网络连接异常...");
		}
	}

	/**
	 * 检测版本号
	 */
	public void updateVersion()
	{
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					JSONObject json = (JSONObject) msg.obj;
					if ("0000".equals(json.getString("code")))
					{
						// The items value is serialised and parsed again as an Update bean; the
						// bean is used only when the reply code is "0000".
						if (JSON.toJSONString(json.getJSONObject("data").get(
								"items")) != null
								|| !("".equals(JSON.toJSONString(json
										.getJSONObject("data").get("items")))))
						{
							Update upbean = JSON.parseObject(JSON
									.toJSONString(json.getJSONObject("data")
											.get("items")), Update.class);
							if (null != upbean)
							{
								// The download URL is saved and UpdateManager is called only when
								// the app context's isCheckUp() returns true.
								if (appContext.isCheckUp())
								{
									appContext.saveUpdateVersionUrl(upbean.getAppurl());
									UpdateManager.getUpdateManager()
											.checkAppUpdate(MainActivity.this,
													upbean.getVersionnum(), upbean.getRemark(),false);
								}
							}
						}
					} else
					{
					}
				} else if (msg.what == 0)
				{
				} else if (msg.what == -1)
				{
				}
			}
		};
		new Thread()
		{
			public void run()
			{
				// Exactly one message is sent per call: 1 with the JSON, 0 for a null reply, or -1
				// with an AppException wrapping the thrown error.
				Message msg = new Message();
				try
				{
					JSONObject json = appContext
							.updateVersion("AndroidTour");
					if (json != null)
					{
						msg.what = 1;
						msg.obj = json;
					} else
					{
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e)
				{
					msg.what = -1;
					msg.obj = AppException.run(e);
					if (Constants.isOutDebugInfo)
					{
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 通过id找到对应的控件
	 */
	private void findViewById()
	{
		// The same typeface is applied to all three bottom buttons.
		typeFace = ResUtils.getTextTypeface();

		mTabButtonGroup = (RadioGroup) findViewById(R.id.main_radio);
		radio_button1 = (RadioButton) this.findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) this.findViewById(R.id.radio_button2);
		// The third button field is bound to R.id.radio_button4, the same id the checked-change
		// listener maps to the personal tab.
		radio_button3 = (RadioButton) this.findViewById(R.id.radio_button4);
		radio_button1.setTypeface(typeFace);
		radio_button2.setTypeface(typeFace);
		radio_button3.setTypeface(typeFace);
	}

	/**
	 * 常规初始化控件和数据
	 */
	private void initView()
	{
		// TabActivity supplies the TabHost from the layout set in onCreate, so this must run after
		// setContentView.
		vTabHost = getTabHost();

		Intent i_shouye = new Intent(this, ShouYeActivity.class);
		Intent i_my = new Intent(this, P00_PersonShouYeActivity.class);
		Intent i_guide = new Intent(this,
				G00_GuiderServiceListActivity.class);
		// The guide tab always opens with these fixed extras: an empty routeId, datatype "guider",
		// city 长沙 / ChangSha, and style "main".
		Bundle b_guider = new Bundle();
		b_guider.putString("routeId", "");
		b_guider.putString("datatype", "guider");
		b_guider.putString("cityname", "长沙");
		b_guider.putString("pinyin", "ChangSha");
		b_guider.putString("style", "main");
		i_guide.putExtras(b_guider);

		vTabHost.addTab(vTabHost.newTabSpec(TAB_SHOUYE).setIndicator(TAB_SHOUYE)
				.setContent(i_shouye));
		vTabHost.addTab(vTabHost.newTabSpec(TAB_GUIDE)
				.setIndicator(TAB_GUIDE).setContent(i_guide));
		vTabHost.addTab(vTabHost.newTabSpec(TAB_MY).setIndicator(TAB_MY)
				.setContent(i_my));
		// Home is selected at start; the radio group's initial checked state comes from the
		// layout.
		vTabHost.setCurrentTabByTag(TAB_SHOUYE);

		// 绑定底部按钮执行事件
		mTabButtonGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						// Radio ids outside the three known buttons leave the current tab
						// unchanged.
						switch (checkedId)
						{
						case R.id.radio_button1:
							vTabHost.setCurrentTabByTag(TAB_SHOUYE);
							break;
						case R.id.radio_button2:
							vTabHost.setCurrentTabByTag(TAB_GUIDE);
							break;
						case R.id.radio_button4:
							vTabHost.setCurrentTabByTag(TAB_MY);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 启动按钮切换 监听返回按钮
	 */
	@Override
	@SuppressLint("ShowToast")
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only the first back key-down is handled; key-ups and auto-repeats, as well as all other
		// keys, go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0)
		{
			// Example: a press at t shows the toast and records t; a press at t+1500 ms exits,
			// while a press at t+2500 ms shows the toast again and records the new time.
			if ((System.currentTimeMillis() - mkeyTime) > 2000)
			{
				if (mBackToast == null)
				{
					// The toast is built once and reused on later presses; 2000 is passed as its
					// duration argument.
					mBackToast = Toast.makeText(this, R.string.back_exit_tips,
							2000);
				}

				mBackToast.show();

				mkeyTime = System.currentTimeMillis();
			} else
			{
				// Closes every activity registered with AppManager, then this one, which is not
				// added to AppManager anywhere in this class.
				AppManager.getAppManager().finishAllActivity();
				finish();
			}
			// The back press is reported as consumed in both branches, so the default back
			// handling never runs here.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
