/*
 * Shows a full-width dialog at the bottom of the screen from the price_mingxi_dialog layout,
 * themed with R.style.dialog. It has one cancel control that runs the optional clickcancel
 * listener and then closes the dialog. The back key and outside touches close it too, without
 * calling that listener.
 */
package com.belvodor.tourist.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.belvodor.tourist.R;

public class Price_MingXiDialog {
    private static View mMenuview;
    private static View button_cancel;

    @SuppressLint("InlinedApi")
    public static Dialog ShowPicture(Activity context, View showView,final View.OnClickListener clickcancel) {
        mMenuview = View.inflate(context,R.layout.price_mingxi_dialog, null);

        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(mMenuview);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Looked up as a plain View, so any view type carrying that id works as the cancel
        // control.
        button_cancel = mMenuview.findViewById(R.id.price_mingxi_btncancel);

        button_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clickcancel!=null){
                    clickcancel.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

}
