/*
 * Base screen for taking a photo. It forwards every activity result to CropHelper.handleResult,
 * which calls back into this activity through the CropHandler methods. Cancellation and failure
 * become short toasts, and subclasses supply getCropParams and onPhotoCropped.
 */
package com.belvodor.tourist.photoprocess;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.belvodor.tourist.activity.BaseActivity;

/**
 * 取图界面基类：turns the gallery (127) and camera (128) results into the CropHandler callbacks
 * (see CropHelper.handleResult). Subclasses give getCropParams() and onPhotoCropped(Uri).
 */
public abstract class BasePhotoCropActivity extends BaseActivity implements CropHandler {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// handleResult ignores request codes other than 127 and 128, so every result can be
		// forwarded here.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onCropCancel() {
		Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCropFailed(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public Activity getContext() {
		// CropHelper uses this activity's content resolver to copy the picture the gallery
		// returned.
		return this;
	}
}
