package com.belvodor.tourist.photoprocess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册/拍照取图. Request codes used by the screens: 127 = gallery (with crop extras),
 * 128 = camera. handleResult turns the activity result into the CropHandler callbacks; the
 * picture is always left in the file of getCropParams().uri.
 */
public class CropHelper {

	/**
	 * The gallery and camera intents must be started with these codes, or handleResult ignores
	 * their results.
	 */
	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;

	public static Intent buildCropFromGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		intent.putExtra("outputX", params.outputX);
		intent.putExtra("outputY", params.outputY);
		intent.putExtra("scale", true);
		// With return-data false and EXTRA_OUTPUT set, the picture goes to params.uri instead of
		// coming back as a bitmap in the extras.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		return intent;
	}

	public static Intent buildCaptureIntent(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to uri, and data may then be null, which handleResult allows.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * 127: the picture the gallery returned (data.getData()) is copied into params.uri (unless
	 * it already is that file), then onPhotoCropped(params.uri). 128: the camera wrote the photo
	 * to params.uri, so onPhotoCropped(params.uri). Cancelled: onCropCancel(). No picture:
	 * onCropFailed(message). Other request codes are ignored.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// A null handler or a foreign request code returns without any callback.
		if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
			return;
		}
		// Any result other than OK or CANCELED counts as a failure.
		if (resultCode != Activity.RESULT_OK) {
			handler.onCropFailed("获取图片失败");
			return;
		}
		CropParams params = handler.getCropParams();
		if (params == null || params.uri == null) {
			handler.onCropFailed("获取图片失败");
			return;
		}
		File target = new File(params.uri.getPath());
		Uri returned = data == null ? null : data.getData();
		// If the returned uri is params.uri itself, the picture is already in place and is not
		// copied.
		if (returned != null && !returned.equals(params.uri)) {
			if (!copy(handler.getContext(), returned, target)) {
				handler.onCropFailed("获取图片失败");
				return;
			}
		}
		// This final check also catches an OK result that left a missing or 0-byte file. For the
		// camera that gives "拍照失败".
		if (!target.exists() || target.length() == 0) {
			handler.onCropFailed(requestCode == REQUEST_CAMERA ? "拍照失败" : "获取图片失败");
			return;
		}
		handler.onPhotoCropped(params.uri);
	}

	private static boolean copy(Activity context, Uri from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(from);
			// A null stream is treated like any other copy failure.
			if (in == null) {
				return false;
			}
			File dir = to.getParentFile();
			if (dir != null) {
				// The parent directory is created so FileOutputStream can create the file.
				dir.mkdirs();
			}
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Any exception returns false. Both streams are closed in finally, and errors while
			// closing are ignored.
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
