/*
 * Lets the user create a trip entry by picking a cover photo, choosing cities and typing a title,
 * then posting it to the server. The cover photo comes from a gallery crop or the camera. Once it
 * is cropped, the file is uploaded on a worker thread, and the image path the server returns is
 * kept in coverImgPath. The city picker's result fills cityNames and cityCodes as comma-joined
 * strings. Posting needs all three values, sends them with today's date, and on success opens
 * P25_MeiChengBianJiActivity with the travelId the server returns.
 */
package com.belvodor.tourist.person_centered_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.meicheng_activity.M03_MeiChengChoiceAddressActivity;
import com.belvodor.tourist.photoprocess.BasePhotoCropActivity;
import com.belvodor.tourist.photoprocess.CropHelper;
import com.belvodor.tourist.photoprocess.CropParams;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.view.dialog.PoupWindowPicture;
import com.ruking.library.view.animation.AnimationButton;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * getCropParams gives the base class the same mCropParams whose uri is the camera's output target
 * and the file that onPhotoCropped reads.
 */
public class P24_AddMeiChengActivity extends BasePhotoCropActivity implements View.OnClickListener 
{

	
	private EditText p24_title_et;
	
	private AnimationButton p24_back;
	private AnimationButton p24_addphoto;
	private AnimationButton p24_post_btn;
	private TextView p24_address_tv;
	private ImageView p24_newphoto;
	/**
	 * Holds the file system path of the cropped image, set in onPhotoCropped.
	 */
	private String outputFileUri="";

