package com.belvodor.tourist.activity;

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

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.jsbridge.BridgeHandler;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.jsbridge.CallBackFunction;
import com.belvodor.tourist.jsbridge.DefaultHandler;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.theme_activity.MoreImagePagerActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.UMShareDialog;

/**
 * 网页详情页（主题游 T02、导游 G01、美程 M02）共用的部分：加载页面、返回、收藏（关注）、分享、看大图
 */
public abstract class BaseWebDetailActivity extends BaseActivity implements BridgeWebView.OnScrollListener {
	protected AppContext appContext;
	private BridgeWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
	}

	/** 加载详情页 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void loadPage(BridgeWebView web, String url) {
		webview = web;
		web.setmOnScrollListener(this);
		web.setDefaultHandler(new DefaultHandler());
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
	}

	/** 页面里点图片 {imgId}：看大图，图片列表从 imagesUrl 取 */
	protected void registerImages(final String routeId, final String imagesUrl) {
		webview.registerHandler("imageHandler", new BridgeHandler() {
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
				bundle.putString("url", imagesUrl);
				bundle.putString("imgId", imgId == null ? "" : imgId);
				openActivity(MoreImagePagerActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/** 返回：网页能后退先后退，否则关闭本页 */
	protected void back() {
		if (webview.canGoBack()) {
			webview.goBack();
			return;
		}
		AppManager.getAppManager().finishActivity(this);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return false;
		}
		return false;
	}

	/** 分享：交给系统的分享面板 */
	protected void share(final String title, final String url) {
		View.OnClickListener send = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		};
		UMShareDialog.getSharedDialog(this, send, send, send, send, send, null);
	}

	/** 收藏（action "收藏"）或关注（"关注"）：没登录先去登录；成功后图标变为已收藏 */
	protected void collect(final String datatype, final String dataid, final ImageView icon, final String action) {
		final String token = appContext.getProperty("token");
		if (TextUtils.isEmpty(token)) {
			UIHelper.ToastMessage(this, "请先登录");
			openActivity(P01_LoginActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return;
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(BaseWebDetailActivity.this, action + "成功");
						icon.setImageResource(R.drawable.t02_theme_y_collect);
					} else if ("1001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(BaseWebDetailActivity.this, "登陆超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						UIHelper.ToastMessage(BaseWebDetailActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(BaseWebDetailActivity.this, action + "失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(BaseWebDetailActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.collectRoute(token, "add", datatype, dataid);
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
	public void showOrHide(boolean show, boolean end) {
	}

	@Override
	public void onScrolled(int l, int t, int oldl, int oldt) {
	}
}
