/*
 * Shows M01_MeiCheng entries as rows from p23_mymeichengadapter with a cover image, journey title
 * and like count. The constructor reads the screen width from the Activity's default display, so
 * the context must be an Activity. Each freshly inflated row sizes its image to the full screen
 * width and 5/9 of it in height. refreshData, addData and getData share the list field and do not
 * notify the view.
 */
package com.belvodor.tourist.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.M01_MeiCheng;
import com.belvodor.tourist.httputils.URLs;

import java.util.List;

public class P23_MyMeichengAdapter extends BaseAdapter{

	private Context context;
	private List<M01_MeiCheng> list;
	/**
	 * Scratch field overwritten each time a row is inflated; it holds the last new row's image
	 * parameters.
	 */
	private ViewGroup.LayoutParams layoutParams;
	private DisplayMetrics metric;
	
	public P23_MyMeichengAdapter(Context context,List<M01_MeiCheng> list){
		this.context=context;
		this.list = list;
		// Filled by getMetrics with the current display's size, of which only the width is kept.
		metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder view;

		if (convertView == null) {
			view = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p23_mymeichengadapter, null);

			view.p23_item_image = (ImageView) convertView
					.findViewById(R.id.p23_item_image);
			view.p23_item_refTitle = (TextView) convertView
					.findViewById(R.id.p23_item_title);
			view.p23_item_loves = (TextView) convertView
					.findViewById(R.id.p23_item_collect_tv);
			view.p23_item_date = (TextView) convertView
					.findViewById(R.id.p23_item_date);

			// Sizing happens only for new rows; recycled rows keep the size they already have,
			// which matches since width never changes after construction.
			layoutParams = view.p23_item_image.getLayoutParams();
			// Multiplying before dividing keeps one integer truncation, e.g. 1080 wide gives
			// 1080*5=5400, then 5400/9=600 pixels tall.
			layoutParams.height = width * 5 / 9;
			layoutParams.width = width;
			view.p23_item_image.setLayoutParams(layoutParams);

			convertView.setTag(view);
		} else {
			view = (viewHolder) convertView.getTag();
		}

		// The cover URL is URLs.IMAGE_HTTP plus the cover path, with no quality suffix.
		ImageLoader.getInstance().displayImage(
				URLs.IMAGE_HTTP + list.get(position).getCoverImagePath(),
				view.p23_item_image);

		view.p23_item_refTitle.setText(list.get(position).getJourneyTitle());
		view.p23_item_loves.setText(list.get(position).getClicklikes());
		// Cleared on every bind so no recycled row shows a date.
		view.p23_item_date.setText("");
	
		return convertView;
	}

	/**
	 * Non-static, so each holder keeps a reference to its adapter.
	 */
	public class viewHolder {
		public ImageView p23_item_image;
		public TextView p23_item_date;
		public TextView p23_item_refTitle;
		public TextView p23_item_loves; 
	}
	
	

	/**
	 * 刷新
	 */
	public void refreshData(List<M01_MeiCheng> list) {
		// Replaces the list reference; the caller's list is used from then on.
		this.list=list;
	}
	/**
	 * 加载
	 */
	public void addData(List<M01_MeiCheng> list) {
		// Appends into the current list in place.
		this.list.addAll(list);
	}
	/**
	 * 获取
	 */
	public List<M01_MeiCheng> getData() {
		// Returns the live list, not a copy.
		return list;
	}
	
	/**
	 * Screen width in pixels, taken once in the constructor; it is not updated if the display
	 * changes later.
	 */
	private int width;
	
}
