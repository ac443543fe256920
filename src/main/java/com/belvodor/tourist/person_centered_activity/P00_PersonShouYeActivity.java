/*
 * Shows the personal-center screen and switches it between a logged-out look and a logged-in look,
 * depending on whether the stored "token" property is empty. onCreate binds the views, makes this
 * activity the click listener for fourteen widgets, and calls initData. When a token exists,
 * initData calls myinfo, which fetches profile data on a worker thread and hands it back through a
 * Handler that fills the avatar, name and four order-count badges. onResume reruns initData on
 * every return to the screen except the first, so a token saved or removed while another screen
 * was open is picked up. Ten of the click cases send the user to the login screen when the token
 * is empty at click time.
 */
package com.belvodor.tourist.person_centered_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.widget.CircleImageView;
import com.ruking.library.view.animation.AnimationButton;
import com.ruking.library.view.animation.AnimationLinearLayout;

/**
 * 个人中心页面
 */
public class P00_PersonShouYeActivity extends BaseActivity implements View.OnClickListener {

    /*app使用管理Context类*/
    private AppContext appContext;

    /*用户头像*/
    private CircleImageView p00_headimage;

    /*用户名（手机号）*/
    private TextView p00_username_phone;

    /*登录注册图片*/
    private ImageView p00_loginregist_image;

    /*登录注册文字*/
    private TextView p00_login_tv;

    /*代付款消息条数*/
    private TextView p00_daifkuan_msg_number;

    /*待确认消息条数*/
    private TextView p00_daiqueren_msg_number;

    /*待评价消息条数*/
    private TextView p00_daipingjia_msg_number;

    /*退款消息条数*/
    private TextView p00_tuikuan_msg_number;

    /*我的关注*/
    private AnimationButton p00_myattention_tv;

    /*我的收藏*/
    private AnimationButton p00_mycollect_tv;

    /*我的美成文字*/
    private AnimationButton p00_mymeicheng_tv;

    /*全部订单*/
    private AnimationButton p00_allorder_tv;

    /*已订制*/
    private AnimationButton p00_alldingzhi_tv;

    /*设置中心*/
    private AnimationButton p00_shezhi_tv;

    /*意见反馈*/
    private AnimationButton p00_yijianfankui_tv;

    /*我的订单文字*/
    private TextView p00_myorder_tv;

    /*代付款文字*/
    private TextView p00_daifkuan_tv;

    /*待确认文字*/
    private TextView p00_daiqueren_tv;

    /*待评价文字*/
    private TextView p00_daipingjia_tv;

    /*退款文字*/
    private TextView p00_tuikuan_tv;

    /*我的财务*/
    private AnimationButton p00_mycaiwu_tv;

    /*代付款的线性布局*/
    private AnimationLinearLayout p00_daifkuan_rl;

    /*待确认的线性布局*/
    private AnimationLinearLayout p00_daiqueren_rl;

    /*待评价的线性布局*/
    private AnimationLinearLayout p00_daipingjia_rl;

    /*退款线性按钮*/
    private AnimationLinearLayout p00_tuikuan_rl;

    /*登录注册按钮*/
    private AnimationLinearLayout p00_loginregist_ll;

    /*已登录按钮*/
    private AnimationLinearLayout p00_alreadylogin_ll;

    /*判断是否第一次显示本页面*/
    private boolean isFirst = true;

    /*美成收藏的数*/
    private String meichengCollectNum = "0";

    /*美成的数量*/
    private String meichengCount = "0";

