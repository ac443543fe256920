/*
 * Shows a full-width drop-down PopupWindow under the anchor view TitlebarView, listing list_class
 * through PoupWindowTitlebarClassAdapter1, with a city header row added when style is "headView".
 * The list, adapter and window are public static fields, so other code can reach the popup from
 * the latest call; each call replaces them. A tap on an item goes to itemClick, if given, and
 * closes the popup. The back key on the list also closes it, and any touch that reaches the root
 * view closes it and sets popupWindow to null.
 */
package com.belvodor.tourist.view.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.PdTravelCity;

import java.util.List;

public class T01_PoupWindowDialog1 {
    private static RelativeLayout rl_headView;
    public static ListView listview;
    public static PoupWindowTitlebarClassAdapter1 class_adpater ;
    public static PopupWindow popupWindow ;

    public static void showPoupWindowTitlebar(final Activity context, View TitlebarView, String style, List<String> list_str, List<PdTravelCity> list_class,
                                              final AdapterView.OnItemClickListener itemClick){
        View view = View.inflate(context, R.layout.t01_poupwindowdialog1,null);
        //创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
        listview = (ListView)view.findViewById(R.id.t01_poupwindow_listview);
        rl_headView=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.g00_headview_city,null);
        // style must be non-null because equals is called on it. Any value other than "headView"
        // leaves the new list with no header, since this freshly inflated header was never added
        // to it.
        if (style.equals("headView")){
            listview.addHeaderView(rl_headView);
        }else {
            listview.removeHeaderView(rl_headView);
        }
        class_adpater = new PoupWindowTitlebarClassAdapter1(context,list_class);
        listview.setAdapter(class_adpater);
        popupWindow.setOutsideTouchable(true);
        // Focus lets the list inside the popup receive key events such as back.
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(TitlebarView, 0,0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(itemClick!=null){
                    itemClick.onItemClick(parent,view,position,id);
                }
                popupWindow.dismiss();
            }
        });
//设置popupWindow监听返回键
        listview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back arrives as both a down and an up event; the isShowing check makes the
                // second one do nothing. Returning true consumes every key the list receives, not
                // only back.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if(popupWindow!=null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        //设置popupWindow外部可以点击，这样可以通过点击外部关闭popupWindow
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popupWindow!=null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return true;
            }
        });
    }

}
