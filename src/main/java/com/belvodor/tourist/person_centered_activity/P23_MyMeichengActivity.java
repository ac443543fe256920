/*
 * Shows the signed-in user's own Meicheng list under a header with avatar, username and publish
 * and collect counts, where the counts and name come from the launching intent. Pages are fetched
 * by appContext.mymeichenglist on a background thread, and the result is posted back to a Handler
 * that either replaces the shown rows or appends to them. pageIndex and isRefresh are set before
 * each request and read again when its reply arrives. Pull to refresh, a return to the screen and
 * the first load all ask for page 1, and load more asks for the next page. Tapping a row opens the
 * edit screen with that row's fields, and the add button opens the add screen.
 */
package com.belvodor.tourist.person_centered_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.adapter.P23_MyMeichengAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.M01_MeiCheng;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.widget.CircleImageView;
import com.belvodor.tourist.xlistview.XListView;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

public class P23_MyMeichengActivity extends BaseActivity implements View.OnClickListener {
    private AppContext appContext;
    private AnimationButton p23_back;           //返回
    private AnimationButton p23_add_meicheng;   //新增美程按钮
    private XListView listView;                 //列表
    private RelativeLayout rl_headView;         //列表头部
    private CircleImageView p23_headimage;      //头像
    private TextView p23_username;              //用户名
    private TextView p23_publish_number;        //发布数
    private TextView p23_collect_number;        //收藏总数
    /**
     * Holds only the last page parsed in the handler, not every row on screen; the adapter is
     * built on this same list at first.
     */
    private List<M01_MeiCheng> list = new ArrayList<>();
    private P23_MyMeichengAdapter adapter = null;
    /**
     * Starts at 1 and returns to 1 on refresh or resume; load more raises it before asking, and a
     * failed load more lowers it again.
     */
    private int pageIndex = 1;  //第多少页
    /**
     * Read when a reply arrives, not when it is sent, to choose between adapter.refreshData and
     * adapter.addData.
     */
    private boolean isRefresh = true;

    private LoadingDialog dialog = null;

