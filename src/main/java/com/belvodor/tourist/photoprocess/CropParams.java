package com.belvodor.tourist.photoprocess;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.belvodor.tourist.appmanage.AppContext;

import java.io.File;

/**
 * 裁剪参数：the aspect ratio and output size of a crop, and the file (uri) the picture ends up
 * in, a new file in the app's external cache directory.
 */
public class CropParams {

	public static final int DEFAULT_OUTPUT = 300;

	public Uri uri;
	public int aspectX;
	public int aspectY;
	public int outputX;
	public int outputY;

	public CropParams(int aspectX, int aspectY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		// The output keeps the aspect ratio, at most DEFAULT_OUTPUT px on the longer side.
		if (aspectX >= aspectY) {
			outputX = DEFAULT_OUTPUT;
			// Integer division rounds down. For 16:9 the output is 300 x 168 (300*9/16 = 168.75);
			// for 3:4 it is 225 x 300.
			outputY = DEFAULT_OUTPUT * aspectY / aspectX;
		} else {
			outputY = DEFAULT_OUTPUT;
			outputX = DEFAULT_OUTPUT * aspectX / aspectY;
		}
		// The millisecond timestamp gives each CropParams its own file.
		uri = Uri.fromFile(new File(cropDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
	}

	/**
	 * Directories are tried in order: external cache, internal cache, then a fixed path on
	 * external storage when there is no app context.
	 */
	private static File cropDir() {
		File dir = null;
		Context app = AppContext.getInstance();
		if (app != null) {
			dir = app.getExternalCacheDir();
			if (dir == null) {
				dir = app.getCacheDir();
			}
		}
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.belvodor.tourist/cache");
		}
		dir.mkdirs();
		return dir;
	}
}
