/*
 * Shows a splash image that fades in over three seconds, starts location tracking while it plays,
 * and then sends the user on to the next screen. When the fade starts, sendLBS posts a message
 * from a worker thread back to a main-thread Handler, which calls getLonLat to configure and start
 * the shared LocationClient. When the fade ends, the location is uploaded if a "token" property
 * exists, and the client is stopped. The stored "FIRST" flag then picks WelcomeActivity on first
 * launch or MainActivity otherwise, and this activity finishes.
 */
package com.belvodor.tourist.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.utils.Constants;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用程序欢迎界面
 */
public class AccessActivity extends BaseActivity {

	private AppContext appContext;
	/**
	 * Used both as the SharedPreferences file name and, as the literal "FIRST", as the key inside
	 * it.
	 */
	private static String SHARE_APP_TAG = "FIRST";// 软件标志
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Coordinate type handed to the location options in InitLocation.
	 */
	private String tempcoor = "bd09ll";
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.access_activity);
		appContext = (AppContext) getApplication();

		MobclickAgent.updateOnlineConfig(this);

		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(3000);
		findViewById(R.id.access_image)
				.startAnimation(aa);

		// Mode 0 is private mode; the flag defaults to true when the key was never written, so a
		// fresh install counts as a first launch.
		SharedPreferences setting = getSharedPreferences(SHARE_APP_TAG, 0);
		final Boolean user_first = setting.getBoolean("FIRST", true);

		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				sendLBS();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The upload is skipped entirely when no token is stored, but location updates are
				// still stopped below.
				if (appContext.getProperty("token") != null) {
					uploadLBS(appContext.getProperty("token"));
				}
				mLocationClient.stop();
				if (user_first) {
					// commit() writes synchronously, so the flag is false before the welcome
					// screen opens and later launches go to MainActivity.
					setting.edit().putBoolean("FIRST", false).commit();
					Intent intent = new Intent();
					intent.setClass(AccessActivity.this, WelcomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(AccessActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		// Assigned after the listener is attached; the animation callbacks that use it run on
		// later frames.
		mLocationClient = appContext.mLocationClient;
	}

	public void getLonLat() {
		InitLocation();
		mLocationClient.start();
	}

	/**
	 * Stops location updates whenever the activity leaves the foreground, including after the
	 * finish() calls above.
	 */
	protected void onStop() {
		mLocationClient.stop();
		super.onStop();
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度，默认值gcj02
		// Interval in milliseconds, so a new fix is requested every 10 seconds while the client
		// runs.
		int span = 10000;
		option.setScanSpan(span);// 默认即为单次定位,可以设置时间间隔来自动定位
		mLocationClient.setLocOption(option);
	}

	/**
	 * 上传位置信息
	 */
	public void uploadLBS(final String token) {
		// Created on the calling (main) thread, so handleMessage runs there; the worker reports 1
		// with the JSON reply, 0 for a null reply, or -1 with the wrapped exception.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject json = (JSONObject) msg.obj;
					if ("0000".equals(json.getString("code"))) {
					} else {
					}

				} else if (msg.what == 0) {
				} else if (msg.what == -1) {
				}
			}
		};
		// Runs the network upload off the main thread; the result is always posted back through
		// the handler, even on failure.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = appContext.uploadLBS(token);
					if (json != null) {
						msg.what = 1;
						msg.obj = json;
					} else {
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = AppException.run(e);
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 启动定位
	 */
	public void sendLBS() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					getLonLat();
				} else if (msg.what == 0) {
				} else if (msg.what == -1) {
				}
			}
		};
		// The try block cannot fail, so the handler always receives what == 1 and starts location
		// on the main thread.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					msg.what = 1;
					msg.obj = "Y";
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = AppException.run(e);
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

}
