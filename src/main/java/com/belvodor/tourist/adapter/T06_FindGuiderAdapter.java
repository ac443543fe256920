/*
 * Lists the guides under a theme from FindRouteGuider beans. Each row shows a cover image, name,
 * service count, self-introduction, fee and, when possible, the guide's distance from the user.
 * The user's longitude and latitude arrive as strings in the constructor, and the screen width is
 * read there from the Activity display, so the context must be an Activity. getView inflates and
 * sizes a row once per new view, caches a ViewHolder in its tag, then fills every field for the
 * current position. The distance comes from StringUtils.gps2m and is treated as kilometres.
 */
package com.belvodor.tourist.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.FindRouteGuider;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.StringUtils;

import java.util.List;

/**
 * 主题下导游list
 */
public class T06_FindGuiderAdapter extends BaseAdapter {
	
	private Context context;
	private List<FindRouteGuider> list;
	private DisplayMetrics metric;
	private int width;
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * An empty string means the user location is unknown and hides the distance label. A null
	 * value passes the emptiness check in getView and then fails in Float.parseFloat.
	 */
	private String lbslong = "";
	private String lbslat = "";
	
	public T06_FindGuiderAdapter(Context context, List<FindRouteGuider> list,String lbslong, String lbslat) {
		this.context = context;
		this.list = list;
		this.lbslong = lbslong;
		this.lbslat = lbslat;
		metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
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
	public View getView(int position, View convertview, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertview == null) {
			
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.t06_themeguider_listitem_parent, null);
			
			holder.c07_item_image_touxiang = (ImageView) convertview.findViewById(R.id.c07_item_image_touxiang);
			holder.c07_item_guidename = (TextView) convertview.findViewById(R.id.c07_item_guidename);
			holder.c07_item_contents = (TextView) convertview.findViewById(R.id.c07_item_contents);
			holder.c07_item_fee1 = (TextView) convertview.findViewById(R.id.c07_item_fee1);
			holder.c07_item_guidelbs = (TextView) convertview.findViewById(R.id.c07_item_guidelbs);
			holder.c07_item_guidenum = (TextView) convertview.findViewById(R.id.c07_item_guidenum);
			
			layoutParams = holder.c07_item_image_touxiang.getLayoutParams();
			// Same 5:9 sizing as the theme list: a width of 720 gives 720*5/9 = 400 pixels tall,
			// using integer division.
			layoutParams.height = width * 5/9;
			layoutParams.width = width;
			holder.c07_item_image_touxiang.setLayoutParams(layoutParams);
			
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		
		// TextUtils.isEmpty treats both null and "" as empty; in either case the local placeholder
		// drawable replaces any image left from reuse.
		if (!TextUtils.isEmpty(list.get(position).getCoverImgPath())) {
			ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+StringUtils.subAt(list.get(position).getCoverImgPath())+URLs.IMAGE_QUALITY, holder.c07_item_image_touxiang);
		} else {
			holder.c07_item_image_touxiang.setImageResource(R.drawable.authname_click_bg);
		}

		holder.c07_item_guidename.setText(list.get(position).getCaname());
		holder.c07_item_guidenum.setText(list.get(position).getServiceCount()+"例");
		holder.c07_item_contents.setText(list.get(position).getSelf_introduction());
		
		holder.c07_item_fee1.setText("￥"+list.get(position).getFee1());
		// Missing guide coordinates hide the label entirely, without touching its old text.
		if((list.get(position).getLongitude() != null) && (list.get(position).getLatitude() != null)){
			holder.c07_item_guidelbs.setVisibility(View.VISIBLE);
			// The user's coordinates only need to be non-empty, while the guide's coordinates must
			// also pass isLbsDataValid before they are parsed.
			if(!"".equals(lbslong) && !"".equals(lbslat) && StringUtils.isLbsDataValid(list.get(position).getLongitude()) 
					&& (StringUtils.isLbsDataValid(list.get(position).getLatitude()))){

				// Arguments go latitude first: user latitude and longitude, then guide latitude
				// and longitude. A non-numeric user string throws NumberFormatException here.
				double lbskm = StringUtils.gps2m(Float.parseFloat(lbslat),Float.parseFloat(lbslong),Float.parseFloat(list.get(position).getLatitude()),Float.parseFloat(list.get(position).getLongitude()));
				// lbskm*1000 >= 1000 is the same as lbskm >= 1. For example, 2.5 shows "2.5km" and
				// 0.25 shows "250.0m", because a double always prints its decimal. A NaN result
				// matches neither branch, so the label keeps its previous text.
				if((lbskm*1000) >= 1000){
					holder.c07_item_guidelbs.setText(lbskm+"km");
				}else if((lbskm*1000) < 1000){
					holder.c07_item_guidelbs.setText((lbskm*1000)+"m");
				}
			}else{
				// When either side lacks usable coordinates, the text is cleared and the label
				// hidden, so no stale distance from a reused row can show.
				holder.c07_item_guidelbs.setText("");
				holder.c07_item_guidelbs.setVisibility(View.GONE);
			}
		}else{
			holder.c07_item_guidelbs.setVisibility(View.GONE);
		}
		
		return convertview;
	}
	
	public void refreshData(List<FindRouteGuider> arr) {
		// Swaps the reference only; the caller must notify the list widget to redraw.
		list = arr;
	}
	
	public void addData(List<FindRouteGuider> arr) {
		list.addAll(arr);
	}

	public List<FindRouteGuider> getData() {
		return list;
	}

	/**
	 * Static holder, so it carries no adapter reference; one instance is cached per inflated row.
	 */
	public static class ViewHolder{
		public ImageView c07_item_image_touxiang;
		public TextView  c07_item_guidename;
		public TextView  c07_item_contents;
		public TextView  c07_item_fee1;
		public TextView  c07_item_guidelbs;
		public TextView  c07_item_guidenum;
	}
}
