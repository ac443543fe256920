/*
 * Shows the signed-in user's saved theme routes and saved 美程 journeys in two list views, switched
 * by two tab text views. Create, each tab click and each later resume call queryCollect, which
 * runs appContext.collectRoute on a new thread with opttype "query". A Handler on the UI thread
 * then parses the JSON reply into list_route or list_meicheng and puts it into that list's
 * adapter. Long-pressing a row opens a confirm dialog whose listener runs deleteCollect, the same
 * worker-and-Handler pattern with opttype "del"; on success the pressed row is removed from the
 * local list. The back button and back key both finish through AppManager with a slide-right
 * animation.
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.adapter.M01_MeiChengAdapter;
import com.belvodor.tourist.adapter.T01_ThemeActivityAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.M01_MeiCheng;
import com.belvodor.tourist.bean.RouteList;
import com.belvodor.tourist.meicheng_activity.M02_MeichengDetatileActivity;
import com.belvodor.tourist.theme_activity.T02_ThemeDetailActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.view.dialog.TuiKuanQueRen_Dialog;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心里的我的收藏
 *
 */
public class P09_MyCollectActivity extends BaseActivity implements OnClickListener{

	private TextView p09_collect_zhutiyou,p09_collect_meicheng;//主题游,美程
	private AnimationButton p09_collect_back;//返回键
	private ListView p09_collectRoute_listview,p09_collectMeicheng_listview;//路径收藏和美程收藏列表
	private TextView p09_title;//标题
	private Typeface typeFace;//字体
	/**
	 * Replaced wholesale by each successful route query; the delete handler removes from it by row
	 * position and then hands it back to the adapter.
	 */
	private List<RouteList> list_route = new ArrayList<RouteList>();//线路对象列表
	/**
	 * Stays null until the first successful route query builds it, so until then the route list
	 * view has no adapter and no rows.
	 */
	private T01_ThemeActivityAdapter t01_theme_adapter = null;//线路适配器
	private List<M01_MeiCheng> list_meicheng = new ArrayList<M01_MeiCheng>();//美程列表
	private M01_MeiChengAdapter m01_mc_adapter = null;//美程适配器
	private AppContext appContext;
	/**
	 * Reassigned by initdata and by every deleteCollect call; each handler dismisses whatever
	 * dialog the field holds when its reply arrives.
	 */
	private LoadingDialog dialog = null;//加载提示框
	private boolean routeTabShown = true;//判断线路和美程数据
	/**
	 * Cleared by the first onResume so that only later resumes reload a list.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p09_mycollectactivity);
		AppManager.getAppManager().addActivity(this);//添加Activity到堆栈
		appContext=(AppContext)this.getApplication();
		// findviewid must run before initdata, because initdata attaches listeners to the list
		// views that findviewid looks up.
		findviewid();
		initdata();
	}

	/**
	 * 初始化控件
	 */
	public void findviewid() {
		
		typeFace = ResUtils.getTextTypeface();//字体
		p09_title = (TextView) findViewById(R.id.p09_title);//标题
		p09_collect_back = (AnimationButton) findViewById(R.id.p09_collect_back);//返回键
		p09_collect_zhutiyou = (TextView) findViewById(R.id.p09_collect_zhutiyou);//主题游Tab
		p09_collect_meicheng = (TextView) findViewById(R.id.p09_collect_meicheng);//美程
		p09_collectRoute_listview = (ListView)findViewById(R.id.p09_collectRoute_listview);
		p09_collectMeicheng_listview = (ListView)findViewById(R.id.p09_collectMeicheng_listview);
		//初始化点击事件
		p09_collect_back.setOnClickListener(this);
		p09_collect_zhutiyou.setOnClickListener(this);
		p09_collect_meicheng.setOnClickListener(this);
		//设置字体
		p09_title.setTypeface(typeFace);
	}
	
