/*
 * Lets the user pick up to `num` pictures from the device's media store and hands their file paths
 * back to the caller. onCreate reads the limit, then findviewid wires the grid to ImageAdapter,
 * and only after that loadImages fills `images`, because loadImages refreshes the adapter. Each
 * tap toggles one path in `paths`, and showCount plus notifyDataSetChanged then refresh the title,
 * the button label and the checkmarks. The commit button returns `paths` under "path" with result
 * code 100. The back button and the back key finish the screen through AppManager without setting
 * a result.
 */
package com.belvodor.tourist.photocheck;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;

/**
 * 从相册多选图片：最多 extra "num"（int）张，确定后 setResult(100) {path: ArrayList<String> 本地路径}
 */
public class MultiImageSelectorActivity extends BaseActivity implements View.OnClickListener {
	private AnimationButton multi_back;
	private TextView multi_title;
	private GridView grid;
	private AnimationButton commit;
	/**
	 * Every readable image path, in query order; a grid position is an index into this list.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * The selected paths in tap order; this same list object is put into the result intent.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ImageAdapter adapter;
	/**
	 * Stays 1 when the caller sends no "num" extra.
	 */
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiimageseletoractivity);
		AppManager.getAppManager().addActivity(this);
		num = getIntent().getIntExtra("num", 1);
		findviewid();
		loadImages();
	}

	public void findviewid() {
		multi_back = (AnimationButton) findViewById(R.id.multi_back);
		multi_title = (TextView) findViewById(R.id.multi_title);
		grid = (GridView) findViewById(R.id.grid);
		commit = (AnimationButton) findViewById(R.id.commit);
		multi_back.setOnClickListener(this);
		commit.setOnClickListener(this);
		multi_title.setTypeface(ResUtils.getTextTypeface());
		commit.setTypeface(ResUtils.getTextTypeface());
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Membership is tested by path string, so two grid cells with the same path share
				// one selection and both show the checkmark.
				if (paths.contains(path)) {
					paths.remove(path);
				} else if (paths.size() >= num) {
					UIHelper.ToastMessage(MultiImageSelectorActivity.this, "最多只能选择" + num + "张图片");
					return;
				} else {
					paths.add(path);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		// Sets the initial "(0/num)" title and the plain button label before any image is loaded.
		showCount();
	}

	private void showCount() {
		multi_title.setText("选择图片(" + paths.size() + "/" + num + ")");
		// The count appears on the button only once at least one picture is picked.
		commit.setText(paths.size() == 0 ? "完成" : "完成(" + paths.size() + ")");
	}

	/**
	 * 读系统相册里的图片，新的在前
	 */
	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Column 0 is DATA, the only column in the projection.
					String path = cursor.getString(0);
					if (path != null) {
						images.add(path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// This toast also appears when the query failed, since only the list size is checked.
		if (images.size() == 0) {
			UIHelper.ToastMessage(this, "相册中没有图片");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the activity's `images` and `paths` directly, so any change to them shows after the
	 * next notifyDataSetChanged.
	 */
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; the child views are looked up again on every call.
			if (convertView == null) {
				convertView = View.inflate(MultiImageSelectorActivity.this, R.layout.list_item_image, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			String path = images.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			// The selected state and the visibility follow the same membership test, so a recycled
			// cell never keeps an old checkmark.
			checkmark.setSelected(paths.contains(path));
			checkmark.setVisibility(paths.contains(path) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.multi_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.commit:
			// Committing with nothing picked only toasts and keeps the screen open.
			if (paths.size() == 0) {
				UIHelper.ToastMessage(this, "请选择图片");
				return;
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra("path", paths);
			// Callers must check for result code 100, not RESULT_OK.
			setResult(100, intent);
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count is checked so that holding the key finishes the screen only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
