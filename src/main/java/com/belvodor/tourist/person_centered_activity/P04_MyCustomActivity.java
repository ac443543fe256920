/*
 * Shows the signed-in user's custom trips in a pull-to-refresh XListView, requesting them page by
 * page with the stored token. The first start, refresh, load-more and each later return to the
 * screen all go through my_custom, which fetches on a new thread and posts the reply to a
 * main-thread Handler. pageIndex and isRefresh are set before each call and read by that handler.
 * They decide whether the page replaces or extends the adapter's data, and whether a failed
 * load-more must give its page back. Without a token, or when the server answers 1001, the login
 * screen opens instead.
 */
package com.belvodor.tourist.person_centered_activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.adapter.P04_MyListCustomAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.P04_MyCustom;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.xlistview.XListView;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

// 定制游
public class P04_MyCustomActivity extends BaseActivity implements
		View.OnClickListener {
	private AnimationButton p04_back;
	private AppContext appContext;
	private XListView p04_listview;
	private P04_MyListCustomAdapter adapter = null;
	private List<P04_MyCustom> list_custom = new ArrayList<P04_MyCustom>();
	private TextView p04_title;
	/**
	 * pageIndex is the page last requested. A refresh resets it to 1, and load-more increments it
	 * before the request (and a failed load-more lowers it again).
	 */
	private int pageIndex = 1;
	/**
	 * isRefresh chooses how a response is applied: true replaces the list (refresh), false appends to
	 * it (load more).
	 */
	private boolean isRefresh = true;
	private Typeface typeFace;
	private LoadingDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p04_mycustomactivity);
		AppManager.getAppManager().addActivity(this);
		// This application object is the AppContext used for the network check, the token lookup
		// and the request itself.
		appContext = (AppContext) getApplication();
		findviewid();
		initview();
	}

	public void findviewid() {
		typeFace = ResUtils.getTextTypeface();

		p04_back = (AnimationButton) findViewById(R.id.p04_back);
		p04_listview = (XListView) findViewById(R.id.p04_listview);
		p04_title = (TextView) findViewById(R.id.p04_title);
		p04_title.setTypeface(typeFace);
		p04_back.setOnClickListener(this);
		// Load-more stays off until a response with at least 10 items turns it on.
		p04_listview.setPullLoadEnable(false);
		p04_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (appContext.isNetworkConnected()) {
					pageIndex = 1;
					isRefresh = true;
					my_custom(appContext.getProperty("token"), pageIndex);
				} else {
					UIHelper.ToastMessage(P04_MyCustomActivity.this, "请检查网络连接");
					// Without a network connection the pull gesture ends at once, so the header
					// does not keep spinning.
					p04_listview.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (appContext.isNetworkConnected()) {
					isRefresh = false;
					// Pre-increment: with pageIndex at 1, this asks for page 2 and leaves
					// pageIndex at 2.
					my_custom(appContext.getProperty("token"), ++pageIndex);
				} else {
					UIHelper.ToastMessage(P04_MyCustomActivity.this, "请检查网络连接");
					p04_listview.stopLoadMore();
				}
			}
		});
	}

	private boolean isFirst = true;	//用于标识是否为第一次运行本页面，如果是，在resume中不再刷新列表数据
	
	public void initview() {
		// The first load asks for page 1 with isRefresh at its default of true; the dialog is
		// created only when a request will follow.
		if (appContext.getProperty("token") != null) {
			if (dialog == null) {
				dialog = new LoadingDialog(P04_MyCustomActivity.this, "正在加载中...",
						true);
			}
			my_custom(appContext.getProperty("token"), 1);
		} else {
			// With no token, login opens over this screen; onResume after it reloads only if a
			// token now exists.
			openActivity(P01_LoginActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p04_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

	// 抓取我的定制列表
	public void my_custom(final String token, final int pageindex) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null)
					dialog.dismiss();
				// Every reply ends the list's refresh or load-more; a failed load-more gives its page
				// back, so the next load-more asks for it again.
				p04_listview.stopRefresh();
				p04_listview.stopLoadMore();
				// The short-circuit order matters: msg.obj is cast to JSONObject only when what is
				// 1, since for -1 it holds an AppException and for 0 it is null. Example: a
				// load-more for page 3 fails, pageIndex drops to 2, and the next load-more asks
				// for page 3 again.
				if (!isRefresh && (msg.what != 1 || !"0000".equals(((JSONObject) msg.obj).getString("code")))) {
					pageIndex--;
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						list_custom = JSON.parseArray(
								JSON.toJSONString(jsonObject
										.getJSONObject("data").get("items")),
								P04_MyCustom.class);
						// Ten or more items enable load-more; the refresh and append branches
						// below turn it off again when fewer arrive.
						if (list_custom.size() >= 10) {
							p04_listview.setPullLoadEnable(true);
						}

						// The first successful response creates the adapter with this page. Later
						// responses refresh or append depending on isRefresh.
						if (adapter == null) {
							// The first successful page goes straight into a new adapter; later
							// pages go through refreshData or addData instead.
							adapter = new P04_MyListCustomAdapter(
									P04_MyCustomActivity.this, list_custom);
							p04_listview.setAdapter(adapter);
						} else {
							if (isRefresh) {
								if (list_custom.size() < 10) {
									p04_listview.setPullLoadEnable(false);
								}
								// 设置更新时间
								p04_listview.setRefreshTime("刚刚");
								adapter.refreshData(list_custom);
								p04_listview.stopRefresh();
							} else {
								if (list_custom.size() < 10) {
									p04_listview.setPullLoadEnable(false);
								}
								p04_listview.setRefreshTime("刚刚");
								adapter.addData(list_custom);
								p04_listview.stopLoadMore();
							}
							adapter.notifyDataSetChanged();
						}
					} else if ("1001".equals(jsonObject.getString("code"))) {
						// Code 1001 drops the stored token before opening login, so onResume does
						// not reload with it if the user returns without signing in.
						appContext.removeProperty("token");
						UIHelper.ToastMessage(P04_MyCustomActivity.this,
								jsonObject.getString("codeDesc"));
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						UIHelper.ToastMessage(P04_MyCustomActivity.this,
								jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P04_MyCustomActivity.this, "查询失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P04_MyCustomActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.myCustom(token, pageindex);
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
					if (Constants.isOutDebugInfo)
						e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 返回本页面时重新加载第一页数据. Without a token (back from login without logging in) nothing
		// is asked, so login does not open again.
		if (!isFirst && appContext.getProperty("token") != null) {
			pageIndex = 1;
			isRefresh = true;
			my_custom(appContext.getProperty("token"), 1);
		}
		// Cleared after the first resume, because onCreate has already started the first load.
		isFirst = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}
}
