/*
 * Shows search results of three kinds in one row layout. The item's type string ("1", "2" or "3")
 * picks the icon, the title prefix and the body text. Rows are inflated once and reused through a
 * viewHolder stored as the row's tag. The ResUtils typeface is applied only at inflation because
 * it stays on the reused views. Description text passes through StringFilter before display.
 * refreshData swaps the list reference and addData appends to the current list; neither notifies
 * the list widget, so the caller has to.
 */
package com.belvodor.tourist.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.SearchBean;
import com.belvodor.tourist.utils.ResUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchAdapter extends BaseAdapter {

	private List<SearchBean> list;
	private Context context;
	
	public SearchAdapter(Context context, List<SearchBean> list){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder view = null;
		
		if(convertView == null){
			view = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, null);
			
			view.search_item_image = (ImageView) convertView.findViewById(R.id.search_item_image);
			view.search_item_title = (TextView) convertView.findViewById(R.id.search_item_title);
			view.search_item_content = (TextView) convertView.findViewById(R.id.search_item_content);
			
			view.search_item_title.setTypeface(ResUtils.getTextTypeface());
			view.search_item_content.setTypeface(ResUtils.getTextTypeface());
			
			convertView.setTag(view);
		}else{
			view = (viewHolder) convertView.getTag();
		}
		
		// A type other than "1", "2" or "3", or a null type, matches no branch, so a recycled row
		// keeps the icon and texts of whatever item it showed before.
		if("1".equals(list.get(position).getType())){ //美程
			view.search_item_image.setImageResource(R.drawable.meicheng);
			view.search_item_title.setText("美程: "+list.get(position).getTitle());
			view.search_item_content.setText(StringFilter(list.get(position).getDescription()));
		}else if("2".equals(list.get(position).getType())){ //主题
			view.search_item_image.setImageResource(R.drawable.zhutiy);
			view.search_item_title.setText("主题: "+list.get(position).getTitle());
			view.search_item_content.setText(StringFilter(list.get(position).getDescription()));
			// This replaces the plain text set on the line before with HTML: the price in
			// orange-red with the "起" suffix, followed by the filtered description.
			view.search_item_content.setText(Html.fromHtml("<font color=#ff4400>￥"+list.get(position).getPrice()+"起</font>"+StringFilter(list.get(position).getDescription())));
		}else if("3".equals(list.get(position).getType())){
			view.search_item_image.setImageResource(R.drawable.daoyou);//导游
			view.search_item_title.setText("导游: "+list.get(position).getTitle());
			view.search_item_content.setText(StringFilter(list.get(position).getDescription()));
		}
		
		return convertView;
	}

	/**
	 * 删除特殊符号和英文字母
	 * @param text
	 * @return
	 * @throws PatternSyntaxException
	 */
	 public static String StringFilter(String text) throws PatternSyntaxException {
			// Every character inside the brackets is removed, including all of a-z and A-Z plus
			// ASCII and full-width symbols; for example "abc北京#1 " becomes "北京1" after the replace
			// and trim.
			String regEx = "[`~@#$^&*+=|{}''\\[\\].<>/~@#￥%……&*——+|{}【】‘”“’^a-zA-Z]"; 
			Pattern p = Pattern.compile(regEx);
			// text must be non-null, because Pattern.matcher throws NullPointerException on null
			// input.
			Matcher m = p.matcher(text);
			return  m.replaceAll("").trim();
	 }
	 
	/**
	 * Non-static inner class, so each holder keeps a hidden reference to its adapter.
	 */
	public class viewHolder {
		public ImageView search_item_image;
		public TextView search_item_title;
		public TextView search_item_content;
	}
	
	public void refreshData(List<SearchBean> arr) {
		list = arr;
	}
	
	public void addData(List<SearchBean> arr) {
		// Appends into whatever list is current, which must be mutable; after refreshData that is
		// the list passed there.
		list.addAll(arr);
	}

	public List<SearchBean> getData() {
		return list;
	}
}
