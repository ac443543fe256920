/*
 * Keyword search screen: the typed text is sent to appContext.search with a page number and a page
 * size of 10, and the results are listed in an XListView through a SearchAdapter. The search
 * button and pull-to-refresh load page 1 and replace the list, while load-more requests pageIndex
 * + 1 and appends to it. The isRefresh field, set before each request, tells the shared response
 * handler which of the two to do. pageIndex changes only when a reply succeeds. Tapping a row
 * opens one of three detail screens, chosen by the item's type code.
 */
package com.belvodor.tourist.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.adapter.SearchAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.SearchBean;
import com.belvodor.tourist.guider_activity.G01_GuiderDetaileActivity;
import com.belvodor.tourist.meicheng_activity.M02_MeichengDetatileActivity;
import com.belvodor.tourist.theme_activity.T02_ThemeDetailActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.xlistview.XListView;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Header back button; it finishes the screen through AppManager with a slide-right transition.
	 */
	private AnimationButton search_back;
	private AnimationButton search_btn;
	private EditText search_et;
	private XListView search_listview;
	private LoadingDialog dialog = null;
	private SearchAdapter adapter = null; // 搜索结果列表适配器
	/**
	 * Holds only the latest page from the server; each successful reply replaces it before it is
	 * handed to the adapter.
	 */
	private List<SearchBean> list_route = new ArrayList<SearchBean>();
	/**
	 * Page number of the last successful reply; load-more asks for the next one.
	 */
	private int pageIndex = 1;
	/**
	 * True for a new search or pull-to-refresh (replace rows), false for load-more (append rows);
	 * it is read when the reply arrives.
	 */
	private boolean isRefresh = true;
	private AppContext appContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Opens the soft keyboard on entry and resizes the layout around it, so the input field
		// and list stay visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.searchactivity);
		// Registering with AppManager lets the back handlers here and MainActivity's exit path
		// close this screen through it.
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) getApplication();
		findviewid();
	};

	public void findviewid() {
		search_back = (AnimationButton) findViewById(R.id.search_back);
		search_btn = (AnimationButton) findViewById(R.id.search_btn);
		search_et = (EditText) findViewById(R.id.search_et);
		search_listview = (XListView) findViewById(R.id.search_listview);
		search_back.setOnClickListener(this);
		search_btn.setOnClickListener(this);

		search_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List positions are offset by one from adapter data, so position 1 maps
						// to data item 0. Type "1" opens the M02 detail screen, "2" the theme
						// detail screen (which also receives ckPrice), and "3" the guide detail
						// screen; any other type does nothing.
						if ("1".equals(adapter.getData().get(position - 1)
								.getType())) {
							Bundle bundle = new Bundle();
							bundle.putString("routeId", adapter.getData()
									.get(position - 1).getDataid());
							bundle.putString("routeName", adapter.getData()
									.get(position - 1).getTitle());
							bundle.putString("refImg", adapter.getData()
									.get(position - 1).getImg());
							openActivity(M02_MeichengDetatileActivity.class,
									bundle);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else if ("2".equals(adapter.getData()
								.get(position - 1).getType())) {
							Bundle bundle = new Bundle();
							bundle.putString("routeId", adapter.getData()
									.get(position - 1).getDataid());
							bundle.putString("routeName", adapter.getData()
									.get(position - 1).getTitle());
							bundle.putString("ckPrice", adapter.getData()
									.get(position - 1).getPrice());
							bundle.putString("refImg", adapter.getData()
									.get(position - 1).getImg());
							openActivity(T02_ThemeDetailActivity.class, bundle);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else if ("3".equals(adapter.getData()
								.get(position - 1).getType())) {
							Bundle bundle = new Bundle();
							bundle.putString("routeId", adapter.getData()
									.get(position - 1).getDataid());
							bundle.putString("routeName", adapter.getData()
									.get(position - 1).getTitle());
							bundle.putString("refImg", adapter.getData()
									.get(position - 1).getImg());
							openActivity(G01_GuiderDetaileActivity.class,
									bundle);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}
				});
		/**
		 * 刷新加载事件
		 */
		search_listview.setPullLoadEnable(false);
		search_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (appContext.isNetworkConnected()) {
					// An empty field makes pull-to-refresh a no-op, and the spinner is not stopped
					// on that path.
					if (!"".equals(search_et.getText().toString())) {
						pageIndex = 1;
						isRefresh = true;
						search(search_et.getText().toString(),
								pageIndex + "", "10");
					}
				} else {
					UIHelper.ToastMessage(SearchActivity.this, "请检查网络连接");
					search_listview.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (appContext.isNetworkConnected()) {
					if (!"".equals(search_et.getText().toString())) {
						isRefresh = false;
						// Example: with pageIndex 2 this requests page "3"; pageIndex becomes 3
						// only if that reply succeeds, so a failed load-more retries the same
						// page.
						search(search_et.getText().toString(),
								(pageIndex + 1) + "", "10");
					}
				} else {
					UIHelper.ToastMessage(SearchActivity.this, "请检查网络连接");
					search_listview.stopLoadMore();
				}
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.search_btn:
			if (!search_et.getText().toString().equals("")) {
				pageIndex = 1;
				isRefresh = true;
				search(search_et.getText().toString(), "1", "10");
				// The dialog is created after the request thread starts; the handler dismisses it
				// only if this field is already set when the reply arrives.
				dialog = new LoadingDialog(SearchActivity.this, "正在查找...", true);
			} else {
				UIHelper.ToastMessage(SearchActivity.this, "亲，搜寻的内容不能为空哦");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the request on a worker thread and handles the reply on the main thread through the
	 * handler. Every reply, success or failure, first dismisses the dialog and stops both list
	 * spinners.
	 */
	public void search(final String key, final String page, final String limit) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				search_listview.stopRefresh();
				search_listview.stopLoadMore();
				if (msg.what == 1) {
					JSONObject json = (JSONObject) msg.obj;
					if ("0000".equals(json.getString("code"))) {
						// Example: a successful reply to page "3" sets pageIndex to 3.
						pageIndex = Integer.parseInt(page);
						list_route =  JSON.parseArray(JSON.toJSONString(json.getJSONObject("data").get("items")),
								SearchBean.class);
						// A full page of 10 or more items enables load-more. The first reply
						// creates the adapter and never disables load-more; later replies turn it
						// off when fewer than 10 items come back.
						if (list_route.size() >= 10) {
							search_listview.setPullLoadEnable(true);
						}
						// The first successful reply creates and attaches the adapter. Later
						// replies reuse it and either replace or append rows depending on
						// isRefresh.
						if (adapter == null) {
							adapter = new SearchAdapter(SearchActivity.this,
									list_route);
							search_listview.setAdapter(adapter);
						} else {
							if (list_route.size() < 10) {
								search_listview.setPullLoadEnable(false);
							}
							if (isRefresh) {
								search_listview.setRefreshTime("刚刚");
								adapter.refreshData(list_route);
								search_listview.stopRefresh();
							} else {
								search_listview.setRefreshTime("刚刚");
								adapter.addData(list_route);
								search_listview.stopLoadMore();
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						// A reply code other than "0000" shows the server's codeDesc text and
						// leaves the list unchanged.
						UIHelper.ToastMessage(SearchActivity.this,json.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					// A null reply shows a generic failure toast; a thrown exception is shown
					// through the AppException wrapper below.
					UIHelper.ToastMessage(SearchActivity.this, "查询失败!");
				} else if (msg.what == -1) {// 有异常--显示加载出错
					((AppException) msg.obj).makeToast(SearchActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject json = appContext.search(key, page, limit);
					if (json != null) {
						msg.what = 1;
						msg.obj = json;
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
	
	 /**
	  * The first back press finishes the screen through AppManager with the slide-right
	  * transition. The method returns false for every key, so no key is reported as handled.
	  */
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        	AppManager.getAppManager().finishActivity(SearchActivity.this);
	        	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	        }
		return false;      
	    }
}
