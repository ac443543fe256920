/*
 * Shows a web page inside a JavaScript-bridge web view, taking the page URL and the screen title
 * from intent extras. The back key and the back button first step back through the page history,
 * and close the screen only when there is no history left. Two named bridge handlers let the page
 * open native screens. Each parses the JSON payload, URL-decodes the name fields twice, packs the
 * values into a Bundle, and starts a route-detail or guider-detail activity with a slide-left
 * transition. The scroll callbacks required by the listener interface do nothing.
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.guider_activity.G01_GuiderDetaileActivity;
import com.belvodor.tourist.jsbridge.BridgeHandler;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.jsbridge.CallBackFunction;
import com.belvodor.tourist.jsbridge.DefaultHandler;
import com.belvodor.tourist.theme_activity.T02_ThemeDetailActivity;
import com.belvodor.tourist.utils.ResUtils;
import com.ruking.library.view.animation.AnimationButton;

import java.net.URLDecoder;

/**
 * 用户协议 
 */
public class P20_UserAgreementActivity extends BaseActivity implements View.OnClickListener,BridgeWebView.OnScrollListener{
	private AppContext appContext;
	private BridgeWebView webview;
	private TextView p20_title;private AnimationButton p20_back;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p20_useragreement_activity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		// findviewid binds the views and also starts the page load, so it must run after
		// setContentView.
		findviewid();
	}
	
	public void findviewid(){
		p20_back = (AnimationButton)findViewById(R.id.p20_back);
		p20_title = (TextView)findViewById(R.id.p20_title);
		webview=(BridgeWebView)findViewById(R.id.p20_webview);

		p20_title.setText(getIntent().getStringExtra("title"));
		
		p20_back.setOnClickListener(this);
		
		// The page comes from the "url" extra, and the header text from the "title" extra set just
		// above.
		initview(getIntent().getStringExtra("url"));
		
		p20_title.setTypeface(ResUtils.getTextTypeface());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With page history, the key navigates the page back and returns true to consume the
		// event. Without history, the activity is finished with a slide-right animation.
		if(keyCode==KeyEvent.KEYCODE_BACK&&webview.canGoBack()){
			webview.goBack();
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_BACK){
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			// Returns false, so the key is not reported as consumed.
			return false;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.p20_back:
			// Follows the same rule as the hardware back key: page history first, then close; the
			// return skips the finish.
			if(webview.canGoBack()){
				webview.goBack();
				return;
			}
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		default:
			break;
		}
		
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public void initview(String url){
		webview.setmOnScrollListener(this);
		webview.setDefaultHandler(new DefaultHandler());  
		// LOAD_NO_CACHE makes every load fetch from the network instead of using a cached copy.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);
		
		
		
		// The page calls this handler by name, and data is a JSON object string holding route
		// fields and optional guider fields.
		webview.registerHandler("routeDetailHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            	JSONObject jsonobject = JSONObject.parseObject(data);
            	String routeName="";
            	String guiderName="";
            	try {
            		// The values arrive URL-encoded twice, so they are decoded twice; for example,
            		// "a%2520b" becomes "a%20b" and then "a b". If a key is missing, getString
            		// returns null and decode throws. The catch then leaves the remaining names as
            		// "", while a routeName decoded before the failure is kept.
            		routeName=URLDecoder.decode(URLDecoder.decode(jsonobject.getString("routeName"), "UTF-8"), "UTF-8");
					guiderName=URLDecoder.decode(URLDecoder.decode(jsonobject.getString("guiderName"), "UTF-8"), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
            	Bundle bundle = new Bundle();
                bundle.putString("routeId", jsonobject.getString("routeId"));	  
                bundle.putString("routeName",routeName);	   
                bundle.putString("ckPrice", jsonobject.getString("ckPrice"));
               bundle.putString("refImg",jsonobject.getString("coverImagePath"));
              // Guider data is all-or-nothing: if the mobile, the decoded guider name or the head
              // image path is empty, all three are passed as "", so the next screen never gets a
              // partial guider.
              if (TextUtils.isEmpty(jsonobject.getString("mobile"))||TextUtils.isEmpty(guiderName)||TextUtils.isEmpty(jsonobject.getString("guiderHeadImagePath"))) {
            	  bundle.putString("mobile","");
            	  bundle.putString("guiderName","");
            	  bundle.putString("guiderPath", "");
			  }else {
				  bundle.putString("mobile",jsonobject.getString("mobile"));
				  bundle.putString("guiderName",guiderName);
				  bundle.putString("guiderPath", jsonobject.getString("guiderHeadImagePath"));	 
			  }
                // T02_ThemeDetailActivity receives routeId, routeName, ckPrice, refImg, mobile,
                // guiderName and guiderPath.
                openActivity(T02_ThemeDetailActivity.class,bundle);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            
            }
        });
		
		
		webview.registerHandler("guiderStorePickerHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
           	JSONObject jsonobject = JSONObject.parseObject(data);
            	Bundle bundle = new Bundle();
                // The guider's userId, head image and decoded caname are stored under the routeId,
                // refImg and routeName keys.
                bundle.putString("routeId",jsonobject.getString("userId"));
				bundle.putString("refImg", jsonobject.getString("head_image_path"));
				bundle.putString("mobile", jsonobject.getString("mobile"));
				String routeName="";
				try {
					// Uses the same double decoding as above; on failure, routeName stays "".
					routeName= URLDecoder.decode(URLDecoder.decode(jsonobject.getString("caname"), "UTF-8"), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				bundle.putString("routeName", routeName);
				openActivity(G01_GuiderDetaileActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
            
        });
		
	}

	

	@Override
	public void showOrHide(boolean showoffer, boolean hideoffer) {
		
	}

	@Override
	public void onScrolled(int l, int t, int oldl, int oldt) {
		
	}


	
}
