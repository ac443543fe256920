/*
 * Inflates the p03_shenqingzhongcai_dialog layout into a cancelable dialog and shows it at once.
 * It returns the dialog so the caller can close it; the back key or a touch outside also closes
 * it.
 */
package com.belvodor.tourist.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvodor.tourist.R;

public class P03_ShenQingZcDialog {
    /**
     * 申请仲裁弹框
     *
     */
    public static Dialog showSQZCDialog(Context context,String content){
        View view  = LayoutInflater.from(context).inflate(R.layout.p03_shenqingzhongcai_dialog,null);
        final Dialog dialog = new Dialog(context,R.style.CommDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        TextView p03_sqzc_dialog_tv=(TextView)view.findViewById(R.id.p03_sqzc_dialog_tv);
        dialog.show();
        return dialog;
    }
}
