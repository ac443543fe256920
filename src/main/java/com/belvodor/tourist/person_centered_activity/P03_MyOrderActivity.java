/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loaded page by page from the server
 * for the order status passed in the starting intent, and lets each row open detail, payment,
 * refund, confirmation or review screens. Each server call runs on a new thread and posts one
 * Message to a Handler created on the UI thread: what 1 carries a JSON reply, 0 a null reply, and
 * -1 an exception wrapped in AppException. The fields pageIndex, isRefresh, adapter and dialog are
 * shared by my_order, cancelOrder, tuikuanqueren and onResume, and they decide whether a reply
 * replaces or appends rows. onCreate must find the views before initview starts the first load,
 * and onResume reloads page one on every return after the first.
 */
package com.belvodor.tourist.person_centered_activity;

import android.graphics.Typeface;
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
import com.belvodor.tourist.adapter.P03_MyOrderAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.P03_MyOrder;
import com.belvodor.tourist.theme_activity.T05_ThemePayMoneyActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.view.dialog.P03_ShenQingZcDialog;
import com.belvodor.tourist.view.dialog.TuiKuanQueRen_Dialog;
import com.belvodor.tourist.xlistview.XListView;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back button; the item listener and the row-button
 * listeners are anonymous classes created in findviewid.
 */
