package com.belvodor.tourist.timer_code;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 验证码倒计时服务：started when a code is sent, counts 60 s down to the handler set with
 * setHandler, stopped by the screen in onDestroy.
 */
public class RegisterCodeTimerService extends Service {

	/**
	 * This is static and shared by all starts. setHandler must come before startService, because
	 * each timer keeps the handler it was created with.
	 */
	private static Handler mHandler;
	private RegisterCodeTimer mCodeTimer;

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Each start (a code was sent) begins a fresh 60 s countdown, also when the service still
	 * runs from an earlier code.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mCodeTimer != null) {
			// Cancelling the old timer keeps two countdowns from sending to the handler at once.
			mCodeTimer.cancel();
		}
		mCodeTimer = new RegisterCodeTimer(60000, 1000, mHandler);
		mCodeTimer.start();
		// START_NOT_STICKY: if the process is killed, the service is not restarted and the
		// countdown is lost.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
			mCodeTimer = null;
		}
		super.onDestroy();
	}
}
