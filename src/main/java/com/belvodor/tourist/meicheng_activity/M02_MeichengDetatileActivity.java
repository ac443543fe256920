package com.belvodor.tourist.meicheng_activity;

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

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.jsbridge.BridgeHandler;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.jsbridge.CallBackFunction;
import com.belvodor.tourist.jsbridge.DefaultHandler;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.theme_activity.MoreImagePagerActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.UMShareDialog;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 美程详情（网页）
 */
public class M02_MeichengDetatileActivity extends BaseActivity implements View.OnClickListener,
		BridgeWebView.OnScrollListener {
	private AppContext appContext;
	private AnimationButton m02_back;
	private TextView m02_title;
	private BridgeWebView m02_webview;
	private ImageView m02_image_collect, m02_image_share;
	private String routeId = "";
	private String routeName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m02_meichengdetaileactivity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		if (getIntent().getStringExtra("routeId") != null) {
			routeId = getIntent().getStringExtra("routeId");
		}
		if (getIntent().getStringExtra("routeName") != null) {
			routeName = getIntent().getStringExtra("routeName");
		}
		findviewid();
		initview();
	}

	public void findviewid() {
		m02_back = (AnimationButton) findViewById(R.id.m02_back);
		m02_title = (TextView) findViewById(R.id.m02_title);
		m02_webview = (BridgeWebView) findViewById(R.id.m02_webview);
		m02_image_collect = (ImageView) findViewById(R.id.m02_image_collect);
		m02_image_share = (ImageView) findViewById(R.id.m02_image_share);
		m02_back.setOnClickListener(this);
		m02_image_collect.setOnClickListener(this);
		m02_image_share.setOnClickListener(this);
		m02_title.setText(routeName);
		m02_title.setTypeface(ResUtils.getTextTypeface());
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initview() {
		m02_webview.setmOnScrollListener(this);
		m02_webview.setDefaultHandler(new DefaultHandler());
		m02_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		m02_webview.getSettings().setJavaScriptEnabled(true);
		m02_webview.loadUrl(URLs.MeiChengDetail_HTTP + routeId);
		// 页面里点图片：{imgId}
		m02_webview.registerHandler("imageHandler", new BridgeHandler() {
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
				bundle.putString("url", URLs.MeiChengmoreImagePath_HTTP);
				bundle.putString("imgId", imgId == null ? "" : imgId);
				openActivity(MoreImagePagerActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m02_back:
			if (m02_webview.canGoBack()) {
				m02_webview.goBack();
				return;
			}
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.m02_image_collect:
			if (TextUtils.isEmpty(appContext.getProperty("token"))) {
				UIHelper.ToastMessage(this, "请先登录");
				openActivity(P01_LoginActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				collect(appContext.getProperty("token"));
			}
			break;
		case R.id.m02_image_share:
			share();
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
				intent.putExtra(Intent.EXTRA_TEXT, routeName + " " + URLs.MeiChengDetail_HTTP + routeId);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		};
		UMShareDialog.getSharedDialog(this, send, send, send, send, send, null);
	}

	/**
	 * 收藏美程
	 */
	public void collect(final String token) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(M02_MeichengDetatileActivity.this, "收藏成功");
						m02_image_collect.setImageResource(R.drawable.t02_theme_y_collect);
					} else if ("1001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(M02_MeichengDetatileActivity.this, "登陆超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						UIHelper.ToastMessage(M02_MeichengDetatileActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(M02_MeichengDetatileActivity.this, "收藏失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(M02_MeichengDetatileActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.collectRoute(token, "add", "travels", routeId);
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
		if (keyCode == KeyEvent.KEYCODE_BACK && m02_webview.canGoBack()) {
			m02_webview.goBack();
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
