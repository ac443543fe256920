/*
 * Binds a list to popup rows inflated from t01_popwindow_listitem and recycles row views through a
 * holder stored in each row's tag. Subclasses change only label(), which turns an element into its
 * text. The base version assumes each element is a String.
 */
package com.belvodor.tourist.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodor.tourist.R;

import java.util.List;

/**
 * 下拉框文字列表 (T01_PoupWindowDialog3): one row per string (label() gives a row's text).
 */
public class PoupWindowTitlebarStrAdapter3 extends BaseAdapter {

	private Context context;
	private List<?> list;

	public PoupWindowTitlebarStrAdapter3(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty. getItem and getView index the list directly, so they rely on
		// getCount being above zero before they are called.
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
		view.t01_popwindow_item_tvname.setText(label(list.get(position)));
		// 最后一行不显示分割线
		view.t01_popwindow_item_view1.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/** A row's text. */
	protected String label(Object item) {
		return (String) item;
	}

	public class viewHolder {
		public TextView t01_popwindow_item_tvname;
		public View t01_popwindow_item_view1;
	}
}
