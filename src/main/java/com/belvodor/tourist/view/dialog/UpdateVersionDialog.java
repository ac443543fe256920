/*
 * Shows a centred, full-width dialog with a message and a cancel and a confirm control. Each
 * control runs its listener, if one is given, and then dismisses the dialog. The back key and
 * touches outside are both disabled, so one of the two controls has to be pressed. The dialog is
 * returned already showing.
 */
package com.belvodor.tourist.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.belvodor.tourist.R;

public class UpdateVersionDialog {

	//更新版本   两个按钮
	public static Dialog showUpdateVersion(Activity context, String content,
			final android.view.View.OnClickListener click_cancel, final android.view.View.OnClickListener click_done){
		LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.updateversion_dialog, null);
		//Dialog透明
		final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        // With cancelling disabled, the user must pick cancel or confirm, so one of the two
        // listeners always runs before the dialog closes.
        dialog.setCancelable(false);//系统按键或者返回是否消失
        
        TextView update_dialog_content = (TextView) view.findViewById(R.id.update_dialog_content);
        View update_dialog_left_cancel = view.findViewById(R.id.update_dialog_left_cancel);
        View update_dialog_right_sure = view.findViewById(R.id.update_dialog_right_sure);
        // content is shown as given, so the caller is responsible for building the whole message.
        update_dialog_content.setText(content);
        
        update_dialog_left_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(click_cancel!=null){
					click_cancel.onClick(v);
				}
				// The listener runs before dismissal, and a null listener still lets the dialog
				// close.
				dialog.dismiss();
			}
		});
        
        update_dialog_right_sure.setOnClickListener(new android.view.View.OnClickListener() {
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