	private AppContext appContext;
	private DisplayMetrics metric;
	private int width;
	private ViewGroup.LayoutParams layoutParams;
	private File file_photo;
	/**
	 * One shared instance is used by both popup choices and by onPhotoCropped, so camera output
	 * and the uploaded file share a single location.
	 */
	private CropParams mCropParams = new CropParams(18,10);
	private String citycode="";//城市编号
	private LoadingDialog dialog = null;
	/**
	 * Starts empty and is sent as travelId when posting; a successful post overwrites it with the
	 * server's id, so a second post from this screen sends that id.
	 */
	private String traId = "";
	/**
	 * Server-side path of the uploaded cover; while it is empty, posting is refused.
	 */
	private String coverImgPath = "";
	private String cityNames = "";
	/**
	 * Comma-joined codes and names from the city picker, e.g. three picks become "a,b,c" with no
	 * trailing comma.
	 */
	private String cityCodes = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p24_addmeichengactivity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		// findviewid must run before initview, because initview reads p24_newphoto's layout
		// params.
		findviewid();
		initview();
	}

	public void findviewid()
	{
		p24_back=(AnimationButton) findViewById(R.id.p24_back);
		p24_addphoto=(AnimationButton) findViewById(R.id.p24_addphoto);
		p24_post_btn =  (AnimationButton) findViewById(R.id.p24_post_btn);
		p24_newphoto = (ImageView) findViewById(R.id.p24_newphoto);
		p24_address_tv = (TextView) findViewById(R.id.p24_address_tv);
		p24_title_et = (EditText) findViewById(R.id.p24_title_et);
		
		p24_back.setOnClickListener(this);
		p24_addphoto.setOnClickListener(this);
		p24_post_btn.setOnClickListener(this);
		p24_address_tv.setOnClickListener(this);
		p24_newphoto.setOnClickListener(this);
	}

	public void initview()
	{
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		layoutParams=p24_newphoto.getLayoutParams();
		// Makes the preview full width with height = width*5/9 in integer math, e.g. 1080 px wide
		// gives 5400/9 = 600 px high.
		layoutParams.height=width*5/9;
		layoutParams.width=width;
		p24_newphoto.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.p24_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p24_addphoto:
			
			// Opens a two-choice popup anchored on the add button; the first listener starts the
			// gallery crop (REQUEST_CROP), the second the camera, writing to mCropParams.uri
			// (REQUEST_CAMERA).
			PoupWindowPicture.ShowPoupWindowPicture( P24_AddMeiChengActivity.this, p24_addphoto, null,
			new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					//系统相册
					startActivityForResult(
							CropHelper.buildCropFromGalleryIntent(mCropParams),
							CropHelper.REQUEST_CROP);
				
				}
				
			} , new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					//系统相机
					Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
					startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
				}
			});

			
			
			break;
		// Tapping the preview opens the same popup, so the user can replace the cover after one
		// has been uploaded.
		case R.id.p24_newphoto:
			
			PoupWindowPicture.ShowPoupWindowPicture( P24_AddMeiChengActivity .this, p24_newphoto, null,
					new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							//系统相册
							startActivityForResult(
									CropHelper.buildCropFromGalleryIntent(mCropParams),
									CropHelper.REQUEST_CROP);
						
						}
						
					} , new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							//系统相机
							Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
							startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
						}
					});
	 break;
			
		case R.id.p24_address_tv:
			
			Intent i_city = new Intent();
			i_city.putExtra("style", "meicheng");
			i_city.setClass(P24_AddMeiChengActivity.this,  M03_MeiChengChoiceAddressActivity.class);
			// onActivityResult recognises the picker's reply by resultCode 1000, not by this
			// request code, so the picker has to return that result code.
			startActivityForResult(i_city, 1000);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.p24_post_btn:
			// Checks run in order: cover, then title, then cities; the first missing one shows its
			// own toast and nothing is sent. The title is not trimmed, so an all-space title
			// counts as filled.
			if(!"".equals(coverImgPath))
			{
				if (!"".equals(p24_title_et.getText().toString())) 
				{
					if (!"".equals(cityNames)) 
					{
						//提交到服务器
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						String dateString = dateFormat.format(new Date());
						addMeicheng(appContext.getProperty("token"),traId,p24_title_et.getText().toString(),coverImgPath, cityNames,cityCodes,
							dateString);
					}
					else 
					{
						UIHelper.ToastMessage(P24_AddMeiChengActivity.this, "请选择游玩城市");
					}
				}
				else 
				{
					UIHelper.ToastMessage(P24_AddMeiChengActivity.this, "请填写标题");
				}
			}
			else 
			{
				UIHelper.ToastMessage(P24_AddMeiChengActivity.this, "请上传一张封面照");
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// super is called before the check, so the base class still receives every result,
		// including the crop and camera ones this method ignores.
		super.onActivityResult(requestCode, resultCode, data);
		// 1000：城市选择返回
		if(resultCode==1000)
		{
			// Both strings are reset first, so picking cities again replaces the earlier choice
			// instead of appending to it.
			cityCodes = "";
			cityNames = "";
			// Joins the list with commas and adds none after the last element; an empty list
			// leaves the string empty.
			for(int i =0; i<data.getExtras().getStringArrayList("citys").size();i++){
				if(i==data.getExtras().getStringArrayList("citys").size()-1){
					cityCodes = cityCodes+data.getExtras().getStringArrayList("citys").get(i);
				}else{
					cityCodes = cityCodes+data.getExtras().getStringArrayList("citys").get(i)+",";
				}
			}
			for(int i =0; i<data.getExtras().getStringArrayList("names").size();i++){
				if(i==data.getExtras().getStringArrayList("names").size()-1){
					cityNames = cityNames+data.getExtras().getStringArrayList("names").get(i);
				}else{
					cityNames = cityNames+data.getExtras().getStringArrayList("names").get(i)+",";
				}
			}
			p24_address_tv.setText(cityNames); 
		}else 
		{
			return;
		}
		
	}
	
	 @Override 
	    public void onPhotoCropped(Uri uri)
		{ 
	    	// The file path comes from mCropParams.uri, not from the uri argument.
	    	outputFileUri=mCropParams.uri.getPath();
			file_photo=new File(outputFileUri);
			// Hides the add button and shows the preview; the preview gets its picture only when
			// the upload succeeds and ImageLoader loads it.
			p24_addphoto.setVisibility(View.GONE);
			p24_newphoto.setVisibility(View.VISIBLE);
			// 上传文件到服务器
			uploadfile(toCurDateTime(new Date()), file_photo, "meicheng");
		}

		@Override
		public CropParams getCropParams() 
		{
			return mCropParams;
		}
	
	//提交文件到服务器
		public void uploadfile(final String filename, final File files, final String type)
		{
			// The dialog field is replaced on each call, and the handler dismisses whichever
			// dialog the field holds when the result arrives.
			dialog = new LoadingDialog(this, "正在加载...", true);
			// The Handler is created on the calling thread, so result handling and view updates
			// run there; the worker reports what = 1 for a response, 0 for a null response and -1
			// for an exception wrapped in AppException.
			final Handler handler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					if (dialog != null)
					{
						dialog.dismiss();
					}
					if (msg.what == 1)
					{
						JSONObject resultObject = (JSONObject) msg.obj;
						// Code "0000" means success; the path sits at data.items.imgPath and is
						// displayed with the URLs.IMAGE_HTTP prefix. Any other code shows the
						// server's codeDesc.
						if ("0000".equals(resultObject.getString("code")))
						{
							// 封面上传成功
							coverImgPath = resultObject.getJSONObject("data").getJSONObject("items").getString("imgPath");
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP +coverImgPath,p24_newphoto);
							
						} else
						{
							UIHelper.ToastMessage(P24_AddMeiChengActivity.this, resultObject.getString("codeDesc"));
						}
					} else if (msg.what == 0)
					{
						UIHelper.ToastMessage(P24_AddMeiChengActivity.this,  "上传失败!");
					} else if (msg.what == -1)
					{
						((AppException) msg.obj).makeToast(P24_AddMeiChengActivity.this);
					}
				}
			};
			new Thread()
			{
				public void run()
				{
					// The Message is filled on the worker thread, and sendMessage hands it to the
					// handler's thread.
					Message msg = new Message();
					try
					{
						JSONObject resultObject = appContext.uploadFile(
								filename, files, type);
						if (resultObject != null)
						{
							
							msg.what = 1;
							msg.obj = resultObject;
						} else
						{
							msg.what = 0;
							msg.obj = null;
						}
					} catch (Exception e)
					{
						msg.what = -1;
						msg.obj = AppException.run(e);
						// The stack trace is printed only when the debug flag is set; the user
						// still sees the AppException toast.
						if (Constants.isOutDebugInfo)
						{
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
	
		
		//添加美程
		public void addMeicheng(final String token,final String travelId,final String title,
				final String coverimg,final String citynames,final String cityids,final String createtime){
			// Uses the same what-code protocol and threading as uploadfile.
			dialog = new LoadingDialog(this, "正在提交...", true);
			final Handler handler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					if (dialog != null)
					{
						dialog.dismiss();
					}
					if (msg.what == 1)
					{
						JSONObject resultObject = (JSONObject) msg.obj;
						if ("0000".equals(resultObject.getString("code")))
						{
							// Here the new id sits directly under data, not under data.items as in
							// the upload response.
							traId = resultObject.getJSONObject("data").getString("travelId");
							Intent i_btn = new Intent();
							i_btn.putExtra("travelId", traId);
							// username is forwarded from this activity's own launch intent;
							// cityids is not passed to the next screen, and this activity stays
							// open behind it.
							i_btn.putExtra("username", getIntent().getStringExtra("username"));
							i_btn.putExtra("title", title);
							i_btn.putExtra("coverimg", coverimg);
							i_btn.putExtra("citynames", citynames);
							i_btn.setClass(P24_AddMeiChengActivity.this,  P25_MeiChengBianJiActivity.class);
							startActivity(i_btn);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						} else
						{
							UIHelper.ToastMessage(P24_AddMeiChengActivity.this, resultObject.getString("codeDesc"));
						}
					} else if (msg.what == 0)
					{
						UIHelper.ToastMessage(P24_AddMeiChengActivity.this,  "上传美程失败!");
					} else if (msg.what == -1)
					{
						((AppException) msg.obj).makeToast(P24_AddMeiChengActivity.this);
					}
				}
			};
			new Thread()
			{
				public void run()
				{
					Message msg = new Message();
					try
					{
						JSONObject resultObject = appContext.addmeicheng(
								token,travelId,title,coverimg,
								citynames,cityids,createtime);
						if (resultObject != null)
						{
							
							msg.what = 1;
							msg.obj = resultObject;
						} else
						{
							msg.what = 0;
							msg.obj = null;
						}
					} catch (Exception e)
					{
						msg.what = -1;
						msg.obj = AppException.run(e);
						if (Constants.isOutDebugInfo)
						{
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
		
	/**
	 * Gives 14 digits down to the second, used as the upload file name; a null date returns null
	 * before formatting.
	 */
	public String toCurDateTime(Date date) {
			DateFormat dateFormatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			if (date == null)
				return null;
			else
				return dateFormatter.format(date);
		}
		 @Override     
		    public boolean onKeyDown(int keyCode, KeyEvent event) 
		    {      
		        // Only the first back press (repeat count 0) closes the screen, with the same
		        // slide-out animation as the back button.
		        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		        {  
		        	AppManager.getAppManager().finishActivity(
							P24_AddMeiChengActivity.this);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		        }     
		        return false;     
		    }
}
