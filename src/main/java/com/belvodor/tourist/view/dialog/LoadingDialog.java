/*
 * Wraps a Dialog that shows a text hint from the loadinglayout layout in the app typeface. The
 * dialog is shown as soon as it is constructed, so creating one is enough to put it on screen. The
 * resource-id constructor resolves the string and hands off to the text constructor. isCancelable
 * governs both the back key and touches outside, and dismiss hides the dialog before removing it.
 */
package com.belvodor.tourist.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.utils.ResUtils;

public class LoadingDialog {
	private Context mContext;
	private Dialog mDialog; 
	private String text;
	private TextView loadHintText;
	public LoadingDialog(Context ctx,String text,boolean isCancelable){
		mContext = ctx;
		this.text = text;
		initView(isCancelable);
		show();
	}
	public LoadingDialog(Context ctx,int textResId,boolean isCancelable){
		this(ctx,ctx.getString(textResId),isCancelable);
	}
	private void initView(boolean isCancelable) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.loadinglayout, null);
		mDialog = new Dialog(mContext,R.style.CommDialogStyle);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(isCancelable);
		mDialog.setCancelable(isCancelable);
		loadHintText = (TextView) view.findViewById(R.id.temp_tipTextView);
		loadHintText.setTypeface(ResUtils.getTextTypeface());
		loadHintText.setText(text);
	}
	public void show(){
		mDialog.show();
	}
	public void hide(){
		mDialog.hide();
	}
	public void dismiss(){
		hide();
		mDialog.dismiss();
	}
}