    /**
     * 页面创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findviewid runs, because every findViewById there
        // looks up ids inside this layout and would return null otherwise.
        setContentView(R.layout.p00_personshouye_activity);
        //将P00界面加入AppManagenew实例集合
        AppManager.getAppManager().addActivity(this);
        // The application object is cast to AppContext, and all token, avatar path and nickname
        // storage in this screen goes through this one reference, so it must be set before
        // initData runs.
        appContext = (AppContext) getApplication();
        //去查找并实例化view类的实例
        findviewid();
        //加载数据
        initData();
    }

    /*查找并实例化view类的实例*/
    public void findviewid() {
        //用户头像
        p00_headimage= (CircleImageView) findViewById(R.id.p00_headimage);
        //用户名（手机号）
        p00_username_phone= (TextView) findViewById(R.id.p00_username_phone);
        //登录注册图片
        p00_loginregist_image= (ImageView) findViewById(R.id.p00_loginregist_image);
        //登录注册文字
        p00_login_tv= (TextView) findViewById(R.id.p00_login_tv);
        //代付款消息条数
        p00_daifkuan_msg_number= (TextView) findViewById(R.id.p00_daifkuan_msg_number);
        //待确认消息条数
        p00_daiqueren_msg_number= (TextView) findViewById(R.id.p00_daiqueren_msg_number);
        //待评价消息条数
        p00_daipingjia_msg_number= (TextView) findViewById(R.id.p00_daipingjia_msg_number);
        //退款消息条数
        p00_tuikuan_msg_number= (TextView) findViewById(R.id.p00_tuikuan_msg_number);
        //我的关注
        p00_myattention_tv= (AnimationButton) findViewById(R.id.p00_myattention_tv);
        //我的收藏
        p00_mycollect_tv= (AnimationButton) findViewById(R.id.p00_mycollect_tv);
        //我的美成
        p00_mymeicheng_tv= (AnimationButton) findViewById(R.id.p00_mymeicheng_tv);
        //全部订单
        p00_allorder_tv= (AnimationButton) findViewById(R.id.p00_allorder_tv);
        //已订制
        p00_alldingzhi_tv= (AnimationButton) findViewById(R.id.p00_alldingzhi_tv);
        //设置中心
        p00_shezhi_tv= (AnimationButton) findViewById(R.id.p00_shezhi_tv);
        //意见反馈
        p00_yijianfankui_tv= (AnimationButton) findViewById(R.id.p00_yijianfankui_tv);
        //我的订单文字
        p00_myorder_tv= (TextView) findViewById(R.id.p00_myorder_tv);
        //代付款文字
        p00_daifkuan_tv= (TextView) findViewById(R.id.p00_daifkuan_tv);
        //待确认文字
        p00_daiqueren_tv= (TextView) findViewById(R.id.p00_daiqueren_tv);
        //待评价文字
        p00_daipingjia_tv= (TextView) findViewById(R.id.p00_daipingjia_tv);
        //退款文字
        p00_tuikuan_tv= (TextView) findViewById(R.id.p00_tuikuan_tv);
        //我的财务
        p00_mycaiwu_tv= (AnimationButton) findViewById(R.id.p00_mycaiwu_tv);
        //代付款的线性布局
        p00_daifkuan_rl= (AnimationLinearLayout) findViewById(R.id.p00_daifkuan_rl);
        //待确认的线性布局
        p00_daiqueren_rl= (AnimationLinearLayout) findViewById(R.id.p00_daiqueren_rl);
        //待评价的线性布局
        p00_daipingjia_rl= (AnimationLinearLayout) findViewById(R.id.p00_daipingjia_rl);
        //退款的线性布局
        p00_tuikuan_rl= (AnimationLinearLayout) findViewById(R.id.p00_tuikuan_rl);
        //登录注册布局
        p00_loginregist_ll= (AnimationLinearLayout) findViewById(R.id.p00_loginregist_ll);
        //已登录布局
        p00_alreadylogin_ll= (AnimationLinearLayout) findViewById(R.id.p00_alreadylogin_ll);
        //为控件注册监听事件
        p00_myattention_tv.setOnClickListener(this);
        p00_mycollect_tv.setOnClickListener(this);
        p00_mymeicheng_tv.setOnClickListener(this);
        p00_daifkuan_rl.setOnClickListener(this);
        p00_daiqueren_rl.setOnClickListener(this);
        p00_daipingjia_rl.setOnClickListener(this);
        p00_tuikuan_rl.setOnClickListener(this);
        p00_allorder_tv.setOnClickListener(this);
        p00_alldingzhi_tv.setOnClickListener(this);
        p00_shezhi_tv.setOnClickListener(this);
        p00_yijianfankui_tv.setOnClickListener(this);
        p00_mycaiwu_tv.setOnClickListener(this);
        // The login/register block and the logged-in block share this listener. initData makes
        // only one of them visible and sets the other to GONE, so a tap only reaches the block
        // that matches the current token state.
        p00_loginregist_ll.setOnClickListener(this);
        p00_alreadylogin_ll.setOnClickListener(this);
    }

