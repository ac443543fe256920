/*
 * Runs a screen that, when resumed, sends the trip requirements carried in its launching intent to
 * the server on a background thread and fills a list with the guides it returns. Two tabs switch
 * that list between shown and hidden. Tapping a row toggles its checkbox and records the choice in
 * the adapter's static selection map. The next-step button gathers guide user ids and posts them
 * with the search's madeId: the checked rows, limited to one to three, or every returned guide
 * when the list is hidden. A successful post opens the contact-information screen with the
 * intent's values copied into a bundle.
 */
package com.belvodor.tourist.customized_activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.adapter.C07_CustomizedFindGuidersAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.FindRouteGuider;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*******************************************************
 * 类描述: 个性化制定-寻找导游
 *******************************************************/
@SuppressLint("NewApi")
public class C02_CustomFindGuidersActivity extends BaseActivity implements View.OnClickListener {
    private ImageView c07_back;
    private TextView c07_title, c07_left_guide_tv, c07_right_guide_tv, c07_textview;
    private AnimationButton c07_next_step;
    private ListView c07_listview;

    /**
     * Stays null until a search returns code 0000, and is then rebuilt by initview for each
     * successful search.
     */
    private C07_CustomizedFindGuidersAdapter adapter = null;

    /**
     * Replaced by the parsed search result. Row positions index into it, so myGuiders turns a
     * checked position into this list's entry at the same index.
     */
    private List<FindRouteGuider> list_guide = new ArrayList<FindRouteGuider>();
    /**
     * Rebuilt on every next-step press and handed to sendRequirement as the list of guide user
     * ids.
     */
    private List<String> list_choiceId = new ArrayList<String>();

