package com.belvodor.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.Banners;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.StringUtils;

import java.util.List;

//首页推荐list
public class MyRecommendAdapter extends BaseAdapter {

	private Context context;
	private List<Banners> list;

	public MyRecommendAdapter(Context context, List<Banners> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			view = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myrecommend_list_item, null);
			view.myrecommend_listitem_img = (ImageView) convertView.findViewById(R.id.myrecommend_listitem_img);
			view.myrecommend_listitem_routename = (TextView) convertView.findViewById(R.id.myrecommend_listitem_routename);
			view.myrecommend_listitem_routename_two = (TextView) convertView.findViewById(R.id.myrecommend_listitem_routename_two);
			view.myrecommend_listitem_sales = (TextView) convertView.findViewById(R.id.myrecommend_listitem_sales);
			convertView.setTag(view);
		} else {
			view = (viewHolder) convertView.getTag();
		}

		Banners banner = list.get(position);
		JSONObject args = null;
		try {
			args = JSON.parseObject(banner.getNextPageArgs());
		} catch (Exception e) {
			args = null;
		}
		if (args == null) {
			args = new JSONObject();
		}

		// Type 1 is a guide, type 2 a themed route, types 3 to 5 a web page.
		String imgPath = banner.getCoverImagePath();
		String title;
		String subTitle = "";
		String sales = "";
		if ("1".equals(banner.getNextPageType())) {
			if (StringUtils.isEmpty(imgPath)) {
				imgPath = args.getString("head_image_path");
			}
			title = args.getString("caname");
		} else if ("2".equals(banner.getNextPageType())) {
			if (StringUtils.isEmpty(imgPath)) {
				imgPath = args.getString("coverImagePath");
			}
			String routeName = args.getString("routeName");
			if (routeName == null) {
				routeName = "";
			}
			title = StringUtils.cutOut2(routeName);
			if (StringUtils.isEmpty(title)) {
				title = routeName;
			}
			subTitle = StringUtils.cutOut(routeName);
			if (!StringUtils.isEmpty(args.getString("sales"))) {
				sales = args.getString("sales") + "人已选择";
			}
		} else {
			title = args.getString("title");
		}

		if (StringUtils.isEmpty(imgPath)) {
			view.myrecommend_listitem_img.setImageResource(R.drawable.authname_click_bg);
		} else {
			ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + StringUtils.subAt(imgPath) + URLs.IMAGE_QUALITY,
					view.myrecommend_listitem_img);
		}
		view.myrecommend_listitem_routename.setText(title == null ? "" : title);
		view.myrecommend_listitem_routename_two.setText(subTitle == null ? "" : subTitle);
		view.myrecommend_listitem_routename_two.setVisibility(StringUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
		view.myrecommend_listitem_sales.setText(sales);
		view.myrecommend_listitem_sales.setVisibility(StringUtils.isEmpty(sales) ? View.GONE : View.VISIBLE);

		return convertView;
	}

	public class viewHolder {
		public ImageView myrecommend_listitem_img;
		public TextView myrecommend_listitem_routename;
		public TextView myrecommend_listitem_routename_two;
		public TextView myrecommend_listitem_sales;
	}

	/**
	 * Only swaps the reference. notifyDataSetChanged must follow.
	 */
	public void refreshData(List<Banners> arr) {
		list = arr;
	}

	public List<Banners> getData() {
		return list;
	}
}
