/*
 * Shows a travel-route page in a bridge WebView with a native title, back, favourite and share
 * buttons. onCreate reads routeId and routeName from the extras, binds the views, loads the detail
 * URL for the id and hands the id and an image path prefix to the base class's registerImages.
 * Clicks go back, add the route as a favourite of type "travels", or share the page URL.
 */
package com.belvodor.tourist.meicheng_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseWebDetailActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.utils.ResUtils;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 美程详情（网页）
 */
public class M02_MeichengDetatileActivity extends BaseWebDetailActivity implements View.OnClickListener {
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
		// Only non-null extras replace the "" defaults, so the URL and title never contain "null".
		if (getIntent().getStringExtra("routeId") != null) {
			routeId = getIntent().getStringExtra("routeId");
		}
		if (getIntent().getStringExtra("routeName") != null) {
			routeName = getIntent().getStringExtra("routeName");
		}
		// The extras must be read first, because findviewid puts routeName into the title, and
		// findviewid must run before loadPage, which takes m02_webview.
		findviewid();
		loadPage(m02_webview, URLs.MeiChengDetail_HTTP + routeId);
		registerImages(routeId, URLs.MeiChengmoreImagePath_HTTP);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m02_back:
			back();
			break;
		case R.id.m02_image_collect:
			collect("travels", routeId, m02_image_collect, "收藏");
			break;
		case R.id.m02_image_share:
			// Shares the same URL that onCreate loaded.
			share(routeName, URLs.MeiChengDetail_HTTP + routeId);
			break;
		default:
			break;
		}
	}
}
