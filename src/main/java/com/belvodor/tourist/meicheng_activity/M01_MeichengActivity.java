/*
 * Shows a paged list of travel notes in an XListView, filtered by a comma-joined city string.
 * Every load goes through getMeichengList, which runs the request on a new thread and posts one
 * Message to a Handler on the UI thread. That Handler reads the shared fields pageIndex and
 * isRefresh to decide whether to replace or append rows and whether to undo a page increment.
 * Pull-to-refresh restarts at page 1 and load-more moves to the next page. The city picker, opened
 * from the search text, returns with result code 1000 to restart at page 1.
 */
package com.belvodor.tourist.meicheng_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.adapter.M01_MeiChengAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.M01_MeiCheng;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.xlistview.XListView;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

public class M01_MeichengActivity extends BaseActivity implements View.OnClickListener {
	private AppContext appContext;

	private XListView listView;
	private AnimationButton m01_back;
	private TextView m01_search_tv;
	private M01_MeiChengAdapter adapter = null;
	/**
	 * Reassigned to each parsed page in the Handler; rows for item clicks are read through
	 * adapter.getData(), not through this field.
	 */
	private List<M01_MeiCheng> list = new ArrayList<M01_MeiCheng>();

	/**
	 * 1-based number of the last page requested; lowered by one when a load-more fails, so the
	 * next load-more asks for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * True when the pending load should replace the rows (first load, refresh, new filter), false
	 * when it should append them.
	 */
	private boolean isRefresh = true;
	private LoadingDialog dialog = null;
	/**
	 * Comma-separated city names from the picker; empty until a selection returns, and sent as it
	 * is on every request.
	 */
	private String citys = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m01_meichengactivity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);

		// findviewid must run first, because initview uses listView and starts the first request.
		findviewid();
		initview();
	}

	/** 初始化控件及按钮 id */
	public void findviewid() {
		m01_search_tv = (TextView) findViewById(R.id.m01_search_tv);
		listView = (XListView) findViewById(R.id.m01_listview);
		m01_back = (AnimationButton) findViewById(R.id.m01_back);

		m01_back.setOnClickListener(this);
		m01_search_tv.setOnClickListener(this);

	}

	/** 初始化其余数据 */
	public void initview() {
		adapter = new M01_MeiChengAdapter(this, list);
		listView.setAdapter(adapter);
		dialog = new LoadingDialog(this, "正在加载...", true);
		getMeichengList(citys, pageIndex);

		// Load-more stays off until the Handler receives a page of at least 10 rows.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {// 刷新
				// Without a network no request is made; the header is collapsed at once and
				// pageIndex stays unchanged.
				if (appContext.isNetworkConnected()) {
					pageIndex = 1;
					isRefresh = true;
					getMeichengList(citys, pageIndex);
				} else {
					listView.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {// 加载
				if (appContext.isNetworkConnected()) {
					// pageIndex is raised before the request; the Handler lowers it again on
					// failure codes, but not on code 0001.
					isRefresh = false;
					pageIndex += 1;
					getMeichengList(citys, pageIndex);
				} else {
					listView.stopLoadMore();
				}
			}
		});

		
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 含下拉刷新头部，故减 1
				Bundle bundle = new Bundle();
				bundle.putString("routeId", adapter.getData().get(position - 1).getJourneyId());
				bundle.putString("routeName", adapter.getData().get(position - 1).getJourneyTitle());
				bundle.putString("refImg", adapter.getData().get(position - 1).getCoverImagePath());
				openActivity(M02_MeichengDetatileActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent i_search;
		switch (v.getId()) {
		case R.id.m01_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// Sends request code 1000, while onActivityResult tests only the result code for 1000.
		case R.id.m01_search_tv:
			i_search = new Intent();
			i_search.putExtra("style", "meicheng");
			i_search.setClass(this, M03_MeiChengChoiceAddressActivity.class);
			startActivityForResult(i_search, 1000);

			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1000 is handled; any other result, such as a cancelled picker, leaves
		// the list and filter as they were.
		if (resultCode == 1000) {
			citys = "";
			pageIndex = 1;
			isRefresh = true;
			// 将选中的城市拼接成逗号分隔的字符串
			for (int i = 0; i < data.getExtras().getStringArrayList("citys").size(); i++) {
				// The last item gets no trailing comma, so the list [A, B, C] gives A,B,C; an
				// empty list leaves citys empty.
				if (i == data.getExtras().getStringArrayList("citys").size() - 1) {
					citys += data.getExtras().getStringArrayList("citys").get(i);
				} else {
					citys += data.getExtras().getStringArrayList("citys").get(i) + ",";
				}
			}
			dialog = new LoadingDialog(this, "正在加载...", true);
			getMeichengList(citys, pageIndex);
		}
	}

	/** 获取搜索城市的美程列表 */
	public void getMeichengList(final String citys, final int pageindex) {
		// Created on the calling thread, so handleMessage runs on the UI thread and reads
		// isRefresh and pageIndex when the message arrives, not as they were when the request
		// began.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// 失败时也收起下拉刷新、加载更多
				listView.stopRefresh();
				listView.stopLoadMore();
				// The worker below sets what to 1 for a JSON response, 0 when the call returned
				// null and -1 when it threw.
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// 0000 carries data.items; 0001 clears the list on refresh; any other code
					// only shows a toast.
					if ("0000".equals(jsonObject.getString("code"))) {

						// Converts data.items to beans by writing that node back to JSON text and
						// parsing it as a list.
						list = JSON.parseArray(JSON.toJSONString(jsonObject.getJSONObject("data").get("items")), M01_MeiCheng.class);

						// 10 rows or more turn load-more on and fewer turn it off in both branches
						// below, so 12 rows keep it enabled and 7 disable it.
						if (list.size() >= 10) {
							listView.setPullLoadEnable(true);
						}

						if (isRefresh) {
							if (list.size() < 10) {
								listView.setPullLoadEnable(false);
							}
							listView.setRefreshTime("刚刚");
							// Refresh replaces the adapter rows, while addData in the other branch
							// appends this page after them.
							adapter.refreshData(list);
							listView.stopRefresh();

						} else {
							if (list.size() < 10) {
								listView.setPullLoadEnable(false);
							}
							listView.setRefreshTime("刚刚");
							adapter.addData(list);
							listView.stopLoadMore();
						}
						adapter.notifyDataSetChanged();

					} else if ("0001".equals(jsonObject.getString("code"))) {
						UIHelper.ToastMessage(M01_MeichengActivity.this, "暂无该地点的美程");
						listView.setPullLoadEnable(false);
						if (isRefresh) {
							list.clear();
							if (list.size() < 10) {
								listView.setPullLoadEnable(false);
							}
							listView.setRefreshTime("刚刚");
							adapter.refreshData(list);
							listView.stopRefresh();
						} else {
							listView.setRefreshTime("刚刚");
							listView.stopLoadMore();
						}
						adapter.notifyDataSetChanged();
					} else {
						UIHelper.ToastMessage(M01_MeichengActivity.this, "暂无该地点的美程");
						// 没加载到的页，下次加载更多再取
						if (!isRefresh) pageIndex -= 1;
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(M01_MeichengActivity.this, "数据加载失败!");
					if (!isRefresh) pageIndex -= 1;
				} else if (msg.what == -1) {
					AppException appException = (AppException) msg.obj;
					appException.makeToast(M01_MeichengActivity.this);
					if (!isRefresh) pageIndex -= 1;
				}
			}
		};

		// Each outcome of the call, an exception included, ends in one message, so the Handler
		// always gets a chance to reset the dialog and list indicators.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Uses the final parameters captured at call time, unlike the fields the
					// Handler reads later.
					JSONObject jsonObject = appContext.meichenglist(citys, pageindex);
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
					// Stack traces print only when Constants.isOutDebugInfo is set; the user still
					// gets the AppException toast.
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
		// Acts only on the first back-key event, ignoring repeats from a held key; false is
		// returned for every key, so none is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
