/*
 * Lists P25_MeiChengBj day groups, one row per day from p25_meichengbj_listitem, with a label of
 * "第", position+1, "天" and the group date, so the third row reads day 3. Under the label a nested
 * ListView backed by P25_MeiChengBianJiItemAdapter shows that day's notes; each bind creates a new
 * inner adapter and then has ListViewUtility.setListViewHeightBasedOnChildren size the inner list
 * to its content. Tapping a note sends its travel id, note id, content and date in a Bundle to
 * P26_FootPrintBianJiActivity through the host BaseActivity with a left-push animation, so the
 * context must be a BaseActivity.
 */
package com.belvodor.tourist.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.bean.P25_MeiChengBj;
import com.belvodor.tourist.person_centered_activity.P26_FootPrintBianJiActivity;
import com.belvodor.tourist.utils_activity.ListViewUtility;

import java.util.ArrayList;
import java.util.List;

public class P25_MeiChengBianJiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced in the constructor by the caller's list, held by reference.
	 */
	private List<P25_MeiChengBj> list=new ArrayList<P25_MeiChengBj>();

	public P25_MeiChengBianJiAdapter(Context context, List<P25_MeiChengBj> list) {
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
		// Ids are positions, which are also the day numbers minus one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate and look up the two views only for fresh rows; recycled rows reuse the tag's
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.p25_meichengbj_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.p25_mcitem_date_tv = (TextView) convertView
					.findViewById(R.id.p25_mcitem_date_tv);
			viewHolder.p25_mcitem_listview = (ListView) convertView
					.findViewById(R.id.p25_mcitem_listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 日期
		viewHolder.p25_mcitem_date_tv.setText("第"+(position+1)+"天      "+list.get(position).getGroupbydate());
		//对应的listview
		if (list.get(position).getNoteDetailList() != null) {
			// A new inner adapter per bind wraps that day's own note list.
			P25_MeiChengBianJiItemAdapter adapter = new P25_MeiChengBianJiItemAdapter(context,
					list.get(position).getNoteDetailList());
			viewHolder.p25_mcitem_listview.setAdapter(adapter);
			// Runs after setAdapter because the height is measured from the adapter's rows.
			ListViewUtility.setListViewHeightBasedOnChildren(viewHolder.p25_mcitem_listview);
			//点击跳转
			viewHolder.p25_mcitem_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int itemPosition, long id) {

					Bundle bundle=new Bundle();
					// Four string extras are taken from the tapped note at click time, through the
					// final position and itemPosition.
					bundle.putString("travelId", list.get(position).getNoteDetailList().get(itemPosition).getTranvelId());
					bundle.putString("noteId", list.get(position).getNoteDetailList().get(itemPosition).getNoteid());
					bundle.putString("cotent", list.get(position).getNoteDetailList().get(itemPosition).getCotent());
					bundle.putString("date", list.get(position).getNoteDetailList().get(itemPosition).getGroupbydate());
					((BaseActivity)context).openActivity(P26_FootPrintBianJiActivity.class, bundle);
					((Activity)context).overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					
				}
			});
			
		} else {
			// A null note list clears the nested adapter so a recycled row shows no notes from
			// another day; the listener set earlier stays but has no items to receive clicks.
			viewHolder.p25_mcitem_listview.setAdapter(null);
		}

		return convertView;
	}

	/**
	 * Caches the date label and nested list found at inflation.
	 */
	public static class ViewHolder {
		public TextView p25_mcitem_date_tv;
		public ListView p25_mcitem_listview;
		
	}

//	刷新
	public void refreshData(List<P25_MeiChengBj> list) {
		// Swaps in the caller's list by reference.
		this.list = list;
	}
	//加载
	public void addData(List<P25_MeiChengBj> list) {
		// Appends in place into the list last passed in.
		this.list.addAll(list);
	}
	//	获取
	public List<P25_MeiChengBj> getData() {
		// Returns the live list, not a copy.
		return list;
	}
	
}