    private AppContext appContext;
    /**
     * Empty until a search returns code 0000. onResume checks it to decide whether to search
     * again, and sendRequirement sends it back as the order id.
     */
    private String madeId = "";
    /**
     * Always points at the most recently created loading dialog, which may not be the one a given
     * handler should close.
     */
    private LoadingDialog dialog = null;
    /**
     * Both coordinates stay empty unless both are stored in the app properties. They are passed to
     * the adapter in initview.
     */
    private String lbslong = "";// 地理位置
    private String lbslat = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c07_customizedfindguiders_activity);
        // Registering with AppManager lets the back button, the back key and rebook mode close
        // this screen through AppManager.finishActivity.
        AppManager.getAppManager().addActivity(this);
        appContext = (AppContext) getApplication();
        findviewid();
    }

    /**
     * 找到相关控件
     */
    public void findviewid() {
        // The coordinates are copied only when both are stored, so the adapter never receives one
        // without the other.
        if (appContext.getProperty("lbsLong") != null
                & appContext.getProperty("lbsLat") != null) {
            lbslong = appContext.getProperty("lbsLong");
            lbslat = appContext.getProperty("lbsLat");
        }
        c07_title = (TextView) findViewById(R.id.c07_title);
        c07_back = (ImageView) findViewById(R.id.c07_back);
        c07_next_step = (AnimationButton) findViewById(R.id.c07_next_step);
        c07_left_guide_tv = (TextView) findViewById(R.id.c07_left_guide_tv);
        c07_right_guide_tv = (TextView) findViewById(R.id.c07_right_guide_tv);
        c07_textview = (TextView) findViewById(R.id.c07_textview);
        c07_listview = (ListView) findViewById(R.id.c07_listview);
        c07_left_guide_tv.setOnClickListener(this);
        c07_right_guide_tv.setOnClickListener(this);
        c07_back.setOnClickListener(this);
        c07_next_step.setOnClickListener(this);
        c07_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // The adapter stores each row's holder in the view's tag. A tap anywhere
                        // on the row flips the checkbox through that holder.
                        C07_CustomizedFindGuidersAdapter.ViewHolder holder = (C07_CustomizedFindGuidersAdapter.ViewHolder) v.getTag();
                        holder.c07_item_checkBox.toggle();
                        // The already-chosen marker follows the checkbox's new state. INVISIBLE
                        // keeps the marker's layout space, so the row does not shift.
                        if (holder.c07_item_checkBox.isChecked()) {
                            holder.c07_item_already_choice
                                    .setVisibility(View.VISIBLE);
                        } else {
                            holder.c07_item_already_choice
                                    .setVisibility(View.INVISIBLE);
                        }
                        // The choice is recorded by row position in the adapter's static map.
                        // myGuiders reads this map, not the checkboxes.
                        C07_CustomizedFindGuidersAdapter
                                .getIsSelected().put(position,
                                holder.c07_item_checkBox.isChecked());

                    }

                });

        // Every label on the screen uses the same typeface from ResUtils.
        c07_title.setTypeface(ResUtils.getTextTypeface());
        c07_next_step.setTypeface(ResUtils.getTextTypeface());
        c07_left_guide_tv.setTypeface(ResUtils.getTextTypeface());
        c07_right_guide_tv.setTypeface(ResUtils.getTextTypeface());
        c07_textview.setTypeface(ResUtils.getTextTypeface());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a search has found guides (madeId is set), a resume keeps them and the user's
        // choices. Until then, coming back from the login screen with a token starts the guide
        // search again. With no token, the user is sent to log in instead.
        if (!TextUtils.isEmpty(madeId))
            return;
        // The token and eighteen intent extras are passed in the parameter order of
        // sendGuiderInfo. The extra named name fills link_name, and the start and end dates are
        // sent empty.
        if (!TextUtils.isEmpty(appContext.getProperty("token")))
            sendGuiderInfo(
                    appContext.getProperty("token"),// token
                    getIntent().getStringArrayListExtra("destination"), // 目的地
                    getIntent().getStringArrayListExtra("route_id"), // 目的地id
                    getIntent().getStringExtra("travel_mode"),// 出行方式
                    getIntent().getStringExtra("start_city"),// 出发城市
                    getIntent().getStringExtra("made_date"),// 出行时间
                    getIntent().getStringExtra("days"), // 行程天数
                    getIntent().getStringExtra("people_num"),// 成人数
                    getIntent().getStringExtra("children_num"),// 儿童数
                    getIntent().getStringExtra("per_fee"),// 最小预算
                    getIntent().getStringExtra("is_incdec_days"),// 是否增删行程天数
                    getIntent().getStringExtra("is_acture_fee"),// 是否预算包含交通
                    getIntent().getStringArrayListExtra("services"),// 导游服务
                    getIntent().getStringExtra("other_content"),// 备注
                    getIntent().getStringExtra("mobile"),// 手机号
                    getIntent().getStringExtra("smscode"),// 验证码
                    getIntent().getStringExtra("qq"),// qq
                    getIntent().getStringExtra("name"),// 称呼(link_name)
                    getIntent().getStringExtra("link_time"), "", "");// 可联系时间,开始日期,结束日期
        else {
            UIHelper.ToastMessage(C02_CustomFindGuidersActivity.this,
                    "请先登陆");
            // After login, onResume runs again on return and starts the search if a token is now
            // stored.
            openActivity(P01_LoginActivity.class);

            this.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * 设置listview
     */
    public void initview() {

        // A new adapter is built each time because a successful search replaces the list_guide
        // object instead of filling the old one.
        adapter = new C07_CustomizedFindGuidersAdapter(C02_CustomFindGuidersActivity.this,
                list_guide, lbslong, lbslat);
        c07_listview.setAdapter(adapter);

    }

    /**
     * Walks positions 0 up to the map size minus 1 and adds the user id of each guide marked true.
     * Example: with the map {0:true, 1:false, 2:true}, the ids of list_guide entries 0 and 2 are
     * collected.
     */
    public void myGuiders() {
        list_choiceId.clear();
        HashMap<Integer, Boolean> map = C07_CustomizedFindGuidersAdapter
                .getIsSelected();
        for (int i = 0; i < map.size(); i++) {
            if (map.get(i)) {
                list_choiceId.add(list_guide.get(i).getUserId());
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c07_back:
                // The back button closes the screen through AppManager, then plays the right-slide
                // exit animation.
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.c07_next_step:
                // The rebook tag is set only when a search returns code 0001. In that mode the
                // button closes the screen instead of submitting.
                if (c07_next_step.getTag() != null
                        && "rebook".equals(c07_next_step.getTag())) {
                    AppManager.getAppManager().finishActivity(this);
                    this.overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                } else {
                    // myGuiders runs before the visibility check, so list_choiceId always reflects
                    // the checkboxes first.
                    myGuiders();
                    // VISIBLE means the user picks guides from the list. GONE means the left tab
                    // is active and staff do the matching.
                    if (c07_listview.getVisibility() == View.VISIBLE) {
                        // With no stored token, nothing is sent and the login screen opens
                        // instead.
                        if (appContext.getProperty("token") != null) {
                            // Only one to three choices are sent, and zero or four or more each
                            // get their own toast. Example: three checked rows send three ids, and
                            // four checked rows show the limit message.
                            if (list_choiceId.size() != 0 & list_choiceId.size() < 4) {
                                sendRequirement(appContext.getProperty("token"),
                                        madeId, list_choiceId);
                            } else if (list_choiceId.size() == 0) {
                                UIHelper.ToastMessage(
                                        C02_CustomFindGuidersActivity.this,
                                        "请选择您所需的导游!");
                            } else if (list_choiceId.size() >= 4){
                                UIHelper.ToastMessage(
                                        C02_CustomFindGuidersActivity.this,
                                        "请选择不超过3名导游!");
                            }
                        } else {
                            openActivity(P01_LoginActivity.class);

                            this.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }

                    } else if (c07_listview.getVisibility() == View.GONE) {
                        if (appContext.getProperty("token") != null) {
                            // With the list hidden, every returned guide's id is sent, whatever
                            // the checkboxes say.
                            list_choiceId.clear();
                            for (int i = 0; i < list_guide.size(); i++) {
                                list_choiceId.add(list_guide.get(i).getUserId());
                            }
                            sendRequirement(appContext.getProperty("token"),
                                    madeId, list_choiceId);
                        } else {
                            openActivity(P01_LoginActivity.class);

                            this.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }
                    }
                }
                break;

            case R.id.c07_right_guide_tv:
                // The right tab highlights itself, resets the left tab and shows the list. In
                // rebook mode the rebook notice stays in place of the selection hint.
                c07_right_guide_tv
                        .setBackgroundResource(R.drawable.c07_right_clickimage);
                c07_right_guide_tv.setTextColor(Color.WHITE);
                c07_left_guide_tv
                        .setBackgroundResource(R.drawable.c07_left_defalutimage);
                c07_left_guide_tv.setTextColor(Color.BLACK);
                if (c07_textview.getTag() != null
                        && "rebook".equals(c07_textview.getTag())) {
                    c07_textview.setText(ResUtils
                            .getStringById(R.string.rebook_notice));
                } else {
                    c07_textview.setText("您还可以自己选择导游(1-3名)");
                    c07_textview.setTextColor(Color.parseColor("#ffa500"));
                }

                c07_listview.setVisibility(View.VISIBLE);
                break;

            case R.id.c07_left_guide_tv:
                // The left tab mirrors the right one but hides the list. That hidden state makes
                // next step send every guide.
                c07_left_guide_tv
                        .setBackgroundResource(R.drawable.c07_left_clickimage);
                c07_left_guide_tv.setTextColor(Color.WHITE);
                c07_right_guide_tv
                        .setBackgroundResource(R.drawable.c07_right_defalutimage);
                c07_right_guide_tv.setTextColor(Color.BLACK);
                if (c07_textview.getTag() != null
                        && "rebook".equals(c07_textview.getTag())) {
                    c07_textview.setText(ResUtils
                            .getStringById(R.string.rebook_notice));
                } else {
                    c07_textview
                            .setText("尊贵的游客，我们工作人员将把您的需求发送至合适的导游，并第一时间回复您，祝您旅行愉快!");
                    c07_textview.setTextColor(Color.parseColor("#333333"));
                }

                c07_listview.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * 发送导游信息
     */
    @SuppressWarnings("unchecked")
    public void sendGuiderInfo(final String token,
                               final ArrayList<String> destination,
                               final ArrayList<String> route_id,
                               final String travel_mode,
                               final String start_city, final String made_date,
                               final String days, final String people_num,
                               final String children_num, final String per_fee,
                               final String is_incdec_days,
                               final String is_acture_fee,
                               final ArrayList<String> services,
                               final String other_content, final String mobile,
                               final String smscode, final String qq,
                               final String link_name, final String link_time,
                               final String startDate, final String endDate) {

        // The request runs on a plain thread, and its outcome comes back through the Handler
        // created below. msg.what is 1 for a JSON reply, 0 for a null reply and -1 for an
        // exception wrapped as an AppException.
        dialog = new LoadingDialog(C02_CustomFindGuidersActivity.this, "正在加载中...",
                true);
        final LoadingDialog shown = dialog;
        // Handler() with no argument binds to the calling thread's looper. That is the main thread
        // when called from onResume, so handleMessage may update views.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // This request's own dialog is dismissed first so that it closes on every outcome,
                // including errors.
                shown.dismiss();
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // Code 0000 carries data.items and data.madeId. The items are serialized back
                    // to a JSON string and parsed as an array of FindRouteGuider.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        list_guide = JSON.parseArray(
                                JSON.toJSONString((jsonObject.getJSONObject(
                                        "data").get("items"))),
                                FindRouteGuider.class);
                        madeId = jsonObject.getJSONObject("data").getString(
                                "madeId");
                        // A search that finds guides leaves rebook mode, so next step submits again.
                        c07_next_step.setText("下一步");
                        c07_next_step.setTag(null);
                        c07_textview.setTag(null);
                        // initview must run after list_guide is reassigned, or the adapter would
                        // show the old list.
                        initview();

                    } else if ("0001".equals(jsonObject.getString("code"))) {
                        c07_next_step.setText(ResUtils
                                .getStringById(R.string.rebook_custorder));
                        c07_next_step.setTag("rebook");
                        c07_textview.setText(ResUtils
                                .getStringById(R.string.rebook_notice));
                        c07_textview.setTag("rebook");
                        UIHelper.ToastMessage(
                                C02_CustomFindGuidersActivity.this, "未找到符合您所需的导游，请重新制定需求");
                    } else if ("1001".equals(jsonObject.getString("code"))) {
                        UIHelper.ToastMessage(
                                C02_CustomFindGuidersActivity.this, "登陆超时，请重新登陆");
                        openActivity(P01_LoginActivity.class);

                        C02_CustomFindGuidersActivity.this.overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        // Any other code shows the server's codeDesc text as the toast.
                        UIHelper.ToastMessage(
                                C02_CustomFindGuidersActivity.this,
                                jsonObject.getString("codeDesc"));
                    }
                } else if (msg.what == 0) {
                    // A null reply from the request method reaches here as msg.what 0.
                    UIHelper.ToastMessage(C02_CustomFindGuidersActivity.this, "请求失败!");
                } else if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(C02_CustomFindGuidersActivity.this);
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // The final empty string is always sent empty from this screen. The dates
                    // passed in are the empty strings from onResume.
                    JSONObject jsonObject = appContext.sendOrderInfoFindGuiders(
                            token, destination, route_id, travel_mode,
                            start_city, made_date, days, people_num,
                            children_num, per_fee, is_incdec_days,
                            is_acture_fee, services, other_content, mobile,
                            smscode, qq, link_name, link_time, startDate,
                            endDate, "");

                    if (jsonObject != null) {
                        msg.what = 1;
                        msg.obj = jsonObject;
                    } else {
                        msg.what = 0;
                        msg.obj = null;
                    }
                } catch (Exception e) {
                    msg.what = -1;
                    // AppException.run wraps the exception so the main thread can show it through
                    // makeToast.
                    msg.obj = AppException.run(e);
                    if (Constants.isOutDebugInfo) {
                        e.printStackTrace();
                    }
                }
                // Exactly one message is sent for each request, whatever the outcome, so the
                // handler always closes its dialog.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 根据_id发送需求！
     */
    public void sendRequirement(final String token, final String orderid,
                                final List<String> guiderjson) {
        // Each call replaces the dialog field, so the handler dismisses its own request's dialog
        // through a local copy.
        dialog = new LoadingDialog(C02_CustomFindGuidersActivity.this,
                "正在提交...", true);
        // The local copy keeps this handler tied to this request's dialog even if another submit
        // replaces the field.
        final LoadingDialog shown = dialog;
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                shown.dismiss();
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // On code 0000 the madeId and the requirement extras from the launching intent
                    // are copied under their original key names for the contact-information
                    // screen.
                    if ("0000".equals(jsonObject.getString("code"))) {

                        Bundle bundle = new Bundle();
                        // orderid is the madeId that onClick passed in, which came from the search
                        // reply.
                        bundle.putString("madeId", orderid);
                        bundle.putString("destinationStr", getIntent()
                                .getStringExtra("destinationStr")); // 目的地
                        bundle.putString("startCityStr", getIntent()
                                .getStringExtra("startCityStr")); // 出发城市
                        bundle.putString("travel_mode", getIntent()
                                .getStringExtra("travel_mode")); // 出行方式
                        bundle.putString("start_city", getIntent()
                                .getStringExtra("start_city")); // 出发城市
                        bundle.putString("made_date", getIntent()
                                .getStringExtra("made_date"));
                        bundle.putString("days",
                                getIntent().getStringExtra("days")); // 行程天数
                        bundle.putString("people_num",
                                getIntent().getStringExtra("people_num")); // 成人数
                        bundle.putString("children_num", getIntent()
                                .getStringExtra("children_num")); // 儿童数
                        bundle.putString("per_fee",
                                getIntent().getStringExtra("per_fee")); // 最小预算
                        bundle.putString("is_incdec_days", getIntent()
                                .getStringExtra("is_incdec_days")); // 是否增删行程天数
                        bundle.putString("is_acture_fee", getIntent()
                                .getStringExtra("is_acture_fee")); // 是否预算包含交通

                        bundle.putStringArrayList("services", getIntent()
                                .getStringArrayListExtra("services")); // 导游服务
                        bundle.putString("bookFeatureStr", getIntent()
                                .getStringExtra("bookFeatureStr"));// 特色
                        bundle.putString("other_content", getIntent()
                                .getStringExtra("other_content")); // 备注
                        bundle.putStringArrayList("destination", getIntent()
                                .getStringArrayListExtra("destination"));
                        bundle.putStringArrayList("route_id", getIntent()
                                .getStringArrayListExtra("route_id"));
                        // guideId comes from the launching intent, not from the guides just
                        // submitted.
                        bundle.putString("guideId", getIntent()
                                .getStringExtra("guideId"));
                        openActivity(C03_ContactInformationActivity.class, bundle);
                        C02_CustomFindGuidersActivity.this.overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    } else if ("1001".equals(jsonObject.getString("code"))) {
                        UIHelper.ToastMessage(
                                C02_CustomFindGuidersActivity.this, "登陆超时，请重新登陆");
                        openActivity(P01_LoginActivity.class);

                        C02_CustomFindGuidersActivity.this.overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    } else {

                        // Every other code shows a fixed message rather than the server's text.
                        UIHelper.ToastMessage(
                                C02_CustomFindGuidersActivity.this,
                                "未找到符合您需求的导游，请重新填写需求，谢谢您的配合!");
                    }

                } else if (msg.what == 0) {
                    // A null reply from sendOrderToGuider lands here.
                    UIHelper.ToastMessage(C02_CustomFindGuidersActivity.this,
                            "提交需求失败，请重试!");

                } else if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(C02_CustomFindGuidersActivity.this);
                }

            }
        };

        // Same threading as sendGuiderInfo: the network call runs off the main thread and the
        // result returns through the handler above.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                JSONObject jsonObject;
                try {
                    // guiderjson holds user ids: either the checked ones or all of them, depending
                    // on the list's visibility when next step was pressed.
                    jsonObject = appContext.sendOrderToGuider(token, orderid,
                            guiderjson);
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
     * Only the first back key event closes the screen. Repeats from holding the key are ignored by
     * the repeat-count check.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The back key closes through AppManager with the same right-slide animation as the
            // on-screen back button.
            AppManager.getAppManager().finishActivity(this);
            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }


}