	/**
	 * 初始化数据
	 */
	public void initdata(){
		// The route tab is the one shown at start, matching routeTabShown's initial true, so the
		// first query asks for "route" data.
		dialog = new LoadingDialog(this, "正在加载...", true);
		queryCollect(appContext.getProperty("token"), "query", "route", "");//查询主题游
		
		// Reads the row through the adapter's data. A row can only be clicked once a query has
		// installed the adapter, so the adapter is not null here.
		p09_collectRoute_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The detail screen receives the keys routeId, routeName, ckPrice and refImg.
				Bundle bundle = new Bundle();
				bundle.putString("routeId", t01_theme_adapter.getData().get(position).getRouteId());
				bundle.putString("routeName", t01_theme_adapter.getData().get(position).getRouteName());
				bundle.putString("ckPrice", t01_theme_adapter.getData().get(position).getCkPrice());
				bundle.putString("refImg", t01_theme_adapter.getData().get(position).getCoverImagePath());
				openActivity(T02_ThemeDetailActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		// The journey id and title reuse the routeId and routeName keys, and no ckPrice is sent to
		// the journey detail screen.
		p09_collectMeicheng_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putString("routeId", m01_mc_adapter.getData().get(position).getJourneyId());
				bundle.putString("routeName", m01_mc_adapter.getData().get(position).getJourneyTitle());
				bundle.putString("refImg", m01_mc_adapter.getData().get(position).getCoverImagePath());
				openActivity(M02_MeichengDetatileActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		p09_collectRoute_listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The listener passed here runs deleteCollect with datatype "route" and the id of
				// the row at the pressed position.
				TuiKuanQueRen_Dialog.tuikuan_queren(P09_MyCollectActivity.this, 
						"亲,确定删除这条主题游信息吗？", null, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// position is the long-pressed row, taken from list_route, the same
								// list the adapter was last given.
								deleteCollect(appContext.getProperty("token"), "del", "route", list_route.get(position).getRouteId(), position);
							}
						});
				// Returning true consumes the long press, so the normal item click does not also
				// open the detail screen.
				return true;
			}
		});
		
		p09_collectMeicheng_listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				TuiKuanQueRen_Dialog.tuikuan_queren(P09_MyCollectActivity.this, 
						"亲,确定删除这条美程信息吗？", null, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// "travels" is the datatype the server is sent for journeys, both
								// in queries and in deletes.
								deleteCollect(appContext.getProperty("token"), "del", "travels", list_meicheng.get(position).getJourneyId(), position);
							}
						});
				return true;
			}
		});
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p09_collect_back:
			AppManager.getAppManager().finishActivity(this);//结束Activity，从堆栈中移除
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p09_collect_zhutiyou:
			// The selected tab turns blue and the other grey. Only visibility changes, and each
			// list view keeps its adapter between switches.
			p09_collect_zhutiyou.setTextColor(Color.parseColor("#4c8ad7"));
			p09_collect_meicheng.setTextColor(Color.parseColor("#999999"));
			p09_collectRoute_listview.setVisibility(View.VISIBLE);
			p09_collectMeicheng_listview.setVisibility(View.GONE);
			// routeTabShown records which tab is shown; each tab click queries its list again from the
			// server.
			routeTabShown = true;
			queryCollect(appContext.getProperty("token"), "query", "route", "");//查询主题游
			break;
		case R.id.p09_collect_meicheng:
			p09_collect_zhutiyou.setTextColor(Color.parseColor("#999999"));
			p09_collect_meicheng.setTextColor(Color.parseColor("#4c8ad7"));
			p09_collectRoute_listview.setVisibility(View.GONE);
			p09_collectMeicheng_listview.setVisibility(View.VISIBLE);
			routeTabShown = false;
			queryCollect(appContext.getProperty("token"), "query", "travels", "");//查询美程
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询收藏列表
	 */
	@SuppressLint("HandlerLeak")
	public void queryCollect(final String token,final String opttype,final String datatype,final String dataid){
		
		// Created on the UI thread, so handleMessage runs there. The captured datatype decides
		// which list the reply fills. msg.what is 1 for a JSON reply, 0 for a null reply and -1
		// for an exception wrapped in AppException.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				// The dialog is dismissed first, so it closes on every outcome, failures included.
				if(dialog!=null){
					dialog.dismiss();
				}
				if(msg.what==1){
					JSONObject jsonObject = (JSONObject)msg.obj;
					if("0000".equals(jsonObject.getString("code"))){
						if(datatype.equals("route")){
							// The items array under data is turned into typed beans by writing it
							// back to a JSON string and parsing that string. For example,
							// {"code":"0000","data":{"items":[]}} gives an empty list, shows the
							// toast below and still gives the empty list to the adapter, which
							// clears the rows.
							list_route = JSON.parseArray(JSON.toJSONString(jsonObject.getJSONObject("data").get("items")), RouteList.class);
							if(list_route.size()==0){
								UIHelper.ToastMessage(P09_MyCollectActivity.this, "暂未收藏主题");
							}
							// The first successful reply creates and installs the adapter; later
							// replies only refresh it with the new list.
							if(t01_theme_adapter==null){
								t01_theme_adapter = new T01_ThemeActivityAdapter(P09_MyCollectActivity.this, list_route);
								p09_collectRoute_listview.setAdapter(t01_theme_adapter);
							}else{
								t01_theme_adapter.refreshData(list_route);
								t01_theme_adapter.notifyDataSetChanged();
							}
						}else{
							list_meicheng = JSON.parseArray(JSON.toJSONString(jsonObject.getJSONObject("data").get("items")), M01_MeiCheng.class);
							if(list_meicheng.size()==0){
								UIHelper.ToastMessage(P09_MyCollectActivity.this, "暂未收藏美程");
							}
							if(m01_mc_adapter==null){
								m01_mc_adapter = new M01_MeiChengAdapter(P09_MyCollectActivity.this, list_meicheng);
								p09_collectMeicheng_listview.setAdapter(m01_mc_adapter);
							}else{
								m01_mc_adapter.refreshData(list_meicheng);
								m01_mc_adapter.notifyDataSetChanged();
							}
						}
					}else if("1001".equals(jsonObject.getString("code"))){
						appContext.removeProperty("token");
						UIHelper.ToastMessage(P09_MyCollectActivity.this, jsonObject.getString("codeDesc"));
						openActivity(P01_LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						// Any other code shows the server's codeDesc text.
						UIHelper.ToastMessage(P09_MyCollectActivity.this, jsonObject.getString("codeDesc"));
					}
				}else if (msg.what == 0) {
					UIHelper.ToastMessage(P09_MyCollectActivity.this, "查询数据失败!");
				}else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P09_MyCollectActivity.this);
				}
			}
		};
		
		// The worker thread only fills in the Message; all view and toast work stays in the
		// handler on the UI thread.
		new Thread(){
			public void run() {
				Message msg=new Message();
				try {
					JSONObject jsonObject = appContext.collectRoute(token, opttype, datatype, dataid);
					if(jsonObject!=null){
						msg.what=1;
						msg.obj=jsonObject;
					}else{
						msg.what=0;
						msg.obj=null;
					}
				} catch (Exception e) {
					msg.what=-1;
					msg.obj=AppException.run(e);
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	
	/**
	 * 删除收藏列表
	 * @param token
	 * @param opttype
	 * @param datatype
	 * @param dataid
	 * @param position
	 */
	@SuppressLint("HandlerLeak")
	public void deleteCollect(final String token,final String opttype,final String datatype,final String dataid,final int position){
		// Replaces the dialog field, so a query reply arriving later dismisses this delete dialog.
		dialog = new LoadingDialog(P09_MyCollectActivity.this, "正在删除...", false);
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(dialog!=null){
					dialog.dismiss();
				}
				if(msg.what==1){
					JSONObject jsonObject = (JSONObject)msg.obj;
					if("0000".equals(jsonObject.getString("code"))){
						// The datatype string picks the list. Removing by index shifts later rows
						// up: deleting position 2 of 5 leaves 4 rows, and the former row 3 becomes
						// row 2.
						if("route".equals(datatype)){
							list_route.remove(position);
							t01_theme_adapter.refreshData(list_route);
							t01_theme_adapter.notifyDataSetChanged();
							UIHelper.ToastMessage(P09_MyCollectActivity.this, "删除成功");
						}else if("travels".equals(datatype)){
							list_meicheng.remove(position);
							m01_mc_adapter.refreshData(list_meicheng);
							m01_mc_adapter.notifyDataSetChanged();
							UIHelper.ToastMessage(P09_MyCollectActivity.this, "删除成功");
						}
					}else{
						// Any code other than "0000", 1001 included, only shows a failure toast;
						// deleting never redirects to login.
						UIHelper.ToastMessage(P09_MyCollectActivity.this, "删除失败");
					}
				}else if (msg.what == 0) {
					UIHelper.ToastMessage(P09_MyCollectActivity.this, "删除失败!");
				}else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P09_MyCollectActivity.this);
				}
			}
		};
		
		// The same worker as in queryCollect, but with opttype "del" and the row's id as dataid.
		new Thread(){
			public void run() {
				Message msg=new Message();
				try {
					JSONObject jsonObject = appContext.collectRoute(token, opttype, datatype, dataid);
					if(jsonObject!=null){
						msg.what=1;
						msg.obj=jsonObject;
					}else{
						msg.what=0;
						msg.obj=null;
					}
				} catch (Exception e) {
					msg.what=-1;
					msg.obj=AppException.run(e);
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume follows onCreate, which has already queried the route list, so only
		// later resumes reload it, the list of the tab that is showing, and only with a token (back
		// from login without logging in, login does not open again).
		if(!isFirst && appContext.getProperty("token") != null){
			// routeTabShown chooses which list to reload, so returning from a detail screen
			// refreshes the tab that is showing.
			queryCollect(appContext.getProperty("token"), "query", routeTabShown ? "route" : "travels", "");//查询主题游或美程
		}
		isFirst=false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits finishing to the first key-down event, so holding the back
		// key does not finish again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(P09_MyCollectActivity.this);// 结束Activity，从堆栈中移除
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return false;
	}

}