public class P03_MyOrderActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The application object, cast from getApplication; this class reads the "token" property, the
     * network check and the three server calls from it.
     */
    private AppContext appContext;
	private AnimationButton p03_back;
	private TextView p03_title_tv;
	private XListView p03_listview;
	
	/**
	 * Stays null until the first successful reply creates it; while it is null, a reply builds a
	 * new adapter instead of refreshing or appending.
	 */
	private P03_MyOrderAdapter adapter=null;
	/**
	 * Holds only the last page parsed from a reply, not every row shown; the rows on screen live
	 * in the adapter's data.
	 */
	private List<P03_MyOrder> list_order= new ArrayList<P03_MyOrder>();
	/**
	 * Page number for the next request, starting at 1; load-more raises it before asking, and a
	 * failed load-more lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * True when the next reply should replace the shown rows (first load, pull refresh, reload
	 * after cancel or refund confirmation), false when it should be appended after a load-more.
	 */
	private boolean isRefresh = true;
	/**
	 * Holds the loading dialog of the latest request that created one; initview, cancelOrder and
	 * tuikuanqueren replace it, and reply handlers dismiss it.
	 */
	private LoadingDialog dialog = null;
	
	/**默认为第一次进页面*/
	private boolean isFirst = true;
	private Typeface typeFace;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p03_myorderactivity);
		// Registering with AppManager lets the back button and the back key finish this screen
		// through AppManager.finishActivity.
		AppManager.getAppManager().addActivity(this);
		
		appContext = (AppContext) getApplication();
		// findviewid must run before initview, because initview sets flags and a listener on
		// p03_listview.
		findviewid();
		initview();
	}

	/**
	 * Looks up the title, back button and list, applies the shared typeface to the title, and
	 * wires the row click handling, including the per-row action buttons.
	 */
	public void findviewid(){
		typeFace = ResUtils.getTextTypeface();
		
		p03_back = (AnimationButton) findViewById(R.id.p03_back);
		p03_title_tv = (TextView) findViewById(R.id.p03_title_tv);
		//设置字体
		p03_title_tv.setTypeface(typeFace);
		p03_listview = (XListView) findViewById(R.id.p03_listview);
		
		p03_back.setOnClickListener(this);
		
		//最近订单状态确认点击
		p03_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// On a row click, copies the tapped order's fields into a Bundle and opens the order
			// detail screen, then attaches this order's actions to the row's left and right
			// buttons.
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				
				Bundle bundle = new Bundle();
				// List positions run one ahead of the adapter's data, so position 1 reads item 0;
				// every lookup in this listener and its nested listeners uses position-1 the same
				// way.
				bundle.putString("orderType", adapter.getData().get(position-1).getOrder_type());
				bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
				bundle.putString("status", adapter.getData().get(position-1).getStatus());
				bundle.putString("refund_type", adapter.getData().get(position-1).getRefund_type());
				bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
				bundle.putString("orderNum", adapter.getData().get(position-1).getOrder_number());
				bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
				bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
				bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
				bundle.putString("num", adapter.getData().get(position-1).getNum());
				bundle.putString("destination", adapter.getData().get(position-1).getDestination());
				bundle.putString("amount", adapter.getData().get(position-1).getAmount());
				bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
				bundle.putString("evaluation", adapter.getData().get(position-1).getEvaluation());
				bundle.putString("ref_id", adapter.getData().get(position-1).getRef_id());
				bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
				openActivity(P08_MyOrderDetaileActivity.class,bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
				// The row's ViewHolder is read from the clicked view's tag; its two buttons get
				// these listeners only after the row itself has been tapped, and each later tap
				// replaces them.
				P03_MyOrderAdapter.ViewHolder holder = (P03_MyOrderAdapter.ViewHolder) view.getTag();
				// Left button: status "0" asks whether to cancel the order, "1" asks whether to
				// confirm a refund request and then opens the refund request screen, and "4" opens
				// P03_ShenQingZcDialog; any other status does nothing.
				holder.p03_item_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("0".equals(adapter.getData().get(position-1).getStatus())){
							TuiKuanQueRen_Dialog.tuikuan_queren(
									P03_MyOrderActivity.this, "是否取消订单？", null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The token and order id are read when the user confirms, from
									// the adapter's data at that moment.
									cancelOrder(appContext.getProperty("token"), adapter.getData().get(position-1).getOrder_id());
								}
							});
						}else if("1".equals(adapter.getData().get(position-1).getStatus())){
							TuiKuanQueRen_Dialog.tuikuan_queren(
									P03_MyOrderActivity.this, "是否确认申请退款？", null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putString("orderType", adapter.getData().get(position-1).getOrder_type());
									bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
									bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
									bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
									bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
									bundle.putString("destination", adapter.getData().get(position-1).getDestination());
									bundle.putString("amount", adapter.getData().get(position-1).getAmount());
									bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
									bundle.putString("num", adapter.getData().get(position-1).getNum());
									bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
									openActivity(P11_ShenQingTuiKuanActivity.class, bundle);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
							});
						}else if("4".equals(adapter.getData().get(position-1).getStatus())){
							P03_ShenQingZcDialog.showSQZCDialog(P03_MyOrderActivity.this, "");
						}
					}
				});
				
				// Right button: the status chain is tested from top to bottom and the first match
				// wins; "0" opens payment, "1" opens the confirm screen, "2" picks review or
				// details by refund_type and evaluation, "3", "4" and "8" open details, and "5"
				// asks to confirm the refund; any other status does nothing.
				holder.p03_item_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("0".equals(adapter.getData().get(position-1).getStatus())){
							Bundle bundle = new Bundle();
							bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
							bundle.putString("status", adapter.getData().get(position-1).getStatus());
							bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
							bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
							bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
							// In this branch ckPrice carries the order amount, while the other
							// branches pass the unit price under that key.
							bundle.putString("ckPrice", adapter.getData().get(position-1).getAmount());
							bundle.putString("num", adapter.getData().get(position-1).getNum());
							bundle.putString("ref_id", adapter.getData().get(position-1).getRef_id());
							bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
							openActivity(T05_ThemePayMoneyActivity.class,bundle);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if("1".equals(adapter.getData().get(position-1).getStatus())){
							Bundle bundle = new Bundle();
							bundle.putString("orderType", adapter.getData().get(position-1).getOrder_type());
							bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
							bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
							bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
							bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
							bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
							bundle.putString("destination", adapter.getData().get(position-1).getDestination());
							bundle.putString("amount", adapter.getData().get(position-1).getAmount());
							bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
							bundle.putString("num", adapter.getData().get(position-1).getNum());
							bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
							openActivity(P12_QueRenDingDanActivity.class, bundle);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if("2".equals(adapter.getData().get(position-1).getStatus())  
								&& (adapter.getData().get(position-1).getRefund_type() == null || "".equals(adapter.getData().get(position-1).getRefund_type()))
								&& (adapter.getData().get(position-1).getEvaluation() == null || "".equals(adapter.getData().get(position-1).getEvaluation()))){
							// Status "2" with a null or empty refund_type and a null or empty
							// evaluation opens the review screen; for example status "2",
							// refund_type null, evaluation "" lands here.
							Bundle bundle = new Bundle();
							bundle.putString("orderType", adapter.getData().get(position-1).getOrder_type());
							bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
							bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
							bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
							bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
							bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
							bundle.putString("destination", adapter.getData().get(position-1).getDestination());
							bundle.putString("amount", adapter.getData().get(position-1).getAmount());
							bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
							bundle.putString("num", adapter.getData().get(position-1).getNum());
							bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
							openActivity(P13_PingJiaActivity.class, bundle);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if("2".equals(adapter.getData().get(position-1).getStatus())  
								&& (adapter.getData().get(position-1).getRefund_type() == null || "".equals(adapter.getData().get(position-1).getRefund_type()))
								&& (adapter.getData().get(position-1).getEvaluation() != null || !"".equals(adapter.getData().get(position-1).getEvaluation()))){
							// Reached for status "2" with no refund_type only after the previous
							// branch fails, so evaluation is non-empty here; details open with the
							// evaluation included.
							Bundle bundle = new Bundle();
							bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
							bundle.putString("status", adapter.getData().get(position-1).getStatus());
							bundle.putString("refund_type", adapter.getData().get(position-1).getRefund_type());
							bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
							bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
							bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
							bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
							bundle.putString("destination", adapter.getData().get(position-1).getDestination());
							bundle.putString("amount", adapter.getData().get(position-1).getAmount());
							bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
							bundle.putString("evaluation", adapter.getData().get(position-1).getEvaluation());
							bundle.putString("num", adapter.getData().get(position-1).getNum());
							bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
							openActivity(P08_MyOrderDetaileActivity.class, bundle);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if("2".equals(adapter.getData().get(position-1).getStatus())  
								&& "1".equals(adapter.getData().get(position-1).getRefund_type())
								&& (adapter.getData().get(position-1).getEvaluation() == null || "".equals(adapter.getData().get(position-1).getEvaluation()))){
							// Status "2" with refund_type "1" and no evaluation also opens the
							// review screen; for example refund_type "1", evaluation null fails
							// both earlier refund_type checks and matches here.
							Bundle bundle = new Bundle();
							bundle.putString("orderType", adapter.getData().get(position-1).getOrder_type());
							bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
							bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
							bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
							bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
							bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
							bundle.putString("destination", adapter.getData().get(position-1).getDestination());
							bundle.putString("amount", adapter.getData().get(position-1).getAmount());
							bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
							bundle.putString("num", adapter.getData().get(position-1).getNum());
							bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
							openActivity(P13_PingJiaActivity.class, bundle);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if("2".equals(adapter.getData().get(position-1).getStatus())  
								&& "1".equals(adapter.getData().get(position-1).getRefund_type())
								&& (adapter.getData().get(position-1).getEvaluation() != null || !"".equals(adapter.getData().get(position-1).getEvaluation()))){
							// Status "2" with refund_type "1" and a non-empty evaluation reaches
							// here after the branch above fails, and opens details.
							Bundle bundle = new Bundle();
							bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
							bundle.putString("status", adapter.getData().get(position-1).getStatus());
							bundle.putString("refund_type", adapter.getData().get(position-1).getRefund_type());
							bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
							bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
							bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
							bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
							bundle.putString("destination", adapter.getData().get(position-1).getDestination());
							bundle.putString("amount", adapter.getData().get(position-1).getAmount());
							bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
							bundle.putString("evaluation", adapter.getData().get(position-1).getEvaluation());
							bundle.putString("num", adapter.getData().get(position-1).getNum());
							bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
							openActivity(P08_MyOrderDetaileActivity.class, bundle);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if("2".equals(adapter.getData().get(position-1).getStatus())  
								&& "2".equals(adapter.getData().get(position-1).getRefund_type())){
							// Status "2" with refund_type "2" opens details whatever the
							// evaluation; a status "2" order whose refund_type is any other
							// non-empty value, such as "3", matches no branch and the tap does
							// nothing.
							Bundle bundle = new Bundle();
							bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
							bundle.putString("status", adapter.getData().get(position-1).getStatus());
							bundle.putString("refund_type", adapter.getData().get(position-1).getRefund_type());
							bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
							bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
							bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
							bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
							bundle.putString("destination", adapter.getData().get(position-1).getDestination());
							bundle.putString("amount", adapter.getData().get(position-1).getAmount());
							bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
							bundle.putString("evaluation", adapter.getData().get(position-1).getEvaluation());
							bundle.putString("num", adapter.getData().get(position-1).getNum());
							bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
							openActivity(P08_MyOrderDetaileActivity.class, bundle);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if("3".equals(adapter.getData().get(position-1).getStatus()) 
								|| "4".equals(adapter.getData().get(position-1).getStatus())){
							// Status "4" lands here only for the right button; the left button
							// opens the dialog for that status instead.
							Bundle bundle = new Bundle();
							bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
							bundle.putString("status", adapter.getData().get(position-1).getStatus());
							bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
							bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
							bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
							bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
							bundle.putString("destination", adapter.getData().get(position-1).getDestination());
							bundle.putString("amount", adapter.getData().get(position-1).getAmount());
							bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
							bundle.putString("evaluation", adapter.getData().get(position-1).getEvaluation());
							bundle.putString("num", adapter.getData().get(position-1).getNum());
							bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
							openActivity(P08_MyOrderDetaileActivity.class, bundle);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if("5".equals(adapter.getData().get(position-1).getStatus())){
							// Status "5" asks for confirmation first, then calls tuikuanqueren,
							// whose success reloads page one.
							TuiKuanQueRen_Dialog.tuikuan_queren(
									P03_MyOrderActivity.this, "是否确认已退款？", null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//确认退款
									tuikuanqueren(appContext.getProperty("token"), adapter.getData().get(position-1).getOrder_id());
								}
							});
						}else if("8".equals(adapter.getData().get(position-1).getStatus())){
							// Status "8" opens details with the same fields as the "3"/"4" branch.
							Bundle bundle = new Bundle();
							bundle.putString("pstatus", adapter.getData().get(position-1).getPlat_status());
							bundle.putString("status", adapter.getData().get(position-1).getStatus());
							bundle.putString("orderId", adapter.getData().get(position-1).getOrder_id());
							bundle.putString("routeName", adapter.getData().get(position-1).getRef_title());
							bundle.putString("starttime", adapter.getData().get(position-1).getRef_date());
							bundle.putString("ckPrice", adapter.getData().get(position-1).getUnit_price());
							bundle.putString("destination", adapter.getData().get(position-1).getDestination());
							bundle.putString("amount", adapter.getData().get(position-1).getAmount());
							bundle.putString("ref_img", adapter.getData().get(position-1).getRef_img());
							bundle.putString("evaluation", adapter.getData().get(position-1).getEvaluation());
							bundle.putString("num", adapter.getData().get(position-1).getNum());
							bundle.putString("buyer_iscertain", adapter.getData().get(position-1).getBuyer_iscertain());
							openActivity(P08_MyOrderDetaileActivity.class, bundle);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Starts the first load only when a token is stored and the intent carries a "status" extra;
	 * otherwise it opens the login screen. In both cases it then sets up the list's refresh and
	 * load-more listeners.
	 */
	public void initview(){
		if(appContext.getProperty("token") != null && getIntent().getStringExtra("status") != null) {
			// The dialog is stored before my_order starts, so the reply handler can dismiss it.
			dialog = new LoadingDialog(this, "正在加载中...",true);
			my_order(appContext.getProperty("token"),getIntent().getStringExtra("status"),1);
		}else{
			openActivity(P01_LoginActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		// Load-more starts off; my_order turns it on once a reply holds at least ten orders.
		p03_listview.setPullLoadEnable(false);
		p03_listview.setXListViewListener(new XListView.IXListViewListener() {
			// Pull to refresh asks for page 1 again with isRefresh true, so the reply replaces the
			// rows; offline, it only shows a toast and ends the refresh animation.
			@Override
			public void onRefresh() {
				if(appContext.isNetworkConnected()){
					pageIndex = 1;
					isRefresh = true;
					my_order(appContext.getProperty("token"),getIntent().getStringExtra("status"),pageIndex);
				}else{
					UIHelper.ToastMessage(P03_MyOrderActivity.this, "请检查网络连接");
					p03_listview.stopRefresh();
				}
			}
			// With a connection, asks for the next page with isRefresh false; for example, after
			// page 1 the request is for page 2. Offline, it shows a toast and ends load-more
			// without changing pageIndex.
			@Override
			public void onLoadMore() { 
				if(appContext.isNetworkConnected()){
					// isRefresh and pageIndex are set before the request starts. A failed load-more
					// lowers pageIndex again when its reply comes.
					isRefresh = false;
					pageIndex = pageIndex + 1;
					my_order(appContext.getProperty("token"),getIntent().getStringExtra("status"),pageIndex);
				}else{
					UIHelper.ToastMessage(P03_MyOrderActivity.this, "请检查网络连接");
					p03_listview.stopLoadMore();
				}
			}
		});
	}
	
	/**
	 * Only the back button is handled; it finishes this screen through AppManager and plays the
	 * right-slide transition.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p03_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Requests one page of orders for token and status on a background thread; the Handler is
	 * created on the calling UI thread, so the reply is applied to the list there. pageindex is
	 * the page asked for, but the handler reads the pageIndex and isRefresh fields as they stand
	 * when the reply arrives.
	 */
	public void my_order(final String token, final String status, final int pageindex){
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// dialog is still null if initview went to the login screen and a later pull
				// refresh calls this method, hence the check.
				if(dialog != null){
					dialog.dismiss();
				}
				// Every reply ends the list's refresh or load-more; a failed load-more gives its page
				// back, so the next load-more asks for it again.
				p03_listview.stopRefresh();
				p03_listview.stopLoadMore();
				// For example, a load-more raised pageIndex from 2 to 3; if the reply is what 0,
				// what -1 or a code other than "0000", pageIndex goes back to 2. Short-circuiting
				// means msg.obj is cast only when what is 1, and a refresh never changes pageIndex
				// here.
				if(!isRefresh && (msg.what != 1 || !"0000".equals(((JSONObject) msg.obj).getString("code")))){
					pageIndex = pageIndex - 1;
				}
				if(msg.what == 1){
					JSONObject result = ((JSONObject) msg.obj);
					if("0000".equals(result.getString("code"))){
						// The "items" array under "data" is written back to JSON text and parsed
						// into P03_MyOrder objects, so list_order now holds just this page.
						list_order = JSON.parseArray(JSON.toJSONString(result.getJSONObject("data").get("items")), P03_MyOrder.class);
						
					    // Ten is treated as a full page. A page of at least ten orders enables
					    // load-more, and a later refresh or load-more page of fewer than ten
					    // disables it; for example, 10 rows enable it and a following page of 4
					    // turns it off. The first reply never turns it off; it stays off from
					    // initview.
					    if(list_order.size()>=10){
				         	p03_listview.setPullLoadEnable(true);
					    }
					    
						// On the first reply the adapter is created with this page, so the isRefresh
						// replace-or-append choice only applies from the second reply on.
						if(adapter==null){							
							adapter= new P03_MyOrderAdapter(P03_MyOrderActivity.this,list_order);
							p03_listview.setAdapter(adapter);
						}else{
							// isRefresh is true for a refresh or first page, which replaces the data,
							// and false for load-more, which appends this page after the rows
							// already shown.
							if(isRefresh){
								 if(list_order.size()<10){
						         	  p03_listview.setPullLoadEnable(false);
								 }
								// Both branches set the refresh time label to "刚刚" ("just now")
								// before handing the page to the adapter.
								p03_listview.setRefreshTime("刚刚");
								adapter.refreshData(list_order);
								p03_listview.stopRefresh();
							}else{
								if(list_order.size()<10){
						         	 p03_listview.setPullLoadEnable(false);
								 }
								p03_listview.setRefreshTime("刚刚");
								adapter.addData(list_order);
								p03_listview.stopLoadMore();
							}
							// Runs after either refreshData or addData, so the list redraws with
							// the changed rows.
							adapter.notifyDataSetChanged();
						}
					}else if("1001".equals(result.getString("code"))){
						// Code "1001" drops the stored token, shows the server's codeDesc and
						// sends the user to the login screen.
						appContext.removeProperty("token");
						UIHelper.ToastMessage(P03_MyOrderActivity.this, result.getString("codeDesc"));
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);					
					}else{
						// Any other code shows the server's codeDesc and leaves the rows as they
						// were.
						UIHelper.ToastMessage(P03_MyOrderActivity.this, result.getString("codeDesc"));
					}
				}else if(msg.what==0){
					// what 0 means the server call returned null; what -1 carries an AppException,
					// which shows its own toast.
					UIHelper.ToastMessage(P03_MyOrderActivity.this, "查询订单失败!");
				}else if(msg.what==-1){
					((AppException)msg.obj).makeToast(P03_MyOrderActivity.this);
				}
			}
		};
		
		// The thread sends exactly one message per call, whatever the outcome, so every request
		// ends the dialog and the list animations.
		new Thread()
		{
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Any exception from the call is caught and wrapped, so the handler still
					// receives a reply.
					JSONObject result = appContext.myOrder(token, status, pageindex);
					if(result!=null){
						msg.what = 1;
						msg.obj = result;
					}
					else{
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = AppException.run(e);
					// The stack trace is printed only when Constants.isOutDebugInfo is set.
					if(Constants.isOutDebugInfo){
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}		
		}.start();
	}
	
	//取消订单
	public void cancelOrder(final String token,final String orderid){
		// Each call creates a new dialog and stores it in the shared field; the handler dismisses
		// it without a null check because it was set here.
		dialog = new LoadingDialog(this, "正在取消...",true);
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if(msg.what == 1){
					JSONObject result = ((JSONObject) msg.obj);
					// On success, resets to page 1 with isRefresh true before reloading, so the
					// reply replaces the rows even if the last action was a load-more; on failure,
					// the list is left unchanged.
					if("0000".equals(result.getString("code"))){
						pageIndex = 1;
						isRefresh = true;
						my_order(appContext.getProperty("token"),getIntent().getStringExtra("status"),1);
					}else{
						UIHelper.ToastMessage(P03_MyOrderActivity.this, result.getString("codeDesc"));
					}
				}else if(msg.what==0){
					UIHelper.ToastMessage(P03_MyOrderActivity.this, "取消订单失败!");
				}else if(msg.what==-1){
					((AppException)msg.obj).makeToast(P03_MyOrderActivity.this);
				}
			}
		};
		
		// Same thread pattern as my_order, calling appContext.cancelOrder with what 1, 0 or -1 as
		// the outcome.
		new Thread()
		{
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject result = appContext.cancelOrder(token, orderid);
					if(result!=null){
						msg.what = 1;
						msg.obj = result;
					}
					else{
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = AppException.run(e);
					if(Constants.isOutDebugInfo){
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}		
		}.start();
	}
	
	//确认退款
	public void tuikuanqueren(final String token,final String orderid){
		// Creates and stores a new dialog, as in cancelOrder; the reply handler dismisses it.
		dialog = new LoadingDialog(this, "正在确认...",true);
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if(msg.what == 1){
					JSONObject result = ((JSONObject) msg.obj);
					// Same reload as after a cancel: pageIndex back to 1 and isRefresh true, so
					// the order's new status replaces the shown rows instead of being appended.
					if("0000".equals(result.getString("code"))){
						pageIndex = 1;
						isRefresh = true;
						my_order(appContext.getProperty("token"),getIntent().getStringExtra("status"),1);
					}else{
						UIHelper.ToastMessage(P03_MyOrderActivity.this, result.getString("codeDesc"));
					}
				}else if(msg.what==0){
					UIHelper.ToastMessage(P03_MyOrderActivity.this, "退款确认失败!");
				}else if(msg.what==-1){
					((AppException)msg.obj).makeToast(P03_MyOrderActivity.this);
				}
			}
		};
		
		// Same thread pattern, calling appContext.tuikuanqueren; one message is sent for each
		// outcome.
		new Thread()
		{
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject result = appContext.tuikuanqueren(token, orderid);
					if(result!=null){
						msg.what = 1;
						msg.obj = result;
					}
					else{
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = AppException.run(e);
					if(Constants.isOutDebugInfo){
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}		
		}.start();
	}
	
	/**
	 * The first resume follows onCreate, whose initview already started a load, so it only clears
	 * isFirst; each later resume, such as returning from a pay or detail screen, reloads page 1 so
	 * changed orders show. Without a token or status extra, isFirst stays true.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(appContext.getProperty("token") != null && getIntent().getStringExtra("status") != null) {
			if(!isFirst){
				pageIndex = 1;
				isRefresh = true;
				my_order(appContext.getProperty("token"),getIntent().getStringExtra("status"),1);
			}
			isFirst = false;
		}
	}
	
	/**
	 * A first back press (repeat count 0) finishes this screen through AppManager with the
	 * right-slide animation; the method returns false for every key, the back key included.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
