/*
 * Shows a dropdown popup under an anchor view that holds a string list and, for the "footView"
 * style, a price-range footer with low and high fields. A tapped row or an accepted footer click
 * is passed to the caller's listener, and then the popup closes. Each call rebuilds the views,
 * popup and adapter and overwrites the static fields that hold them. Text watchers copy the two
 * price fields into static strings, which getLowPrice and getHighPrice return, so a footer
 * listener can read the range that was typed.
 */
package com.belvodor.tourist.view.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.bean.PdTravelCity;
import com.belvodor.tourist.utils.UIHelper;

import java.util.List;

/**
 * 功能描述：标题栏旁边的设置弹出框
 * 适用于具有一个列表的弹出框
 */
public class T01_PoupWindowDialog4 {
	public static ListView listview;
	public static PopupWindow popupWindow;
	public static PoupWindowTitlebarStrAdapter4 str_adapter;
	private static LinearLayout footerView;
	private static TextView lowPriceEtv;
	private static TextView highPriceEtv;
	
	/**
	 * The price strings start empty and go back to empty whenever a footer-style popup opens. With
	 * other styles they keep the last typed values.
	 */
	private static String lowPriceStr="";
	private static String highPriceStr="";
	public static void showPoupWindowTitlebar(final Activity context,
			View TitlebarView, String style,List<String> list_str,
			List<PdTravelCity> list_class, OnItemClickListener itemClick,
			OnClickListener viewClick) {
		View view = View.inflate(context,
				R.layout.t01_poupwindowdialog3, null);
		// The true flag makes the popup focusable from the start, so it receives key events such
		// as back.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		listview = (ListView) view.findViewById(R.id.t01_poupwindow_listview3);
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.price_filter_footview, null);
		lowPriceEtv = (TextView) footerView.findViewById(R.id.low_price_etv);
		highPriceEtv = (TextView) footerView.findViewById(R.id.high_price_etv);

		// style must not be null, because equals is called on it directly.
		if(style.equals("footView")){
			listview.addFooterView(footerView);
			lowPriceStr = "";
			highPriceStr = "";
		}else{
			listview.removeFooterView(footerView);
		}
		
		
		str_adapter = new PoupWindowTitlebarStrAdapter4(context, list_str);
		listview.setAdapter(str_adapter);


		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Zero offsets place the popup directly below the anchor, lined up with its left edge.
		popupWindow.showAsDropDown(TitlebarView, 0, 0);
		
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(itemClick!=null){
					itemClick.onItemClick(parent, view, position, id);
				}
				// The caller's listener runs first, while the popup is still showing, and then the
				// popup closes.
				popupWindow.dismiss();
			}
		});
		
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: low "500", high "200" clears the low field and keeps the popup open;
				// low "200", high "500" hands the range on and dismisses it. Integer.valueOf throws
				// on non-numeric or out-of-range text.
				if (!TextUtils.isEmpty(lowPriceStr)
						&& !TextUtils.isEmpty(highPriceStr)
						&& Integer.valueOf(lowPriceStr).intValue()> Integer.valueOf(highPriceStr).intValue()) {
					lowPriceEtv.setText("");
					UIHelper.ToastMessage(AppContext.Ct(), "终止价格不能低于初始价格");
				} else {
					if(viewClick!=null){
						viewClick.onClick(v);
					}
					popupWindow.dismiss();
				}
			}
		});
		// Every key reaching the list is consumed because the method returns true. Only back does
		// anything: it closes the popup if it is showing.
		listview.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();// 关闭
					}
					break;
				}
				return true;
			}
		});
		// A touch on the root view that the list or footer does not consume closes the popup and
		// clears the static reference to it.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();// 关闭
					popupWindow = null;
				}
				return true;
			}
		});

		// afterTextChanged runs on each edit, so lowPriceStr always matches the field's current
		// text.
		lowPriceEtv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable lowEtv) {
				lowPriceStr = lowEtv.toString();
			}
		});
		highPriceEtv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable highEtv) {
				highPriceStr = highEtv.toString();
			}
		});
	}
	
	/**
	 * Returns the low price as raw text, or "" when nothing has been typed since a footer popup
	 * opened. Callers must parse it themselves.
	 */
	public static String getLowPrice(){
		return lowPriceStr;
	}
	public static String getHighPrice(){
		return highPriceStr;
	}

}
