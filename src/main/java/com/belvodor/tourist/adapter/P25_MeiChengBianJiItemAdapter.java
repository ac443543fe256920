/*
 * Binds a list of P25_MeiChengBjItem beans to list rows, each showing an image loaded from
 * URLs.IMAGE_HTTP plus the item's source, the item's content as title and its creation time as
 * date. A new row is inflated once and its child views are cached in a Viewholder kept as the
 * row's tag. A recycled row gets that holder back from its tag.
 */
package com.belvodor.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.P25_MeiChengBjItem;
import com.belvodor.tourist.httputils.URLs;

import java.util.List;

/**
 * 美程编辑_美程item编辑Adapter
 */
public class P25_MeiChengBianJiItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied; getCount and getView read it on every call, so it must be
	 * non-null.
	 */
	private List<P25_MeiChengBjItem> list;

	public P25_MeiChengBianJiItemAdapter(Context context,
			List<P25_MeiChengBjItem> list) {
		this.context = context;
		this.list = list;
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
		// The position doubles as the id, so an id follows the slot rather than the item if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewHolder = null;
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p25_meichengbj_listitem_item, null);
			
			viewHolder = new Viewholder();
			viewHolder.p25_mcitem_item_image = (ImageView) convertView.findViewById(R.id.p25_mcitem_item_image);
			viewHolder.p25_mcitem_item_title = (TextView) convertView.findViewById(R.id.p25_mcitem_item_title);
			viewHolder.p25_mcitem_item_date = (TextView) convertView.findViewById(R.id.p25_mcitem_item_date);
			// The RelativeLayout is cached, but getView sets nothing on it.
			viewHolder.p25_mcitem_item_rl = (RelativeLayout) convertView.findViewById(R.id.p25_mcitem_item_rl);
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Viewholder) convertView.getTag();
		}
		
		// Image, title and date are rewritten on every bind, so a recycled row shows none of its
		// previous item's data.
		ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list.get(position).getSource(), viewHolder.p25_mcitem_item_image);
		viewHolder.p25_mcitem_item_title.setText(list.get(position).getCotent());
		viewHolder.p25_mcitem_item_date.setText(list.get(position).getCreatetime());
		
		return convertView;
	}
	
	/**
	 * Static, so it holds no reference to the adapter; it lets findViewById run once per inflated
	 * row instead of once per bind.
	 */
	public static class Viewholder{
		public ImageView p25_mcitem_item_image;
		public TextView p25_mcitem_item_title;
		public TextView p25_mcitem_item_date;
		public RelativeLayout p25_mcitem_item_rl;
	}
}
