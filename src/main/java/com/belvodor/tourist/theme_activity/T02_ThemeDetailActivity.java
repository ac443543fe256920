package com.belvodor.tourist.theme_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.BannersArgs;
import com.belvodor.tourist.guider_activity.G00_GuiderServiceListActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.jsbridge.BridgeHandler;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.jsbridge.CallBackFunction;
import com.belvodor.tourist.jsbridge.DefaultHandler;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.UMShareDialog;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 主题游详情（网页）
 */
public class T02_ThemeDetailActivity extends BaseActivity implements View.OnClickListener,
		BridgeWebView.OnScrollListener {
	private AppContext appContext;
	private AnimationButton t02_back;
	private TextView t02_title;
	private BridgeWebView t02_webview;
	private ImageView t02_image_collect, t02_image_share;
	private AnimationButton t02_buy_btn, t02_findguider_btn;
	private String routeId = "";
	private String routeName = "";
	private String ckPrice = "";
	private String refImg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t02_themedetail_activity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		readExtras();
		findviewid();
		initview();
	}

	/**
	 * 广告页只传 args（线路的 JSON），其它入口传 routeId、routeName、ckPrice、refImg
	 */
	private void readExtras() {
		String args = getIntent().getStringExtra("args");
		if (getIntent().getStringExtra("routeId") == null && !TextUtils.isEmpty(args)) {
			try {
				BannersArgs ba = JSON.parseObject(args, BannersArgs.class);
				routeId = ba.getRouteId();
				routeName = ba.getRouteName();
				ckPrice = ba.getCkPrice();
				refImg = ba.getCoverImagePath();
			} catch (Exception e) {
				if (Constants.isOutDebugInfo) {
					e.printStackTrace();
				}
			}
		} else {
			routeId = getIntent().getStringExtra("routeId");
			routeName = getIntent().getStringExtra("routeName");
			ckPrice = getIntent().getStringExtra("ckPrice");
			refImg = getIntent().getStringExtra("refImg");
		}
		if (routeId == null) routeId = "";
		if (routeName == null) routeName = "";
		if (ckPrice == null) ckPrice = "";
		if (refImg == null) refImg = "";
	}

	public void findviewid() {
		t02_back = (AnimationButton) findViewById(R.id.t02_back);
		t02_title = (TextView) findViewById(R.id.t02_title);
		t02_webview = (BridgeWebView) findViewById(R.id.t02_webview);
		t02_image_collect = (ImageView) findViewById(R.id.t02_image_collect);
		t02_image_share = (ImageView) findViewById(R.id.t02_image_share);
		t02_buy_btn = (AnimationButton) findViewById(R.id.t02_buy_btn);
		t02_findguider_btn = (AnimationButton) findViewById(R.id.t02_findguider_btn);
		t02_back.setOnClickListener(this);
		t02_image_collect.setOnClickListener(this);
		t02_image_share.setOnClickListener(this);
		t02_buy_btn.setOnClickListener(this);
		t02_findguider_btn.setOnClickListener(this);
		t02_title.setText(routeName);
		t02_title.setTypeface(ResUtils.getTextTypeface());
		t02_buy_btn.setTypeface(ResUtils.getTextTypeface());
		t02_findguider_btn.setTypeface(ResUtils.getTextTypeface());
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initview() {
		t02_webview.setmOnScrollListener(this);
		t02_webview.setDefaultHandler(new DefaultHandler());
		t02_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		t02_webview.getSettings().setJavaScriptEnabled(true);
		t02_webview.loadUrl(URLs.GetRouteDetails_HTTP + routeId);
		// 页面里点图片：{imgId}
		t02_webview.registerHandler("imageHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				String imgId = "";
				try {
					imgId = JSONObject.parseObject(data).getString("imgId");
				} catch (Exception e) {
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("routeId", routeId);
				bundle.putString("url", URLs.ThememoreImagePath_HTTP);
				bundle.putString("imgId", imgId == null ? "" : imgId);
				openActivity(MoreImagePagerActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t02_back:
			if (t02_webview.canGoBack()) {
				t02_webview.goBack();
				return;
			}
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.t02_image_collect:
			if (TextUtils.isEmpty(appContext.getProperty("token"))) {
				UIHelper.ToastMessage(this, "请先登录");
				openActivity(P01_LoginActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				collect(appContext.getProperty("token"));
			}
			break;
		case R.id.t02_image_share:
			share();
			break;
		case R.id.t02_buy_btn:
			Bundle b_buy = new Bundle();
			b_buy.putString("routeId", routeId);
			b_buy.putString("routeName", routeName);
			openActivity(T03_ThemeYuDingActivity.class, b_buy);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.t02_findguider_btn:
			Bundle b_guider = new Bundle();
			b_guider.putString("routeId", routeId);
			b_guider.putString("datatype", "route");
			b_guider.putString("cityname", "长沙");
			b_guider.putString("pinyin", "ChangSha");
			openActivity(G00_GuiderServiceListActivity.class, b_guider);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享：交给系统的分享面板
	 */
	private void share() {
		View.OnClickListener send = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, routeName);
				intent.putExtra(Intent.EXTRA_TEXT, routeName + " " + URLs.GetRouteDetails_HTTP + routeId);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		};
		UMShareDialog.getSharedDialog(this, send, send, send, send, send, null);
	}

	/**
	 * 收藏主题游
	 */
	public void collect(final String token) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(T02_ThemeDetailActivity.this, "收藏成功");
						t02_image_collect.setImageResource(R.drawable.t02_theme_y_collect);
					} else if ("1001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(T02_ThemeDetailActivity.this, "登陆超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						UIHelper.ToastMessage(T02_ThemeDetailActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(T02_ThemeDetailActivity.this, "收藏失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(T02_ThemeDetailActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.collectRoute(token, "add", "route", routeId);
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
		if (keyCode == KeyEvent.KEYCODE_BACK && t02_webview.canGoBack()) {
			t02_webview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return false;
		}
		return false;
	}

	@Override
	public void showOrHide(boolean show, boolean end) {
	}

	@Override
	public void onScrolled(int l, int t, int oldl, int oldt) {
	}
}
