/*
 * Shows a centred, full-width confirmation dialog with a message and two buttons. Each button runs
 * its listener, if one is given, and then dismisses the dialog. The back key and touches outside
 * are both disabled, so a button press is the only way to close it. The dialog is returned already
 * showing.
 */
package com.belvodor.tourist.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.belvodor.tourist.R;

public class TuiKuanQueRen_Dialog {

	public static Dialog tuikuan_queren(Activity context,String content,
			final OnClickListener click_cancel, final OnClickListener click_done){
		LayoutInflater inflater = LayoutInflater.from(context);
        View mMenuview = inflater.inflate(R.layout.tuikuanqueren_dialog, null);
		//Dialog透明
		final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
        dialog.setContentView(mMenuview);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // With both settings off, dismissal can only come from the buttons below or from the
        // caller through the returned Dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);//系统按键或者返回是否消失
        
        TextView querentuikuan_dialog_content = (TextView) mMenuview.findViewById(R.id.querentuikuan_dialog_content);
        TextView querentuikuan_cancel = (TextView) mMenuview.findViewById(R.id.querentuikuan_cancel);
        TextView querentuikuan_sure = (TextView) mMenuview.findViewById(R.id.querentuikuan_sure);
        querentuikuan_dialog_content.setText(content);
        
        querentuikuan_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(click_cancel!=null){
					click_cancel.onClick(v);
				}
				// Dismissal happens after the callback, so a null listener still closes the
				// dialog.
				dialog.dismiss();
			}
		});
        
        querentuikuan_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(click_done!=null){
					click_done.onClick(v);
				}
				dialog.dismiss();
			}
		});
        dialog.show();
        return dialog;
	}
}
