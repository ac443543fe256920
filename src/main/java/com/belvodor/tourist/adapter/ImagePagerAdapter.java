/*
 * Shows a carousel of banner images and opens a detail screen when one is tapped. The constructor
 * keeps only banners that have a cover path, in two lists indexed the same way, or uses one
 * placeholder path when given none. getView creates or reuses a full-size ImageView, loads the
 * image and attaches a click handler chosen by the banner's next-page type. With the infinite-loop
 * flag set, getCount reports a huge count and getPosition wraps pager positions onto the real
 * images.
 */
package com.belvodor.tourist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.Banners;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.theme_activity.T02_ThemeDetailActivity;
import com.belvodor.tourist.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends BaseAdapter {

	/**
	 * Banners in the same order as list_url; left empty when the placeholder is shown.
	 */
	private List<Banners> imageIdList;
	private Context context;
	private List<String> list_url;
	/**
	 * Number of image paths after filtering, used as the divisor when positions wrap.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<Banners> imageIdList) {
		this.context = context;
		this.isInfiniteLoop = false;
		this.imageIdList = new ArrayList<Banners>();
		list_url = new ArrayList<String>();
		// With no banners a single placeholder slide is shown while this.imageIdList stays empty,
		// so the click handler's size check makes that slide do nothing.
		if(imageIdList == null || imageIdList.size() == 0){
			list_url.add("auth_name_click/09.png");
			size = list_url.size();			
		}else{
			// Banners without a cover path are left out of both lists, so indexes in list_url
			// match indexes in this.imageIdList.
			for (int i = 0; i < imageIdList.size(); i++) {
				if(imageIdList.get(i).getCoverImagePath() != null){
					list_url.add(imageIdList.get(i).getCoverImagePath());
					this.imageIdList.add(imageIdList.get(i));
				}
			}
			size = list_url.size();				
		}

	}

	/**
	 * When looping, Integer.MAX_VALUE lets the pager scroll practically without end; the size > 0
	 * guard keeps the count at 0 if every banner lacked a cover path, so getPosition never takes a
	 * modulo by zero.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : list_url.size();
	}

	/**
	 * get position
	 */
	private int getPosition(int position) {
		// Example: with 3 images, pager position 7 maps to 7 % 3 = 1, the second image.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The cell is a bare ImageView built once per recycled view; the holder in its tag
			// lets later calls reach it.
			view = holder.imageView = new ImageView(context);
			holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The URL joins the image host prefix, the stored path and a quality suffix, in that
		// order.
		ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+list_url.get(getPosition(position))+URLs.IMAGE_QUALITY, holder.imageView);
		// 处理单击事件
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is rebuilt on every bind because a recycled view may now show a
				// different position; the size check ignores taps on the placeholder slide.
				if (imageIdList.size() > 0) {
					// route_detail args must be non-null, non-empty and start with '{' before they
					// are parsed as JSON; the && order ensures substring(0, 1) only runs on a
					// non-empty string.
					if ("route_detail".equals(
							(imageIdList.get(getPosition(position)).getNextPageType()))
							&& imageIdList.get(getPosition(position)).getNextPageArgs() != null
							&& !"".equals(imageIdList.get(getPosition(position)).getNextPageArgs())
							&& "{".equals(imageIdList.get(getPosition(position)).getNextPageArgs().substring(0, 1))) {
						JSONObject jsonObject = JSON.parseObject(imageIdList.get(getPosition(position)).getNextPageArgs());
						Bundle bundle = new Bundle();
						// routeId, routeName and ckPrice are copied unchanged, while the JSON
						// coverImagePath is passed under refImg.
						bundle.putString("routeId", jsonObject.getString("routeId"));
						bundle.putString("routeName", jsonObject.getString("routeName"));
						bundle.putString("ckPrice", jsonObject.getString("ckPrice"));
						bundle.putString("refImg", jsonObject.getString("coverImagePath"));
						Intent it = new Intent();
						it.putExtras(bundle);
						it.setClass(context, T02_ThemeDetailActivity.class);
						// The cast used for the slide-in animation requires the adapter's context
						// to be an Activity.
						context.startActivity(it);
						((Activity) context).overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} else if ("html5".equals(
							(imageIdList.get(getPosition(position)).getNextPageType()))
								&& imageIdList.get(getPosition(position)).getNextPageArgs() != null
								&& !"".equals(imageIdList.get(getPosition(position)).getNextPageArgs())) {
						// html5 banners pass their raw args string, unparsed, under "args" to the
						// same detail screen.
						Bundle bundle = new Bundle();
						bundle.putString("args", imageIdList.get(getPosition(position)).getNextPageArgs());
						Intent it = new Intent();
						it.putExtras(bundle);
						it.setClass(context, T02_ThemeDetailActivity.class);
						context.startActivity(it);
						((Activity) context).overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} else {
						// Any other page type, or a known type with missing args, only shows a
						// toast.
						UIHelper.ToastMessage(context, "暂未开放此信息的详情页，敬请期待.");
					}
				}
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the flag can be set in the same expression as construction.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a banner.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshData(List<Banners> imageIdList) {
		this.imageIdList = imageIdList;
	}
}