    /**
     * initview already asks for page 1, so the first onResume must not request it a second time.
     */
    private boolean isFirst = true; //判断是否是第一次加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p23_mymeichengactivity);
        appContext = (AppContext) getApplication();
        AppManager.getAppManager().addActivity(this);
        findviewid();
        initview();
    }

    //初始化控件
    public void findviewid() {
        p23_back = (AnimationButton) findViewById(R.id.p23_back);
        p23_add_meicheng = (AnimationButton) findViewById(R.id.p23_add_meicheng);
        listView = (XListView) findViewById(R.id.p23_listview);

        // Inflated without a parent because it only becomes part of the list when initview adds it
        // as a header.
        rl_headView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p23_meicheng_header, null);
        p23_headimage = (CircleImageView) rl_headView.findViewById(R.id.p23_headimage);
        p23_username = (TextView) rl_headView.findViewById(R.id.p23_username);
        p23_publish_number = (TextView) rl_headView.findViewById(R.id.p23_publish_number);
        p23_collect_number = (TextView) rl_headView.findViewById(R.id.p23_collect_number);

        p23_back.setOnClickListener(this);
        p23_add_meicheng.setOnClickListener(this);
    }

    //初始化界面控件
    public void initview() {
        // The avatar is fetched only when a headPath is stored, from URLs.IMAGE_HTTP followed by
        // that path; otherwise the view keeps its layout image.
        if (!TextUtils.isEmpty(appContext.getProperty("headPath"))) {
            ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + appContext.getProperty("headPath"), p23_headimage);
        }
        p23_publish_number.setText("发布数 " + getIntent().getStringExtra("publishNum"));
        p23_collect_number.setText("收藏总数 " + getIntent().getStringExtra("collectNum"));
        p23_username.setText(getIntent().getStringExtra("username"));

        adapter = new P23_MyMeichengAdapter(this, list);
        // The header is added as non-selectable and before setAdapter, so it sits above the data
        // rows.
        listView.addHeaderView(rl_headView, null, false);
        listView.setAdapter(adapter);
        dialog = new LoadingDialog(this, "正在加载...", true);
        // The first request is made with isRefresh still true, so its rows replace the empty list.
        getMyMeichengList(appContext.getProperty("token"), pageIndex);

        // Load more stays off until a reply brings a page of at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Without a network no request is made, and the pull indicator is stopped at once
                // so it does not spin.
                if (appContext.isNetworkConnected()) {
                    pageIndex = 1;
                    isRefresh = true;
                    getMyMeichengList(appContext.getProperty("token"), pageIndex);
                } else listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                if (appContext.isNetworkConnected()) {
                    isRefresh = false;
                    // The page is raised before the request; if the request fails the handler
                    // lowers it, so a page is never skipped.
                    pageIndex++;
                    getMyMeichengList(appContext.getProperty("token"), pageIndex);
                } else listView.stopLoadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position counts the header rows ahead of the data, rl_headView among them,
                // so 2 is subtracted to index the adapter's rows; position 2 maps to row 0.
                bundle.putString("travelId", adapter.getData().get(position - 2).getJourneyId());
                bundle.putString("username", adapter.getData().get(position - 2).getAuthorName());
                bundle.putString("title", adapter.getData().get(position - 2).getJourneyTitle());
                bundle.putString("coverimg", adapter.getData().get(position - 2).getCoverImagePath());
                bundle.putString("citynames", adapter.getData().get(position - 2).getCityNames());
                openActivity(P25_MeiChengBianJiActivity.class, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    //控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p23_back:
                // Finishing through AppManager rather than finish() alone also keeps its activity
                // record in step, and the right-slide animation matches the back key.
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.p23_add_meicheng:
                Bundle bundle = new Bundle();
                // The username from this screen's intent is passed on to the add screen.
                bundle.putString("username", getIntent().getStringExtra("username"));
                openActivity(P24_AddMeiChengActivity.class, bundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    //获取我的美程列表
    public void getMyMeichengList(final String token, final int pageindex) {
        // Created on the calling thread, which is the UI thread for every caller here, so
        // handleMessage may touch views directly.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // what is 1 for a JSON reply, 0 for a null reply and -1 for an exception wrapped
                // as AppException.
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if ("0000".equals(jsonObject.getString("code"))) {
                        // list is replaced by just the page returned, not the accumulated rows;
                        // the adapter either replaces or appends them according to isRefresh.
                        list = JSON.parseArray(JSON.toJSONString(jsonObject.getJSONObject("data").get("items")), M01_MeiCheng.class);
                        // Ten rows is the threshold: a page of 12 turns load more on, while a page
                        // of 7 is turned off again in the branch below.
                        if (list.size() >= 10) {
                            listView.setPullLoadEnable(true);
                        }
                        // isRefresh true means a refresh, which replaces the shown rows; false means
                        // load more, which appends them.
                        if (isRefresh) {
                            if (list.size() < 10) {
                                listView.setPullLoadEnable(false);
                            }
                            listView.setRefreshTime("刚刚");
                            adapter.refreshData(list);
                            listView.stopRefresh();
                        } else {
                            if (list.size() < 10) {
                                listView.setPullLoadEnable(false);
                            }
                            listView.setRefreshTime("刚刚");
                            adapter.addData(list);
                            listView.stopLoadMore();
                        }
                        adapter.notifyDataSetChanged();
                    } else if ("0001".equals(jsonObject.getString("code"))) {
                        UIHelper.ToastMessage(P23_MyMeichengActivity.this, "暂未发布美程");
                        listView.setPullLoadEnable(false);
                        if (isRefresh) {
                            // Clearing list and passing it to refreshData empties the rows on
                            // screen, so earlier items do not stay visible after a refresh.
                            list.clear();
                            if (list.size() < 10) {
                                listView.setPullLoadEnable(false);
                            }
                            listView.setRefreshTime("刚刚");
                            adapter.refreshData(list);
                            listView.stopRefresh();
                        } else {
                            listView.setRefreshTime("刚刚");
                            listView.stopLoadMore();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Codes other than 0000 and 0001 leave the rows as they are; the check
                        // below stops the indicators.
                        UIHelper.ToastMessage(P23_MyMeichengActivity.this, "暂未发布美程");
                    }
                } else if (msg.what == 0) {
                    UIHelper.ToastMessage(P23_MyMeichengActivity.this, "数据加载失败!");
                } else if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(P23_MyMeichengActivity.this);
                }
                // A failed request (no reply, an exception, or another code) stops both indicators,
                // and a failed load more gives its page back so the next one asks for it again.
                if (msg.what != 1 || (!"0000".equals(((JSONObject) msg.obj).getString("code"))
                        && !"0001".equals(((JSONObject) msg.obj).getString("code")))) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    if (!isRefresh) {
                        pageIndex--;
                    }
                }
            }
        };
        // The network call runs off the UI thread, and its result goes back only through the
        // Message.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    // The token and page are the final copies taken at call time, so later changes
                    // to pageIndex do not affect this request.
                    JSONObject jsonObject = appContext.mymeichenglist(token, pageindex);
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
                    // The stack trace is printed only when the debug flag is on; the user sees the
                    // AppException toast either way.
                    if (Constants.isOutDebugInfo) {
                        e.printStackTrace();
                    }
                }
                // Each outcome, whether a reply, null or an exception, sends exactly one message,
                // so the dialog and indicators are settled every time.
                handler.sendMessage(msg);
            }
        }.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the add or edit screens shows rows that were changed there.
        if (!isFirst) {
            // Coming back from another screen reloads page 1 afresh, replacing the rows, whatever
            // a load more left in pageIndex and isRefresh.
            pageIndex = 1;
            isRefresh = true;
            getMyMeichengList(appContext.getProperty("token"), pageIndex);
        }
        isFirst = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 finishes the screen once, even if the key is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity(this);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }
}
