/*
 * Shows a full-width dialog at the bottom of the screen with five share rows and an exit row. Each
 * row has its own optional listener. A tap runs that row's listener, if present, and then
 * dismisses the dialog. The back key cancels the dialog, but outside touches do not. The method
 * returns the dialog after showing it.
 */
package com.belvodor.tourist.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.belvodor.tourist.R;

public class UMShareDialog {
    /**
     * 友盟分享
     */
    public static Dialog getSharedDialog(Context context,final View.OnClickListener weibo_onclick,final View.OnClickListener weixin_onclick,
                                         final View.OnClickListener pengyouquan_onclick,final View.OnClickListener qqkongjian_onclick,
                                         final View.OnClickListener qq_onclick,final View.OnClickListener exit_onclick){
        // Inflating with a null parent means the dialog window's layout settings below control the
        // size, not the root's layout parameters.
        LayoutInflater inflater = LayoutInflater.from(context);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.um_sharedialog, null);
        //Dialog透明的
        final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
        //创建对话框
        dialog.setContentView(view);
        //对话框显示位置,下面
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        //宽度铺满，高度包裹内容
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //点击屏幕外不消失
        dialog.setCanceledOnTouchOutside(false);
        // The back key dismisses the dialog without calling any of the listeners, exit_onclick
        // included.
        dialog.setCancelable(true);//系统按键或者返回是否消失


        // Each of these ids must exist in um_sharedialog, because click listeners are set on them
        // below without null checks.
        View ll_by_qq = view.findViewById(R.id.ll_by_share_qq);
        View ll_by_weixin = view.findViewById(R.id.ll_by_share_weixin);
        View ll_by_pengyouquan = view.findViewById(R.id.ll_by_share_pengyouquan);
        View ll_by_share_weibo = view.findViewById(R.id.ll_by_share_weibo);
        View ll_by_share_qqkongjian = view.findViewById(R.id.ll_by_share_qqkongjian);
        View ll_exit = view.findViewById(R.id.ll_by_sharedexite);

        // All six handlers follow the same pattern. A null listener is skipped, and the dialog is
        // always dismissed after the listener returns.
        ll_by_share_weibo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(weibo_onclick!=null){
                    weibo_onclick.onClick(v);
                }
                dialog.dismiss();
            }
        });
        ll_by_weixin.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(weixin_onclick!=null){
                    weixin_onclick.onClick(v);
                }
                dialog.dismiss();
            }
        });
        ll_by_pengyouquan.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pengyouquan_onclick!=null){
                   pengyouquan_onclick.onClick(v);
                }
                dialog.dismiss();
            }
        });
        ll_by_share_qqkongjian.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(qqkongjian_onclick!=null){
                    qqkongjian_onclick.onClick(v);
                }
                dialog.dismiss();
            }
        });
        ll_by_qq.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(qq_onclick!=null){
                    qq_onclick.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // The exit row works like the share rows. Its only effect here is running exit_onclick and
        // closing the dialog.
        ll_exit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exit_onclick!=null){
                    exit_onclick.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // Calling show before returning means callers receive a dialog that is already visible.
        dialog.show();
        return dialog;
    }
}
