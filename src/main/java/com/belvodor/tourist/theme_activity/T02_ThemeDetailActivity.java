/*
 * Shows one theme route's detail page in a bridge web view, with actions to collect, share, book
 * the route or find a guide for it. onCreate first fills the route fields from the intent, because
 * findviewid puts routeName into the title and the page URL is GetRouteDetails_HTTP + routeId.
 * loadPage, registerImages, collect, share and back come from the base class. The booking and
 * guide screens receive the route id through a Bundle.
 */
package com.belvodor.tourist.theme_activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseWebDetailActivity;
import com.belvodor.tourist.bean.BannersArgs;
import com.belvodor.tourist.guider_activity.G00_GuiderServiceListActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 主题游详情（网页）
 */
public class T02_ThemeDetailActivity extends BaseWebDetailActivity implements View.OnClickListener {
	private AnimationButton t02_back;
	private TextView t02_title;
	private BridgeWebView t02_webview;
	private ImageView t02_image_collect, t02_image_share;
	private AnimationButton t02_buy_btn, t02_findguider_btn;
	/**
	 * The route fields start as "" and readExtras turns any null back into "", so the title and
	 * the URL concatenations never receive null.
	 */
	private String routeId = "";
	private String routeName = "";
	private String ckPrice = "";
	private String refImg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t02_themedetail_activity);
		readExtras();
		findviewid();
		// An empty routeId leaves only the base URL.
		loadPage(t02_webview, URLs.GetRouteDetails_HTTP + routeId);
		registerImages(routeId, URLs.ThememoreImagePath_HTTP);
	}

	/**
	 * 广告页只传 args（线路的 JSON），其它入口传 routeId、routeName、ckPrice、refImg
	 */
	private void readExtras() {
		String args = getIntent().getStringExtra("args");
		// The banner JSON is used only when no "routeId" extra exists. If both are present, args
		// is ignored, and if neither is present the else branch reads four nulls that are then
		// reset to "".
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t02_back:
			back();
			break;
		case R.id.t02_image_collect:
			// The item is collected with type "route" and the route id; the icon view is passed so
			// it can be updated.
			collect("route", routeId, t02_image_collect, "收藏");
			break;
		case R.id.t02_image_share:
			// Shares the same URL that the web view loaded.
			share(routeName, URLs.GetRouteDetails_HTTP + routeId);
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
			// The guide list always opens for a fixed city, whatever the route is.
			b_guider.putString("cityname", "长沙");
			b_guider.putString("pinyin", "ChangSha");
			openActivity(G00_GuiderServiceListActivity.class, b_guider);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
}
