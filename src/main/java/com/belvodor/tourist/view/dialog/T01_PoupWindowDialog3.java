/*
 * Shows a full-width drop-down PopupWindow under TitlebarView, listing the plain strings in
 * list_str through PoupWindowTitlebarStrAdapter3. It uses the t01_poupwindowdialog2 layout and
 * that layout's own list id. The list, adapter and window are public static fields that each call
 * replaces. A tap on an item goes to itemClick, if given, and closes the popup; the back key on
 * the list and touches that reach the root view close it as well.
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

/**
 * 只显示  按关键字之类的  没有地址就放在这里了
 *
 */
public class T01_PoupWindowDialog3 {
    public static ListView listview;
    public static PoupWindowTitlebarStrAdapter3 str_adapter ;
    public static PopupWindow popupWindow ;

    public static void showPoupWindowTitlebar(final Activity context, View TitlebarView, String style, List<String> list_str, List<PdTravelCity> list_class,
                                              final AdapterView.OnItemClickListener itemClick){
        View view = View.inflate(context, R.layout.t01_poupwindowdialog2,null);
        //创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
        listview = (ListView)view.findViewById(R.id.t01_poupwindow_listview2);
        str_adapter = new PoupWindowTitlebarStrAdapter3(context,list_str);
        listview.setAdapter(str_adapter);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Anchored at the bottom-left corner of TitlebarView with no offset.
        popupWindow.showAsDropDown(TitlebarView, 0,0);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(itemClick!=null){
                    itemClick.onItemClick(parent, view, position, id);
                }
                // The caller's listener runs before dismiss, so the popup is still open while it
                // runs.
                popupWindow.dismiss();
            }
        });
//设置popupWindow监听返回键
        listview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back arrives as both a down and an up event, and the isShowing check makes the
                // second a no-op. Returning true consumes every key the list receives.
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
                    // After a touch close, popupWindow stays null until the next call creates a
                    // new window.
                    popupWindow = null;
                }
                return true;
            }
        });
    }


}
