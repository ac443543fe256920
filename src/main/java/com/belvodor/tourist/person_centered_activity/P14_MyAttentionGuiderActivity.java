/*
 * Shows the guides followed under the stored token and lets the user unfollow one with a half
 * swipe. onCreate reads the stored location, binds views and calls queryCollect. queryCollect runs
 * collectRoute with "query" on a worker thread and passes the result to a main-thread Handler,
 * which rebuilds list_guide, the adapter and the swipe listener. A half swipe calls deleteCollect
 * with "del" and the row's guide id, and that Handler drops the guide from list_guide and
 * refreshes the adapter. onResume repeats the query on every return after the first.
 */
package com.belvodor.tourist.person_centered_activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.adapter.T06_FindGuiderAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.FindRouteGuider;
import com.belvodor.tourist.guider_activity.G01_GuiderDetaileActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.widget.ListViewSwipeGesture;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

//我的关注导游（收藏导游）
public class P14_MyAttentionGuiderActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Rebuilt on every successful query. Swipes are wired up in that same step, so deleteCollect's
     * handler never reaches refreshData before this is set.
     */
    private T06_FindGuiderAdapter adapter = null;
    /**
     * Each successful query replaces this list rather than clearing it, and the same list goes to
     * the new adapter. HalfSwipeListView indexes into it by row position, so rows and this list
     * must keep the same order.
     */
    private  List<FindRouteGuider> list_guide = new ArrayList<FindRouteGuider>();
    private AppContext appContext;

    /**
     * Shared by both requests: deleteCollect swaps in a new dialog, and whichever handler runs
     * next dismisses the one held here.
     */
    private LoadingDialog dialog = null;

    private Typeface typeFace;

    /**
     * Row position of the last half-swiped guide, set just before deleteCollect. -1 until the
     * first swipe.
     */
    private int index = -1;

    private AnimationButton p14_back;
    private TextView p14_title;
    private ListView p14_listview;
    /**
     * Both stay empty unless lbsLong and lbsLat are both stored; every query result hands them to
     * the new adapter.
     */
    private String lbslong = "";
    private String lbslat = "";
    /**
     * Stops onResume from querying again right after onCreate's own query.
     */
    private boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p14_myattentionguider_activity);
        AppManager.getAppManager().addActivity(this);
        appContext =(AppContext) getApplication();
        // & evaluates both lookups; the values are read below only when both exist, so a single
        // stored coordinate is ignored.
        boolean lbslongFlag = appContext.getProperty("lbsLong") != null;
        boolean lbslatFlag = appContext.getProperty("lbsLat") != null;
        if (lbslongFlag & lbslatFlag) {
            lbslong = appContext.getProperty("lbsLong");
            lbslat = appContext.getProperty("lbsLat");
        }
        // Views must be bound and the dialog created before initview, because the query handler
        // dismisses dialog and fills p14_listview.
        findviewid();
        initview();
    }

    public void findviewid() {

        typeFace = ResUtils.getTextTypeface();
        p14_title = (TextView) findViewById(R.id.p14_title);

        p14_back = (AnimationButton) findViewById(R.id.p14_back);
        p14_listview = (ListView) findViewById(R.id.p14_listview);

        p14_back.setOnClickListener(this);

        dialog = new LoadingDialog(P14_MyAttentionGuiderActivity.this,
                "正在加载...", true);
        p14_title.setTypeface(typeFace);

    }

    public  void initview() {
        // The query sends an empty data id; deleteCollect sends a guide's user id in this slot
        // instead.
        queryCollect(appContext.getProperty("token"), "query", "guider", "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p14_back:
                AppManager.getAppManager().finishActivity(
                        P14_MyAttentionGuiderActivity.this);
                P14_MyAttentionGuiderActivity.this.overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
                break;

            default:
                break;
        }
    }

    // 查询我收藏的导游
    public void queryCollect(final String token,
                              final String opttype, final String datatype, final String dataid) {

        // The Handler is created on the calling thread, which is the main thread from onCreate and
        // onResume, so handleMessage may touch views. msg.what is 1 for a non-null response, 0 for
        // null and -1 for an exception wrapped by AppException.run.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if ("0000".equals(jsonObject.getString("code"))) {
                        // items is serialised back to JSON text and parsed as FindRouteGuider
                        // objects. An empty items array still gets an adapter, plus the empty-list
                        // toast.
                        list_guide = JSON.parseArray(
                                JSON.toJSONString(jsonObject.getJSONObject(
                                        "data").get("items")),
                                FindRouteGuider.class);
                        if (list_guide.size() == 0) {
                            UIHelper.ToastMessage(
                                    P14_MyAttentionGuiderActivity.this, "暂未关注导游");
                        }
                        adapter = new T06_FindGuiderAdapter(
                                P14_MyAttentionGuiderActivity.this, list_guide,lbslong,lbslat);
                        p14_listview.setAdapter(adapter);

                        // Swipes and taps are only wired up here, after a successful load, and are
                        // bound to the list item root id so callbacks receive row positions.
                        ListViewSwipeGesture touchListener = new ListViewSwipeGesture(
                                p14_listview, swipeListener,
                                P14_MyAttentionGuiderActivity.this,
                                R.id.t06_themeguider_listitemparent);
                        touchListener.SwipeType = ListViewSwipeGesture.Double;
                        p14_listview.setOnTouchListener(touchListener);
                    }  else if ("1001".equals(jsonObject.getString("code"))) {
                        UIHelper.ToastMessage(
                                P14_MyAttentionGuiderActivity.this,
                                jsonObject.getString("codeDesc"));
                        openActivity(P01_LoginActivity.class);
                        overridePendingTransition(
                                R.anim.push_left_in,
                                R.anim.push_left_out);
                    }  else {
                        UIHelper.ToastMessage(
                                P14_MyAttentionGuiderActivity.this,
                                jsonObject.getString("codeDesc"));
                    }
                } else if (msg.what == 0) {
                    UIHelper.ToastMessage(
                            P14_MyAttentionGuiderActivity.this, "查询数据失败!");
                } else if (msg.what == -1) {
                    ((AppException) msg.obj)
                            .makeToast(P14_MyAttentionGuiderActivity.this);
                }
            }
        };
        // The network call runs off the main thread, and any exception, not only a network one,
        // becomes what -1.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject jsonObject = appContext.collectRoute(
                            token, opttype, datatype, dataid);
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

    ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

        @Override
        public void FullSwipeListView(int position) {
        }

        @Override
        public void HalfSwipeListView(int position) {// 半滑删除
            // The position is stored before the request; the handler finds the row to remove by
            // the guide id it sent.
            index = position;
            deleteCollect(
                    appContext.getProperty("token"),
                    "del",
                    "guider",
                    list_guide.get(position).getUserId());
        }

        @Override
        public void LoadDataForScroll(int count) {
        }

        @Override
        public void OnClickListView(int position) {// 处理ListView的点击事件
            // The guide's user id goes to the detail screen under the key routeId, its caname
            // under routeName and its head image path under refImg.
            Bundle bundle = new Bundle();
            bundle.putString("routeId", adapter.getData().get(position)
                    .getUserId());
            bundle.putString("routeName", adapter.getData().get(position)
                    .getCaname());
            bundle.putString("refImg", adapter.getData().get(position)
                    .getHead_image_path());
            openActivity(G01_GuiderDetaileActivity.class, bundle);
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
        }
    };

    // 删除我收藏的线路或导游
    public void deleteCollect(final String token,
                               final String opttype, final String datatype, final String dataid) {
        // Replaces the dialog held in the field, so a query still running will dismiss this one
        // instead of its own.
        dialog = new LoadingDialog(P14_MyAttentionGuiderActivity.this,
                "正在删除...", true);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if ("0000".equals(jsonObject.getString("code"))) {
                        // The row is removed locally only after the server confirms with 0000. Any
                        // other code leaves the list unchanged. The row is found by this request's
                        // guide id, since another swipe or a reload may have moved it meanwhile.
                        for (int i = 0; i < list_guide.size(); i++) {
                            if (dataid.equals(list_guide.get(i).getUserId())) {
                                list_guide.remove(i);
                                break;
                            }
                        }
                        // The adapter is handed list_guide again after the removal and then told
                        // to redraw.
                        adapter.refreshData(list_guide);
                        adapter.notifyDataSetChanged();
                        UIHelper.ToastMessage(
                                P14_MyAttentionGuiderActivity.this, "删除成功");
                    } else {
                        // Any code other than 0000 gets a fixed failure toast; unlike
                        // queryCollect, codeDesc is not shown.
                        UIHelper.ToastMessage(
                                P14_MyAttentionGuiderActivity.this, "删除失败!");
                    }
                } else if (msg.what == 0) {
                    UIHelper.ToastMessage(
                            P14_MyAttentionGuiderActivity.this, "删除失败!");
                } else if (msg.what == -1) {
                    ((AppException) msg.obj)
                            .makeToast(P14_MyAttentionGuiderActivity.this);
                }
            }
        };
        // Same worker protocol as queryCollect: 1 for a response, 0 for null, -1 for an exception.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject jsonObject = appContext.collectRoute(
                            token, opttype, datatype, dataid);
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
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has already queried. Each later resume reloads,
        // so the list is fetched again after returning from the detail or login screen.
        if(!isFirst){
            initview();

        }
        isFirst = false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes, with the right-slide transition, and held-key
        // repeats are ignored. False is returned for every key, so none is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity(
                    P14_MyAttentionGuiderActivity.this);
            P14_MyAttentionGuiderActivity.this.overridePendingTransition(
                    R.anim.push_right_in, R.anim.push_right_out);

        }
        return false;
    }
}
