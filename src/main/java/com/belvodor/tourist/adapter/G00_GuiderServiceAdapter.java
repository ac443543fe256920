/*
 * Binds guide rows for a ListView, each with a full-width cover image at a 5:9 height ratio, name,
 * service count, optional intro, price and distance from a user location. Screen width is read
 * once in the constructor through the Activity's window manager, so context must be an Activity.
 * refreshData swaps in a new list, while addData appends to the current one. getData returns that
 * same live list.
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
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;

import java.util.List;

public class G00_GuiderServiceAdapter extends BaseAdapter {
	private Context context;
	private List<FindRouteGuider> list;
	/**
	 * Used only in the constructor to read the display size.
	 */
	private DisplayMetrics metric;
	private int width;
	/**
	 * Shared scratch reference, reassigned to each newly inflated row's image layout params.
	 */
	private ViewGroup.LayoutParams layoutParams;
	private String lbslong = "";
	private String lbslat = "";

	public G00_GuiderServiceAdapter(Context context,
			List<FindRouteGuider> list, String lbslong, String lbslat) {
		this.context = context;
		this.list = list;
		this.lbslong = lbslong;
		this.lbslat = lbslat;
		// ----数据构造完毕
		// 获取屏幕宽作为图片的宽
		metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// Screen width in pixels; sets both the image width and, through the 5:9 ratio, its
		// height.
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
		ViewHolder holder;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.g00_guiderservice_listitem, null);
			holder.g00_listitem_guideimage = (ImageView) convertview
					.findViewById(R.id.g00_listitem_guideimage);
			holder.g00_listitem_guidename = (TextView) convertview
					.findViewById(R.id.g00_listitem_guidename);
			holder.g00_listitem_guidenum = (TextView) convertview
					.findViewById(R.id.g00_listitem_guidenum);
			holder.g00_listitem_guidecontent = (TextView) convertview
					.findViewById(R.id.g00_listitem_guidecontent);
			holder.g00_listitem_guidelbs = (TextView) convertview
					.findViewById(R.id.g00_listitem_guidelbs);
			holder.g00_listitem_guideprice = (TextView) convertview
					.findViewById(R.id.g00_listitem_guideprice);
			// Sizing happens only when a row is inflated, since recycled rows keep their params.
			// For example, width 1080 gives height 1080 * 5 / 9 = 600.
			layoutParams = holder.g00_listitem_guideimage.getLayoutParams();
			layoutParams.height = width * 5 / 9;
			layoutParams.width = width;
			holder.g00_listitem_guideimage.setLayoutParams(layoutParams);
			// Typefaces are set once per inflated row because the holder's views are reused
			// afterwards.
			holder.g00_listitem_guidename.setTypeface(ResUtils.getTextTypeface());
			holder.g00_listitem_guidenum.setTypeface(ResUtils.getTextTypeface());
			holder.g00_listitem_guidecontent.setTypeface(ResUtils.getTextTypeface());
			holder.g00_listitem_guideprice.setTypeface(ResUtils.getTextTypeface());
			holder.g00_listitem_guidelbs.setTypeface(ResUtils.getTextTypeface());
			
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// 头像
		if (!TextUtils.isEmpty(list.get(position).getCoverImgPath())) {
			// The image URL is IMAGE_HTTP plus the subAt-processed cover path plus IMAGE_QUALITY.
			String refImg = StringUtils
					.subAt(list.get(position).getCoverImgPath()) + URLs.IMAGE_QUALITY;
			ImageLoader.getInstance().displayImage(
					URLs.IMAGE_HTTP + refImg,
					holder.g00_listitem_guideimage);

		} else {
			holder.g00_listitem_guideimage
					.setImageResource(R.drawable.authname_click_bg);
		}
		holder.g00_listitem_guidename.setText(list.get(position).getCaname());
		holder.g00_listitem_guidenum.setText(list.get(position)
				.getServiceCount() + "例");
		// An empty intro hides its view entirely, and a non-empty one restores visibility in case
		// the row was recycled.
		if (!TextUtils.isEmpty(list.get(position).getSelf_introduction())) {
			holder.g00_listitem_guidecontent.setVisibility(View.VISIBLE);
			
			holder.g00_listitem_guidecontent.setText(list.get(position)
					.getSelf_introduction());
		} else {
			holder.g00_listitem_guidecontent.setVisibility(View.GONE);
		}
		holder.g00_listitem_guideprice.setText("￥" + list.get(position).getFee1());
		
		// 经纬度
		if (list.get(position).getLongitude() != null
				&& list.get(position).getLatitude() != null) {
			holder.g00_listitem_guidelbs.setVisibility(View.VISIBLE);
			// Distance shows only when both user coordinate strings are non-empty and both guide
			// coordinates pass isLbsDataValid.
			if (!"".equals(lbslong) && !"".equals(lbslat)
					&& StringUtils.isLbsDataValid(list.get(position)
							.getLongitude())
					&& StringUtils.isLbsDataValid(list.get(position)
							.getLatitude())) {
				// Arguments run user latitude, user longitude, guide latitude, guide longitude;
				// the result is treated as kilometres.
				double km = StringUtils.gps2m(Float.parseFloat(lbslat),
						Float.parseFloat(lbslong), Float.parseFloat(list.get(
								position).getLatitude()),
						Float.parseFloat(list.get(position).getLongitude()));
				// Equivalent to km >= 1. For example, 3.2 shows "3.2km" and 0.5 shows "500.0m".
				if (km * 1000 >= 1000) {
					holder.g00_listitem_guidelbs.setText(km + "km");
				} else if (km * 1000 < 1000) {
					holder.g00_listitem_guidelbs.setText(km * 1000 + "m");
				}
			} else {
				// Clearing the text plus GONE keeps a recycled row from showing a stale distance.
				holder.g00_listitem_guidelbs.setText("");
				holder.g00_listitem_guidelbs.setVisibility(View.GONE);
			}
		} else {
			holder.g00_listitem_guidelbs.setVisibility(View.GONE);
		}
		return convertview;
	}

	public static class ViewHolder {
		public ImageView g00_listitem_guideimage;
		public TextView g00_listitem_guidename;
		public TextView g00_listitem_guidenum;
		public TextView g00_listitem_guidecontent;
		public TextView g00_listitem_guidelbs;
		public TextView g00_listitem_guideprice;
	}

	/**
	 * Neither refreshData nor addData calls notifyDataSetChanged; they only change the backing
	 * data.
	 */
	public void refreshData(List<FindRouteGuider> list) {
		this.list = list;
	}

	/**
	 * Appends into whichever list the adapter currently holds, so the caller's original list
	 * object grows too.
	 */
	public void addData(List<FindRouteGuider> list) {
		this.list.addAll(list);
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<FindRouteGuider> getData() {
		return list;
	}
}
