/*
 * Shows a full-width dialog at the bottom of the screen with three buttons: cancel, photo album
 * and camera. Each button runs the matching caller listener, if one was given, and then closes the
 * dialog. The inflated view and the buttons are held in static fields that each call replaces, so
 * they refer to the latest dialog only. The dialog is already showing when it is returned.
 */
package com.belvodor.tourist.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.belvodor.tourist.R;
import com.ruking.library.view.animation.AnimationButton;

public class PoupWindowPicture {
    private static View mMenuview;
    private static AnimationButton  button_photos_photo,button_camara;
    private static AnimationButton button_cancel_photo;

    @SuppressLint("InlinedApi")
    public static Dialog ShowPoupWindowPicture(Activity context, View showView,final View.OnClickListener clickcancel,
                                               final View.OnClickListener clickphoto, final View.OnClickListener clickcamera) {
        mMenuview = View.inflate(context,R.layout.poup03_poupwindowpicture, null);

        final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
        dialog.setContentView(mMenuview);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // A touch outside or the back key closes the dialog without calling clickcancel, so
        // callers cannot count on clickcancel for every close.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        button_cancel_photo = (AnimationButton) mMenuview.findViewById(R.id.button_cancel_photo);
        button_photos_photo = (AnimationButton) mMenuview.findViewById(R.id.button_photos_photo);
        button_camara = (AnimationButton) mMenuview.findViewById(R.id.button_camara);

        button_cancel_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any of the three listeners may be null and the dialog still closes. A given
                // listener runs first and receives the tapped button as its view.
                if(clickcancel!=null){
                    clickcancel.onClick(v);
                }
                dialog.dismiss();
            }
        });
        button_photos_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clickphoto!=null){
                    clickphoto.onClick(v);
                }
                dialog.dismiss();
            }
        });
        button_camara.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clickcamera!=null){
                    clickcamera.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

}
