/*
 * Fills rows from p04_mycustom_listitem_item for a list of P04_CustomGuiders, the nested list that
 * P04_MyListCustomAdapter builds inside each order row. Each row shows a circular head image, the
 * guider's name and a status label, with views found once per inflated row and kept in a
 * Viewholder in the tag. The image URL joins URLs.IMAGE_HTTP, the head path passed through
 * StringUtils.subAt, and URLs.IMAGE_QUALITY, and the shared ImageLoader instance loads it.
 */
package com.belvodor.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.P04_CustomGuiders;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.widget.CircleImageView;

import java.util.List;

public class P04_MyListItemCustomAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference and read directly by getCount and getView.
	 */
	private List<P04_CustomGuiders> list;

	public P04_MyListItemCustomAdapter(Context context, List<P04_CustomGuiders> list) {
		this.context=context;
		this.list=list;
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
		// Ids are positions within this guider list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewHolder;
		// Only a fresh row is inflated and looked up; a recycled row reuses its tag's holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p04_mycustom_listitem_item, null);
			viewHolder=new Viewholder();
			viewHolder.iv_head=(CircleImageView) convertView.findViewById(R.id.p04_custom_listitem_item_imagehead);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.p04_custom_listitem_item_name);
			viewHolder.tv_status=(TextView) convertView.findViewById(R.id.p04_custom_listitem_item_status);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(Viewholder) convertView.getTag();
		}
		
		//头像
		ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+StringUtils.subAt(list.get(position).getHeadImgPath())+URLs.IMAGE_QUALITY, viewHolder.iv_head);
		//名字
		viewHolder.tv_name.setText(list.get(position).getName());
		//状态
		if ("0".equals(list.get(position).getStatus())) {
			// Codes "0" to "3" map to awaiting reply, replied, ordered and cancelled; for any
			// other value the status view keeps its earlier text, from the layout on a fresh row
			// or from the last bind on a recycled one.
			viewHolder.tv_status.setText("待回复");
		} else if ("1".equals(list.get(position).getStatus())) {
			viewHolder.tv_status.setText("已回复");
		} else if ("2".equals(list.get(position).getStatus())) {
			viewHolder.tv_status.setText("已下单");
		} else if ("3".equals(list.get(position).getStatus())) {
			viewHolder.tv_status.setText("已取消");
		}
		
		return convertView;
	}
	
	/**
	 * Caches the three views found at inflation.
	 */
	public static class Viewholder { 
		public CircleImageView iv_head;
		public TextView tv_name;
		public TextView tv_status;
	}

}
