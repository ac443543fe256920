package com.belvodor.tourist.guider_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.customized_activity.C01_CustomRequirementActivity;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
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
 * 导游详情（导游小店，网页）
 * 
 * 页面通过 bridge 告诉本页导游的资料：
 * "guiderInfoHandler" {city, language}：记下来，私人定制（G04）和预订（G02）要用；
 * "guiderServiceHandler" {refId, routeName, unit_price, serviceType[, city, language]}：预订这项服务 → G02。
 * 导游 id、姓名、头像、电话取自打开本页的 extras（routeId、routeName、refImg、mobile）。
 */
public class G01_GuiderDetaileActivity extends BaseActivity implements View.OnClickListener,
		BridgeWebView.OnScrollListener {
	private AppContext appContext;
	private AnimationButton g01_guiderdetaile_back;
	private BridgeWebView g01_guiderdetaile_webview;
	private ImageView g01_guiderdetaile_collect, g01_guiderdetaile_share;
	private AnimationButton g01_guiderdetaile_zixun_btn, g01_guiderdetaile_dingzhi_btn;
	private String guiderId = "";
	private String guiderName = "";
	private String refImg = "";
	private String mobile = "";
	private String city = "";
	private String language = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g01_guiderdetaileactivity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		guiderId = extra("routeId");
		guiderName = extra("routeName");
		refImg = extra("refImg");
		mobile = extra("mobile");
		city = extra("city");
		language = extra("language");
		findviewid();
		initview();
	}

	private String extra(String key) {
		String value = getIntent().getStringExtra(key);
		return value == null ? "" : value;
	}

	public void findviewid() {
		g01_guiderdetaile_back = (AnimationButton) findViewById(R.id.g01_guiderdetaile_back);
		g01_guiderdetaile_webview = (BridgeWebView) findViewById(R.id.g01_guiderdetaile_webview);
		g01_guiderdetaile_collect = (ImageView) findViewById(R.id.g01_guiderdetaile_collect);
		g01_guiderdetaile_share = (ImageView) findViewById(R.id.g01_guiderdetaile_share);
		g01_guiderdetaile_zixun_btn = (AnimationButton) findViewById(R.id.g01_guiderdetaile_zixun_btn);
		g01_guiderdetaile_dingzhi_btn = (AnimationButton) findViewById(R.id.g01_guiderdetaile_dingzhi_btn);
		g01_guiderdetaile_back.setOnClickListener(this);
		g01_guiderdetaile_collect.setOnClickListener(this);
		g01_guiderdetaile_share.setOnClickListener(this);
		g01_guiderdetaile_zixun_btn.setOnClickListener(this);
		g01_guiderdetaile_dingzhi_btn.setOnClickListener(this);
		g01_guiderdetaile_zixun_btn.setTypeface(ResUtils.getTextTypeface());
		g01_guiderdetaile_dingzhi_btn.setTypeface(ResUtils.getTextTypeface());
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initview() {
		g01_guiderdetaile_webview.setmOnScrollListener(this);
		g01_guiderdetaile_webview.setDefaultHandler(new DefaultHandler());
		g01_guiderdetaile_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		g01_guiderdetaile_webview.getSettings().setJavaScriptEnabled(true);
		g01_guiderdetaile_webview.loadUrl(URLs.GuiderDetail_HTTP + guiderId);

		g01_guiderdetaile_webview.registerHandler("guiderInfoHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject json = parse(data);
				if (json.getString("city") != null) {
					city = json.getString("city");
				}
				if (json.getString("language") != null) {
					language = json.getString("language");
				}
			}
		});

		g01_guiderdetaile_webview.registerHandler("guiderServiceHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject json = parse(data);
				if (json.getString("city") != null) {
					city = json.getString("city");
				}
				if (json.getString("language") != null) {
					language = json.getString("language");
				}
				Bundle bundle = new Bundle();
				bundle.putString("refId", nvl(json.getString("refId")));
				bundle.putString("routeName", nvl(json.getString("routeName")));
				bundle.putString("unit_price", nvl(json.getString("unit_price")));
				bundle.putString("serviceType", nvl(json.getString("serviceType")));
				bundle.putString("city", city);
				bundle.putString("language", language);
				bundle.putString("refImg", refImg);
				bundle.putString("refTitle", guiderName);
				bundle.putString("seller_id", guiderId);
				openActivity(G02_GuiderTalkServicesActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// 页面里的"按需定制"：带着导游 id 填写定制需求（C01 用导游的工作日历）
		g01_guiderdetaile_webview.registerHandler("customHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Bundle bundle = new Bundle();
				bundle.putString("guideId", guiderId);
				openActivity(C01_CustomRequirementActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	private static JSONObject parse(String data) {
		try {
			JSONObject json = JSONObject.parseObject(data);
			if (json != null) {
				return json;
			}
		} catch (Exception e) {
			if (Constants.isOutDebugInfo) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.g01_guiderdetaile_back:
			if (g01_guiderdetaile_webview.canGoBack()) {
				g01_guiderdetaile_webview.goBack();
				return;
			}
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.g01_guiderdetaile_collect:
			if (TextUtils.isEmpty(appContext.getProperty("token"))) {
				UIHelper.ToastMessage(this, "请先登录");
				openActivity(P01_LoginActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				collect(appContext.getProperty("token"));
			}
			break;
		case R.id.g01_guiderdetaile_share:
			share();
			break;
		case R.id.g01_guiderdetaile_zixun_btn:
			if (TextUtils.isEmpty(mobile)) {
				UIHelper.ToastMessage(this, "暂无导游联系电话");
			} else {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
			break;
		case R.id.g01_guiderdetaile_dingzhi_btn:
			Bundle bundle = new Bundle();
			bundle.putString("refImg", refImg);
			bundle.putString("refTitle", guiderName);
			bundle.putString("city", city);
			bundle.putString("language", language);
			bundle.putString("seller_id", guiderId);
			openActivity(G04_GuiderPrivateCustomActivity.class, bundle);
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
				intent.putExtra(Intent.EXTRA_SUBJECT, guiderName);
				intent.putExtra(Intent.EXTRA_TEXT, guiderName + " " + URLs.GuiderDetail_HTTP + guiderId);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		};
		UMShareDialog.getSharedDialog(this, send, send, send, send, send, null);
	}

	/**
	 * 关注导游
	 */
	public void collect(final String token) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(G01_GuiderDetaileActivity.this, "关注成功");
						g01_guiderdetaile_collect.setImageResource(R.drawable.t02_theme_y_collect);
					} else if ("1001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(G01_GuiderDetaileActivity.this, "登陆超时，请重新登陆");
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						UIHelper.ToastMessage(G01_GuiderDetaileActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(G01_GuiderDetaileActivity.this, "关注失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(G01_GuiderDetaileActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.collectRoute(token, "add", "guider", guiderId);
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
		if (keyCode == KeyEvent.KEYCODE_BACK && g01_guiderdetaile_webview.canGoBack()) {
			g01_guiderdetaile_webview.goBack();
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
