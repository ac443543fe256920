/*
 * Shows the details of one custom trip plan in a JavaScript-bridged web view and offers
 * status-dependent actions on it. onCreate binds the views, then uses the "status" intent extra to
 * set up the bottom buttons, then loads the detail page using the "madeId" and "answerId" extras.
 * Button clicks go to onClick, which either navigates or starts cancelCustom or sureXiadan. Those
 * two methods run a server call through AppContext on a worker thread and pass the outcome back to
 * the UI thread through a Handler message. Both the back button and the hardware back key first
 * step back through the web view's history and only then close the activity.
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.jsbridge.BridgeHandler;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.jsbridge.CallBackFunction;
import com.belvodor.tourist.jsbridge.DefaultHandler;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.CustomDownloadManage;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

/**
 * Implements the web view's scroll listener only to satisfy setmOnScrollListener; both callbacks
 * are empty.
 */
public class P10_MyCustomDetailActivity extends BaseActivity implements View.OnClickListener,BridgeWebView.OnScrollListener{
	private AnimationButton p10_customdetail_back;
	private BridgeWebView webview;
	private Typeface typeFace;
	private TextView p10_title,p10_customdetail_allmoney,p10_customdetail_left;
	/**
	 * Holds the loading dialog of the latest request; each cancelCustom or sureXiadan call
	 * replaces it, and that request's handler dismisses it.
	 */
	private LoadingDialog dialog=null;
	private AnimationButton p10_customdetail_right;
	private RelativeLayout p10_bottom_relativelayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p10_mycustomdetail_activity);
		AppManager.getAppManager().addActivity(this);
		findviewid();
		initdata();
		// Both extras are concatenated without encoding, so a missing extra appears literally as
		// "null" in the query string.
		initview(URLs.MyCustomDeatail_HTTP+"?madeId="+getIntent().getStringExtra("madeId")+"&answerId="+getIntent().getStringExtra("answerId"));
	}

	/**
	 * The views must be looked up here before initdata and initview run, because both of those
	 * methods dereference these fields.
	 */
	public void findviewid() {
		typeFace=ResUtils.getTextTypeface();
		p10_bottom_relativelayout=(RelativeLayout)findViewById(R.id.p10_bottom_relativelayout);
		p10_customdetail_back=(AnimationButton)findViewById(R.id.p10_customdetail_back);
		webview=(BridgeWebView)findViewById(R.id.p10_custom_webview);
		p10_title=(TextView)findViewById(R.id.p10_title);
		p10_customdetail_allmoney=(TextView)findViewById(R.id.p10_customdetail_allmoney);
		p10_customdetail_left=(TextView)findViewById(R.id.p10_customdetail_left);
		p10_customdetail_right=(AnimationButton)findViewById(R.id.p10_customdetail_right);
		p10_customdetail_back.setOnClickListener(this);
		p10_customdetail_left.setOnClickListener(this);
		p10_customdetail_right.setOnClickListener(this);
		p10_title.setTypeface(typeFace);
		p10_customdetail_allmoney.setTypeface(typeFace);
		p10_customdetail_left.setTypeface(typeFace);
		p10_customdetail_right.setTypeface(typeFace);
	}
	/**
	 * Maps the "status" extra to the button layout: "0" keeps only the right button as cancel, "1"
	 * offers cancel on the left and confirm-and-order on the right, "2" shows the bar with a
	 * view-order button, and "3" hides both buttons and removes the bar. Any other value,
	 * including null, leaves the layout's defaults untouched.
	 */
	public void initdata() {
		if("0".equals(getIntent().getStringExtra("status"))){
			p10_customdetail_left.setVisibility(View.INVISIBLE);
			p10_customdetail_right.setText("取消定制");
		}else if("1".equals(getIntent().getStringExtra("status"))){
			p10_customdetail_left.setText("取消定制");
			p10_customdetail_right.setText("确认方案并下单");
		}else if("2".equals(getIntent().getStringExtra("status"))){
			p10_customdetail_left.setVisibility(View.INVISIBLE);
			p10_bottom_relativelayout.setVisibility(View.VISIBLE);
			p10_customdetail_right.setText("查看订单");
		}else if("3".equals(getIntent().getStringExtra("status"))){
			p10_customdetail_left.setVisibility(View.INVISIBLE);
			p10_customdetail_right.setVisibility(View.INVISIBLE);
			p10_bottom_relativelayout.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initview(String url) {
		webview.setmOnScrollListener(this);
		webview.setDefaultHandler(new DefaultHandler());
		// Disabling the cache means every visit fetches the plan page from the server again.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
        // The page sends either a raw "tel:" URI, which opens the dialer, or a JSON object whose
        // "filePath" is stored under "wordurl" for CustomDownloadManage to download.
        webview.registerHandler("documentHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// For example, "tel:12345" starts with the four characters "tel:", so it is parsed
				// as a dial URI rather than as JSON.
				if("tel:".equals(data.substring(0, 4))){
					Intent i_phone = new Intent(Intent.ACTION_DIAL, Uri.parse(data));
					startActivity(i_phone);
				}else{
					JSONObject jsonobject=JSONObject.parseObject(data);
					// An empty filePath produces a failure toast instead of a download. A missing
					// key yields null, which is not equal to "" and so still triggers the
					// download.
					if(!"".equals(jsonobject.getString("filePath"))){
						AppContext.getInstance().setProperty("wordurl", jsonobject.getString("filePath"));
						CustomDownloadManage.getInstance().downloadDocument(P10_MyCustomDetailActivity.this);
					}else{
						UIHelper.ToastMessage(P10_MyCustomDetailActivity.this, "查看定制详情失败!");
					}
				}
			}
		});
        // Expects JSON such as {"tel":"12345"} and prefixes the value with "tel:" to open the
        // dialer.
        webview.registerHandler("telPickerHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject jsonobject=JSONObject.parseObject(data);
				Intent i_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+jsonobject.getString("tel")));
				startActivity(i_phone);
			}
		});
	}
	@Override
	public void showOrHide(boolean show, boolean end) {
	}
	@Override
	public void onScrolled(int l, int t, int oldl, int oldt) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p10_customdetail_back:
			// Leaves the activity only after the web view has no history left to go back to.
			if(webview.canGoBack()){
				webview.goBack();
			}else{
				AppManager.getAppManager().finishActivity(P10_MyCustomDetailActivity.this);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
			break;
		case R.id.p10_customdetail_right:
			// Branches on the same status codes as initdata. Status "0" cancels with type "N", "1"
			// submits type "Y" through sureXiadan, and "2" opens the order detail for madeId with
			// type "scanDetail". Status "3" hides this button, so it has no branch.
			if("0".equals(getIntent().getStringExtra("status"))){
				cancelCustom(AppContext.getInstance().getProperty("token"),
						getIntent().getStringExtra("answerId"),
						"N");
			}else if("1".equals(getIntent().getStringExtra("status"))){
				sureXiadan(AppContext.getInstance().getProperty("token"),
						getIntent().getStringExtra("answerId"),
						"Y");
			}else if("2".equals(getIntent().getStringExtra("status"))){
				Bundle bundle=new Bundle();
				bundle.putString("type", "scanDetail");
				bundle.putString("refId", getIntent().getStringExtra("madeId"));
				openActivity(P08_MyOrderDetaileActivity.class, bundle);
				AppManager.getAppManager().finishActivity(P10_MyCustomDetailActivity.this);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		// The left button is visible only for status "1", where it cancels the plan.
		case R.id.p10_customdetail_left:
				cancelCustom(AppContext.getInstance().getProperty("token"),
						getIntent().getStringExtra("answerId"),
						"N");
			break;
		}
	}
	/**
	 * The made_id parameter receives the answerId extra at every call site in this class.
	 */
	public void cancelCustom(final String token,final String made_id,final String type){
		dialog=new LoadingDialog(P10_MyCustomDetailActivity.this, "正在取消...", true);
		// The Handler is created on the calling UI thread, so handleMessage can safely touch views
		// and finish the activity.
		final Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				dialog.dismiss();
				// The what codes come from the worker thread below. 1 carries a server JSON in
				// which code "0000" means success and codeDesc is shown otherwise, 0 means a null
				// response, and -1 carries an AppException that shows its own toast.
				if(msg.what==1){
					JSONObject jsonObject=(JSONObject) msg.obj;
					if("0000".equals(jsonObject.getString("code"))){
						AppManager.getAppManager().finishActivity(P10_MyCustomDetailActivity.this);
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}else{
						UIHelper.ToastMessage(P10_MyCustomDetailActivity.this, jsonObject.getString("codeDesc"));
					}
				}else if(msg.what==0){
					UIHelper.ToastMessage(P10_MyCustomDetailActivity.this, "定制取消失败!");
				}
				else if(msg.what==-1){
					((AppException)msg.obj).makeToast(P10_MyCustomDetailActivity.this);
				}
			};
		};
		// The network call runs off the main thread, and exactly one message is always sent back,
		// whichever branch is taken.
		new Thread(){
			@Override
			public void run() {
				Message msg=new Message();
				try {
					JSONObject jsonObject=AppContext.getInstance().cancelCustom(token, made_id, type);
					if(jsonObject!=null)
					{
						msg.what = 1;
						msg.obj  = jsonObject;
					}
					else {
						msg.what = 0;
						msg.obj  = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj  = AppException.run(e);
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * On a "0000" reply, passes the order id, fee and days to P15_PayMoneyActivity and closes this
	 * screen.
	 */
	public void sureXiadan(final String token,final String made_id,final String type){
		dialog=new LoadingDialog(P10_MyCustomDetailActivity.this, "正在下单...", true);
		final Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				dialog.dismiss();
				if(msg.what==1){
					JSONObject jsonObject=(JSONObject) msg.obj;
					if("0000".equals(jsonObject.getString("code"))){
						Bundle bundle=new Bundle();
						bundle.putString("ref_id", made_id);
						bundle.putString("guiderName", getIntent().getStringExtra("guiderName"));
						// Requires the reply to contain data.items as a JSON object. For example,
						// {"data":{"items":{"orderId":"A1","fee":"100","days":"3"}}} yields
						// orderId A1, ckPrice 100 and days 3.
						bundle.putString("orderId", ((JSONObject) jsonObject.getJSONObject("data").get("items")).getString("orderId"));
						bundle.putString("ckPrice", ((JSONObject) jsonObject.getJSONObject("data").get("items")).getString("fee"));
						bundle.putString("days", ((JSONObject) jsonObject.getJSONObject("data").get("items")).getString("days"));
						openActivity(P15_PayMoneyActivity.class, bundle);
						AppManager.getAppManager().finishActivity(P10_MyCustomDetailActivity.this);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						UIHelper.ToastMessage(P10_MyCustomDetailActivity.this, jsonObject.getString("codeDesc"));
					}
				}else if(msg.what==0){
					UIHelper.ToastMessage(P10_MyCustomDetailActivity.this, "定制取消失败!");
				}
				else if(msg.what==-1){
					((AppException)msg.obj).makeToast(P10_MyCustomDetailActivity.this);
				}
			};
		};
		new Thread(){
			@Override
			public void run() {
				Message msg=new Message();
				try {
					// Uses the same AppContext call as cancelCustom, but the type here is "Y" as
					// passed from onClick.
					JSONObject jsonObject=AppContext.getInstance().cancelCustom(token, made_id, type);
					if(jsonObject!=null)
					{
						msg.what = 1;
						msg.obj  = jsonObject;
					}
					else {
						msg.what = 0;
						msg.obj  = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj  = AppException.run(e);
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	 /**
	  * Back steps through the web view's history first. Once that history is empty, the activity
	  * is finished with the slide-right animation.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {  
	        	webview.goBack();  
	            return true;
	        }  else{
	        	if (keyCode == KeyEvent.KEYCODE_BACK) {
	        		AppManager.getAppManager().finishActivity(P10_MyCustomDetailActivity.this);
	        		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	        	}
				// Returns false both for other keys and for a back key that has already finished
				// the activity.
				return false;
	        }
	
	    }

}
