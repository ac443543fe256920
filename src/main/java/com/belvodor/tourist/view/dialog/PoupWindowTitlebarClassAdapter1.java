package com.belvodor.tourist.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.PdTravelCity;

import java.util.List;

/**
 * 下拉框城市列表 (T01_PoupWindowDialog1): one row per city name.
 */
public class PoupWindowTitlebarClassAdapter1 extends BaseAdapter {

	private Context context;
	private List<PdTravelCity> list;

	public PoupWindowTitlebarClassAdapter1(Context context, List<PdTravelCity> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.t01_popwindow_listitem, null);
			view.t01_popwindow_item_tvname = (TextView) convertView.findViewById(R.id.t01_popwindow_item_tvname);
			view.t01_popwindow_item_view1 = convertView.findViewById(R.id.t01_popwindow_item_view1);
			convertView.setTag(view);
		} else {
			view = (viewHolder) convertView.getTag();
		}
		view.t01_popwindow_item_tvname.setText(list.get(position).getCityname());
		// 最后一行不显示分割线
		view.t01_popwindow_item_view1.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	public class viewHolder {
		public TextView t01_popwindow_item_tvname;
		public View t01_popwindow_item_view1;
	}
}
