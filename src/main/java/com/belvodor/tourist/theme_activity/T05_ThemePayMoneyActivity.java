/*
 * Shows the amount of an order created on the previous screen and starts its payment through
 * Alipay or WeChat Pay. The user picks a method by tapping one of two rows; the tap toggles a tick
 * image and records the choice in payKind and payByAlipay. The pay button sends the order id and a
 * channel name to AppContext.payJudge on a worker thread. A Handler then either calls PayComponent
 * for Alipay or opens WXPayActivity for WeChat. The Intent extras routeName, starttime, ckPrice,
 * orderId and ref_id drive both the display and the payment calls.
 */
package com.belvodor.tourist.theme_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.paycomponent.PayComponent;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.wxpay.WXPayActivity;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 预定主体活动：线路订单支付金额显示
 */
public class T05_ThemePayMoneyActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Log tag for the lifecycle messages in onCreate and onResume.
     */
    private static final String TAG = T05_ThemePayMoneyActivity.class.getSimpleName();

    /**
     * The visibility of each tick image is the on-screen selection state that the row taps read
     * and toggle.
     */
    private ImageView alipaySelectImgv, wechatpaySelectImgv;

    /**
     * Selects the branch taken in payJudge's handler. It is set together with payKind on every
     * selection, so it agrees with payKind whenever payKind is Alipay or WechatPay. Deselecting a
     * row leaves it at its last value.
     */
    private boolean payByAlipay = true;

    private RelativeLayout t05_weixin_btn, t05_zhifubao_btn;

    private TextView t05_title, t05_starttime, t05_buy_number, t05_money, t05_money_btn;

    private AnimationButton t05_back;

    /**
     * 生成出订单号
     */
    private String orderId2 = "";

    /**
     * The pay button; its click sends the payJudge request for the chosen channel.
     */
    private AnimationButton t05_xiadan_btn;

    /**
     * Static labels; findviewid only gives them the app typeface.
     */
    private TextView t05_title_tv, t05_chufariqi_tv, t05_renshu_tv, t05_dingdanjine_tv, t05_xuanzezhifufangshi_tv,
                    t05_zhifubao_tv, t05_weixin_tv;

    /**
     * Created anew by each payJudge call and dismissed by that call's handler.
     */
    private LoadingDialog dialog = null;

    /**
     * Starts as end, so the pay button only shows a prompt until a row has been tapped into the
     * selected state.
     */
    private KindOfPay payKind = KindOfPay.end;

    /**
     * Payment method chosen on this screen; end means none is selected.
     */
    public enum KindOfPay
    {
        Alipay,
        WechatPay,
        end
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(TAG, "onCreate");
        setContentView(R.layout.t05_themepaymoney_activity);
        // Registration lets the back paths and the payment handler close this screen through
        // AppManager.finishActivity.
        AppManager.getAppManager().addActivity(this);

        findviewid();
        initview();
    }

    /**
     * Only logs the lifecycle event before the normal resume.
     */
    @Override
    protected void onResume() {
        Log.v(TAG, "onResume");
        super.onResume();
    }

    public void findviewid() {
        t05_back = (AnimationButton)findViewById(R.id.t05_back);

        alipaySelectImgv = (ImageView)findViewById(R.id.select_alipay);
        wechatpaySelectImgv = (ImageView)findViewById(R.id.select_wechat);

        t05_title_tv = (TextView)findViewById(R.id.t05_title_tv);
        t05_title = (TextView)findViewById(R.id.t05_title);
        t05_starttime = (TextView)findViewById(R.id.t05_starttime);
        t05_buy_number = (TextView)findViewById(R.id.t05_buy_number);
        t05_money = (TextView)findViewById(R.id.t05_money);
        t05_money_btn = (TextView)findViewById(R.id.t05_money_btn);
        t05_xiadan_btn = (AnimationButton)findViewById(R.id.t05_xiadan_btn);

        t05_weixin_btn = (RelativeLayout)findViewById(R.id.t05_weixin_btn);
        t05_zhifubao_btn = (RelativeLayout)findViewById(R.id.t05_zhifubao_btn);

        t05_chufariqi_tv = (TextView)findViewById(R.id.t05_chufariqi_tv);
        t05_renshu_tv = (TextView)findViewById(R.id.t05_renshu_tv);
        t05_dingdanjine_tv = (TextView)findViewById(R.id.t05_dingdanjine_tv);
        t05_xuanzezhifufangshi_tv = (TextView)findViewById(R.id.t05_xuanzezhifufangshi_tv);
        t05_zhifubao_tv = (TextView)findViewById(R.id.t05_zhifubao_tv);
        t05_weixin_tv = (TextView)findViewById(R.id.t05_weixin_tv);

        t05_back.setOnClickListener(this);
        t05_xiadan_btn.setOnClickListener(this);
        t05_weixin_btn.setOnClickListener(this);
        t05_zhifubao_btn.setOnClickListener(this);

        // Each text view gets the typeface from ResUtils.getTextTypeface, fetched once per view.
        t05_title_tv.setTypeface(ResUtils.getTextTypeface());
        t05_title.setTypeface(ResUtils.getTextTypeface());
        t05_starttime.setTypeface(ResUtils.getTextTypeface());
        t05_buy_number.setTypeface(ResUtils.getTextTypeface());
        t05_money.setTypeface(ResUtils.getTextTypeface());
        t05_chufariqi_tv.setTypeface(ResUtils.getTextTypeface());
        t05_renshu_tv.setTypeface(ResUtils.getTextTypeface());
        t05_dingdanjine_tv.setTypeface(ResUtils.getTextTypeface());
        t05_xuanzezhifufangshi_tv.setTypeface(ResUtils.getTextTypeface());
        t05_zhifubao_tv.setTypeface(ResUtils.getTextTypeface());
        t05_weixin_tv.setTypeface(ResUtils.getTextTypeface());
    }

    public void initview() {
        String oderName = getIntent().getStringExtra("routeName");
        // Drops everything from the first "@" onwards, so "Lake Tour@A12" shows as "Lake Tour".
        // The routeName extra must be non-null here because contains is called on it.
        if (oderName.contains("@")) {
            oderName = oderName.substring(0, oderName.indexOf("@"));
        }
        t05_title.setText(oderName);
        t05_starttime.setText(getIntent().getStringExtra("starttime"));
        // Both labels show the raw ckPrice extra: "1280" becomes "1280元" and "总款  : 1280元".
        t05_money.setText(getIntent().getStringExtra("ckPrice") + "元");
        t05_money_btn.setText("总款  : " + getIntent().getStringExtra("ckPrice") + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.t05_xiadan_btn:
            // payKind picks the channel string sent to the server. With end, only a toast is shown
            // and no request starts.
            if (payKind == KindOfPay.WechatPay) {
                // The orderId extra is the one T04 put in its bundle from the sendOrder reply.
                payJudge(getIntent().getStringExtra("orderId"), "wxpay");
            } else if (payKind == KindOfPay.Alipay) {
                payJudge(getIntent().getStringExtra("orderId"), "alipay");
            } else UIHelper.ToastMessage(this, "请选择支付方式");
            break;
            
        case R.id.t05_back:
            AppManager.getAppManager().finishActivity(this);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;

        case R.id.t05_zhifubao_btn:
            // A tap on a row whose tick is hidden selects that row and hides the other tick. A tap
            // on a row whose tick is shown deselects it and sets end. Example: tap Alipay, then
            // WeChat, and the state is WechatPay with payByAlipay false; tap WeChat again and the
            // state is end.
            if (alipaySelectImgv.getVisibility() == View.GONE) {
                alipaySelectImgv.setVisibility(View.VISIBLE);
                wechatpaySelectImgv.setVisibility(View.GONE);
                payKind = KindOfPay.Alipay;
                payByAlipay = true;
            } else {
                alipaySelectImgv.setVisibility(View.GONE);
                payKind = KindOfPay.end;
            }
            break;
        case R.id.t05_weixin_btn:
            // Mirror of the Alipay branch, with WechatPay and payByAlipay false.
            if (wechatpaySelectImgv.getVisibility() == View.GONE) {
                wechatpaySelectImgv.setVisibility(View.VISIBLE);
                alipaySelectImgv.setVisibility(View.GONE);
                payKind = KindOfPay.WechatPay;
                payByAlipay = false;
            } else {
                wechatpaySelectImgv.setVisibility(View.GONE);
                payKind = KindOfPay.end;
            }
            
            break;

        }
    }

    /**
     * Asks the server to prepare payment of orderId over payChannel ("alipay" or "wxpay") on a new
     * thread. The outcome is encoded in Message.what: 1 with the JSON reply, 0 for a null reply,
     * and -1 with an AppException. The Handler then routes to the right payment path or reports
     * the failure.
     */
    public void payJudge(final String orderId,final String payChannel)
    {
        dialog = new LoadingDialog(this, "正在加载...", true);

        // Created on the main thread because payJudge is called from onClick, so handleMessage may
        // update views and start activities.
        final Handler handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                // The dialog is dismissed before any branch, so every outcome closes it.
                dialog.dismiss();

                if (msg.what == 1)
                {
                    JSONObject jsonObject = (JSONObject)msg.obj;
                    // Any code other than "0000" is treated as a locked order: a toast is shown
                    // and the screen closes.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        JSONObject object =  jsonObject.getJSONObject("data").getJSONObject("items");
                        // orderId2 is set only when the reply's data.items contains an orderId.
                        if (object.getString("orderId") != null) {
                            orderId2 = object.getString("orderId");
                            // payByAlipay matches the payKind that chose payChannel, so this
                            // branch follows the channel that was requested.
                            if (payByAlipay) {
                                if (!"".equals(orderId2)) {
                                    PayComponent pay = new PayComponent(T05_ThemePayMoneyActivity.this);
                                    // PayComponent receives the reply's order id, the untrimmed
                                    // routeName (including any "@" suffix), the ckPrice, and the
                                    // original orderId extra as its last argument.
                                    pay.pay(orderId2, getIntent().getStringExtra("routeName"), getIntent()
                                            .getStringExtra("ckPrice"), getIntent().getStringExtra("orderId"));
                                } else {
                                    UIHelper.ToastMessage(T05_ThemePayMoneyActivity.this, "订单不存在，请重试");
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                // The fallback title "旅游产品" applies only to an exact empty string;
                                // a null extra is stored as null.
                                if (!"".equals(getIntent().getStringExtra("routeName"))) {
                                    bundle.putString("routeName", getIntent().getStringExtra("routeName"));
                                } else {
                                    bundle.putString("routeName", "旅游产品");
                                }
                                bundle.putString("ckPrice", getIntent().getStringExtra("ckPrice"));
                                // The WeChat bundle carries the orderId argument taken from the
                                // Intent extra, not orderId2 from the reply.
                                bundle.putString("orderId", orderId);

                                // Without ref_id the user stays on this screen with a toast. With
                                // it, WXPayActivity is opened and this screen is finished.
                                if (getIntent().getStringExtra("ref_id") != null) {
                                    bundle.putString("ref_id", getIntent().getStringExtra("ref_id"));
                                    openActivity(WXPayActivity.class, bundle);
                                    AppManager.getAppManager().finishActivity(T05_ThemePayMoneyActivity.this);
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                } else {
                                    UIHelper.ToastMessage(T05_ThemePayMoneyActivity.this, "ref_id不存在");
                                }
                            }
                        } else {
                            UIHelper.ToastMessage(T05_ThemePayMoneyActivity.this, "生成订单号失败，请重试！");
                        }
                    }
                    else
                    {
                        UIHelper.ToastMessage(T05_ThemePayMoneyActivity.this, "该订单已被锁定，暂时不支持支付");
                        AppManager.getAppManager().finishActivity(T05_ThemePayMoneyActivity.this);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
                else if (msg.what == 0)
                {
                    // A null reply from payJudge arrives here as what 0.
                    UIHelper.ToastMessage(T05_ThemePayMoneyActivity.this, "加载失败!");
                }
                else if (msg.what == -1)
                {
                    ((AppException)msg.obj).makeToast(T05_ThemePayMoneyActivity.this);
                }
            }
        };
        new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                try
                {
                    // The request goes through the AppContext singleton rather than through
                    // getApplication.
                    JSONObject jsonObject = AppContext.getInstance().payJudge(orderId,payChannel);
                    if (jsonObject != null)
                    {
                        msg.what = 1;
                        msg.obj = jsonObject;
                    }
                    else
                    {
                        msg.what = 0;
                        msg.obj = null;
                    }
                }
                catch (Exception e)
                {
                    msg.what = -1;
                    msg.obj = AppException.run(e);
                    if (Constants.isOutDebugInfo) e.printStackTrace();
                }
                // Each branch fills msg, so exactly one message reaches the handler per request.
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press closes the screen; the method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            AppManager.getAppManager().finishActivity(this);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }
}
