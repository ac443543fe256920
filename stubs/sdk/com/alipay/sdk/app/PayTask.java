// Stand-in for the Alipay SDK (billing: an outside payment service that cannot be reached here):
// every payment comes back unpaid, resultStatus 6001 (the payer did not pay). Call it off the
// main thread, as the real SDK requires.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static final String UNPAID_RESULT = "resultStatus={6001};memo={未支付};result={}";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Ignores both arguments; the real SDK runs the payment and returns its actual outcome.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return UNPAID_RESULT;
	}
}
