/*
 * Shows banner images as pages of a ViewPager and, when a banner is tapped, opens a detail screen
 * chosen by the matching Banners entry. The two lists are paired by index: the image at position i
 * is described by list_ba at position i. refreshData and refreshData2 replace each list on its
 * own, so callers keep them aligned. The page count comes only from the image list.
 */
package com.belvodor.tourist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.Banners;
import com.belvodor.tourist.theme_activity.T02_ThemeDetailActivity;
import com.belvodor.tourist.utils.UIHelper;

import java.util.List;

public class BannerViewAdapter extends PagerAdapter {
	private List<ImageView> list;
	private Context context;
	private List<Banners> list_ba;

	public BannerViewAdapter(Context context, List<ImageView> list,
			List<Banners> list_ba) {
		this.context = context;
		this.list = list;
		this.list_ba = list_ba;

	}

	@Override
	public int getCount() {
		// A null image list yields zero pages rather than an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its ImageView itself, so a view matches only the exact object
		// instantiateItem returned.
		return view == object;
	}

	@Override
	public ImageView instantiateItem(View container, final int position) {
		((ViewPager) container).addView(list.get(position));
		// The listener is set again each time a page is created, and it captures that page's
		// position to find its banner data.
		list.get(position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// For "route_detail" with non-blank args, the args are parsed as a JSON object.
				// Its routeId, routeName, ckPrice and coverImagePath fields are copied into
				// extras, with coverImagePath stored under the key "refImg".
				if ("route_detail".equals(list_ba.get(position).getNextPageType())
						&& list_ba.get(position).getNextPageArgs() != null
						&& !"".equals(list_ba.get(position).getNextPageArgs())) {

					JSONObject jsonObject = JSON.parseObject(list_ba.get(position)
							.getNextPageArgs());
					
					Bundle bundle = new Bundle();
					bundle.putString("routeId", jsonObject.getString("routeId"));
					bundle.putString("routeName",
							jsonObject.getString("routeName"));
					bundle.putString("ckPrice", jsonObject.getString("ckPrice"));
					bundle.putString("refImg", jsonObject.getString("coverImagePath"));

					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(context, T02_ThemeDetailActivity.class);
					// The following transition call casts context to Activity, so this adapter
					// needs an Activity context.
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else if ("html5".equals(list_ba.get(position).getNextPageType())
						&& list_ba.get(position).getNextPageArgs() != null
						&& !"".equals(list_ba.get(position).getNextPageArgs())) {
					// For "html5" the raw args string is passed unparsed under "args" to the same
					// detail activity.
					Bundle bundle = new Bundle();
					bundle.putString("args", list_ba.get(position).getNextPageArgs());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(context, T02_ThemeDetailActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else {
					// Any other type, or null or empty args, only shows a toast.
					UIHelper.ToastMessage(context, "亲,该广告暂时没有详情信息!");
				}

			}

		});
		return list.get(position);
	}

	public void refreshData(List<ImageView> list) {
		this.list = list;
	}

	public void refreshData2(List<Banners> list_ba) {
		this.list_ba = list_ba;
	}

	/**
	 * Removes the page's view that instantiateItem added.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
