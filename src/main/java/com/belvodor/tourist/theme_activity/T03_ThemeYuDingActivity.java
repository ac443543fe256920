/*
 * Lets a user book a themed tour route by choosing a departure date and how many adults, children
 * and single-room supplements to book, keeping a running total on screen and passing the order to
 * the contact step. onCreate sets a query window from today to one month later, binds the views,
 * then fills the title and prices from the intent and starts a background load of the two
 * explanation texts. Tapping the date button runs routeCalendr, which loads the route calendar on
 * a worker thread and, on the main thread, rebuilds list_cd, list_date and list_price before
 * opening CalendarActivity. The picked date returns through onActivityResult, which looks it up in
 * list_cd to reset the three unit prices. The three counts and three unit prices are shared by
 * every handler, and each change recomputes the total as the sum of price times count.
 */
package com.belvodor.tourist.theme_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.PdTravelCalendar;
import com.belvodor.tourist.calendar.CalendarActivity;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.DateUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 主題遊產品預定頁面
 */
public class T03_ThemeYuDingActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = T03_ThemeYuDingActivity.class.getSimpleName();

    /**
     * Shared by routeCalendr and explain: each call stores a new dialog here, and each handler
     * dismisses whatever dialog the field holds when its message arrives.
     */
    private LoadingDialog dialog = null;
    /**
     * Counts start at 1. onClick keeps bigNum at 1 or more, while smallNum and diffNum may drop to
     * 0; none has an upper bound.
     */
    private int bigNum = 1;
    private int smallNum = 1;
    private int diffNum = 1;
    /**
     * Unit prices stay 0 until initview parses the intent extras or onActivityResult reads them
     * from a calendar entry, so the total reads as zero before either happens.
     */
    private float big_singlemoney = 0;
    private float small_singlemoney = 0;
    private float diff_singlemoney = 0;
    /**
     * Query window for the calendar request, filled by getCalendar before any click can use it.
     */
    private String starttime = "";
    private String endtime = "";

    private TextView t03_theme_title;
    private TextView t03_money_btn;
    private TextView t03_big_money;
    private TextView t03_small_money;
    private TextView t03_singleroom_money;
    private TextView t03_big_num;
    private TextView t03_big_jian;
    private TextView t03_big_jia;
    private TextView t03_small_num;
    private TextView t03_small_jian;
    private TextView t03_small_jia;
    private TextView t03_singleroom_num;
    private TextView t03_singleroom_jian;
    private TextView t03_singleroom_jia;
    private AnimationButton t03_theme_starttime;
    private AnimationButton t03_back;
    private AnimationButton t03_xiadan_btn;
    private TextView t03_childrenExplain_tv;
    private TextView t03_diffExplain_tv;
    /**
     * Entries from the last successful calendar load; onActivityResult searches it by date. It is
     * empty until a load succeeds, so a pick before that changes only the date text.
     */
    private List<PdTravelCalendar> list_cd = new ArrayList<PdTravelCalendar>();
    /**
     * Display dates and day labels with prices, rebuilt on each successful load and handed to
     * CalendarActivity.
     */
    private ArrayList<String> list_date = new ArrayList<String>();
    private ArrayList<String> list_price = new ArrayList<String>();
    private AppContext appContext;

    /**
     * The order matters: findviewid must run before initview, because initview writes to the views
     * it binds, and getCalendar sets the window before the date button can be clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.t03_themeyuding_activity);
        appContext = (AppContext) getApplication();
        AppManager.getAppManager().addActivity(this);
        getCalendar();
        findviewid();
        initview();
    }

    /**
     * 获取控件ID
     */
    public void findviewid() {
        // Each cast assumes the layout declares that id with the matching widget type; a mismatch
        // throws ClassCastException here.
        t03_back = (AnimationButton) findViewById(R.id.t03_back);
        t03_xiadan_btn = (AnimationButton) findViewById(R.id.t03_xiadan_btn);
        t03_theme_starttime = (AnimationButton) findViewById(R.id.t03_theme_starttime);
        t03_theme_title = (TextView) findViewById(R.id.t03_theme_title);
        t03_money_btn = (TextView) findViewById(R.id.t03_money_btn);
        t03_big_money = (TextView) findViewById(R.id.t03_big_money);
        t03_small_money = (TextView) findViewById(R.id.t03_small_money);
        t03_singleroom_money = (TextView) findViewById(R.id.t03_singleroom_money);
        t03_big_num = (TextView) findViewById(R.id.t03_big_num);
        t03_big_jian = (TextView) findViewById(R.id.t03_big_jian);
        t03_big_jia = (TextView) findViewById(R.id.t03_big_jia);
        t03_small_num = (TextView) findViewById(R.id.t03_small_num);
        t03_small_jian = (TextView) findViewById(R.id.t03_small_jian);
        t03_small_jia = (TextView) findViewById(R.id.t03_small_jia);
        t03_singleroom_num = (TextView) findViewById(R.id.t03_singleroom_num);
        t03_singleroom_jian = (TextView) findViewById(R.id.t03_singleroom_jian);
        t03_singleroom_jia = (TextView) findViewById(R.id.t03_singleroom_jia);
        t03_childrenExplain_tv = (TextView) findViewById(R.id.t03_childrenExplain_tv);
        t03_diffExplain_tv = (TextView) findViewById(R.id.t03_diffExplain_tv);
        // All nine clickable views share this activity as listener, so onClick tells them apart by
        // view id.
        t03_back.setOnClickListener(this);
        t03_theme_starttime.setOnClickListener(this);
        t03_xiadan_btn.setOnClickListener(this);
        t03_big_jian.setOnClickListener(this);
        t03_big_jia.setOnClickListener(this);
        t03_small_jian.setOnClickListener(this);
        t03_small_jia.setOnClickListener(this);
        t03_singleroom_jian.setOnClickListener(this);
        t03_singleroom_jia.setOnClickListener(this);

    }

    /*
     * 页面加载初始化
     */
    public void initview() {
        // The title comes straight from the routeName extra and is blank if it is missing.
        t03_theme_title.setText(getIntent().getStringExtra("routeName"));
        t03_money_btn.setText("¥0.00");
        // Prices are parsed only when the caller supplied a playTime. Otherwise every unit price
        // stays at its default of 0 until a date is picked, so the total shows ¥0.00.
        // Float.parseFloat throws if bigPrice, smallPrice or diffPrice is missing or not numeric.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("playTime"))) {
            t03_theme_starttime.setText(getIntent().getStringExtra("playTime"));
            t03_big_money.setVisibility(View.VISIBLE);
            t03_small_money.setVisibility(View.VISIBLE);
            t03_singleroom_money.setVisibility(View.VISIBLE);
            t03_big_money.setText("成人价¥"
                    + getIntent().getStringExtra("bigPrice") + "/人");
            t03_small_money.setText("儿童价¥"
                    + getIntent().getStringExtra("smallPrice") + "/人");
            t03_singleroom_money.setText("单房差¥"
                    + getIntent().getStringExtra("diffPrice") + "/人");
            big_singlemoney = Float.parseFloat(getIntent().getStringExtra(
                    "bigPrice"));
            small_singlemoney = Float.parseFloat(getIntent().getStringExtra(
                    "smallPrice"));
            diff_singlemoney = Float.parseFloat(getIntent().getStringExtra(
                    "diffPrice"));
            // Worked example: with bigPrice "1000", smallPrice "500", diffPrice "300" and the
            // starting counts 1, 1, 1, the sum is 1000 + 500 + 300 = 1800, formatted by
            // covertFloat after the ¥ sign.
            t03_money_btn.setText("¥"
                    + StringUtils.covertFloat(big_singlemoney * bigNum
                    + small_singlemoney * smallNum + diff_singlemoney
                    * diffNum));
        }
        // The explanation texts load whether or not a playTime was supplied.
        explain(getIntent().getStringExtra("routeId"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t03_back:// 返回按钮
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
            // Passes the window fields set by getCalendar; routeCalendr's parameters of the same
            // names shadow them.
            case R.id.t03_theme_starttime:
                routeCalendr(getIntent().getStringExtra("routeId"), starttime,
                        endtime);
                break;
            case R.id.t03_big_jian:
                // The adult count cannot go below 1; at 1 this tap changes neither the count nor
                // the total.
                if (bigNum != 1) {
                    bigNum--;
                    t03_big_num.setText("" + bigNum);
                    // Worked example: with adult price 1000, child price 500 and single-room price
                    // 300, going from 3 adults to 2 with one child and one supplement gives 2000 +
                    // 500 + 300 = 2800.
                    t03_money_btn
                            .setText("¥"
                                    + StringUtils
                                    .covertFloat(big_singlemoney * bigNum
                                            + small_singlemoney
                                            * smallNum
                                            + diff_singlemoney
                                            * diffNum));
                }
                break;
            case R.id.t03_big_jia:
                // No upper limit is applied; the total simply grows with the count.
                bigNum++;
                t03_big_num.setText("" + bigNum);
                t03_money_btn.setText("¥"
                        + StringUtils.covertFloat(big_singlemoney * bigNum
                        + small_singlemoney * smallNum
                        + diff_singlemoney * diffNum));
                break;
            case R.id.t03_small_jian:
                // Children may go down to 0, and the guard stops the count at 0, so it never turns
                // negative.
                if (smallNum != 0) {
                    smallNum--;
                    t03_small_num.setText("" + smallNum);
                    t03_money_btn
                            .setText("¥"
                                    + StringUtils
                                    .covertFloat(big_singlemoney * bigNum
                                            + small_singlemoney
                                            * smallNum
                                            + diff_singlemoney
                                            * diffNum));
                }
                break;
            case R.id.t03_small_jia:
                smallNum++;
                t03_small_num.setText("" + smallNum);
                t03_money_btn.setText("¥"
                        + StringUtils.covertFloat(big_singlemoney * bigNum
                        + small_singlemoney * smallNum
                        + diff_singlemoney * diffNum));
                break;
            case R.id.t03_singleroom_jian:
                // Single-room supplements may also go down to 0, held there by the same kind of
                // guard.
                if (diffNum != 0) {
                    diffNum--;
                    t03_singleroom_num.setText("" + diffNum);
                    t03_money_btn
                            .setText("¥"
                                    + StringUtils
                                    .covertFloat(big_singlemoney * bigNum
                                            + small_singlemoney
                                            * smallNum
                                            + diff_singlemoney
                                            * diffNum));
                }
                break;
            case R.id.t03_singleroom_jia:
                diffNum++;
                t03_singleroom_num.setText("" + diffNum);
                t03_money_btn.setText("¥"
                        + StringUtils.covertFloat(big_singlemoney * bigNum
                        + small_singlemoney * smallNum
                        + diff_singlemoney * diffNum));
                break;
            case R.id.t03_xiadan_btn:// 下单
                // A user counts as logged in only when the token property is present and
                // non-empty; otherwise the user gets a toast and is sent to the login screen, and
                // no order is built.
                if (appContext.getProperty("token") != null
                        && !("").equals(appContext.getProperty("token"))) {
                    // The date check reads the button text, which is set either from the playTime
                    // extra or by onActivityResult.
                    if (!("").equals(t03_theme_starttime.getText().toString())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("routeId",
                                getIntent().getStringExtra("routeId"));
                        bundle.putString("routeName",
                                getIntent().getStringExtra("routeName"));
                        bundle.putString("starttime", t03_theme_starttime
                                .getText().toString());
                        bundle.putString("bignum", bigNum + "");
                        bundle.putString("smallnum", smallNum + "");
                        bundle.putString("diffnum", diffNum + "");
                        // Prices go out as float strings, for example 1000 becomes "1000.0", and
                        // counts as plain integers.
                        bundle.putString("bigprice", big_singlemoney + "");
                        bundle.putString("smallprice", small_singlemoney + "");
                        bundle.putString("diffprice", diff_singlemoney + "");
                        // The total is recomputed with the same formula used for the on-screen
                        // total, so ckPrice matches what the user saw.
                        bundle.putString("ckPrice", StringUtils
                                .covertFloat(big_singlemoney * bigNum
                                        + small_singlemoney * smallNum
                                        + diff_singlemoney * diffNum)
                                + "");
                        openActivity(T04_ThemeContactActivity.class, bundle);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else {
                        UIHelper.ToastMessage(T03_ThemeYuDingActivity.this, "请选择出发时间");
                    }
                } else {
                    UIHelper.ToastMessage(T03_ThemeYuDingActivity.this, "请先登陆");
                    openActivity(P01_LoginActivity.class);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
                break;
            default:
                break;
        }
    }

    private void getCalendar() {
        // The window runs from the current date to one month later, both as strings produced by
        // DateUtils.
        starttime = DateUtils.getCurDate();
        endtime = DateUtils.addMonth(starttime, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any child returning result 200 is handled here. The
        // loop walks the whole list without breaking, so if several entries share the picked date,
        // the last one sets the prices.
        if (resultCode == 200) {
            for (int i = 0; i < list_cd.size(); i++) {
                if (data.getStringExtra("date").equals(
                        list_cd.get(i).getRoute_date())) {
                    // Each price string from the calendar entry must parse as a float, or
                    // parseFloat throws.
                    big_singlemoney = Float.parseFloat(list_cd.get(i)
                            .getRoute_price());
                    small_singlemoney = Float.parseFloat(list_cd.get(i)
                            .getRoute_children_price());
                    diff_singlemoney = Float.parseFloat(list_cd.get(i)
                            .getDiff_price());
                    t03_money_btn.setText("¥"
                            + StringUtils.covertFloat(big_singlemoney * bigNum
                            + small_singlemoney * smallNum
                            + diff_singlemoney * diffNum));
                    t03_big_money.setVisibility(View.VISIBLE);
                    t03_small_money.setVisibility(View.VISIBLE);
                    t03_singleroom_money.setVisibility(View.VISIBLE);
                    t03_big_money.setText("成人价¥" + list_cd.get(i).getRoute_price()
                            + "/人");
                    t03_small_money.setText("儿童价¥"
                            + list_cd.get(i).getRoute_children_price() + "/人");
                    t03_singleroom_money.setText("单房差¥"
                            + list_cd.get(i).getDiff_price() + "/人");
                }
            }
            // The date text is set even when no entry matched, and in that case the unit prices
            // from before stay in place.
            t03_theme_starttime.setText(data.getStringExtra("date"));
        }
    }

    /**
     * @param routeId 行程ID
     * @description 行程日历查询
     */
    public void routeCalendr(final String routeId, final String starttime,
                             final String endtime) {

        dialog = new LoadingDialog(this, "正在加载...", true);

        // Created on the main thread, so handleMessage runs there and may touch views. msg.what is
        // 1 for a JSON reply, 0 for a null reply and -1 for an exception; every branch opens the
        // calendar.
        final Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // "0000" is the success code. For any other code the calendar opens with touch
                    // "n" and no dates or prices.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        // list_date and list_price are fields, emptied here so each opening of
                        // the calendar hands over only this load's dates and prices.
                        list_date.clear();
                        list_price.clear();
                        ArrayList<String> dates = new ArrayList<String>();
                        // The items node is serialized back to JSON text and parsed as a list of
                        // PdTravelCalendar, which replaces list_cd.
                        list_cd = JSON
                                .parseArray(JSON.toJSONString(jsonObject
                                        .getJSONObject("data").get("items")),
                                        PdTravelCalendar.class);

                        // Expects yyyy-MM-dd strings, where index 5 is the tens digit of the month
                        // and index 8 the tens digit of the day; shorter strings make substring
                        // throw. Each entry adds a date with leading zeros removed to list_date,
                        // and a day label plus "#¥" plus the route price to list_price.
                        for (int i = 0; i < list_cd.size(); i++) {
                            if (list_cd.get(i).getRoute_date()
                                    .substring(5, 6).equals("0")) {
                                // Removing index 5 shifts the day's tens digit from index 8 to
                                // index 7, which is why the check below uses substring(7, 8).
                                String month = list_cd.get(i).getRoute_date()
                                        .substring(0, 5)
                                        + list_cd
                                        .get(i)
                                        .getRoute_date()
                                        .substring(
                                                6,
                                                list_cd.get(i)
                                                        .getRoute_date()
                                                        .length());
                                // Worked example with symbols: "yyyy-0M-0D" becomes "yyyy-M-0D"
                                // and then "yyyy-M-D", and the label is its last character, "D".
                                if (month.substring(7, 8).equals("0")) {
                                    month = month.substring(0, 7)
                                            + month
                                            .substring(8, month.length());
                                    list_date.add(month);

                                    list_price.add(month.substring(month
                                            .length() - 1)
                                            + "#"
                                            + "¥"
                                            + StringUtils.subPrice(list_cd
                                            .get(i)
                                            .getRoute_price()));
                                } else {
                                    list_date.add(month);
                                    // The day has two digits here: "yyyy-0M-DD" becomes
                                    // "yyyy-M-DD", and the label is substring(7), "DD".
                                    list_price.add(month.substring(7,
                                            month.length())
                                            + "#"
                                            + "¥"
                                            + StringUtils.subPrice(list_cd
                                            .get(i)
                                            .getRoute_price()));
                                }
                            } else if (list_cd.get(i).getRoute_date()
                                    .substring(8, 9).equals("0")) {
                                // The month has two digits but the day has a leading zero:
                                // "yyyy-MM-0D" becomes "yyyy-MM-D", and the label is its last
                                // character.
                                String day = list_cd.get(i).getRoute_date()
                                        .substring(0, 8)
                                        + list_cd
                                        .get(i)
                                        .getRoute_date()
                                        .substring(9,
                                                list_cd.get(i)
                                                        .getRoute_date()
                                                        .length());
                                list_date.add(day);
                                list_price
                                        .add(day.substring(day.length() - 1)
                                                + "#"
                                                + "¥"
                                                + StringUtils
                                                .subPrice(list_cd.get(i)
                                                        .getRoute_price()));
                            } else {
                                // Neither digit is zero, so the date is kept as is and the label
                                // is the two-digit day from index 8.
                                list_date.add(list_cd.get(i).getRoute_date());
                                list_price
                                        .add(list_cd.get(i)
                                                .getRoute_date()
                                                .substring(
                                                        8,
                                                        list_cd.get(i)
                                                                .getRoute_date()
                                                                .length())
                                                + "#"
                                                + "¥"
                                                + StringUtils
                                                .subPrice(list_cd.get(i)
                                                        .getRoute_price()));
                            }
                            // dates keeps the unchanged server string in the same order as
                            // list_date, so the two lists line up index by index.
                            dates.add(list_cd.get(i).getRoute_date());
                        }
                        // touch "y" together with the three lists marks a load with selectable
                        // dates. cal_end is the endtime parameter, which holds the same value as
                        // the field.
                        Bundle bundle = new Bundle();
                        bundle.putString("routeId",
                                getIntent().getStringExtra("routeId"));
                        bundle.putString("cal_end", endtime);
                        bundle.putString("style", "t03_order");
                        bundle.putString("yuding", "yuding");
                        bundle.putString("touch", "y");
                        bundle.putStringArrayList("t03_dates", dates);
                        bundle.putStringArrayList("list_date", list_date);
                        bundle.putStringArrayList("list_price", list_price);
                        Intent it = new Intent();
                        it.putExtras(bundle);
                        it.setClass(T03_ThemeYuDingActivity.this,
                                CalendarActivity.class);
                        // Request code 200; onActivityResult instead checks for result code 200
                        // and the "date" extra.
                        startActivityForResult(it, 200);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("cal_end", endtime);
                        bundle.putString("style", "t03_order");
                        bundle.putString("touch", "n");
                        Intent it = new Intent();
                        it.putExtras(bundle);
                        it.setClass(T03_ThemeYuDingActivity.this,
                                CalendarActivity.class);
                        startActivityForResult(it, 200);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                } else if (msg.what == 0) {
                    // A null reply opens the same empty calendar as a failed code.
                    Bundle bundle = new Bundle();
                    bundle.putString("cal_end", endtime);
                    bundle.putString("style", "t03_order");
                    bundle.putString("touch", "n");
                    Intent it = new Intent();
                    it.putExtras(bundle);
                    it.setClass(T03_ThemeYuDingActivity.this,
                            CalendarActivity.class);
                    startActivityForResult(it, 200);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else if (msg.what == -1) {
                    // On an exception the message carries the AppException result in msg.obj, but
                    // this branch does not read it and opens the empty calendar.
                    Bundle bundle = new Bundle();
                    bundle.putString("cal_end", endtime);
                    bundle.putString("style", "t03_order");
                    bundle.putString("touch", "n");
                    Intent it = new Intent();
                    it.putExtras(bundle);
                    it.setClass(T03_ThemeYuDingActivity.this,
                            CalendarActivity.class);
                    startActivityForResult(it, 200);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            }
        };
        // 启动新的线程加载查询
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread so the network call in routeCalendar does not block the
                // UI. Every path ends in exactly one sendMessage.
                Message msg = new Message();
                try {
                    JSONObject jsonObject = appContext.routeCalendar(routeId,
                            starttime, endtime);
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
                // Hands the outcome back to the main-thread handler, which dismisses the dialog
                // before looking at what.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 说明
     *
     * @param routeId 行程ID
     */
    public void explain(final String routeId) {

        // Replaces the dialog field; if a calendar load is also running, the first handler to
        // finish dismisses this newest dialog.
        dialog = new LoadingDialog(this, "正在加载...", true);

        final Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // On success, the etbzj and dfc fields of data fill the children and
                    // single-room explanation texts.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        t03_childrenExplain_tv.setText(jsonObject.getJSONObject(
                                        "data").getString("etbzj"));
                        t03_diffExplain_tv.setText(jsonObject.getJSONObject(
                                        "data").getString("dfc"));

                    }
                } else if (msg.what == 0) {
                } else if (msg.what == -1) {
                }
            }
        };
        // 启动新的线程加载查询
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // Blocking network call, run on this worker thread; its result or error
                    // reaches the handler through msg.
                    JSONObject jsonObject = appContext.explain(routeId);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the screen, since repeats are ignored, and the
        // slide-out animation matches the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity(this);
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
        // Returns false for every key, so the event is always reported as not handled.
        return false;
    }

}
