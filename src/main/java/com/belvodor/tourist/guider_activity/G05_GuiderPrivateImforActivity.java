/*
 * Collects contact details for a custom trip request to a guide and submits them with the trip
 * data that arrived in the launching Intent. onCreate binds the views and listeners, then initview
 * fills the read-only summary from Intent extras and the saved mobile property. Tapping next
 * checks the contact name and phone, then sendRequirement runs the network call on a worker thread
 * and posts the outcome to a Handler on the calling thread. That Handler dismisses the loading
 * dialog and opens the success screen or the login screen, or shows a toast. The contact-time
 * field is set through a radio dialog that updates both its text and lxTime.
 */
package com.belvodor.tourist.guider_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.C06_ConnectDialog;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;

/**
 * Title: 导游专属定制 - 信息填写
 */
public class G05_GuiderPrivateImforActivity extends BaseActivity implements View.OnClickListener {
    private ImageView g05_back;
    private TextView g05_startCity;
    private TextView g05_destination;
    private TextView g05_startTime;
    private TextView g05_travelDays;
    private TextView g05_travelPeople;
    private TextView g05_budget;
    private TextView g05_bookFeature;
    private TextView g05_extraFeature;
    private EditText g05_lianxi_tv;
    private EditText g05_phone_tv;
    private EditText g05_email_tv;
    private EditText g05_qq_tv;
    private TextView g05_lianxi_time_tv;
    private AnimationButton g05_next_step;
    private AppContext appContext;
    /**
     * Code of the current contact-time choice, "1" to "5", kept in step with the text of
     * g05_lianxi_time_tv by the dialog listener and passed back to the dialog as its current
     * choice; it starts at "1", the first radio option.
     */
    private String lxTime = "1";
    /**
     * Created anew by each sendRequirement call and dismissed in that call's Handler, so this
     * field refers to the most recent dialog only.
     */
    private LoadingDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g05_guiderprivateimfor_activity);
        appContext = (AppContext) getApplication();
        // Registers with the app-wide activity stack so that the back paths below can close this
        // screen through AppManager.finishActivity.
        AppManager.getAppManager().addActivity(this);
        // Order matters: initview writes into the views that findviewid looks up, so swapping the
        // two calls would dereference null fields.
        findviewid();
        initview();
    }

    public void findviewid() {
        g05_back = (ImageView) findViewById(R.id.g05_back);
        g05_startCity = (TextView) findViewById(R.id.g05_startCity);
        g05_destination = (TextView) findViewById(R.id.g05_destination);
        g05_startTime = (TextView) findViewById(R.id.g05_startTime);
        g05_travelDays = (TextView) findViewById(R.id.g05_travelDays);
        g05_travelPeople = (TextView) findViewById(R.id.g05_travelPeople);
        g05_budget = (TextView) findViewById(R.id.g05_budget);
        g05_bookFeature = (TextView) findViewById(R.id.g05_bookFeature);
        g05_extraFeature = (TextView) findViewById(R.id.g05_extraFeature);
        g05_lianxi_tv = (EditText) findViewById(R.id.g05_lianxi_tv);
        g05_phone_tv = (EditText) findViewById(R.id.g05_phone_tv);
        g05_email_tv = (EditText) findViewById(R.id.g05_email_tv);
        g05_qq_tv = (EditText) findViewById(R.id.g05_qq_tv);
        g05_lianxi_time_tv = (TextView) findViewById(R.id.g05_lianxi_time_tv);
        g05_next_step = (AnimationButton) findViewById(R.id.g05_next_step);
        g05_back.setOnClickListener(this);
        g05_lianxi_time_tv.setOnClickListener(this);
        g05_next_step.setOnClickListener(this);
    }


    /**
     * Fills the summary from Intent extras set by the previous screen; these views are
     * display-only, and onClick reads the same extras again instead of these views when it
     * submits.
     */
    public void initview() {
        g05_startCity.setText(getIntent().getStringExtra("startaddre"));
        g05_destination.setText(getIntent().getStringExtra("destiaddre"));
        g05_startTime.setText(getIntent().getStringExtra("starttime"));
        g05_travelDays.setText(getIntent().getStringExtra("daysnum"));
        g05_travelPeople.setText(getIntent().getStringExtra("mannum"));
        // An absent or empty budget shows placeholder text; otherwise the per-day unit is
        // appended, e.g. extra "300" is shown as "300元/天". The submitted budget is the raw extra
        // without the suffix.
        if (TextUtils.isEmpty(
                getIntent().getStringExtra("budget"))) {
            g05_budget.setText("暂未填写预算");
        } else {
            g05_budget.setText(
                    getIntent().getStringExtra("budget") + "元/天");
        }
        // An absent or empty content extra shows placeholder text instead of a blank field.
        if (TextUtils.isEmpty(getIntent()
                .getStringExtra("content"))) {
            g05_extraFeature.setText("暂未填写其它要求");
        } else {
            g05_extraFeature.setText(getIntent()
                    .getStringExtra("content"));
        }
        // Pre-fills the phone field from the stored mobile property when one exists; the user can
        // still edit it before submitting.
        if (!TextUtils.isEmpty(appContext.getProperty("mobile"))) {
            g05_phone_tv.setText(appContext.getProperty("mobile"));
        }
        g05_bookFeature.setText(getIntent().getStringExtra("serviceName"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g05_back:
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.g05_next_step:
                // The contact name is required: an empty field shows a toast and nothing is sent.
                // Whitespace-only text passes this check.
                if (!"".equals(g05_lianxi_tv.getText().toString())) {
                    // Sending happens only when isMobileNO accepts the phone text; otherwise this
                    // branch just breaks without submitting.
                    if (StringUtils.isMobileNO(G05_GuiderPrivateImforActivity.this,
                            g05_phone_tv.getText().toString())) {
                        // Route id, travel mode, end date and language go out as empty strings;
                        // start and destination go out as the codes stcode and dscode rather than
                        // the displayed names, and contact time goes out as the field's text, not
                        // lxTime.
                        sendRequirement(
                                appContext.getProperty("token"),
                                getIntent().getStringExtra("seller_id"),
                                "",
                                "",
                                getIntent().getStringExtra("stcode"),
                                getIntent().getStringExtra("dscode"),
                                getIntent().getStringExtra("daysnum"),
                                getIntent().getStringExtra("mannum"),
                                getIntent().getStringExtra("budget"),
                                getIntent().getStringArrayListExtra("services"),
                                getIntent().getStringExtra("content"),
                                g05_phone_tv.getText().toString(),
                                g05_qq_tv.getText().toString(),
                                g05_lianxi_tv.getText().toString(),
                                g05_lianxi_time_tv.getText().toString(),
                                getIntent().getStringExtra("starttime"),
                                "",
                                "",
                                g05_email_tv.getText().toString());
                    }
                    break;
                } else {
                    UIHelper.ToastMessage(G05_GuiderPrivateImforActivity.this, "请填写联系人姓名");
                    break;
                }
            case R.id.g05_lianxi_time_tv:
                // Opens the contact-time picker with lxTime as the current choice; the listener
                // maps each of the five radio ids to a label in the field and a code in lxTime.
                C06_ConnectDialog.showConnectDialog(G05_GuiderPrivateImforActivity.this,
                        g05_lianxi_time_tv, lxTime, new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                int id = group.getCheckedRadioButtonId();
                                switch (id) {
                                    case R.id.c06_radio1:
                                        g05_lianxi_time_tv.setText("全天都可以");
                                        lxTime = "1";
                                        break;
                                    case R.id.c06_radio2:
                                        g05_lianxi_time_tv.setText("午休时间");
                                        lxTime = "2";
                                        break;
                                    case R.id.c06_radio3:
                                        g05_lianxi_time_tv.setText("晚上");
                                        lxTime = "3";
                                        break;
                                    case R.id.c06_radio4:
                                        g05_lianxi_time_tv.setText("打电话前先发短信");
                                        lxTime = "4";
                                        break;
                                    case R.id.c06_radio5:
                                        g05_lianxi_time_tv.setText("QQ沟通就好");
                                        lxTime = "5";
                                        break;
                                    // Any other id leaves both the label and lxTime unchanged.
                                    default:
                                        break;
                                }
                            }
                        });
                break;
        }
    }

    /**
     * 发出导游专属订单需求
     *
     * @param token       用户token
     * @param guiderId    导游Id
     * @param routeId     路线Id
     * @param travelMode  玩法
     * @param startCity   出发城市编码
     * @param destination 目的地编号
     * @param days        游玩天数
     * @param peopleNum   出行人数
     * @param perFee      预算费用/天
     * @param services    服务项
     * @param otherContent    其他说明
     * @param mobile          手机号
     * @param qq              QQ号
     * @param name            联系人姓名
     * @param linkTime        联系时间
     * @param startDate       出发日期
     * @param endDate         游玩结束日期
     * @param language        语言种类
     * @param email           邮箱号
     */
    public void sendRequirement(final String token, final String guiderId, final String routeId,
                                final String travelMode, final String startCity, final String destination,
                                final String days, final String peopleNum, final String perFee,
                                final ArrayList<String> services, final String otherContent,
                                final String mobile, final String qq, final String name,
                                final String linkTime, final String startDate, final String endDate,
                                final String language, final String email) {
        dialog = new LoadingDialog(G05_GuiderPrivateImforActivity.this, "正在提交...", true);
        // A Handler built with no Looper argument binds to the calling thread's Looper; since this
        // runs from onClick on the UI thread, handleMessage can safely update views and start
        // activities.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                // Message codes: 1 carries the parsed response, 0 means the call returned null, -1
                // carries an AppException built from the thrown exception. The dialog is dismissed
                // first on every path.
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // Code "0000" opens the success screen with madeId and answerId from the data
                    // object plus guiderId; G06 uses the first two to build its detail URL.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("madeId", jsonObject.getJSONObject("data").getString("madeId"));
                        bundle.putString("answerId", jsonObject.getJSONObject("data").getString("answerId"));
                        bundle.putString("guiderId", guiderId);
                        openActivity(G06_GuiderPrivateSuccessActivity.class, bundle);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if ("1001".equals(jsonObject.getString("code"))) {
                        openActivity(P01_LoginActivity.class);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        UIHelper.ToastMessage(G05_GuiderPrivateImforActivity.this, "登陆超时，请重新登陆");
                    } else {
                        UIHelper.ToastMessage(G05_GuiderPrivateImforActivity.this, jsonObject.getString("codeDesc"));
                    }
                } else if (msg.what == 0) {
                    UIHelper.ToastMessage(G05_GuiderPrivateImforActivity.this, "提交需求失败，请重试!");
                } else if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(G05_GuiderPrivateImforActivity.this);
                }
            }
        };
        // The network call runs off the UI thread; each return value or thrown Exception becomes
        // one Message, so the handler runs and closes the dialog in those cases.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject jsonObject = appContext.guiderPrivateCustom(token, guiderId, routeId,
                            travelMode, startCity, destination, days, peopleNum, perFee,
                            services, otherContent, mobile, qq, name, linkTime,
                            startDate, endDate, language, email);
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
                    // Stack traces are printed only when the debug flag in Constants is set.
                    if (Constants.isOutDebugInfo) {
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(msg);
            }
        }.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back acts like the back icon; the repeat check ignores auto-repeat events from
        // a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity(this);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }
}
