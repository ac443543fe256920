/*
 * Collects a custom trip request (destination, departure city and date, days, party size,
 * per-person budget, services and remarks) and, once the user is logged in and every required
 * field is set, hands it to C02_CustomFindGuidersActivity in a Bundle. Each picker is opened with
 * startActivityForResult, and onActivityResult copies what it returns into shared fields and their
 * labels. When the screen was started with a guideId extra, choosing a date first fetches that
 * guide's schedule on a background thread for the window set in getCalendar. A main-thread Handler
 * then turns the reply into date and price lists for CalendarActivity. onResume empties those
 * lists so that each fetch starts from nothing.
 */
package com.belvodor.tourist.customized_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.GuiderCalander;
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
 * 定制需求activity
 */
public class C01_CustomRequirementActivity extends BaseActivity implements View.OnClickListener {
    private TextView backStepBtn;
    private AnimationButton nextStepBtn;
    private TextView destinationBtn;
    private TextView issuePlaceBtn;
    private TextView issueTimeBtn;
    private TextView requiredServicesBtn;
    private EditText budgetEtv;
    private TextView travelDaysTxv;
    private TextView travelPeopleTxv;

    private EditText remarkReauireEtv;

    private TextView plusTravelDaysBtn;
    private TextView subTravelDaysBtn;
    private TextView plusTravelPeopBtn;
    private TextView subTravelPeopBtn;

    private TextView titleTxv;//界面标题
    private TextView destinationTitleTxv;//目的地
    private TextView issuePlaceTitleTxv;//出发地
    private TextView issueTimeTitleTxv;//出发时间
    private TextView travelTimeTitleTxv;//游玩天数
    private TextView travelPeopleTitleTxv;//出行人数
    private TextView budgetTitleTxv;//人均预算
    private TextView requiredServicesTitleTxv;//选择服务

