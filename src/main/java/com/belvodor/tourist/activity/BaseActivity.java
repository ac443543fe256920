package com.belvodor.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 所有页面的基类
 */
public class BaseActivity extends Activity {

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
}
