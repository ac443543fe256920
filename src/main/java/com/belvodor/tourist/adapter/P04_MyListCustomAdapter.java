/*
 * Binds P04_MyCustom orders to rows from p04_mycustom_listitem with labelled order fields and, for
 * orders that carry guiders, a nested ListView backed by P04_MyListItemCustomAdapter. After the
 * nested adapter is set, ListViewUtility.setListViewHeightBasedOnChildren sizes the inner list to
 * its content. Tapping an inner guider fills a Bundle from the order and that guider and opens
 * P10_MyCustomDetailActivity through the host BaseActivity with a left-push animation, so the
 * context must be a BaseActivity. refreshData, addData and getData all work on the one list field,
 * and none of them notifies the list view, so callers do that.
 */
package com.belvodor.tourist.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.bean.P04_MyCustom;
import com.belvodor.tourist.person_centered_activity.P10_MyCustomDetailActivity;
import com.belvodor.tourist.utils_activity.ListViewUtility;

import java.util.ArrayList;
import java.util.List;

public class P04_MyListCustomAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced in the constructor by the caller's list, which the adapter then reads and appends
	 * to directly.
	 */
	private List<P04_MyCustom> list = new ArrayList<P04_MyCustom>();

	public P04_MyListCustomAdapter(Context context, List<P04_MyCustom> list) {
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
		// Ids are positions, not order ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate and look up views only for fresh rows; recycled rows reuse the tag's holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p04_mycustom_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.p04_custom_item_number = (TextView) convertView
					.findViewById(R.id.p04_custom_item_number);
			viewHolder.p04_custom_item_destination = (TextView) convertView
					.findViewById(R.id.p04_custom_item_destination);
			viewHolder.p04_custom_item_starttime = (TextView) convertView
					.findViewById(R.id.p04_custom_item_starttime);
			viewHolder.p04_custom_item_time = (TextView) convertView
					.findViewById(R.id.p04_custom_item_time);
			viewHolder.p04_custom_item_money = (TextView) convertView
					.findViewById(R.id.p04_custom_item_money);
			viewHolder.p04_custom_item_num = (TextView) convertView
					.findViewById(R.id.p04_custom_item_num);
			viewHolder.p04_custom_item_dingzhihao_tv = (TextView) convertView
					.findViewById(R.id.p04_custom_item_dingzhihao_tv);
			viewHolder.p04_custom_item_guiders = (LinearLayout) convertView
					.findViewById(R.id.p04_custom_item_guiders);
			viewHolder.p04_custom_item_listview = (ListView) convertView
					.findViewById(R.id.p04_custom_item_listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 下单号
		viewHolder.p04_custom_item_number.setText(list.get(position)
				.getMade_no());
		// 目的地
		viewHolder.p04_custom_item_destination.setText("地点:"
				+ list.get(position).getDestinationStr());
		// 出发时间
		viewHolder.p04_custom_item_starttime.setText("出发时间:"
				+ list.get(position).getStart_date());
		// 游玩时间
		viewHolder.p04_custom_item_time.setText("游玩天数:"
				+ list.get(position).getDays() + "天");
		// 预算
		if ((!TextUtils.isEmpty(list.get(position).getPer_fee()))) {
			// A non-empty per_fee, e.g. 500, shows the per-person budget label with 500元; an empty
			// or null per_fee falls to the fixed uncertain text, and both branches show the head
			// count.
			viewHolder.p04_custom_item_money.setText("人均预算:"
					+ list.get(position).getPer_fee()
					+ "元");
			viewHolder.p04_custom_item_num.setText("x"
					+ list.get(position).getPeople_num());
		} else {
			viewHolder.p04_custom_item_money.setText("人均预算:不确定");
			viewHolder.p04_custom_item_num.setText("x"
					+ list.get(position).getPeople_num());
		}

		// A null item list binds no nested adapter, so a recycled row drops the previous order's
		// guiders and their clicks.
		if (list.get(position).getItems() != null) {
			 // A new inner adapter is made on every bind, holding the order's own guider list.
			 P04_MyListItemCustomAdapter adapter=new P04_MyListItemCustomAdapter(context, list.get(position).getItems());
			 viewHolder.p04_custom_item_listview.setAdapter(adapter);
			 // Must follow setAdapter, since the height is measured from the adapter's child rows.
			 ListViewUtility.setListViewHeightBasedOnChildren(viewHolder.p04_custom_item_listview);
			 
			 //点击跳转
			 viewHolder.p04_custom_item_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int itemPosition, long id) {
						// Everything is read from the adapter's list at click time through the
						// final position and the tapped itemPosition, not captured at bind time.
						Bundle bundle=new Bundle();
						// Carries guider name, order id, answer id and status as string extras.
						bundle.putString("guiderName", list.get(position).getItems().get(itemPosition).getName());
						bundle.putString("madeId", list.get(position).getMade_id());
						bundle.putString("answerId", list.get(position).getItems().get(itemPosition).getAnswer_id());
						bundle.putString("status", list.get(position).getItems().get(itemPosition).getStatus());
						((BaseActivity)context).openActivity(P10_MyCustomDetailActivity.class,bundle);
						
						((Activity) context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});
		} else {
			viewHolder.p04_custom_item_listview.setAdapter(null);
		}

		return convertView;
	}
	
	/**
	 * Caches the row's child views for reuse through the tag.
	 */
	public static class ViewHolder {
		public TextView p04_custom_item_number;
		public TextView p04_custom_item_destination;
		public TextView p04_custom_item_starttime;
		public TextView p04_custom_item_time;
		public TextView p04_custom_item_money;
		public TextView p04_custom_item_num;
		public TextView p04_custom_item_dingzhihao_tv;
		public LinearLayout p04_custom_item_guiders;
		public ListView p04_custom_item_listview;
	}

	//刷新
	public void refreshData(List<P04_MyCustom> list) {
		// Swaps in the caller's list by reference; later addData calls append into that same list.
		this.list = list;
	}
	//加载
	public void addData(List<P04_MyCustom> list) {
		// Appends in place, so the list last passed to the constructor or refreshData grows as
		// well.
		this.list.addAll(list);
	}
	//	获取
	public List<P04_MyCustom> getData() {
		// Returns the live list, not a copy.
		return list;
	}
	
}
