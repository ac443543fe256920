/*
 * Supplies crop parameters and the host activity, then receives the cropped image URI, a
 * cancellation or a failure message.
 */
package com.belvodor.tourist.photoprocess;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

	CropParams getCropParams();
	
	void onPhotoCropped(Uri uri);
	
	void onCropCancel();
	
	void onCropFailed(String message);
	
	Activity getContext();
}
