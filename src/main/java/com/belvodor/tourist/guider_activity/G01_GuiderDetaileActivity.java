/*
 * Shows a guide's web page in a bridge-enabled WebView and turns the page's bridge calls and the
 * native buttons into calls, shares, favourites and the follow-up booking and custom-request
 * screens. onCreate reads the guide's identity from intent extras, turning missing ones into empty
 * strings. findviewid binds the views, and then initview loads the page and registers three bridge
 * handlers. city and language start from the extras and are overwritten whenever the page sends
 * non-null values through guiderInfoHandler or guiderServiceHandler. As a result, the booking
 * bundle and the private-custom button pass on the latest values the page reported. BridgeWebView
 * posts each page call to the main looper, so these handlers and onClick share the fields on one
 * thread.
 */
package com.belvodor.tourist.guider_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseWebDetailActivity;
import com.belvodor.tourist.customized_activity.C01_CustomRequirementActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.jsbridge.BridgeHandler;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.jsbridge.CallBackFunction;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 导游详情（导游小店，网页）
 * 
 * 页面通过 bridge 告诉本页导游的资料：
 * "guiderInfoHandler" {city, language}：记下来，私人定制（G04）和预订（G02）要用；
 * "guiderServiceHandler" {refId, routeName, unit_price, serviceType[, city, language]}：预订这项服务 → G02。
 * 导游 id、姓名、头像、电话取自打开本页的 extras（routeId、routeName、refImg、mobile）。
 */
public class G01_GuiderDetaileActivity extends BaseWebDetailActivity implements View.OnClickListener {
	private AnimationButton g01_guiderdetaile_back;
	private BridgeWebView g01_guiderdetaile_webview;
	private ImageView g01_guiderdetaile_collect, g01_guiderdetaile_share;
	private AnimationButton g01_guiderdetaile_zixun_btn, g01_guiderdetaile_dingzhi_btn;
	/**
	 * Every field starts as an empty string rather than null, so the bundles and URL
	 * concatenations below never carry null; extra() keeps this for intent values.
	 */
	private String guiderId = "";
	private String guiderName = "";
	private String refImg = "";
	private String mobile = "";
	/**
	 * Shared by both bridge handlers and the dingzhi button; a later page message replaces the
	 * value taken from the extras.
	 */
	private String city = "";
	private String language = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g01_guiderdetaileactivity);
		// The guide's id and name arrive under the keys "routeId" and "routeName", not under
		// guide-specific keys.
		guiderId = extra("routeId");
		guiderName = extra("routeName");
		refImg = extra("refImg");
		mobile = extra("mobile");
		city = extra("city");
		language = extra("language");
		// findviewid must run first, because initview passes the webview field to loadPage and
		// registers handlers on it.
		findviewid();
		initview();
	}

	/**
	 * Maps a missing extra to "" so that each field keeps its non-null default.
	 */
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

	public void initview() {
		// The page URL is the guide-detail prefix followed by the id; share() sends the same URL.
		loadPage(g01_guiderdetaile_webview, URLs.GuiderDetail_HTTP + guiderId);

		g01_guiderdetaile_webview.registerHandler("guiderInfoHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// parse returns an empty object for null or malformed data, so the getString calls
				// below yield null and leave the fields unchanged.
				JSONObject json = parse(data);
				// Only non-null values overwrite, so a message without "city" keeps the value from
				// the extras or from an earlier message.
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
				// Merges city and language before building the bundle, so the booking uses the
				// page's values when the message carries them and the stored ones otherwise.
				if (json.getString("city") != null) {
					city = json.getString("city");
				}
				if (json.getString("language") != null) {
					language = json.getString("language");
				}
				Bundle bundle = new Bundle();
				// nvl sends "" for fields the page omits; for example, {"refId":"12"} gives
				// routeName, unit_price and serviceType as "".
				bundle.putString("refId", nvl(json.getString("refId")));
				bundle.putString("routeName", nvl(json.getString("routeName")));
				bundle.putString("unit_price", nvl(json.getString("unit_price")));
				bundle.putString("serviceType", nvl(json.getString("serviceType")));
				bundle.putString("city", city);
				bundle.putString("language", language);
				bundle.putString("refImg", refImg);
				// The guide's name goes as "refTitle" and the id as "seller_id", the same keys the
				// dingzhi button uses for G04.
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
				// The page data is ignored, and only the guide id is passed, under the key
				// "guideId".
				Bundle bundle = new Bundle();
				bundle.putString("guideId", guiderId);
				openActivity(C01_CustomRequirementActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * A null parse result and a thrown exception both end in a fresh empty JSONObject; the stack
	 * trace prints only when the debug flag is set.
	 */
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
			back();
			break;
		case R.id.g01_guiderdetaile_collect:
			collect("guider", guiderId, g01_guiderdetaile_collect, "关注");
			break;
		case R.id.g01_guiderdetaile_share:
			// Shares the guide's name with the same detail URL that was loaded into the WebView.
			share(guiderName, URLs.GuiderDetail_HTTP + guiderId);
			break;
		case R.id.g01_guiderdetaile_zixun_btn:
			// An empty number only shows a toast; otherwise ACTION_DIAL opens the dialer with the
			// number filled in rather than placing the call.
			if (TextUtils.isEmpty(mobile)) {
				UIHelper.ToastMessage(this, "暂无导游联系电话");
			} else {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
			break;
		case R.id.g01_guiderdetaile_dingzhi_btn:
			// Uses the current city and language, which may have been updated by the page since
			// onCreate.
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
}
