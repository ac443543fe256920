/*
 * Countdown that reports to a Handler. Each tick posts IN_RUNNING with the remaining-seconds text,
 * and the end posts END_RUNNING with the reset text. With a null handler the timer runs but posts
 * nothing.
 */
package com.belvodor.tourist.timer_code;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

/**
 * 验证码倒计时：each tick sends IN_RUNNING with the remaining text ("59秒后重发"), the end
 * sends END_RUNNING with "重新获取验证码".
 */
public class RegisterCodeTimer extends CountDownTimer {

	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;

	private Handler mHandler;

	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mHandler != null) {
			Message msg = Message.obtain(mHandler, IN_RUNNING,
					(millisUntilFinished + 999) / 1000 + "秒后重发");
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onFinish() {
		if (mHandler != null) {
			Message msg = Message.obtain(mHandler, END_RUNNING, "重新获取验证码");
			mHandler.sendMessage(msg);
		}
	}
}
