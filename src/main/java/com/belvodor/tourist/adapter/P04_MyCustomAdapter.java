/*
 * Binds a list of P04_MyCustom orders to rows inflated from p04_mycustom_listitem, filling order
 * number, destination, day count, budget and head count through a ViewHolder cached in each row's
 * tag. Under each row it builds one horizontal strip per guider in code: a head image loaded by
 * the shared ImageLoader, the guider's name and a status label, each strip followed by a grey
 * divider. The guider container is emptied before every bind, so strips from an order shown
 * earlier in a recycled row never carry over.
 */
package com.belvodor.tourist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.P04_CustomGuiders;
import com.belvodor.tourist.bean.P04_MyCustom;
import com.belvodor.tourist.httputils.URLs;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class P04_MyCustomAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list by reference, so later
	 * changes to that list show once rows are re-bound.
	 */
	private List<P04_MyCustom> list = new ArrayList<P04_MyCustom>();
	private WindowManager wm;

	public P04_MyCustomAdapter(Context context, List<P04_MyCustom> list) {
		this.context = context;
		this.list = list;
		wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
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
		// Ids are positions, so an id names a slot rather than an order and shifts when items are
		// inserted before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for a fresh row; a recycled row gets the same
		// holder back from its tag, skipping every findViewById.
		if (convertView == null) {
			// With a null parent the item root's XML layout_ attributes are ignored; the list
			// supplies its own parameters when it attaches the row.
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
			viewHolder.p04_custom_item_guiders = (LinearLayout) convertView
					.findViewById(R.id.p04_custom_item_guiders);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 下单号
		viewHolder.p04_custom_item_number.setText(list.get(position)
				.getMade_no());
		// 目的地
		viewHolder.p04_custom_item_destination.setText(list.get(position)
				.getDestination());
		// Cleared on every bind so a recycled row never shows text set for another order.
		viewHolder.p04_custom_item_starttime.setText("");
		// 游玩时间
		viewHolder.p04_custom_item_time.setText(list.get(position).getDays()
				+ "天");
		// 预算
		if ("N".equals(list.get(position).getIs_acture_fee())) {
			// Reached only when is_acture_fee equals "N"; a per_fee of 800 shows as 800元, and head
			// count appears as "x" plus people_num, e.g. x3.
			viewHolder.p04_custom_item_money.setText(list.get(position)
					.getPer_fee()
					+ "元");
			viewHolder.p04_custom_item_num.setText("x"
					+ list.get(position).getPeople_num());
		} else {
			// Any other is_acture_fee value, including null, shows the fixed uncertain-budget
			// text, while the head count is set the same way.
			viewHolder.p04_custom_item_money.setText("人均预算不确定");
			viewHolder.p04_custom_item_num.setText("x"
					+ list.get(position).getPeople_num());
		}

		// 动态加载布局
		viewHolder.p04_custom_item_guiders.removeAllViews();
		// A null guider list leaves the just-cleared container empty for this row.
		List<P04_CustomGuiders> guiders = list.get(position).getItems();
		if (guiders != null) {
			for (int i = 0; i < guiders.size(); i++) {
				// Image, name and status sit left to right in the order they are added below.
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				// 头像
				ImageView iv_head = new ImageView(context);
				// URL is URLs.IMAGE_HTTP, then the raw head path, then URLs.IMAGE_QUALITY, loaded
				// asynchronously into the new view.
				ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+guiders.get(i).getHeadImgPath()+URLs.IMAGE_QUALITY, iv_head);
				iv_head.setScaleType(ImageView.ScaleType.FIT_XY);
				// Fixes the image box at 300 by 200 raw pixels, not dp, so its on-screen size
				// varies with screen density.
				Gallery.LayoutParams params = new Gallery.LayoutParams(300, 200);
				iv_head.setLayoutParams(params);
				iv_head.setPadding(40, 10, 20, 10);
				// The name column is 300 pixels wide and only as tall as its text.
				LinearLayout.LayoutParams ln = new LinearLayout.LayoutParams(
						300, LinearLayout.LayoutParams.WRAP_CONTENT);
				ln.gravity = Gravity.LEFT;
				TextView tvname = new TextView(context);
				// The 80-pixel top padding moves the name down within the strip.
				tvname.setPadding(0, 80, 0, 0);
				tvname.setLeft(10);
				tvname.setText(guiders.get(i).getName());
				tvname.setTextColor(Color.parseColor("#333333"));
				// MATCH_PARENT in a horizontal row lets the status fill whatever width the image
				// and name leave.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.RIGHT;
				TextView tvstatus = new TextView(context);
				tvstatus.setGravity(Gravity.CENTER);
				tvstatus.setPadding(150, 80, 0, 0);
				tvstatus.setSingleLine(true);
				// Codes "0" to "3" map to awaiting reply, replied, ordered and reply cancelled;
				// any other value, or null, leaves this new TextView empty.
				if ("0".equals(guiders.get(i).getStatus())) {
					tvstatus.setText("待回复");
				} else if ("1".equals(guiders.get(i).getStatus())) {
					tvstatus.setText("已回复");
				} else if ("2".equals(guiders.get(i).getStatus())) {
					tvstatus.setText("已下单");
				} else if ("3".equals(guiders.get(i).getStatus())) {
					tvstatus.setText("取消回复");
				}
				tvstatus.setTextColor(Color.parseColor("#db3300"));
				
				// Full-width 5-pixel divider; with n guiders the container ends up with 2n
				// children, strips and dividers alternating.
				LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
				TextView tv_line=new TextView(context);
				tv_line.setBackgroundColor(Color.parseColor("#dbdbdb"));
				ll.addView(iv_head);
				ll.addView(tvname, ln);
				ll.addView(tvstatus, lp);
				viewHolder.p04_custom_item_guiders.addView(ll);
				viewHolder.p04_custom_item_guiders.addView(tv_line, line);
				viewHolder.p04_custom_item_guiders.setId(i);
				
			}
		}

		return convertView;
	}

	/**
	 * Holds the child views found once at inflation, reached again through the row's tag.
	 */
	public static class ViewHolder {
		public TextView p04_custom_item_number;
		public TextView p04_custom_item_destination;
		public TextView p04_custom_item_starttime;
		public TextView p04_custom_item_time;
		public TextView p04_custom_item_money;
		public TextView p04_custom_item_num;
		public LinearLayout p04_custom_item_guiders;
		public View view2;
		public View view3;
		public View view4;
	}
}
