/*
 * Renders a user's orders as list rows, each showing an image, an order-type title, play time and
 * destination taken from the reference title, the unit price and count, the total amount, a status
 * label and up to two action buttons. getView inflates or reuses a row through ViewHolder, resets
 * the visibilities a recycled row may carry, then picks its labels from the order type and from a
 * chain of status, refund type, evaluation and arbitration fields. The buttons only receive text
 * here; no click handling is attached. refreshData, addData and getData share the backing list
 * with callers.
 */
package com.belvodor.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.P03_MyOrder;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.StringUtils;

import java.util.List;

public class P03_MyOrderAdapter extends BaseAdapter {

	private Context context;
	private List<P03_MyOrder> list;

	public P03_MyOrderAdapter(Context context, List<P03_MyOrder> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder view;
		if (convertview == null) {
			view = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.p03_myorder_listitem, null);
			view.p03_item_discoverimage = (ImageView) convertview
					.findViewById(R.id.p03_item_discoverimage);
			view.p03_item_title = (TextView) convertview
					.findViewById(R.id.p03_item_title);
			view.p03_item_status = (TextView) convertview
					.findViewById(R.id.p03_item_status);
			view.p03_item_destination = (TextView) convertview
					.findViewById(R.id.p03_item_destination);
			view.p03_item_times = (TextView) convertview
					.findViewById(R.id.p03_item_times);
			view.p03_item_days = (TextView) convertview
					.findViewById(R.id.p03_item_days);
			view.p03_item_money = (TextView) convertview
					.findViewById(R.id.p03_item_money);
			view.p03_item_allmoney = (TextView) convertview
					.findViewById(R.id.p03_item_allmoney);
			view.p03_item_left = (TextView) convertview
					.findViewById(R.id.p03_item_left);
			view.p03_item_right = (TextView) convertview
					.findViewById(R.id.p03_item_right);
			view.p03_zongjine_tv = (TextView) convertview
					.findViewById(R.id.p03_zongjine_tv);
			view.p03_x1_tv = (TextView) convertview.findViewById(R.id.p03_x1_tv);

			convertview.setTag(view);
		} else {
			view = (ViewHolder) convertview.getTag();
		}
		