    /**
     * 加载数据
     * initData方法中，去判断是否存在token
     * 如果不是空的话，说明是登陆过的，直接访问myinfo方法，用token作为参数
     * myinfo将数据获取回来，进行布局。
     * 如果为空，说明没有登录过，直接进行布置，同时头像和用户名（电话）设置为不可见
     */
    private void initData() {
        // An empty or null token, as TextUtils.isEmpty treats it, selects the logged-out branch.
        // The logged-in branch does not touch the four count badges; they keep their earlier
        // visibility until myinfo's response sets them.
        String token = appContext.getProperty("token");
        //是否存在token
        if (!TextUtils.isEmpty(token)) {
            //用户头像设置为可见
            p00_headimage.setVisibility(View.VISIBLE);
            //用户名（电话）设置为可见
            p00_username_phone.setVisibility(View.VISIBLE);
            //登录注册图片设置为不可见
            p00_loginregist_image.setVisibility(View.INVISIBLE);
            //登录注册文字设置为不可见
            p00_login_tv.setVisibility(View.INVISIBLE);
            //登录注册布局设置为不可见
            p00_loginregist_ll.setVisibility(View.GONE);
            //已登录布局设置为可见
            p00_alreadylogin_ll.setVisibility(View.VISIBLE);
            //去访问myinfo
            myinfo(appContext.getProperty("token"));
        }else{
            //用户头像设置为不可见
            p00_headimage.setVisibility(View.INVISIBLE);
            //用户名（电话）设置为不可见
            p00_username_phone.setVisibility(View.INVISIBLE);
            //登录注册图片设置为可见
            p00_loginregist_image.setVisibility(View.VISIBLE);
            //登录注册文字设置为可见
            p00_login_tv.setVisibility(View.VISIBLE);
            //代付款消息条数设置为不可见
            p00_daifkuan_msg_number.setVisibility(View.INVISIBLE);
            //代确认消息条数设置为不可见
            p00_daiqueren_msg_number.setVisibility(View.INVISIBLE);
            //代评价消息条数设置为不可见
            p00_daipingjia_msg_number.setVisibility(View.INVISIBLE);
            //退款消息条数设置为不可见
            p00_tuikuan_msg_number.setVisibility(View.INVISIBLE);
            //登录注册布局设置为可见
            p00_loginregist_ll.setVisibility(View.VISIBLE);
            //已登录布局设置为不可见
            p00_alreadylogin_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 实现OnclickListener的方法，当点击的时候的触发的事件
     * 如果token是存在的话，跳转到相对应的页面
     * 否则在点击相对应的按钮的时候，要跳转到p01_loginactivity界面
     */
    @Override
    public void onClick(View v) {
        // Cases dispatch on the clicked view's id. Ids that findviewid never registered fall
        // through to default and do nothing.
        switch (v.getId()){

            //登录注册布局
            case R.id.p00_loginregist_ll:

                // This entry opens the login screen without a token check, since initData only
                // shows this block when no token is stored.
                openActivity(P01_LoginActivity.class);
                //界面跳转动画效果
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            //已登录布局
            case R.id.p00_alreadylogin_ll:

                // The token is read again at click time rather than trusted from the layout.
                // myinfo can remove it while the logged-in layout stays visible, so a screen that
                // looks logged in may have no token. On empty, the login screen opens with the
                // slide animation and a "请登录" toast is shown.
                if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                    openActivity(P01_LoginActivity.class);
                    //界面跳转动画效果
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
                } else {
                    // With a token present, the block opens P07_MyOwnInformationActivity with no
                    // extras.
                    openActivity(P07_MyOwnInformationActivity.class);
                    //界面跳转动画效果
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;

              //全部订单
              case R.id.p00_allorder_tv:

                  if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                      openActivity(P01_LoginActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                      UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
                  } else {
                      // All orders pass an empty "status" string. The four order-state entries
                      // below pass non-empty values, which are carried unchanged to
                      // P03_MyOrderActivity under the same key.
                      Bundle b_order = new Bundle();
                      b_order.putString("status", "");
                      openActivity(P03_MyOrderActivity.class,b_order);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  }
                break;

              //待付款
              case R.id.p00_daifkuan_rl:

                  if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                      openActivity(P01_LoginActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                      UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
                  } else {
                      Bundle bundle = new Bundle();
                      // The order-state entries differ only in the status string put into the
                      // bundle: "0" here, then "1", "2,6" and "3,4,5,7" below.
                      bundle.putString("status", "0");
                      openActivity(P03_MyOrderActivity.class, bundle);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  }
                break;

              //待确认
              case R.id.p00_daiqueren_rl:

                  if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                      openActivity(P01_LoginActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                      UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
                  } else {
                      Bundle bundle=new Bundle();
                      bundle.putString("status", "1");
                      openActivity(P03_MyOrderActivity.class,bundle);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  }

                break;

              //待评价
              case R.id.p00_daipingjia_rl:

                  if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                      openActivity(P01_LoginActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                      UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
                  } else {
                      Bundle bundle=new Bundle();
                      // One status string may hold several comma-separated values, as here with
                      // two. This class passes the string as it is and does not split it.
                      bundle.putString("status","2,6");
                      openActivity(P03_MyOrderActivity.class,bundle);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  }

                break;

              //退款
              case R.id.p00_tuikuan_rl:

                  if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                      openActivity(P01_LoginActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                      UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
                  } else {
                      Bundle bundle = new Bundle();
                      // Four comma-separated values travel together in this one string.
                      bundle.putString("status", "3,4,5,7");
                      openActivity(P03_MyOrderActivity.class, bundle);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  }

                break;

              //已定制
              case R.id.p00_alldingzhi_tv:

                  if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                      openActivity(P01_LoginActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                      UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
                  } else {
                      // The custom-trip screen opens with no extras once the token check passes.
                      openActivity(P04_MyCustomActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  }
                break;

              //我的收藏
              case R.id.p00_mycollect_tv:

              if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                  openActivity(P01_LoginActivity.class);
                  //界面跳转动画效果
                  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
              } else {
                  // The collection screen also opens with no extras; only the order entries and
                  // 我的美成 pass a bundle.
                  openActivity(P09_MyCollectActivity.class);
                  //界面跳转动画效果
                  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
              }

                break;

              //我的关注
              case R.id.p00_myattention_tv:
                  if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                      openActivity(P01_LoginActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                      UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
                  } else {
                      // The attention list opens behind the same token check and uses the same
                      // left-slide transition.
                      openActivity(P14_MyAttentionGuiderActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  }
                break;

              //我的美成
              case R.id.p00_mymeicheng_tv:
                  if (TextUtils.isEmpty(appContext.getProperty("token"))) {
                      openActivity(P01_LoginActivity.class);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                      UIHelper.ToastMessage(P00_PersonShouYeActivity.this, "请登录");
                  } else {
                      // The bundle takes cached values from the last successful myinfo: the name
                      // text currently in p00_username_phone and the two counts. Before the first
                      // response arrives, collectNum and publishNum are both "0", and username is
                      // whatever text the layout starts with.
                      Bundle b_mc = new Bundle();
                      b_mc.putString("username", p00_username_phone.getText().toString());
                      b_mc.putString("collectNum", meichengCollectNum);
                      b_mc.putString("publishNum", meichengCount);
                      openActivity(P23_MyMeichengActivity.class, b_mc);
                      //界面跳转动画效果
                      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                  }

                break;

              //设置
              case R.id.p00_shezhi_tv:

                  // Settings opens without a token check, so logged-out users can reach it too.
                  openActivity(P05_MySettingActivity.class);
                  //界面跳转动画效果
                  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                break;

              //意见反馈：拨打客服电话
              case R.id.p00_yijianfankui_tv:
            // ACTION_CALL places the call directly instead of opening the dialer, which Android
            // allows only when the app holds the CALL_PHONE permission. Unlike the other entries,
            // no transition animation is applied here.
            Intent i_phone=new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));

            startActivity(i_phone);

                break;

              default:
                  break;


        }
    }


    /**
     * 用处是去访问myInfo
     * @param token
     */
    public void myinfo(final String token) {

        // A Handler built with no arguments binds to the Looper of the thread that calls myinfo,
        // here the UI thread via onCreate or onResume. That lets handleMessage update views, while
        // the worker thread below never touches them.
        final Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1, a non-null JSON response, is acted on. Results 0 (null response)
                // and -1 (exception) leave the screen unchanged.
                if (msg.what == 1) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    //请求成功
                    if ("0000".equals(jsonObject.getString("code"))) {
                        // A "0000" response is expected to carry a data.items object; every value
                        // below is read from it.
                        JSONObject data = jsonObject.getJSONObject("data");
                        //获取data下的items的json
                        JSONObject items = (JSONObject) data.get("items");
                        //判断非空，设置用户头像
                        if (!TextUtils.isEmpty(items.getString("headImagePath"))) {
                            // The avatar path is saved under "headPath" in appContext and loaded
                            // by prefixing URLs.IMAGE_HTTP. An empty path saves "" and leaves the
                            // image currently in the view as it is.
                            appContext.setProperty("headPath", items.getString("headImagePath"));
                            ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + items.getString("headImagePath"), p00_headimage);
                        }else{
                            appContext.setProperty("headPath","");
                        }

                        // These two counts are kept in fields only for the 我的美成 click, which
                        // forwards them to P23_MyMeichengActivity.
                        meichengCollectNum = items.getString("myMeiChengCollectCount");
                        meichengCount = items.getString("myMeiChengCount");
                        //设置几条未查看信息
                        if ("0".equals(items.getString("waitpayOrders"))) {

                            // A badge is hidden only when its count string equals "0". Any other
                            // string, such as "3", shows the badge, and the text set further down
                            // then reads "3".
                            p00_daifkuan_msg_number.setVisibility(View.INVISIBLE);
                        } else {

                            p00_daifkuan_msg_number.setVisibility(View.VISIBLE);

                        }

                        if ("0".equals(items.getString("affirmOrders"))) {

                            p00_daiqueren_msg_number.setVisibility(View.INVISIBLE);
                        }else{
                            p00_daiqueren_msg_number.setVisibility(View.VISIBLE);
                        }

                        if ("0".equals(items.getString("evaluateOrders"))) {
                            p00_daipingjia_msg_number.setVisibility(View.INVISIBLE);
                        }else{
                            p00_daipingjia_msg_number.setVisibility(View.VISIBLE);
                        }

                        if ("0".equals(items.getString("refundOrders"))) {
                            p00_tuikuan_msg_number.setVisibility(View.INVISIBLE);
                        }else{
                            p00_tuikuan_msg_number.setVisibility(View.VISIBLE);
                        }

                        // Text is set whatever the visibility, so a hidden badge still holds "0".
                        p00_daifkuan_msg_number.setText(items.getString("waitpayOrders"));
                        p00_daiqueren_msg_number.setText(items.getString("affirmOrders"));
                        p00_daipingjia_msg_number.setText(items.getString("evaluateOrders"));
                        p00_tuikuan_msg_number.setText(items.getString("refundOrders"));

                        // The display name prefers the server's "name". When that is empty, the
                        // stored "user.email" property is used if it is not null. Either choice is
                        // also saved as "nickName". If both are missing, the name view and
                        // nickName keep their earlier values.
                        if (!TextUtils.isEmpty(items.getString("name"))) {
                            appContext.setProperty("nickName", items.getString("name"));
                            p00_username_phone.setText(items.getString("name"));
                        } else {
                            if (appContext.getProperty("user.email") != null) {
                                appContext.setProperty("nickName", appContext.getProperty("user.email"));
                                p00_username_phone.setText(appContext.getProperty("user.email"));
                            }
                        }
                    }else if("1001".equals(jsonObject.getString("code"))){
                        // A "1001" code clears the stored token but changes no views. The next
                        // initData, for example from onResume, and every token-guarded click then
                        // treat the user as logged out. Other codes are ignored.
                        appContext.removeProperty("token");
                    }
                }
            }

        };
        // Each myinfo call starts a new plain Thread, so every onResume after the first sends
        // another request. Each handled response overwrites the views, so the last one handled
        // decides what is shown.
        new Thread(){
            @Override
            public void run() {
                // msg.what carries the outcome to the handler: 1 with the JSON object, 0 with null
                // for a null response, and -1 with the result of AppException.run when
                // appContext.myinfo throws.
                Message msg = new Message();
                try {
                    JSONObject jsonObject = appContext.myinfo(token);
                    if (jsonObject != null) {
                        msg.what = 1;
                        msg.obj = jsonObject;
                    }else{
                        msg.what = 0;
                        msg.obj = null;
                    }
                } catch (Exception e) {
                    msg.what = -1;
                    msg.obj = AppException.run(e);
                    // Stack traces are printed only when Constants.isOutDebugInfo is true.
                    if(Constants.isOutDebugInfo)
                        e.printStackTrace();
                }
                // This line is reached in all three outcomes, so the handler gets exactly one
                // message per request.
                handler.sendMessage(msg);
            }

        }.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isFirst skips the first onResume, which follows onCreate directly and would otherwise
        // fetch the profile a second time. For example: create runs initData, the first onResume
        // is skipped and sets isFirst false, the user opens settings and comes back, and that
        // onResume runs initData.
        if(!isFirst){
            initData();
        }
        isFirst = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled (repeat count 0); repeats from a held key fall
        // through. AppManager.finishActivity is called with this activity, and the closing
        // animation slides right, the reverse of the left slide used when opening screens from
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            //将该界面从AppManagenew实例集合中删除
            AppManager.getAppManager().finishActivity(this);
            //界面跳转动画效果
            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);

        }

        // false is returned for every key, back included, so the event is reported to the caller
        // as not consumed.
        return false;
    }

}
