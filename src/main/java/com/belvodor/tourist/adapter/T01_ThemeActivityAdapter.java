/*
 * Lists theme routes from RouteList beans. Each row shows a full-width cover image, the route
 * name, the number of people who chose it and a per-person price. The constructor reads the screen
 * width once from the Activity's default display, so the context passed in must be an Activity or
 * the cast fails. Each newly inflated row sizes its image from that width before its holder is
 * cached as the row's tag. refreshData, addData and getData let the caller replace, extend or read
 * the backing list.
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
import com.belvodor.tourist.bean.RouteList;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.StringUtils;

import java.util.List;

//主题list
public class T01_ThemeActivityAdapter extends BaseAdapter {
	
	private Context context;
	private List<RouteList> list;
	/**
	 * Used only in the constructor to read the display size.
	 */
	private DisplayMetrics metric;
	/**
	 * Screen width in pixels, fixed at construction; nothing here updates it afterwards.
	 */
	private int width;
	/**
	 * Scratch field that holds the params of the most recently inflated image; each new row
	 * fetches and edits its own image's params.
	 */
	private ViewGroup.LayoutParams layoutParams;
	
	public T01_ThemeActivityAdapter(Context context,List<RouteList> list){
		this.context = context;
		this.list = list;
		metric = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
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
		viewHolder view = null;
		if(convertView == null){
			
			view = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.t01_theme_listitem, null);
			
			view.t01_item_image = (ImageView) convertView.findViewById(R.id.t01_item_image);//商品图
			view.t01_item_money = (TextView) convertView.findViewById(R.id.t01_item_money);//￥
			view.t01_theme_number = (TextView) convertView.findViewById(R.id.t01_theme_number);
			view.t01_item_lines = (TextView) convertView.findViewById(R.id.t01_item_lines);//红线 1
			view.t01_item_routename = (TextView) convertView.findViewById(R.id.t01_item_routename);//商品名字
			view.t01_item_sales = (TextView) convertView.findViewById(R.id.t01_item_sales);//人已选择
			view.t01_item_ckprice = (TextView) convertView.findViewById(R.id.t01_item_ckprice);//单价
			
			layoutParams = view.t01_item_image.getLayoutParams();
			// Integer arithmetic with multiplication first: a width of 1080 gives 1080*5 = 5400,
			// then 5400/9 = 600 pixels tall.
			layoutParams.height = width * 5/9;
			layoutParams.width = width;
			view.t01_item_image.setLayoutParams(layoutParams);
			
			convertView.setTag(view);
		}else{
			view = (viewHolder) convertView.getTag();
		}
		
		// Built before the emptiness check, but only used when the cover path is non-empty.
		String imgPath = StringUtils.subAt(list.get(position).getCoverImagePath())+URLs.IMAGE_QUALITY; 
		if(StringUtils.isEmpty(list.get(position).getCoverImagePath())){
			// An empty path shows a local drawable, so a reused row does not keep the previous
			// item's image.
			view.t01_item_image.setImageResource(R.drawable.authname_click_bg);
		}else{
			ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+imgPath, view.t01_item_image);
		}
		view.t01_item_routename.setText(list.get(position).getRouteName());
		view.t01_item_sales.setText(list.get(position).getSales()+"人已选择");
		view.t01_item_ckprice.setText(list.get(position).getCkPrice()+"元/人");
		
		return convertView;
	}
	
	public class viewHolder{
		public TextView t01_item_sales;
		public TextView t01_item_ckprice;
		/**
		 * t01_item_collect, money, number and lines are not filled by getView; collect is never
		 * looked up and stays null.
		 */
		public ImageView t01_item_collect;
		public ImageView t01_item_image;
		public TextView  t01_item_money;
		public TextView  t01_theme_number;
		public TextView  t01_item_lines;
		public TextView  t01_item_routename;
	}
	
	public void refreshData(List<RouteList> arr) {
		// Replaces the reference without copying; later addData calls append to this new list.
		list = arr;
	}
	
	public void addData(List<RouteList> arr) {
		list.addAll(arr);
	}

	public List<RouteList> getData() {
		return list;
	}
}
