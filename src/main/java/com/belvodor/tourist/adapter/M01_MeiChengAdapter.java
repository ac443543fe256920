/*
 * Binds entries to list rows, each showing a cover image, the author's avatar, a journey title, a
 * like count and city names. The constructor measures the screen width once, and getView inflates
 * or reuses a row through the holder, sizes the cover to that width and fills the row from the
 * entry at its position. refreshData, addData and getData share the backing list with callers.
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
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.widget.CircleImageView;

import java.util.List;

/**
 * @Description 美城列表适配器
 */
public class M01_MeiChengAdapter extends BaseAdapter {

	private Context context;
	private List<M01_MeiCheng> list;
	/**
	 * Scratch reference used only while sizing a newly inflated row; it holds no state between
	 * calls.
	 */
	private ViewGroup.LayoutParams layoutParams;
	private DisplayMetrics metric;
	private int width;

	public M01_MeiChengAdapter(Context context, List<M01_MeiCheng> list) {
		this.context = context;
		this.list = list;
		// The cast requires the context to be an Activity; the width is read only here, so every
		// row of this adapter uses the same size.
		metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		width = metric.widthPixels;// 屏幕的宽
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewHolder view;
		if (convertView == null) {
			view = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.m01_meicheng_listitem, null);
			view.m01_item_image = (ImageView) convertView
					.findViewById(R.id.m01_item_image);
			view.m01_item_head = (CircleImageView) convertView
					.findViewById(R.id.m01_item_head);
			view.m01_item_refTitle = (TextView) convertView
					.findViewById(R.id.m01_item_title);
			view.m01_item_loves = (TextView) convertView
					.findViewById(R.id.m01_item_collect_tv);
			view.m01_item_address = (TextView) convertView
					.findViewById(R.id.m01_item_address);
			
			layoutParams = view.m01_item_image.getLayoutParams();
			// Height is 5/9 of the screen width in integer arithmetic, e.g. 1080 px wide gives 600
			// px tall.
			layoutParams.height = width * 5 / 9;
			layoutParams.width = width;
			view.m01_item_image.setLayoutParams(layoutParams);
			convertView.setTag(view);
		} else {
			view = (viewHolder) convertView.getTag();
		}
		
		// Both images use the host prefix with no quality suffix; the avatar goes into the
		// circular view.
		ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+list.get(position)
				.getCoverImagePath(),view.m01_item_image);
		ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+list.get(position)
				.getAuthorImagePath(),view.m01_item_head);
		view.m01_item_refTitle.setText(list.get(position)
				.getJourneyTitle());
		view.m01_item_loves.setText(list.get(position).getClicklikes());
		view.m01_item_address.setText(StringUtils.cutOutFward(
				list.get(position).getCityNames(), ","));
		return convertView;
	}

	public class viewHolder {
		public ImageView m01_item_image;
		public TextView m01_item_refTitle;
		public TextView m01_item_loves;
		public TextView m01_item_address;
		public CircleImageView m01_item_head;
	}

	public void refreshData(List<M01_MeiCheng> list) {
		this.list = list;
	}

	/**
	 * Appends into the list currently held, which is the object the caller passed in, so that list
	 * grows too; neither this nor refreshData notifies the view, so callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void addData(List<M01_MeiCheng> list) {
		this.list.addAll(list);
	}

	public List<M01_MeiCheng> getData() {
		return list;
	}

}
