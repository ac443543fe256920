/*
 * Shows one order's detail page in a BridgeWebView, with a bottom bar of two buttons whose labels
 * and visibility come from the launching intent's extras (pay, status, refund_type, evaluation,
 * pstatus, buyer_iscertain). onCreate either builds the detail URL from the orderId extra at once
 * or, when type is "scanDetail", first runs GetInfoTask to look the order up by refId and then
 * loads the page. Button clicks branch on the status extra: they open other activities or run one
 * of three background requests (cancel, refund confirmation, arbitration confirmation). Each
 * request posts its outcome through a main-thread Handler, which closes the page when the response
 * code is "0000". onResume hides the bar once when the shared property "p08_order" is "success".
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.jsbridge.BridgeHandler;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.jsbridge.CallBackFunction;
import com.belvodor.tourist.jsbridge.DefaultHandler;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.theme_activity.T05_ThemePayMoneyActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.view.dialog.TuiKuanQueRen_Dialog;
import com.ruking.library.view.animation.AnimationButton;

/**
 * @说明 我的订单详情页面
 * *************************************
 */
public class P08_MyOrderDetaileActivity extends BaseActivity implements View.OnClickListener, BridgeWebView.OnScrollListener {

    /**
     * Log tag, used only when GetInfoTask's lookup throws.
     */
    private final static String TAG = P08_MyOrderDetaileActivity.class.getSimpleName();

    /**
     * Loaded by initview. Its back history is checked by both the back button and the hardware
     * back key before the activity is finished.
     */
    private BridgeWebView webview;
    /**
     * Besides its label, the right button can carry a payment Bundle as a view tag under the
     * "pay_custom_order" id. Only GetInfoTask sets it, and onClick reads it back as customBundle.
     */
    private AnimationButton p08_orderdetail_back, p08_orderdetail_right;
    private TextView p08_orderdetail_left;
    private TextView p08_title;
    private Typeface typeFace;
    /**
     * Container of both buttons. It is set to GONE in most states, and in onResume after the
     * "p08_order" flag is seen.
     */
    private RelativeLayout p08_bottom_linearlayout;

    /**
     * loading动画类
     */
    private LoadingDialog dialog = null;

    /**
     * Order matters: findviewid must fill the view fields before initdata touches them. In the
     * scan path the web page, scroll listener and bridge handler are set up only after GetInfoTask
     * finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.p08_myorderdetailactivity);
        // Registering with AppManager lets the finishActivity(this) calls elsewhere in this class
        // close and remove this activity.
        AppManager.getAppManager().addActivity(this);
        findviewid();
        initdata();
        // The "scanDetail" path passes the refId extra to the lookup task instead of using
        // orderId.
        if (getIntent().getStringExtra("type") != null && "scanDetail".equals(getIntent().getStringExtra("type"))) {
            new GetInfoTask().execute(getIntent().getStringExtra("refId"));
        } else {
            // Example: with orderId "123" and stored token "abc", the URL is MyOrderDetail_HTTP
            // followed by "123?token=abc".
            initview(URLs.MyOrderDetail_HTTP + getIntent().getStringExtra("orderId") + "?token=" + AppContext.getInstance().getProperty("token"));
        }
    }

    /**
     * 控件的id
     */
    public void findviewid() {
        // The shared typeface goes on the title and the two action buttons; the back button only
        // gets the click listener.
        typeFace = ResUtils.getTextTypeface();
        p08_bottom_linearlayout = (RelativeLayout) findViewById(R.id.p08_bottom_linearlayout);
        p08_orderdetail_back = (AnimationButton) findViewById(R.id.p08_orderdetail_back);
        webview = (BridgeWebView) findViewById(R.id.p08_webview);
        p08_orderdetail_left = (TextView) findViewById(R.id.p08_orderdetail_left);
        p08_orderdetail_right = (AnimationButton) findViewById(R.id.p08_orderdetail_right);
        p08_title = (TextView) findViewById(R.id.p08_title);
        p08_orderdetail_back.setOnClickListener(this);
        p08_orderdetail_left.setOnClickListener(this);
        p08_orderdetail_right.setOnClickListener(this);
        p08_orderdetail_left.setTypeface(typeFace);
        p08_orderdetail_right.setTypeface(typeFace);
        p08_title.setTypeface(typeFace);
    }

