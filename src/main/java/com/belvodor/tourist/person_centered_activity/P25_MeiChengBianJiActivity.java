/*
 * Shows and edits one itinerary, chosen by the "travelId" intent extra: a header built from intent
 * extras (cover, user name, title, cities) sits above an XListView of its entries.
 * getMyMeichengList and deleteMeicheng each run the network call on a new thread and send a
 * Message (what 1 for a JSON reply, 0 for null, -1 for an exception) to a Handler that updates
 * views and dismisses the loading dialog. The list, the isRefresh flag and the dialog field are
 * shared between the pull-to-refresh callbacks, onResume and those handlers. Delete needs a
 * confirmation first, and the preview and add-footprint buttons open other screens with bundles.
 */
package com.belvodor.tourist.person_centered_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.adapter.P25_MeiChengBianJiAdapter;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.P25_MeiChengBj;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.meicheng_activity.M02_MeichengDetatileActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.view.dialog.TuiKuanQueRen_Dialog;
import com.belvodor.tourist.widget.CircleImageView;
import com.belvodor.tourist.xlistview.XListView;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/*
 *私人编辑--->>我的美程(编辑美程)
 */
public class P25_MeiChengBianJiActivity extends BaseActivity implements View.OnClickListener{
	private AnimationButton p25_back;
	private AnimationButton p25_delete;
	private AnimationButton p25_preview;
	private XListView listview;
	/**
	 * Built in initview over the initial empty list; each successful reply then replaces or
	 * appends its rows through refreshData or addData.
	 */
	private P25_MeiChengBianJiAdapter adapter=null;
	private AppContext appContext;
	private RelativeLayout rl_heardview;//控件在Headview视图
	private DisplayMetrics metric;
	private LayoutParams layoutParams;
	private AnimationButton p25_post_btn;
	private ImageView p25_coverphoto;
	private TextView p25_username;
	private TextView p25_title;
	private LinearLayout p25_ll_vertival;
	private LinearLayout p25_ll_horizon;
	private CircleImageView p25_headimage;
	/**
	 * Reassigned, not filled in place, by each "0000" reply, so after the first load it no longer
	 * refers to the list the adapter was given.
	 */
	private List<P25_MeiChengBj> list=new ArrayList<P25_MeiChengBj>();
	/**
	 * Set to 1 by refresh and onResume and raised by one on each load-more.
	 */
	private int pageIndex=1;
	private boolean isRefresh=true;
	/**
	 * Created in initview and replaced by deleteMeicheng; whichever handler runs next dismisses
	 * the current instance.
	 */
	private LoadingDialog dialog=null;
	private int width;
	/**
	 * Lets onResume tell the first resume, which follows onCreate's own load, from later ones.
	 */
	private boolean isFirst=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p25_meichengbianjiactivity);
		appContext=(AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		// findviewid must run before initview, because initview sizes and fills the header views
		// that it looks up.
		findviewid();
		initview();
		
	}
	
	public void findviewid(){
		// The header is inflated on its own rather than from the activity layout, so its children
		// are found through rl_heardview and not through the activity's findViewById.
		rl_heardview=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.p25_meichengbianji_headerview, null);
		p25_coverphoto=(ImageView) rl_heardview.findViewById(R.id.p25_coverphoto);
		p25_headimage=(CircleImageView) rl_heardview.findViewById(R.id.p25_headimage);
		p25_username=(TextView) rl_heardview.findViewById(R.id.p25_username);
		p25_title=(TextView) rl_heardview.findViewById(R.id.p25_title);
		p25_ll_vertival=(LinearLayout) rl_heardview.findViewById(R.id.p25_ll_vertival);
		p25_ll_horizon=(LinearLayout) rl_heardview.findViewById(R.id.p25_ll_horizon);
		p25_back=(AnimationButton) findViewById(R.id.p25_back);
		p25_delete=(AnimationButton) findViewById(R.id.p25_delete);
		p25_preview=(AnimationButton) findViewById(R.id.p25_preview);
		p25_post_btn=(AnimationButton) findViewById(R.id.p25_post_btn);
		listview=(XListView) findViewById(R.id.p25_listview);
		
		// All four buttons share this activity as listener, and onClick tells them apart by view
		// id.
		p25_back.setOnClickListener(this);
		p25_delete.setOnClickListener(this);
		p25_preview.setOnClickListener(this);
		p25_post_btn.setOnClickListener(this);
	}
	public void initview(){
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		layoutParams = p25_coverphoto.getLayoutParams();
		// Keeps the cover at a 9:5 ratio to the screen width; for example, a 1080 px wide screen
		// gives a cover 600 px high.
		layoutParams.height = width*5/9;
		layoutParams.width=width;
		p25_coverphoto.setLayoutParams(layoutParams);
		// The avatar loads only when a "headPath" property is stored; otherwise the header image
		// stays as the layout defines it.
		if(!TextUtils.isEmpty(appContext.getProperty("headPath"))){
			ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+appContext.getProperty("headPath"), p25_headimage);
		}
		ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+getIntent().getStringExtra("coverimg"), p25_coverphoto);
		p25_username.setText(getIntent().getStringExtra("username"));
		p25_title.setText(getIntent().getStringExtra("title"));
		if(!TextUtils.isEmpty(getIntent().getStringExtra("citynames"))){
			// Each comma-separated city becomes one "途经" label; for "A,B,C,D,E" the first three go
			// into the vertical layout and D and E into the horizontal one.
			String[] cityNames=StringUtils.split(getIntent().getStringExtra("citynames"),",");
			for(int i=0;i<cityNames.length;i++){
				LayoutParams tvLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				TextView tv = new TextView(P25_MeiChengBianJiActivity.this);
				tv.setTextColor(Color.parseColor("#777777"));
				tv.setPadding(0, 20, 10, 20);
				tv.setTextSize(14);
				tv.setGravity(Gravity.CENTER);
		        tv.setLayoutParams(tvLayout);
				tv.setText("途经"+cityNames[i]);
				if(i<3){
					 p25_ll_vertival.addView(tv);
				 }else{
					 // Labels in the horizontal row drop the top padding that the vertical ones
					 // keep.
					 tv.setPadding(0, 0, 10, 20);
					 p25_ll_horizon.addView(tv);
				 }
			}
		}
		adapter=new P25_MeiChengBianJiAdapter(P25_MeiChengBianJiActivity.this,list);
		// The header goes in before setAdapter, so it stays above the entries at the top of the
		// list.
		listview.addHeaderView(rl_heardview);
		listview.setAdapter(adapter);
		dialog=new LoadingDialog(P25_MeiChengBianJiActivity.this, "正在加载...", true);
		// The first request runs with pageIndex 1 and isRefresh true, so its result replaces the
		// adapter data; pageIndex is not passed to the request.
		getMyMeichengList(appContext.getProperty("token"), getIntent().getStringExtra("travelId"));
		// Load-more stays off until a reply holds at least ten entries.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// With no network the refresh only stops the spinner, so no request starts and the
				// rows stay as they are.
				if(appContext.isNetworkConnected()){
					pageIndex=1;
					isRefresh=true;
					getMyMeichengList(appContext.getProperty("token"), getIntent().getStringExtra("travelId"));
				}else{
					listview.stopRefresh();
				}
				
			}
			
			@Override
			public void onLoadMore() {
				if(appContext.isNetworkConnected()){		
					// Clearing isRefresh makes the handler append the next reply instead of
					// replacing the rows.
					isRefresh=false;
					pageIndex+=1;
					getMyMeichengList(appContext.getProperty("token"), getIntent().getStringExtra("travelId"));
				}else{
					listview.stopLoadMore();
				}
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.p25_back:
			// Leaves with the same right-slide animation that onKeyDown uses for the hardware back
			// key.
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p25_delete:
			//用户确定是否删除该条美程
			TuiKuanQueRen_Dialog.tuikuan_queren(P25_MeiChengBianJiActivity.this,"亲,确定删除这条美程吗？", null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteMeicheng(appContext.getProperty("token"),getIntent().getStringExtra("travelId"));
					}
				});
			
			break;
		case R.id.p25_preview:
			//跳转至预览界面 
			Bundle bundle=new Bundle();
			// The detail screen expects different keys: travelId is sent as routeId, the title as
			// routeName and the cover path as refImg.
			bundle.putString("routeId", getIntent().getStringExtra("travelId"));
			bundle.putString("routeName", getIntent().getStringExtra("title"));
			bundle.putString("refImg",getIntent().getStringExtra("coverimg") );
			openActivity(M02_MeichengDetatileActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.p25_post_btn:
			//添加足迹界面
			Bundle b_new=new Bundle();
			// The footprint editor gets the same travelId, and the onResume reload shows its
			// additions when the user returns.
			b_new.putString("travelId", getIntent().getStringExtra("travelId"));
			openActivity(P26_FootPrintBianJiActivity.class, b_new);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	/*获取我的编辑美程行程列表*/
	public void getMyMeichengList(final String token,final String travelId){
		// The Handler is created on the calling UI thread, so handleMessage can touch the list and
		// adapter safely while the request thread only posts the result.
		final Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				if(dialog!=null){dialog.dismiss();}
				if(msg.what==1){
					JSONObject jsonObject=(JSONObject)msg.obj;
					if("0000".equals(jsonObject.getString("code"))){
						// "noteList" is written back to a JSON string and parsed into
						// P25_MeiChengBj beans.
						list=JSON.parseArray(JSON.toJSONString(jsonObject.getJSONObject("data").get("noteList")),P25_MeiChengBj.class);
						// Ten entries is the page-size threshold: a reply of 10 turns load-more
						// on, and a reply of 7 turns it off again in either branch below.
						if(list.size()>=10){
							listview.setPullLoadEnable(true);
						}
						// isRefresh is true for an initial load or refresh (replace the adapter data)
						// and false for load-more (append), so onRefresh and onLoadMore must set
						// it before each request.
						if(isRefresh){
							if(list.size()<10){listview.setPullLoadEnable(false);}
							listview.setRefreshTime("刚刚");
							adapter.refreshData(list);
							listview.stopRefresh();
							
						}else{
							if(list.size()<10){listview.setPullLoadEnable(false);}
							listview.setRefreshTime("刚刚");
							adapter.addData(list);
							listview.stopLoadMore();
						}
						adapter.notifyDataSetChanged();
					}else if("0001".equals(jsonObject.getString("code"))){
						//没有数据
						UIHelper.ToastMessage(P25_MeiChengBianJiActivity.this, "暂未发布美程行程");
						// Code "0001" means no entries: a refresh empties the rows, while a
						// load-more keeps the rows already shown.
						listview.setPullLoadEnable(false);
						if(isRefresh){
							// Clearing and then passing the list to refreshData leaves the adapter
							// with no rows.
							list.clear();
							if(list.size()<10){listview.setPullLoadEnable(false);}
							listview.setRefreshTime("刚刚");
							adapter.refreshData(list);
							listview.stopRefresh();
							
						}else{
							listview.setRefreshTime("刚刚");
							listview.stopLoadMore();
						}
						adapter.notifyDataSetChanged();
					}else{
						// Any other code stops both the refresh and the load-more indicator.
						listview.stopRefresh();
						listview.stopLoadMore();
						UIHelper.ToastMessage(P25_MeiChengBianJiActivity.this, "暂未发布美程行程");
					}
				}else if(msg.what==0){
					// A null reply, or an exception wrapped by AppException.run, stops both
					// indicators, since the request could have come from either a refresh or a
					// load-more.
					listview.stopRefresh();
					listview.stopLoadMore();
					UIHelper.ToastMessage(P25_MeiChengBianJiActivity.this, "美程加载失败!");
				}else if (msg.what==-1) {
					listview.stopRefresh();
					listview.stopLoadMore();
					((AppException) msg.obj).makeToast(P25_MeiChengBianJiActivity.this);
				}
			};
		};
		// The network call runs off the main thread; each path below sets what and obj before the
		// single sendMessage.
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.MeichengEditList(token,travelId);
		            if (jsonObject != null) {
		                msg.what = 1;
		                msg.obj =jsonObject;
		            } else {
		                msg.what = 0;
		                msg.obj=null;
		            } 
		        }catch (Exception e) {
		            msg.what = -1;
		            msg.obj = AppException.run(e);
		            if (Constants.isOutDebugInfo) {
		                e.printStackTrace();
		            }
		        }
		        handler.sendMessage(msg);
			};
		}.start();
	}
	
	/*删除美程行程*/
	public void deleteMeicheng(final String token,final String travelId){
		// Assigning the new dialog to the shared field means this handler's dismiss closes the
		// delete dialog.
		dialog=new LoadingDialog(P25_MeiChengBianJiActivity.this, "正在删除...", true);
		final Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				if(dialog!=null){dialog.dismiss();}
				if(msg.what==1){
					JSONObject jsonObject=(JSONObject)msg.obj;
					if("0000".equals(jsonObject.getString("code"))){
						UIHelper.ToastMessage(P25_MeiChengBianJiActivity.this, "删除成功!");
						// Only a "0000" reply closes the screen; any other code shows the server's
						// codeDesc and keeps the screen open.
						AppManager.getAppManager().finishActivity(P25_MeiChengBianJiActivity.this);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}else{
						UIHelper.ToastMessage(P25_MeiChengBianJiActivity.this,jsonObject.getString("codeDesc"));
					}
				}else if(msg.what==0){
					UIHelper.ToastMessage(P25_MeiChengBianJiActivity.this, "删除失败，请重试!");
				}else if (msg.what==-1) {
					((AppException) msg.obj).makeToast(P25_MeiChengBianJiActivity.this);
				}
			};
		};
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.deleteMeiCheng(token, travelId);
		            if (jsonObject != null) {
		                msg.what = 1;
		                msg.obj =jsonObject;
		            } else {
		                msg.what = 0;
		                msg.obj=null;
		            } 
		            
		        }catch (Exception e) {
		            msg.what = -1;
		            msg.obj = AppException.run(e);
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
		// onCreate already issues the first list request, so the first onResume skips it; later
		// resumes (e.g. returning from the footprint editor) reload the list afresh, replacing the
		// rows, so new entries show.
		if(!isFirst){
			// The reload runs as a refresh, so its reply replaces the rows and resets load-more
			// from page 1.
			pageIndex=1;
			isRefresh=true;
			getMyMeichengList(appContext.getProperty("token"), getIntent().getStringExtra("travelId"));
		}
		isFirst=false;
			
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key finishes the screen, so auto-repeats do not call
        // finishActivity again.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
        	AppManager.getAppManager().finishActivity(this);
        	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } 
        // Returning false does not mark the key event as consumed.
        return false;
    }
}