    /**
     * The day and people counters start at 1, and the minus buttons never take them below 1; there
     * is no upper limit.
     */
    private int mTravelDays = 1;// 出行多少天
    private int mTravelPeople = 1;// 出行多少人
    /**
     * Empty strings here mean "not chosen yet", and the next-step check tests these fields with
     * "".equals.
     */
    private String issueTime = "";// 出发时间
    private String issueCityCode = "";// 出发地
    private String destinationCityCode = "";// 目的地
    /**
     * Holds the destination city code returned by the picker; onActivityResult clears it before
     * adding, so it never holds more than one entry.
     */
    private ArrayList<String> destination = new ArrayList<String>();
    private ArrayList<String> services = new ArrayList<String>();// 服务类型
    private boolean boo_days = false;
    private boolean boo_money = true;
    private boolean isFirstIn = true;
    /**
     * No code on this screen changes this value, so every request it builds sends "N".
     */
    private String is_acture_fee = "N";// Y或者N，默认是N
    private LoadingDialog dialog = null;
    /**
     * Schedule entries parsed from the guide-calendar reply; it is replaced on each successful
     * fetch and cleared in onResume.
     */
    private List<GuiderCalander> bookDateList = new ArrayList<GuiderCalander>();
    private String startDate = "";//开始时间
    private String endDate = "";//结束时间
    /**
     * Filled alongside list_price, one entry in each list per unordered day, so the two lists stay
     * index-aligned.
     */
    private ArrayList<String> list_date = new ArrayList<String>();// 记录导游没有订单的日期
    /**
     * Each entry is the day part of the date, a "#" separator, and that day's order-status text.
     */
    private ArrayList<String> list_price = new ArrayList<String>();// 记录上述日期的日与订单状态
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getCalendar runs before the views are bound so that startDate and endDate are already
        // set when the first click arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c00_customizedxuqiu_activity);
        appContext = (AppContext) getApplication();
        // Registering with AppManager is what lets the back paths below close this screen through
        // finishActivity.
        AppManager.getAppManager().addActivity(this);
        getCalendar();
        findviewid();
    }

    public void findviewid() {
        backStepBtn = (TextView) findViewById(R.id.c00_back);
        nextStepBtn = (AnimationButton) findViewById(R.id.c00_next_step);
        destinationBtn = (TextView) findViewById(R.id.c00_tv_destination);
        issuePlaceBtn = (TextView) findViewById(R.id.c00_tv_startaddre);
        issueTimeBtn = (TextView) findViewById(R.id.c00_tv_starttime);
        requiredServicesBtn = (TextView) findViewById(R.id.c00_tv_needservices);
        travelDaysTxv = (TextView) findViewById(R.id.c00_et_days);
        travelPeopleTxv = (TextView) findViewById(R.id.c00_et_peoplenum);
        budgetEtv = (EditText) findViewById(R.id.c00_et_yusuan);
        remarkReauireEtv = (EditText) findViewById(R.id.c00_other_content);
        plusTravelDaysBtn = (TextView) findViewById(R.id.plusTravelDays);
        subTravelDaysBtn = (TextView) findViewById(R.id.subTravelDays);
        plusTravelPeopBtn = (TextView) findViewById(R.id.plusTravelPeop);
        subTravelPeopBtn = (TextView) findViewById(R.id.subTravelPeop);

        titleTxv = (TextView) findViewById(R.id.c00_title);
        destinationTitleTxv = (TextView) findViewById(R.id.c00_mudidi_tv);
        issuePlaceTitleTxv = (TextView) findViewById(R.id.c00_chufadi_tv);
        issueTimeTitleTxv = (TextView) findViewById(R.id.c00_chufashijian_tv);
        travelTimeTitleTxv = (TextView) findViewById(R.id.c00_youwantianshu_tv);
        travelPeopleTitleTxv = (TextView) findViewById(R.id.c00_chuxingrenshu_tv);
        budgetTitleTxv = (TextView) findViewById(R.id.c00_renjunyusuan_tv);
        requiredServicesTitleTxv = (TextView) findViewById(R.id.c00_xuanzefuwu_tv);

        backStepBtn.setOnClickListener(this);
        nextStepBtn.setOnClickListener(this);
        destinationBtn.setOnClickListener(this);
        issuePlaceBtn.setOnClickListener(this);
        issueTimeBtn.setOnClickListener(this);
        requiredServicesBtn.setOnClickListener(this);
        plusTravelDaysBtn.setOnClickListener(this);
        subTravelDaysBtn.setOnClickListener(this);
        plusTravelPeopBtn.setOnClickListener(this);
        subTravelPeopBtn.setOnClickListener(this);

        // initViews depends on the counters and budget field bound above, so it has to run last.
        initViews();
    }

    /* *
     * 初始化界面视图
     */
    private void initViews() {
        // The counters are shown as text, so the initial value of 1 is turned into a string with +
        // "".
        travelDaysTxv.setText(mTravelDays + "");
        travelPeopleTxv.setText(mTravelPeople + "");
        budgetEtv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // 最多保留两位小数，第一位为"."就删掉
                int dot = text.indexOf(".");
                if (dot >= 0) {
                    // More than two digits after the dot removes the character at dot+3. For
                    // example, "12.345" has dot 2 and three decimals, so the "5" is deleted,
                    // giving "12.34".
                    if (text.length() - dot - 1 > 2) {
                        s.delete(dot + 3, dot + 4);
                    } else if (dot == 0) {
                        s.delete(dot, dot + 1);
                    }
                }
            }
        });
    }

    /**
     * 获取当前日期及一个月后的日期
     */
    private void getCalendar() {
        // startDate is today, and endDate is one month later; this pair is the range asked for
        // when fetching a guide's schedule, and endDate is also passed to the calendar as cal_end.
        startDate = DateUtils.getCurDate();
        endDate = DateUtils.addMonth(startDate, 1);
    }

    @Override
    public void onClick(View v) {
        // Each picker gets its own Intent local, and only the one for the clicked view is built.
        Intent i_ed_city = null;
        Intent i_st_city = null;
        Intent i_time = null;
        Intent i_service = null;
        switch (v.getId()) {
            case R.id.c00_back: // 返回
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            // Departure and destination share C06_CustomChooseAddressActivity; the "style" extra
            // and the request numbers 800 and 700 tell them apart.
            case R.id.c00_tv_startaddre:
                i_st_city = new Intent();
                i_st_city.putExtra("style", "c00st");
                i_st_city.setClass(this, C06_CustomChooseAddressActivity.class);
                startActivityForResult(i_st_city, 800);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.c00_tv_starttime:
                // With a guideId extra, the calendar is opened only after the guide's schedule
                // loads, from the Handler in getGuiderWork. Without one, it opens at once in the
                // "c04_custom2" style.
                if (getIntent().getStringExtra("guideId") != null) {
                    getGuiderWork(getIntent().getStringExtra("guideId"), startDate, endDate);
                } else {
                    i_time = new Intent();
                    i_time.putExtra("cal_end", endDate);
                    i_time.putExtra("style", "c04_custom2");
                    i_time.setClass(this, CalendarActivity.class);
                    startActivityForResult(i_time, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case R.id.subTravelPeop:
                // The != 1 check keeps the count at 1 or more; the colour change marks the field
                // as edited.
                if (mTravelPeople != 1) {
                    mTravelPeople--;
                    travelPeopleTxv.setText(mTravelPeople + "");
                    travelPeopleTxv.setTextColor(0xff4c8ad7);
                }
                break;
            case R.id.plusTravelPeop:
                mTravelPeople++;
                travelPeopleTxv.setText(mTravelPeople + "");
                travelPeopleTxv.setTextColor(0xff4c8ad7);
                break;
            case R.id.c00_tv_destination:
                i_ed_city = new Intent();
                i_ed_city.putExtra("style", "c00ed");
                i_ed_city.setClass(this, C06_CustomChooseAddressActivity.class);
                startActivityForResult(i_ed_city, 700);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.subTravelDays:
                if (mTravelDays != 1) {
                    mTravelDays--;
                    travelDaysTxv.setText(mTravelDays + "");
                    travelDaysTxv.setTextColor(0xff4c8ad7);
                }
                break;
            case R.id.plusTravelDays:
                mTravelDays++;
                travelDaysTxv.setText(mTravelDays + "");
                travelDaysTxv.setTextColor(0xff4c8ad7);
                break;
            case R.id.c00_tv_needservices:
                i_service = new Intent();
                i_service.putExtra("style", "c00service");
                i_service.setClass(this, C04_RequireServicesActivity.class);
                startActivityForResult(i_service, 200);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.c00_next_step:
                // An empty "token" property is treated as logged out: the user gets a toast and
                // the login screen instead of validation.
                if (!TextUtils.isEmpty(appContext.getProperty("token"))) {
                    // This one combined check decides whether to stop. The chain inside repeats
                    // the same tests in field order, so only the first missing or invalid field is
                    // reported.
                    if (destination.size() == 0 || "".equals(issueCityCode) || "".equals(issueTime) || TextUtils.isEmpty(budgetEtv.getText().toString()) || !StringUtils.isNumberOnly(budgetEtv.getText().toString()) || TextUtils.isEmpty(requiredServicesBtn.getText().toString())) {
                        if (destination.size() == 0) {
                            UIHelper.ToastMessage(this, "请选择目的地");
                        } else if ("".equals(issueCityCode)) {
                            UIHelper.ToastMessage(this, "请选择出发地");
                        } else if ("".equals(issueTime)) {
                            UIHelper.ToastMessage(this, "请选择出发时间");
                        } else if ("".equals(budgetEtv.getText().toString())) {
                            UIHelper.ToastMessage(this, "请填写人均预算");
                        } else if (!"".equals(budgetEtv.getText().toString()) && !StringUtils.isNumberOnly(budgetEtv.getText().toString())) {
                            UIHelper.ToastMessage(this, "人均预算中包含非法字符，请重新输入");
                        } else if (TextUtils.isEmpty(requiredServicesBtn.getText().toString())) {
                            UIHelper.ToastMessage(this, "请选择服务类型");
                        }
                    } else {
                        // The keys below are what C02_CustomFindGuidersActivity reads; days and
                        // people_num are sent as strings, and route_id and children_num are sent
                        // empty.
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("destination", destination);
                        bundle.putStringArrayList("route_id", new ArrayList<String>());
                        bundle.putString("destinationStr", destinationBtn.getText().toString());
                        bundle.putString("startCityStr", issuePlaceBtn.getText().toString());
                        bundle.putString("bookFeatureStr", requiredServicesBtn.getText().toString());
                        bundle.putString("start_city", issueCityCode);
                        bundle.putString("made_date", issueTime);
                        bundle.putString("days", mTravelDays + "");
                        bundle.putString("people_num", mTravelPeople + "");
                        bundle.putString("children_num", "");
                        bundle.putString("per_fee", budgetEtv.getText().toString());
                        bundle.putString("is_incdec_days", "N");
                        bundle.putString("is_acture_fee", is_acture_fee);
                        bundle.putStringArrayList("services", services);
                        bundle.putString("other_content", remarkReauireEtv.getText().toString());
                        // The guide ID is passed on only when this screen was opened with one.
                        if (getIntent().getStringExtra("guideId") != null) {
                            bundle.putString("guideId", getIntent().getStringExtra("guideId"));
                        }
                        openActivity(C02_CustomFindGuidersActivity.class, bundle);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else {
                    UIHelper.ToastMessage(this, "请先登陆");
                    openActivity(P01_LoginActivity.class);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, not requestCode; the numbers match the request codes
        // used in onClick. A cancelled picker returns a code that matches no branch, so nothing
        // changes.
        if (resultCode == 700) {// 目的地选择
            destination.clear();
            // Adding after clear keeps destination at a single city code, which the next-step
            // check counts.
            destination.add(data.getStringExtra("citycode"));
            destinationBtn.setText(data.getStringExtra("cityname") + "");
            destinationBtn.setTextColor(0xff4c8ad7);
            destinationCityCode = data.getStringExtra("citycode");
        } else if (resultCode == 800) {// 出发地选择
            issuePlaceBtn.setText(data.getStringExtra("cityname") + "");
            issuePlaceBtn.setTextColor(0xff4c8ad7);
            issueCityCode = data.getStringExtra("citycode");
        } else if (resultCode == 100) {// 出发时间选择
            issueTime = data.getStringExtra("date");
            issueTimeBtn.setText(data.getStringExtra("date") + "");
            issueTimeBtn.setTextColor(0xff4c8ad7);
        } else if (resultCode == 200) {// 需求服务选择
            services.clear();
            // The list is replaced by the one from the Intent, so the clear above affects only the
            // old list object.
            services = data.getStringArrayListExtra("services");
            String servicesLabel = "";
            // Each name is appended after a space: names A and B give " A B". An empty name list
            // leaves the label empty, so the next-step check asks for services.
            for (int i = 0; i < data.getStringArrayListExtra("servicesname").size(); i++) {
                servicesLabel += " " + data.getStringArrayListExtra("servicesname").get(i);
            }
            requiredServicesBtn.setText(servicesLabel);
            requiredServicesBtn.setTextColor(0xff4c8ad7);
        }
    }

    /**
     * 获取导游工作日历
     *
     * @param guiderId  导游ID
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    public void getGuiderWork(final String guiderId, final String startDate, final String endDate) {
        // The dialog is dismissed in handleMessage once the background thread reports back,
        // whatever the outcome.
        dialog = new LoadingDialog(this, "正在加载...", false);

        // The Handler is created on the main thread from onClick, so handleMessage runs there and
        // can touch views and start activities. msg.what is 1 for a reply, 0 for a null reply, and
        // -1 for an exception.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                dialog.dismiss();
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // Only code "0000" counts as success; any other code falls back to a plain
                    // calendar, just like a failed request.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        bookDateList = JSON.parseArray(JSON.toJSONString(jsonObject.getJSONObject("data").get("items")), GuiderCalander.class);
                        for (int i = 0; i < bookDateList.size(); i++) {
                            // Only days with IsOrder "N" are added, so list_date ends up holding
                            // the guide's open days.
                            if ("N".equals(bookDateList.get(i).getIsOrder())) {
                                // The positions assume a service date written as four-digit year,
                                // dash, two-digit month, dash, two-digit day. Index 5 is the
                                // month's tens digit, and a "0" there is removed.
                                if (bookDateList.get(i).getServiceDate().substring(5, 6).equals("0")) {
                                    String sub1 = bookDateList.get(i).getServiceDate().substring(0, 5) + bookDateList.get(i).getServiceDate().substring(6, bookDateList.get(i).getServiceDate().length());
                                    // Once the month zero is gone, the day's tens digit moves to
                                    // index 7; if it is "0", it is removed too, and the price key
                                    // is just the last character, the single day digit.
                                    if (sub1.substring(7, 8).equals("0")) {
                                        String sub2 = sub1.substring(0, 7) + sub1.substring(8, sub1.length());
                                        list_date.add(sub2);
                                        list_price.add(sub2.substring(sub2.length() - 1) + "#" + bookDateList.get(i).getIsOrderStr());
                                    } else {
                                        list_date.add(sub1);
                                        // The month was shortened but the day keeps both digits,
                                        // so the day is the text from index 7 onward.
                                        list_price.add(sub1.substring(7, sub1.length()) + "#" + bookDateList.get(i).getIsOrderStr());
                                    }
                                } else if (bookDateList.get(i).getServiceDate().substring(8, 9).equals("0")) {
                                    String sub3 = bookDateList.get(i).getServiceDate().substring(0, 8) + bookDateList.get(i).getServiceDate().substring(9, bookDateList.get(i).getServiceDate().length());
                                    list_date.add(sub3);
                                    list_price.add(sub3.substring(sub3.length() - 1) + "#" + bookDateList.get(i).getIsOrderStr());
                                } else {
                                    // Neither leading zero is present, so the date is kept as is,
                                    // and its two-digit day starts at index 8.
                                    list_date.add(bookDateList.get(i).getServiceDate());
                                    list_price.add(bookDateList.get(i).getServiceDate().substring(8, bookDateList.get(i).getServiceDate().length()) + "#" + bookDateList.get(i).getIsOrderStr());
                                }
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("cal_end", endDate);
                        // The success path opens the calendar with style "c04_custom" and the
                        // open-day lists; the failure paths below use "c04_custom1" and send no
                        // lists.
                        bundle.putString("style", "c04_custom");
                        bundle.putStringArrayList("list_date", list_date);
                        bundle.putStringArrayList("list_price", list_price);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(C01_CustomRequirementActivity.this, CalendarActivity.class);
                        // Request 100 is the same one the plain date picker uses, so the chosen
                        // date arrives in the resultCode 100 branch either way.
                        startActivityForResult(intent, 100);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        UIHelper.ToastMessage(C01_CustomRequirementActivity.this, "导游工作日历加载失败!");
                        Intent i_time = new Intent();
                        i_time.putExtra("cal_end", endDate);
                        i_time.putExtra("style", "c04_custom1");
                        i_time.setClass(C01_CustomRequirementActivity.this, CalendarActivity.class);
                        startActivityForResult(i_time, 100);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else if (msg.what == 0) {
                    UIHelper.ToastMessage(C01_CustomRequirementActivity.this, "导游工作日历加载失败!");
                    Intent i_time = new Intent();
                    i_time.putExtra("cal_end", endDate);
                    i_time.putExtra("style", "c04_custom1");
                    i_time.setClass(C01_CustomRequirementActivity.this, CalendarActivity.class);
                    startActivityForResult(i_time, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(C01_CustomRequirementActivity.this);
                    Intent i_time = new Intent();
                    i_time.putExtra("cal_end", endDate);
                    i_time.putExtra("style", "c04_custom1");
                    i_time.setClass(C01_CustomRequirementActivity.this, CalendarActivity.class);
                    startActivityForResult(i_time, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    // The network call runs off the main thread; its outcome is packed into msg
                    // for the Handler, and the thread does nothing else.
                    JSONObject jsonObject = AppContext.getInstance().getGuiderWork(guiderId, startDate, endDate);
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
                    // The stack trace is printed only when Constants.isOutDebugInfo is set.
                    if (Constants.isOutDebugInfo)
                        e.printStackTrace();
                }
                // Exactly one message is sent on every path, so the dialog is always dismissed.
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from CalendarActivity brings the screen back through onResume. Clearing here
        // stops the next schedule fetch from adding a second copy of every day to the lists.
        list_date.clear();
        list_price.clear();
        bookDateList.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled; repeats from holding the key are
        // ignored. The screen closes through AppManager with the same slide-out animation as the
        // back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity(this);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }
}
