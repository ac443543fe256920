/*
 * Starts an Alipay payment on a worker thread and reports the outcome as a toast. pay builds a
 * quoted key=value order string, runs the blocking PayTask.pay off the UI thread and sends the raw
 * result string to mHandler. mHandler extracts resultStatus and picks one of four messages. An
 * exception becomes an empty result, which ends in the failure toast.
 */
package com.belvodor.tourist.paycomponent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;

/**
 * 支付宝支付
 */
public class PayComponent {
	private static final int SDK_PAY_FLAG = 1;
	private Activity activity;

	public PayComponent(Activity activity) {
		this.activity = activity;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = getResultStatus((String) msg.obj);
				// 9000 means success, 8000 means pending confirmation and 6001 means not
				// completed; any other status, including "" for a missing one, shows failure.
				if ("9000".equals(resultStatus)) {
					UIHelper.ToastMessage(activity, "支付成功");
				} else if ("8000".equals(resultStatus)) {
					UIHelper.ToastMessage(activity, "支付结果确认中");
				} else if ("6001".equals(resultStatus)) {
					UIHelper.ToastMessage(activity, "支付未完成");
				} else {
					UIHelper.ToastMessage(activity, "支付失败");
				}
			}
		}
	};

	/**
	 * @param orderId 服务器返回的支付订单号（out_trade_no）
	 * @param subject 商品名称
	 * @param price 金额（元）
	 * @param outOrderId 本地订单号（放在 body 里）
	 */
	public void pay(String orderId, String subject, String price, String outOrderId) {
		final String orderInfo = getOrderInfo(orderId, subject, price, outOrderId);
		// PayTask.pay blocks until the payment UI finishes, so it runs on its own thread.
		new Thread() {
			public void run() {
				String result;
				try {
					PayTask alipay = new PayTask(activity);
					result = alipay.pay(orderInfo, true);
				} catch (Exception e) {
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
					result = "";
				}
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 订单信息
	 */
	private String getOrderInfo(String orderId, String subject, String price, String outOrderId) {
		// Each value is wrapped in double quotes and the pairs are joined by "&"; the price is
		// passed as given, in yuan.
		String orderInfo = "out_trade_no=" + "\"" + orderId + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + outOrderId + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/**
	 * 从 "resultStatus={9000};memo={};result={}" 中取 resultStatus
	 */
	private static String getResultStatus(String result) {
		if (TextUtils.isEmpty(result)) {
			return "";
		}
		String key = "resultStatus={";
		// For example, with "resultStatus={9000};memo={}" the value starts after "resultStatus={"
		// and ends at the next "}", giving "9000"; a missing key or closing brace gives "".
		int start = result.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