    /**
     * 数据
     */
    public void initdata() {
        // Any non-null "pay" extra skips all status logic and hides the whole bar, whatever the
        // status. Otherwise the status extra is compared as a string, so a missing status falls to
        // the final else and hides the bar too.
        if (getIntent().getStringExtra("pay") == null) {
            // Status "0": the left button cancels the order and the right button pays. onClick
            // uses the same status test to pick the action.
            if ("0".equals(getIntent().getStringExtra("status"))) {
                p08_orderdetail_left.setText("取消订单");
                p08_orderdetail_right.setText("付款");
            } else if ("1".equals(getIntent().getStringExtra("status"))) {
                p08_orderdetail_left.setText("申请退款");
                p08_orderdetail_right.setText("确认");
            } else if ("2".equals(getIntent().getStringExtra("status")) && (getIntent().getStringExtra("refund_type") == null || "".equals(getIntent().getStringExtra("refund_type"))) && (getIntent().getStringExtra("evaluation") == null || "".equals(getIntent().getStringExtra("evaluation")))) {
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setText("评价");
            } else if ("2".equals(getIntent().getStringExtra("status")) && (getIntent().getStringExtra("refund_type") == null || "".equals(getIntent().getStringExtra("refund_type"))) && (getIntent().getStringExtra("evaluation") != null || !"".equals(getIntent().getStringExtra("evaluation")))) {
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setVisibility(View.INVISIBLE);
                p08_bottom_linearlayout.setVisibility(View.GONE);
            } else if ("2".equals(getIntent().getStringExtra("status")) && "1".equals(getIntent().getStringExtra("refund_type")) && (getIntent().getStringExtra("evaluation") == null || "".equals(getIntent().getStringExtra("evaluation")))) {
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setText("评价");
            } else if ("2".equals(getIntent().getStringExtra("status")) && "1".equals(getIntent().getStringExtra("refund_type")) && (getIntent().getStringExtra("evaluation") == null || !"".equals(getIntent().getStringExtra("evaluation")))) {
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setVisibility(View.INVISIBLE);
                p08_bottom_linearlayout.setVisibility(View.GONE);
            } else if ("2".equals(getIntent().getStringExtra("status")) && "2".equals(getIntent().getStringExtra("refund_type"))) {
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setVisibility(View.INVISIBLE);
                p08_bottom_linearlayout.setVisibility(View.GONE);
            } else if ("3".equals(getIntent().getStringExtra("status"))) {
                // Statuses "3", "6", "7" and "8", and any unmatched value, all give the same
                // hidden-bar result.
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setVisibility(View.INVISIBLE);
                p08_bottom_linearlayout.setVisibility(View.GONE);
            } else if ("4".equals(getIntent().getStringExtra("status"))) {
                // Status "4" shows a single confirm-result button only when pstatus is "2" and
                // buyer_iscertain is not "Y". onClick checks the same pair before calling
                // arbitrationAffirm.
                if ("2".equals(getIntent().getStringExtra("pstatus"))) {
                    if (!"Y".equals(getIntent().getStringExtra("buyer_iscertain"))) {
                        p08_orderdetail_left.setVisibility(View.INVISIBLE);
                        p08_orderdetail_right.setVisibility(View.VISIBLE);
                        p08_orderdetail_right.setText("确认结果");
                    } else {
                        p08_bottom_linearlayout.setVisibility(View.GONE);
                    }
                } else {
                    p08_bottom_linearlayout.setVisibility(View.GONE);
                }
            } else if ("5".equals(getIntent().getStringExtra("status"))) {
                // Status "5": a single refund-confirmation button. Its click opens a yes/no dialog
                // before the request is sent.
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setText("退款确认");
            } else if ("6".equals(getIntent().getStringExtra("status"))) {
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setVisibility(View.INVISIBLE);
                p08_bottom_linearlayout.setVisibility(View.GONE);
            } else if ("7".equals(getIntent().getStringExtra("status"))) {
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setVisibility(View.INVISIBLE);
                p08_bottom_linearlayout.setVisibility(View.GONE);
            } else if ("8".equals(getIntent().getStringExtra("status"))) {
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setVisibility(View.INVISIBLE);
                p08_bottom_linearlayout.setVisibility(View.GONE);
            } else {
                p08_orderdetail_left.setVisibility(View.INVISIBLE);
                p08_orderdetail_right.setVisibility(View.INVISIBLE);
                p08_bottom_linearlayout.setVisibility(View.GONE);
            }
        } else {
            p08_orderdetail_left.setVisibility(View.INVISIBLE);
            p08_orderdetail_right.setVisibility(View.INVISIBLE);
            p08_bottom_linearlayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initview(String url) {
        // The scroll listener callbacks in this class are empty. DefaultHandler takes bridge calls
        // with no registered name. LOAD_NO_CACHE makes each load fetch the current order state
        // from the server.
        webview.setmOnScrollListener(this);
        webview.setDefaultHandler(new DefaultHandler());
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setAllowFileAccess(true);
        // JavaScript must be on for the page to call into the bridge handlers registered here.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
        // The page calls "telPickerHandler" with a JSON string holding a "tel" field. ACTION_DIAL
        // opens the dialer with the number filled in but does not place the call, and the callback
        // function is never answered.
        webview.registerHandler("telPickerHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonobject = JSONObject.parseObject(data);
                Intent i_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonobject.getString("tel")));
                startActivity(i_phone);
            }
        });

    }

    /**
     * Left empty, so scrolling the page has no effect on the bars.
     */
    @Override
    public void showOrHide(boolean show, boolean end) {

    }

    /**
     * Also left empty; scroll offsets are ignored.
     */
    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onClick(View v) {
        // Both action buttons branch on the intent's status extra, so the same status values drive
        // both the labels set in initdata and the actions taken here.
        switch (v.getId()) {
            case R.id.p08_orderdetail_back://返回
                // Back first steps back through the web page's history, and finishes only when
                // there is none. onKeyDown does the same for the hardware key.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    AppManager.getAppManager().finishActivity(this);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                break;
            case R.id.p08_orderdetail_right://右边的按钮
                // The tag id is resolved by name at run time. The result is null unless
                // GetInfoTask attached a bundle for a scanned unpaid order.
                Bundle customBundle=(Bundle)p08_orderdetail_right.getTag(ResUtils.getResIdentifier("pay_custom_order","id"));
                // The status extra is checked first, so customBundle is used only when status is
                // none of "0", "1", "2", "4" or "5", as in the scan path.
                if ("0".equals(getIntent().getStringExtra("status"))) {
                    // The payment screen gets ckPrice from the "amount" extra and a routeName cut
                    // by StringUtils.cutOut2. This page is finished afterwards, so going back from
                    // payment does not return here.
                    Bundle bundle = new Bundle();
                    bundle.putString("status", getIntent().getStringExtra("status"));
                    bundle.putString("orderId", getIntent().getStringExtra("orderId"));
                    bundle.putString("routeName", StringUtils.cutOut2(getIntent().getStringExtra("routeName")));
                    bundle.putString("starttime", getIntent().getStringExtra("starttime"));
                    bundle.putString("ckPrice", getIntent().getStringExtra("amount"));
                    bundle.putString("num", getIntent().getStringExtra("num"));
                    bundle.putString("ref_id", getIntent().getStringExtra("ref_id"));
                    openActivity(T05_ThemePayMoneyActivity.class, bundle);
                    AppManager.getAppManager().finishActivity(this);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if ("1".equals(getIntent().getStringExtra("status"))) {
                    // Status "1": opens the order-confirmation page with the order fields and
                    // keeps this page on the stack.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderType", getIntent().getStringExtra("orderType"));
                    bundle.putString("orderId", getIntent().getStringExtra("orderId"));
                    bundle.putString("routeName", getIntent().getStringExtra("routeName"));
                    bundle.putString("starttime", getIntent().getStringExtra("starttime"));
                    bundle.putString("ckPrice", getIntent().getStringExtra("ckPrice"));
                    bundle.putString("destination", getIntent().getStringExtra("destination"));
                    bundle.putString("amount", getIntent().getStringExtra("amount"));
                    bundle.putString("ref_img", getIntent().getStringExtra("ref_img"));
                    bundle.putString("num", getIntent().getStringExtra("num"));
                    openActivity(P12_QueRenDingDanActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if ("2".equals(getIntent().getStringExtra("status"))) {
                    // Status "2": opens the evaluation page with the same field set as the
                    // confirmation branch.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderType", getIntent().getStringExtra("orderType"));
                    bundle.putString("orderId", getIntent().getStringExtra("orderId"));
                    bundle.putString("routeName", getIntent().getStringExtra("routeName"));
                    bundle.putString("starttime", getIntent().getStringExtra("starttime"));
                    bundle.putString("ckPrice", getIntent().getStringExtra("ckPrice"));
                    bundle.putString("destination", getIntent().getStringExtra("destination"));
                    bundle.putString("amount", getIntent().getStringExtra("amount"));
                    bundle.putString("ref_img", getIntent().getStringExtra("ref_img"));
                    bundle.putString("num", getIntent().getStringExtra("num"));
                    openActivity(P13_PingJiaActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if ("4".equals(getIntent().getStringExtra("status"))) {
                    // Status "4" sends the request only when pstatus is "2" and buyer_iscertain is
                    // not "Y". Otherwise the click does nothing.
                    if ("2".equals(getIntent().getStringExtra("pstatus"))) {
                        if (!"Y".equals(getIntent().getStringExtra("buyer_iscertain"))) {
                            arbitrationAffirm(AppContext.getInstance().getProperty("token"), getIntent().getStringExtra("orderId"));
                        }
                    }
                } else if ("5".equals(getIntent().getStringExtra("status"))) {
                    // The refund-confirmation request is sent only from the dialog's positive
                    // listener, and the second listener slot is passed null.
                    TuiKuanQueRen_Dialog.tuikuan_queren(P08_MyOrderDetaileActivity.this, "是否确认已退款？", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tuikuanqueren(AppContext.getInstance().getProperty("token"), getIntent().getStringExtra("orderId"));
                        }
                    });
                }else if(customBundle!=null){
                    // Scan path: the bundle built by getCustomOrderBundle opens the payment
                    // screen, and this page is closed.
                    openActivity(T05_ThemePayMoneyActivity.class, customBundle);
                    AppManager.getAppManager().finishActivity(this);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case R.id.p08_orderdetail_left://左边的按钮
                // Status "0" left button: the order is cancelled only after the user accepts the
                // confirmation dialog.
                if ("0".equals(getIntent().getStringExtra("status"))) {
                    TuiKuanQueRen_Dialog.tuikuan_queren(P08_MyOrderDetaileActivity.this, "您确定要取消该订单吗？", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder(AppContext.getInstance().getProperty("token"), getIntent().getStringExtra("orderId"));
                        }
                    });
                } else if ("1".equals(getIntent().getStringExtra("status"))) {
                    // Status "1" left button: opens the refund-application page with the same
                    // fields the right button passes to the confirmation page.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderType", getIntent().getStringExtra("orderType"));
                    bundle.putString("orderId", getIntent().getStringExtra("orderId"));
                    bundle.putString("routeName", getIntent().getStringExtra("routeName"));
                    bundle.putString("starttime", getIntent().getStringExtra("starttime"));
                    bundle.putString("ckPrice", getIntent().getStringExtra("ckPrice"));
                    bundle.putString("destination", getIntent().getStringExtra("destination"));
                    bundle.putString("amount", getIntent().getStringExtra("amount"));
                    bundle.putString("ref_img", getIntent().getStringExtra("ref_img"));
                    bundle.putString("num", getIntent().getStringExtra("num"));
                    openActivity(P11_ShenQingTuiKuanActivity.class, bundle);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(final String token, final String orderId) {
        // Message protocol, shared by the three request methods: what=1 carries the JSON response,
        // 0 means the call returned null, and -1 carries an AppException wrapping the thrown
        // error. Each call replaces the dialog field, so a handler dismisses whichever dialog was
        // created last.
        dialog = new LoadingDialog(P08_MyOrderDetaileActivity.this, "正在取消...", true);
        // A Handler built without a Looper binds to the calling thread. This method is called from
        // click listeners on the main thread, so handleMessage runs there and may touch views.
        final Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                // Dismissing before the branch closes the loading dialog on success, server error,
                // null and exception alike.
                dialog.dismiss();
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;

                    // Only "0000" counts as success and closes this page. Any other code shows the
                    // server's codeDesc text.
                    if ("0000".equals(jsonObject.getString("code"))) {

                        AppManager.getAppManager().finishActivity(P08_MyOrderDetaileActivity.this);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        UIHelper.ToastMessage(P08_MyOrderDetaileActivity.this, jsonObject.getString("codeDesc"));
                    }
                } else if (msg.what == 0) {
                    UIHelper.ToastMessage(P08_MyOrderDetaileActivity.this, "取消订单失败!");
                } else if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(P08_MyOrderDetaileActivity.this);
                }
            }
        };

        // The blocking network call runs on a plain thread so the main thread stays free.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject jsonObject = AppContext.getInstance().cancelOrder(token, orderId);
                    if (jsonObject != null) {
                        msg.what = 1;
                        msg.obj = jsonObject;
                    } else {
                        msg.what = 0;
                        msg.obj = null;
                    }
                } catch (Exception e) {
                    msg.what = -1;
                    msg.obj = AppException.run(e);
                    if (Constants.isOutDebugInfo) {
                        e.printStackTrace();
                    }
                }
                // A message is sent on every path, including the catch, so the dialog is always
                // dismissed.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 退款确认
     */
    public void tuikuanqueren(final String token, final String orderId) {
        // Same flow as cancelOrder, but it calls AppContext.tuikuanqueren and shows its own
        // failure toast when the result is null.
        dialog = new LoadingDialog(P08_MyOrderDetaileActivity.this, "正在确认...", true);
        final Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                dialog.dismiss();
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;

                    if ("0000".equals(jsonObject.getString("code"))) {

                        AppManager.getAppManager().finishActivity(P08_MyOrderDetaileActivity.this);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        UIHelper.ToastMessage(P08_MyOrderDetaileActivity.this, jsonObject.getString("codeDesc"));
                    }
                } else if (msg.what == 0) {
                    UIHelper.ToastMessage(P08_MyOrderDetaileActivity.this, "退款确认失败!");
                } else if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(P08_MyOrderDetaileActivity.this);
                }
            }
        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject jsonObject = AppContext.getInstance().tuikuanqueren(token, orderId);
                    if (jsonObject != null) {
                        msg.what = 1;
                        msg.obj = jsonObject;
                    } else {
                        msg.what = 0;
                        msg.obj = null;
                    }
                } catch (Exception e) {
                    msg.what = -1;
                    msg.obj = AppException.run(e);
                    if (Constants.isOutDebugInfo) {
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * 确认仲裁
     */
    public void arbitrationAffirm(final String token, final String orderId) {
        // Same flow as the other two requests, with one extra response code handled below.
        dialog = new LoadingDialog(P08_MyOrderDetaileActivity.this, "正在确认...", true);
        final Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                dialog.dismiss();
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if ("0000".equals(jsonObject.getString("code"))) {
                        UIHelper.ToastMessage(P08_MyOrderDetaileActivity.this, "确认仲裁成功");
                        AppManager.getAppManager().finishActivity(P08_MyOrderDetaileActivity.this);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if ("1001".equals(jsonObject.getString("code"))) {
                        UIHelper.ToastMessage(P08_MyOrderDetaileActivity.this, "登陆超时，请重新登陆");
                        openActivity(P01_LoginActivity.class);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        UIHelper.ToastMessage(P08_MyOrderDetaileActivity.this, jsonObject.getString("codeDesc"));
                    }

                } else if (msg.what == 0) {
                    UIHelper.ToastMessage(P08_MyOrderDetaileActivity.this, "确认仲裁失败!");
                } else if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(P08_MyOrderDetaileActivity.this);
                }
            }
        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject jsonObject = AppContext.getInstance().arbitrationAffirm(token, orderId);
                    if (jsonObject != null) {
                        msg.what = 1;
                        msg.obj = jsonObject;
                    } else {
                        msg.what = 0;
                        msg.obj = null;
                    }
                } catch (Exception e) {
                    msg.what = -1;
                    msg.obj = AppException.run(e);
                    if (Constants.isOutDebugInfo) {
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * "p08_order" works as a one-shot flag in AppContext. Removing it after use stops the bar from
     * being hidden again on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String p08_result = AppContext.getInstance().getProperty("p08_order");
        if ("success".equals(p08_result)) {
            p08_bottom_linearlayout.setVisibility(View.GONE);
            AppContext.getInstance().removeProperty("p08_order");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, the back key steps back and the event is consumed by
        // returning true. Otherwise back finishes the page through AppManager and the method
        // returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
            return false;
        }
    }

    /**
     * 扫码成功之后返回的详细内容
     */
    private class GetInfoTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * params[0] is the refId extra. A thrown exception is only logged and gives null, and
         * onPostExecute ignores null without telling the user.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject result = null;
            try {
                result = AppContext.getInstance().getCustomOrderInfoId(AppContext.getInstance().getProperty("token"), params[0]);
            } catch (Exception e) {
                Log.e(TAG, " error " + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only "0000" loads the page and "0001" shows codeDesc. Any other code leaves the
                // page blank with no message.
                if (result.getString("code").equals("0000")) {
                    String orderId = result.getJSONObject("data").getJSONObject("items").getString("order_id");
                    // The order id and status come from data.items. The status here, not the
                    // intent extra, decides the bar in the scan path.
                    int status=result.getJSONObject("data").getJSONObject("items").getInteger("status");
                    String pageUrl = URLs.MyOrderDetail_HTTP + orderId + "?token=" + AppContext.getInstance().getProperty("token");
                    // Status 0 (unpaid) shows only a pay button and attaches the payment bundle as
                    // its tag. onClick reaches it through the customBundle branch because the
                    // status extra does not match.
                    if(status==0){
                        p08_orderdetail_left.setVisibility(View.INVISIBLE);
                        p08_orderdetail_right.setVisibility(View.VISIBLE);
                        p08_bottom_linearlayout.setVisibility(View.VISIBLE);
                        p08_orderdetail_right.setText(ResUtils.getStringById(R.string.pay_order));
                        p08_orderdetail_right.setTag(ResUtils.getResIdentifier("pay_custom_order","id"),getCustomOrderBundle(result.getJSONObject("data").getJSONObject("items")));
                    }else{
                        p08_bottom_linearlayout.setVisibility(View.GONE);
                    }
                    // initview runs only after the bar is set, and only on success. The bridge and
                    // scroll listener are therefore never set up when the lookup fails.
                    initview(pageUrl);
                } else if (result.getString("code").equals("0001")) {
                    UIHelper.ToastMessage(P08_MyOrderDetaileActivity.this, result.getString("codeDesc"));
                }
            }
        }

        /**
         * Builds a smaller version of the bundle the status-"0" click builds: no starttime or num.
         * The integer status becomes a string, for example 0 becomes "0", ckPrice comes from
         * "amount", and routeName comes from "ref_title" cut by cutOut2.
         */
        private Bundle getCustomOrderBundle(JSONObject items) {
            Bundle bundle = new Bundle();
            bundle.putString("status", items.getInteger("status") + "");
            bundle.putString("orderId", items.getString("order_id"));
            bundle.putString("routeName", StringUtils.cutOut2(items.getString("ref_title")));
            bundle.putString("ckPrice", items.getString("amount"));
            bundle.putString("ref_id",items.getString("ref_id"));
            return bundle;
        }
    }
}
