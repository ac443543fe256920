/*
 * Shows a full-width dialog at the bottom of the screen with five radio options. Before it
 * appears, the option matching lxTime is checked. The next change of choice goes to the caller's
 * listener, and then the dialog closes. The views found in the inflated layout are kept in static
 * fields that each call overwrites, so they refer to the most recently shown dialog. The returned
 * Dialog is already showing, so the caller can keep it to dismiss it from outside.
 */
package com.belvodor.tourist.view.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.utils.ResUtils;

public class C06_ConnectDialog {
    private static View mMenuview;
    private static TextView c06_dialog_title;
    private static RadioGroup c06_radioGroup;
    private static RadioButton c06_radio1,c06_radio2,c06_radio3,c06_radio4,c06_radio5;

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Dialog showConnectDialog(final Activity context, View showView,String lxTime,
                                           final RadioGroup.OnCheckedChangeListener listener) {
        // Inflated with no parent; the dialog supplies the window it ends up in.
        mMenuview = View.inflate(context,R.layout.c06_connectdialog, null);
        final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
        dialog.setContentView(mMenuview);
        // Bottom gravity with a MATCH_PARENT width makes the dialog a full-width sheet at the foot
        // of the screen, only as tall as its content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        c06_dialog_title=(TextView)mMenuview.findViewById(R.id.c06_dialog_title);
        c06_radioGroup=(RadioGroup)mMenuview.findViewById(R.id.c06_radioGroup);
        c06_radio1=(RadioButton)mMenuview.findViewById(R.id.c06_radio1);
        c06_radio2=(RadioButton)mMenuview.findViewById(R.id.c06_radio2);
        c06_radio3=(RadioButton)mMenuview.findViewById(R.id.c06_radio3);
        c06_radio4=(RadioButton)mMenuview.findViewById(R.id.c06_radio4);
        c06_radio5=(RadioButton)mMenuview.findViewById(R.id.c06_radio5);

        // Only the exact strings "1" to "5" preselect an option. Any other value leaves none
        // checked, null included, and because equals is called on the literal, null does not
        // throw.
        if ("1".equals(lxTime))
        {
            // This is checked before the group gets its own listener, so it neither calls listener
            // nor dismisses the dialog.
            c06_radio1.setChecked(true);
        }else if ("2".equals(lxTime)){
            c06_radio2.setChecked(true);
        }else if ("3".equals(lxTime)){
            c06_radio3.setChecked(true);
        }else if ("4".equals(lxTime)){
            c06_radio4.setChecked(true);
        }else if ("5".equals(lxTime)){
            c06_radio5.setChecked(true);
        }
        // Every text view gets the same typeface from ResUtils.
        c06_dialog_title.setTypeface(ResUtils.getTextTypeface());
        c06_radio1.setTypeface(ResUtils.getTextTypeface());
        c06_radio2.setTypeface(ResUtils.getTextTypeface());
        c06_radio3.setTypeface(ResUtils.getTextTypeface());
        c06_radio4.setTypeface(ResUtils.getTextTypeface());
        c06_radio5.setTypeface(ResUtils.getTextTypeface());

        // Any change of the checked option passes to listener (which may be null) and then closes
        // the dialog, so one tap chooses and dismisses.
        c06_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the view id of the newly checked button, for example
                // R.id.c06_radio3, not the "1" to "5" value passed in as lxTime.
                if(listener!=null){
                    listener.onCheckedChanged(group,checkedId);
                }
                // Dismiss runs after the caller's listener, so if that listener throws, the dialog
                // stays open.
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
    private RadioGroup.OnCheckedChangeListener radio_listen = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int id = group.getCheckedRadioButtonId();
            switch (id) {
                case R.id.c06_radio1:

                    break;

                case R.id.c06_radio2:

                    break;
                case R.id.c06_radio3:

                    break;
                case R.id.c06_radio4:

                    break;
                case R.id.c06_radio5:

                    break;
                default:
                    break;
            }
        }

    };
}
