/*
 * Shows a full-width drop-down PopupWindow under TitlebarView, listing list_class through
 * PoupWindowTitlebarClassAdapter2 in the t01_poupwindowdialog1 layout, with no header row. The
 * list, adapter and window are public static fields that each call replaces, so they refer to the
 * latest popup. A tap on an item goes to itemClick, if given, and closes the popup. The back key
 * on the list and touches that reach the root view close it too, and the touch path also sets
 * popupWindow to null.
 */
package com.belvodor.tourist.view.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvodor.tourist.R;
import com.belvodor.tourist.bean.PdTravelCity;

import java.util.List;

public class T01_PoupWindowDialog2 {
    public static ListView listview;
    public static PoupWindowTitlebarClassAdapter2 class_adpater ;
    public static PopupWindow popupWindow ;

    public static void showPoupWindowTitlebar(final Activity context, View TitlebarView, String style, List<String> list_str, List<PdTravelCity> list_class,
                                              final AdapterView.OnItemClickListener itemClick){
        View view = View.inflate(context, R.layout.t01_poupwindowdialog1,null);
        //创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
        listview = (ListView)view.findViewById(R.id.t01_poupwindow_listview);
        class_adpater = new PoupWindowTitlebarClassAdapter2(context,list_class);
        listview.setAdapter(class_adpater);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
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
                // Back fires for both its down and its up event, and the isShowing check skips the
                // second. Returning true consumes every key the list gets.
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
                // Returning true consumes the touch, so it goes no further than the root view.
                if(popupWindow!=null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return true;
            }
        });
    }


}
