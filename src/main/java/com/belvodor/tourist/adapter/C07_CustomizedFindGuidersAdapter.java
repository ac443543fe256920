/*
 * Binds guide rows for a ListView, showing avatar, name, service count, intro, price, distance
 * from a given user location and a chosen marker. Selection state is a static map from row
 * position to Boolean. It is shared by every instance and replaced whenever a new adapter is
 * built. Other code reads and changes it through getIsSelected and setIsSelected. getView unboxes
 * the map entry for each position it binds, so every shown position needs an entry. initData seeds
 * those entries at construction.
 */
package com.belvodor.tourist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.FindRouteGuider;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class C07_CustomizedFindGuidersAdapter extends BaseAdapter {
	private Context context;
	private List<FindRouteGuider> list;
	// 用来控制CheckBox的选中状况
	private static HashMap<Integer, Boolean> isSelected;
	
	/**
	 * User coordinates arrive as strings; an empty value means unknown, and then every row hides
	 * its distance.
	 */
	private String lbslong= "";
	private String lbslat= "";

	@SuppressLint("UseSparseArrays")
	public C07_CustomizedFindGuidersAdapter(Context context,
			List<FindRouteGuider> list,String lbslong, String lbslat) {
		this.context = context;
		this.list = list;
		this.lbslong = lbslong;
		this.lbslat = lbslat;
		// Building an adapter discards any selections held in the shared static map by an earlier
		// instance.
		isSelected = new HashMap<Integer, Boolean>();
		initData();
	}

	// 初始化 设置所有item 为未选择
	private void initData() {
		// Seeds keys 0 to size-1 with false. Rows added to the list later get no entry here.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views cached in a ViewHolder tag; a recycled row
		// reuses the cached views.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.guiderservice_listitem, null);
			holder.c07_item_image_touxiang = (ImageView) convertview
					.findViewById(R.id.c07_item_image_touxiang);
			holder.c07_item_guidename = (TextView) convertview
					.findViewById(R.id.c07_item_guidename);
			holder.c07_item_service_number = (TextView) convertview
					.findViewById(R.id.c07_item_service_number);
			holder.c07_item_contents = (TextView) convertview
					.findViewById(R.id.c07_item_contents);
			holder.c07_item_lbs_value = (TextView) convertview
					.findViewById(R.id.c07_item_lbs_value);
			holder.g00_listitem_guideprice = (TextView) convertview
					.findViewById(R.id.g00_listitem_guideprice);
			holder.c07_item_already_choice = (ImageView) convertview
					.findViewById(R.id.c07_item_already_choice);
			holder.c07_item_checkBox = (CheckBox) convertview
					.findViewById(R.id.c07_item_checkBox);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// 头像
		if (!TextUtils.isEmpty(list.get(position).getCoverImgPath())) {

			
			// Image URL is IMAGE_HTTP, then the path after StringUtils.subAt, then IMAGE_QUALITY.
			ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+
					StringUtils.subAt(list.get(position).getCoverImgPath())+
					URLs.IMAGE_QUALITY,
					holder.c07_item_image_touxiang);
		
		} else {
			// A null or empty cover path falls back to a built-in drawable, so a recycled row does
			// not keep the previous guide's avatar.
			holder.c07_item_image_touxiang
					.setImageResource(R.drawable.authname_click_bg);
		}
		holder.c07_item_guidename.setText(list.get(position).getCaname());
		holder.c07_item_service_number.setText("已服务:"
				+ list.get(position).getServiceCount() + "例");
		holder.c07_item_contents.setText(list.get(position).getSelf_introduction());
		holder.g00_listitem_guideprice.setText("￥:" + list.get(position).getFee1());
		// 经纬度
		if (list.get(position).getLongitude() != null
				&& list.get(position).getLatitude() != null) {
			holder.c07_item_lbs_value.setVisibility(View.VISIBLE);
			// Distance is computed only when both user coordinates are non-empty and both guide
			// coordinates pass isLbsDataValid; otherwise the label is cleared and hidden.
			if (!"".equals(lbslong)&&!"".equals(lbslat)&&StringUtils.isLbsDataValid(list.get(position).getLongitude())&&StringUtils.isLbsDataValid(list.get(position).getLatitude())){
				// gps2m takes the user's latitude and longitude first, then the guide's, and its
				// result is treated as kilometres.
				double km = StringUtils.gps2m(Float.parseFloat(lbslat),Float.parseFloat(lbslong),Float.parseFloat(list.get(position).getLatitude()),Float.parseFloat(list.get(position).getLongitude()));
				// The test is equivalent to km >= 1. For example, 2.5 shows "2.5km", and 0.5 falls
				// through to "500.0m" because a double is concatenated.
				if (km*1000 >= 1000) {
					holder.c07_item_lbs_value.setText(km + "km");
				} else if (km*1000 < 1000) {
					holder.c07_item_lbs_value.setText(km*1000 + "m");
				}
			}else{
				holder.c07_item_lbs_value.setText("");
				holder.c07_item_lbs_value.setVisibility(View.GONE);
			}
		} else {
			// A guide with a null latitude or longitude has no distance shown.
			holder.c07_item_lbs_value.setVisibility(View.GONE);
		}

		// 根据isSelected来设置checkbox的选中状况
		holder.c07_item_checkBox.setChecked(getIsSelected().get(position));
		// The marker's visibility is always reset before the check, so a recycled row never keeps
		// another row's marker.
		holder.c07_item_already_choice.setVisibility(View.INVISIBLE);
		if ((getIsSelected().get(position))) {
			holder.c07_item_already_choice.setVisibility(View.VISIBLE);
		} else {
			holder.c07_item_already_choice.setVisibility(View.INVISIBLE);
		}
		// Typefaces are applied on every bind, not only when the row is inflated.
		holder.c07_item_guidename.setTypeface(ResUtils.getTextTypeface());
		holder.c07_item_service_number.setTypeface(ResUtils.getTextTypeface());
		holder.c07_item_contents.setTypeface(ResUtils.getTextTypeface());
		holder.c07_item_lbs_value.setTypeface(ResUtils.getTextTypeface());
		holder.g00_listitem_guideprice.setTypeface(ResUtils.getTextTypeface());
		return convertview;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map for all instances; positions missing from the new map break getView.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		C07_CustomizedFindGuidersAdapter.isSelected = isSelected;
	}

	/**
	 * Caches one row's child views so findViewById runs only when the row is inflated.
	 */
	public static class ViewHolder {
		public ImageView c07_item_image_touxiang;
		public TextView c07_item_guidename;
		public TextView c07_item_service_number;
		public TextView c07_item_contents;
		public TextView c07_item_lbs_value;
		public TextView g00_listitem_guideprice;
		public ImageView c07_item_already_choice;
		public CheckBox c07_item_checkBox;

	}
}