		// The stored image reference goes through StringUtils.subAt first; an empty result shows
		// the local placeholder drawable instead of a network load.
		String imgurl = StringUtils.subAt(getData().get(position).getRef_img());
		if(StringUtils.isEmpty(imgurl)){
			view.p03_item_discoverimage.setImageResource(R.drawable.authname_click_bg);
		}else{
			ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+imgurl+URLs.IMAGE_QUALITY,
					view.p03_item_discoverimage);
		}
		
		// Set back to visible because a recycled row may have hidden these for a type "1" order.
		view.p03_item_money.setVisibility(View.VISIBLE);
		view.p03_x1_tv.setVisibility(View.VISIBLE);
		// Type "1" hides the unit price and quantity, leaving only the total; "2" and any other
		// value keep them, and every unrecognised type is labelled as guide service.
		if("1".equals(getData().get(position).getOrder_type())){
			view.p03_item_title.setText("主题游");
			view.p03_item_money.setVisibility(View.INVISIBLE);
			view.p03_x1_tv.setVisibility(View.INVISIBLE);
		}else if("2".equals(getData().get(position).getOrder_type())){
			view.p03_item_title.setText("定制");
		}else{
			view.p03_item_title.setText("导游服务");
		}
		
		view.p03_x1_tv.setText("x"+getData().get(position).getNum());
		
		// The play-time line appears only when StringUtils.cutOut gives a non-empty part of
		// ref_title; otherwise it is GONE and takes no space.
		view.p03_item_days.setVisibility(View.VISIBLE);
		if(!"".equals(StringUtils.cutOut(getData().get(position).getRef_title()))){
			view.p03_item_days.setText("游玩时间:"+StringUtils.cutOut(getData().get(position).getRef_title()));
		}else{
			view.p03_item_days.setVisibility(View.GONE);
		}
		// The destination falls back to the whole ref_title when cutOut2 gives an empty string.
		if(!"".equals(StringUtils.cutOut2(getData().get(position).getRef_title()))){
			view.p03_item_destination.setText(StringUtils.cutOut2(getData().get(position).getRef_title()));
		}else{
			view.p03_item_destination.setText(getData().get(position).getRef_title());
		}
		view.p03_item_times.setText("出发时间   "+getData().get(position).getRef_date());
		view.p03_item_money
				.setText("￥"+ getData().get(position).getUnit_price());
		view.p03_item_allmoney.setText("￥"+getData().get(position).getAmount());

		// Both buttons are made visible again before the status chain, since most branches below
		// hide one or both.
		view.p03_item_left.setVisibility(View.VISIBLE);
		view.p03_item_right.setVisibility(View.VISIBLE);
		// Branches are tested top to bottom and the first match wins, so their order decides the
		// outcome for status "2".
		if ("0".equals(getData().get(position).getStatus())) {
			view.p03_item_status.setText("待付款");
			view.p03_item_left.setText("取消订单");
			view.p03_item_right.setText("付款");
		} else if("1".equals(getData().get(position).getStatus())){
			view.p03_item_status.setText("已付款");
			view.p03_item_left.setText("申请退款");
			view.p03_item_right.setText("确认");
		} else if ("2".equals(getData().get(position).getStatus())
				&& (getData().get(position).getRefund_type() == null || "".equals(getData().get(position).getRefund_type()))
				&& (getData().get(position).getEvaluation() == null || "".equals(getData().get(position).getEvaluation()))) {
			// Status 2 with no refund type and no evaluation yet offers the review action.
			view.p03_item_status.setText("交易成功");
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setText("评价");
		} else if ("2".equals(getData().get(position).getStatus())
				&& (getData().get(position).getRefund_type() == null || "".equals(getData().get(position).getRefund_type()))
				&& (getData().get(position).getEvaluation() != null || !"".equals(getData().get(position).getEvaluation()))) {
			// Reached only after the branch above has taken null or empty evaluations, so this one
			// handles orders already reviewed, offering details.
			view.p03_item_status.setText("交易成功");
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setText("查看详情");
		} else if("2".equals(getData().get(position).getStatus())
				&& "1".equals(getData().get(position).getRefund_type())
				&&(getData().get(position).getEvaluation()==null || "".equals(getData().get(position).getEvaluation()))){
			// Refund type "1" follows the same review-or-details split as an empty refund type.
			view.p03_item_status.setText("交易成功");
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setText("评价");
		}else if("2".equals(getData().get(position).getStatus())
				&& "1".equals(getData().get(position).getRefund_type())
				&& (getData().get(position).getEvaluation() != null || !"".equals(getData().get(position).getEvaluation()))){
			view.p03_item_status.setText("交易成功");
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setText("查看详情");
		} else if("2".equals(getData().get(position).getStatus())
				&& "2".equals(getData().get(position).getRefund_type())){
			// Refund type "2" shows a refund in progress whatever the evaluation. A status-2 order
			// with any other refund type, e.g. "3", matches none of these branches and reaches the
			// final else, which hides both buttons.
			view.p03_item_status.setText("退款中");
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setText("查看详情");
		} else if("3".equals(getData().get(position).getStatus())){
			view.p03_item_status.setText("退款待确认");
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setText("查看详情");
		}else if ("4".equals(getData().get(position).getStatus())){
			// For status 4, platform status "2" means arbitration awaits confirmation: the buyer
			// gets a confirm-result button until buyer_iscertain is "Y", then only details; any
			// other platform status shows refund refused.
			if("2".equals(getData().get(position).getPlat_status())){
				if(!"Y".equals(getData().get(position).getBuyer_iscertain())){
					view.p03_item_status.setText("仲裁待确认");
					view.p03_item_left.setVisibility(View.INVISIBLE);
					view.p03_item_right.setText("确认结果");
				}else{
					view.p03_item_status.setText("仲裁待确认");
					view.p03_item_left.setVisibility(View.INVISIBLE);
					view.p03_item_right.setText("查看详情");
				}
			}else{
				view.p03_item_status.setText("拒绝退款");
				view.p03_item_left.setVisibility(View.INVISIBLE);
				view.p03_item_right.setText("查看详情");
			}
		}else if ("5".equals(getData().get(position).getStatus())) {
			view.p03_item_status.setText("退款中");
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setText("退款确认");
		}else if ("6".equals(getData().get(position).getStatus())) {
			// Closed orders (6) and status 7 hide both buttons, so the row offers no action.
			view.p03_item_status.setText("交易关闭");
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setVisibility(View.INVISIBLE);
			
		}else if ("7".equals(getData().get(position).getStatus())) {
			view.p03_item_status.setText("退款中");
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setVisibility(View.INVISIBLE);
		} else {
			view.p03_item_left.setVisibility(View.INVISIBLE);
			view.p03_item_right.setVisibility(View.INVISIBLE);
		}
		return convertview;
	}

	public static class ViewHolder {
		public ImageView p03_item_discoverimage;
		public TextView p03_item_title;
		public TextView p03_item_status;
		public TextView p03_item_destination;
		public TextView p03_item_times;
		public TextView p03_item_days;
		public TextView p03_item_money;
		public TextView p03_item_allmoney;
		public TextView p03_item_left;
		public TextView p03_item_right;
		public TextView p03_zongjine_tv;
		public TextView p03_x1_tv;
	}
	
	/**
	 * Replaces the list reference, and addData later appends into whichever list was passed last;
	 * callers must call notifyDataSetChanged for either change to appear.
	 */
	public void refreshData(List<P03_MyOrder> list) {
		this.list = list;
	}

	public void addData(List<P03_MyOrder> list) {
		this.list.addAll(list);
	}

	public List<P03_MyOrder> getData() {
		return list;
	}

}
