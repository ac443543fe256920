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

/**
 * Lists guides with a full-width cover image; the constructor casts the context to Activity to
 * read the screen width.
 */
public class G00_GuiderServiceAdapter extends BaseAdapter {
	private Context context;
	private List<FindRouteGuider> list;
	private DisplayMetrics metric;
	private int width;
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
		// The width is measured once, so a later rotation keeps the old value.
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
		ViewHolder view;
		if (convertview == null) {
			view = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.g00_guiderservice_listitem, null);
			view.c07_item_image_touxiang = (ImageView) convertview
					.findViewById(R.id.g00_listitem_guideimage);
			view.c07_item_guidename = (TextView) convertview
					.findViewById(R.id.g00_listitem_guidename);
			view.c07_item_service_number = (TextView) convertview
					.findViewById(R.id.g00_listitem_guidenum);
			view.c07_item_contents = (TextView) convertview
					.findViewById(R.id.g00_listitem_guidecontent);
			view.c07_item_lbs_value = (TextView) convertview
					.findViewById(R.id.g00_listitem_guidelbs);
			view.g00_listitem_guideprice = (TextView) convertview
					.findViewById(R.id.g00_listitem_guideprice);
			// Height is 5/9 of the width; for example, 1080 px wide gives 600 px tall. Because
			// this is set only on inflate, recycled rows keep the size.
			layoutParams = view.c07_item_image_touxiang.getLayoutParams();
			layoutParams.height = width * 5 / 9;
			layoutParams.width = width;
			view.c07_item_image_touxiang.setLayoutParams(layoutParams);
			view.c07_item_guidename.setTypeface(ResUtils.getTextTypeface());
			view.c07_item_service_number.setTypeface(ResUtils.getTextTypeface());
			view.c07_item_contents.setTypeface(ResUtils.getTextTypeface());
			view.g00_listitem_guideprice.setTypeface(ResUtils.getTextTypeface());
			view.c07_item_lbs_value.setTypeface(ResUtils.getTextTypeface());
			
			convertview.setTag(view);
		} else {
			view = (ViewHolder) convertview.getTag();
		}
		// 头像
		if (!TextUtils.isEmpty(list.get(position).getCoverImgPath())) {
			// Same subAt and @75Q image URL form as the C07 adapter.
			String refImg = StringUtils
					.subAt(list.get(position).getCoverImgPath()) + "@75Q";
			ImageLoader.getInstance().displayImage(
					URLs.IMAGE_HTTP + refImg,
					view.c07_item_image_touxiang);

		} else {
			view.c07_item_image_touxiang
					.setImageResource(R.drawable.authname_click_bg);
		}
		view.c07_item_guidename.setText(list.get(position).getCaname());
		view.c07_item_service_number.setText(list.get(position)
				.getServiceCount() + "例");
		// The introduction view is hidden when empty so it leaves no blank gap; it is made visible
		// again on reuse.
		if (!TextUtils.isEmpty(list.get(position).getSelf_introduction())) {
			view.c07_item_contents.setVisibility(View.VISIBLE);
			
			view.c07_item_contents.setText(list.get(position)
					.getSelf_introduction());
		} else {
			view.c07_item_contents.setVisibility(View.GONE);
		}
		view.g00_listitem_guideprice.setText("￥" + list.get(position).getFee1());
		
		// 经纬度
		if (list.get(position).getLongitude() != null
				&& list.get(position).getLatitude() != null) {
			view.c07_item_lbs_value.setVisibility(View.VISIBLE);
			// The distance label follows the same rule as C07: hidden unless all four coordinates
			// are usable, and the gps2m result is in kilometres.
			if (!"".equals(lbslong) && !"".equals(lbslat)
					&& StringUtils.isLbsDataValid(list.get(position)
							.getLongitude())
					&& StringUtils.isLbsDataValid(list.get(position)
							.getLatitude())) {
				double m = StringUtils.gps2m(Float.parseFloat(lbslat),
						Float.parseFloat(lbslong), Float.parseFloat(list.get(
								position).getLatitude()),
						Float.parseFloat(list.get(position).getLongitude()));
				if (m * 1000 >= 1000) {
					view.c07_item_lbs_value.setText(m + "km");
				} else if (m * 1000 < 1000) {
					view.c07_item_lbs_value.setText(m * 1000 + "m");
				}
			} else {
				view.c07_item_lbs_value.setText("");
				view.c07_item_lbs_value.setVisibility(View.GONE);
			}
		} else {
			view.c07_item_lbs_value.setVisibility(View.GONE);
		}
		return convertview;
	}

	public static class ViewHolder {
		public ImageView c07_item_image_touxiang;
		public TextView c07_item_guidename;
		public TextView c07_item_service_number;
		public TextView c07_item_contents;
		public TextView c07_item_lbs_value;
		public TextView g00_listitem_guideprice;
	}

	/**
	 * Replaces the reference without notifying; the caller must call notifyDataSetChanged.
	 */
	public void refreshData(List<FindRouteGuider> list) {
		this.list = list;
	}

	/**
	 * Appends into the list the caller passed in, so that list must be mutable and is changed in
	 * place.
	 */
	public void addData(List<FindRouteGuider> list) {
		this.list.addAll(list);
	}

	public List<FindRouteGuider> getData() {
		return list;
	}
}
