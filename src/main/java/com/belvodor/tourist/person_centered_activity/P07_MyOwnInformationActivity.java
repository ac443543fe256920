/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, real name, birthday, city
 * and ID papers, plus password change and logout. onResume fetches the profile through myinfo
 * whenever a token is stored. Row taps open editor screens or the birthday picker, and their
 * results flow through onActivityResult into updateinfo, which on success re-runs myinfo to
 * refresh every label. The avatar path runs from the crop callback to uploadfile, then updateinfo,
 * then myinfo. Each network call runs on a new Thread and posts a Message (1 = response, 0 = null
 * result, -1 = exception) to a Handler that first dismisses the shared dialog field.
 */
package com.belvodor.tourist.person_centered_activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.customized_activity.C06_CustomChooseAddressActivity;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.photoprocess.BasePhotoCropActivity;
import com.belvodor.tourist.photoprocess.CropHelper;
import com.belvodor.tourist.photoprocess.CropParams;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.view.dialog.PoupWindowPicture;
import com.belvodor.tourist.view.dialog.TuiKuanQueRen_Dialog;
import com.belvodor.tourist.widget.CircleImageView;
import com.ruking.library.view.animation.AnimationButton;
import com.ruking.library.view.animation.AnimationLinearLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 我的个人信息
 */

public class P07_MyOwnInformationActivity extends BasePhotoCropActivity
		implements View.OnClickListener {

	private AppContext appContext;

	private CircleImageView p07_headimage_iv;// 头像

	private TextView p07_own_username;// 我的用户昵称

	private TextView p07_own_sex;// 性别

	private TextView p07_own_birthday;// 生日

	private TextView p07_own_city;// 城市

	private TextView p07_own_truename;// 用户真实姓名

	private AnimationButton p07_back;// 返回

	private AnimationLinearLayout p07_rl_truename;// 真实姓名

	private AnimationLinearLayout p07_rl_headimage;// 头像

	private AnimationLinearLayout p07_rl_username;// 用户昵称

	private AnimationLinearLayout p07_rl_sex;// 性别

	private AnimationLinearLayout p07_rl_birthday;// 生日

	private AnimationLinearLayout p07_rl_city;// 城市

	private AnimationLinearLayout p07_rl_change_pwd;// 修改登录密码

	private AnimationLinearLayout p07_rl_zhengjian;// 证件资料

	private AnimationButton p07_own_exit;// 退出登录

	private TextView p07_title_tv,p07_nike_tv,p07_sex_tv,p07_qq_tv, p07_city_tv, p07_updatepwd_tv,p07_zhengjian_tv;
	
	private TextView p07_truename_tv;
	
	/**
	 * Filled from the profile response in myinfo and from the papers editor's result, and passed
	 * to that editor so it opens with the current values. Both are empty strings until the first
	 * successful fetch.
	 */
	private String card_Type = "", card_No = "";// 证件类型、证件号码

	/**
	 * Shared by every request: callers replace it before starting a request, and each Handler
	 * dismisses whichever instance is current when its reply arrives.
	 */
	private 	LoadingDialog dialog = null;

	/**
	 * Stays null until the logout row is tapped. onActivityResult only forwards to SSO handlers,
	 * and loginOut only calls deleteOauth, once it has been set.
	 */
	UMSocialService mController = null;
	/**
	 * Both are set in onPhotoCropped from the crop uri, just before the upload starts.
	 */
	private String outputFileUri = "";
	private File file_photo;

	/**
	 * Its uri is where the camera capture is written and where onPhotoCropped reads the cropped
	 * image. The base class gets it through getCropParams.
	 */
	private CropParams mCropParams = new CropParams(1, 1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p07_myowninformation_activity);
		// Registered so that the AppManager.finishActivity calls used by the back button, the back
		// key and logout can close this screen.
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) getApplication();
		// Binds views and attaches listeners; onResume relies on p07_own_exit already being bound.
		findviewid();

		// The first reply from the myinfo call that onResume starts dismisses this loading dialog.
		dialog = new LoadingDialog(this, "正在加载...", true);

	}

	/*
	 * 初始化控件id
	 */
	public void findviewid() {

		p07_back = (AnimationButton) findViewById(R.id.p07_back);
		p07_headimage_iv = (CircleImageView) findViewById(R.id.p07_headimage_iv);
		p07_own_username = (TextView) findViewById(R.id.p07_own_username);
		p07_own_sex = (TextView) findViewById(R.id.p07_own_sex);
		p07_own_birthday = (TextView) findViewById(R.id.p07_own_birthday);
		p07_own_city = (TextView) findViewById(R.id.p07_own_city);
		p07_own_truename = (TextView) findViewById(R.id.p07_own_truename);
		p07_rl_truename = (AnimationLinearLayout) findViewById(R.id.p07_rl_truename);
		p07_rl_headimage = (AnimationLinearLayout) findViewById(R.id.p07_rl_headimage);
		p07_rl_username = (AnimationLinearLayout) findViewById(R.id.p07_rl_username);
		p07_rl_sex = (AnimationLinearLayout) findViewById(R.id.p07_rl_sex);
		p07_rl_birthday = (AnimationLinearLayout) findViewById(R.id.p07_rl_birthday);
		p07_rl_city = (AnimationLinearLayout) findViewById(R.id.p07_rl_city);

		p07_rl_change_pwd = (AnimationLinearLayout) findViewById(R.id.p07_rl_change_pwd);
		p07_rl_zhengjian = (AnimationLinearLayout) findViewById(R.id.p07_rl_zhengjian);

		p07_own_exit = (AnimationButton) findViewById(R.id.p07_own_exit);
		
		
		
		p07_title_tv = (TextView)findViewById(R.id.p07_title_tv);//标题
		p07_nike_tv = (TextView)findViewById(R.id.p07_nike_tv);//用户昵称
		p07_sex_tv = (TextView)findViewById(R.id.p07_sex_tv);//性别
		p07_qq_tv = (TextView)findViewById(R.id.p07_qq_tv);
		p07_city_tv = (TextView)findViewById(R.id.p07_city_tv);//城市
		p07_updatepwd_tv = (TextView)findViewById(R.id.p07_updatepwd_tv);//修改密码
		p07_zhengjian_tv = (TextView)findViewById(R.id.p07_zhengjian_tv);//证件资料
		
		p07_truename_tv = (TextView)findViewById(R.id.p07_truename_tv);//真实姓名
		

		// Every listener is this activity; onClick tells the sources apart by view id.
		p07_rl_truename.setOnClickListener(this);
		p07_back.setOnClickListener(this);
		p07_rl_headimage.setOnClickListener(this);
		p07_rl_username.setOnClickListener(this);
		p07_rl_sex.setOnClickListener(this);
		p07_rl_birthday.setOnClickListener(this);
		p07_rl_city.setOnClickListener(this);
		p07_rl_change_pwd.setOnClickListener(this);
		p07_own_exit.setOnClickListener(this);
		p07_rl_zhengjian.setOnClickListener(this);
		

	}

	@Override
	public void onClick(View v) {
		// Rows start their editors with request codes 100 (nickname), 300 (real name), 200 (sex),
		// 400 (city) and 500 (papers). onActivityResult branches on the result code the editor
		// sets, not on these request codes.
		switch (v.getId()) {
		case R.id.p07_back:// 点击返回
			AppManager.getAppManager().finishActivity(this);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.p07_rl_headimage:// 头像
			// The gallery choice asks CropHelper for a crop-from-gallery intent. The camera choice
			// writes the capture to mCropParams.uri, the same uri that onPhotoCropped later reads.
			PoupWindowPicture.ShowPoupWindowPicture(this, p07_rl_headimage,
					null, new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 从相册选取
							startActivityForResult(CropHelper
									.buildCropFromGalleryIntent(mCropParams),
									CropHelper.REQUEST_CROP);
						}
					}, new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 拍照
							Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
							startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
						}
					});
			break;
		case R.id.p07_rl_username:// 用户昵称
			Intent i_name = new Intent();
			i_name.putExtra("type", "name");
			// Passes the displayed value so the editor starts from it; the real-name and sex rows
			// do the same.
			i_name.putExtra("nickname", p07_own_username.getText().toString());
			i_name.setClass(this, P16_UpdateImformationActivity.class);
			startActivityForResult(i_name, 100);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case R.id.p07_rl_truename://真实姓名
			Intent i_truename = new Intent();
			i_truename.putExtra("type", "truename");
			i_truename.putExtra("truename", p07_own_truename.getText().toString());
			i_truename.setClass(this, P16_UpdateImformationActivity.class);
			startActivityForResult(i_truename, 300);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		case R.id.p07_rl_sex:// 性别
			Intent i_sex = new Intent();
			i_sex.putExtra("type", "sex");
			i_sex.putExtra("sex", p07_own_sex.getText().toString());
			i_sex.setClass(this, P16_UpdateImformationActivity.class);
			startActivityForResult(i_sex, 200);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.p07_rl_birthday:// 生日
			// showDialog(0) makes the Activity call onCreateDialog on first use and reuse that
			// dialog on later taps.
			showDialog(0);
			break;
		case R.id.p07_rl_city:// 城市
			Intent i_city = new Intent();
			// This screen reads the chosen city from a result with code 600, carrying cityname and
			// citycode.
			i_city.putExtra("style", "p07_city");
			i_city.setClass(this, C06_CustomChooseAddressActivity.class);
			startActivityForResult(i_city, 400);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.p07_rl_zhengjian:// 证件资料
			Bundle b_zhengjian = new Bundle();
			b_zhengjian.putString("cardType", card_Type);
			b_zhengjian.putString("cardNo", card_No);
			Intent i_zj = new Intent();
			i_zj.setClass(P07_MyOwnInformationActivity.this,
					P21_ZhengJianZiLiaoActivity.class);
			i_zj.putExtras(b_zhengjian);
			startActivityForResult(i_zj, 500);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.p07_rl_change_pwd:// 修改登录密码
			Bundle b_pwd = new Bundle();
			b_pwd.putString("type", "1");
			b_pwd.putString("title", "修改密码");
			Intent i_pwd = new Intent();
			i_pwd.putExtras(b_pwd);
			i_pwd.setClass(P07_MyOwnInformationActivity.this,
					P22_UpdatePasswordActivity.class);
			// Plain startActivity: a password change reports nothing back to this screen.
			startActivity(i_pwd);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.p07_own_exit:// 退出登录
			// Fetched before the confirmation dialog so that loginOut's WeChat deauthorisation and
			// the SSO forwarding in onActivityResult have a controller.
			mController = UMServiceFactory.getUMSocialService("com.umeng.login");
			TuiKuanQueRen_Dialog.tuikuan_queren(
					P07_MyOwnInformationActivity.this, "亲,确定要退出登录吗？", null,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The token is read when the user confirms, not when the row was
							// tapped.
							loginOut(appContext.getProperty("token"));
						}
					});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode. Each branch shows the new value at once, sets a submitting
		// dialog, then sends only that field through updateinfo with every other field as an empty
		// string. Any other code goes to the Umeng SSO handler for the request code, if a
		// controller exists.
		if (resultCode == 100) {
			dialog = new LoadingDialog(this, "正在提交...", true);
			p07_own_username.setText(data.getExtras().getString("name"));
			updateinfo(appContext.getProperty("token"), "", "",
					data.getExtras().getString("name"), "", "", "", "", "", "");
		} else if (resultCode == 200) {
			dialog = new LoadingDialog(this, "正在提交...", true);
			// The label shows 男 for "1" and 女 for any other value, while the raw code from the
			// editor is what gets sent.
			if ("1".equals(data.getExtras().getString("sex"))) {
				p07_own_sex.setText("男");
			} else {
				p07_own_sex.setText("女");
			}
			updateinfo(appContext.getProperty("token"), "", "", "", "",
					data.getExtras().getString("sex"), "", "", "", "");
		}else if(resultCode == 300){
			dialog = new LoadingDialog(this, "正在提交...", true);
			p07_own_truename.setText(data.getExtras().getString("truename"));
			updateinfo(appContext.getProperty("token"), "", "", "", "", "",
					data.getExtras().getString("truename"), "", "", "");
		} else if (resultCode == 500) {// 证件资料修改
			dialog = new LoadingDialog(this, "正在提交...", true);
			// Kept in the fields so that reopening the papers editor shows the values just
			// submitted, even before myinfo refreshes them.
			card_Type = data.getExtras().getString("cardType");
			card_No = data.getExtras().getString("cardNo");
			updateinfo(appContext.getProperty("token"), "", "", "", "", "",
					"", "", card_Type, card_No);
		} else if (resultCode == 600) {// 城市
			dialog = new LoadingDialog(this, "正在提交...", true);
			p07_own_city.setText(data.getExtras().getString("cityname"));
			// The label gets the city name, while the server gets the city code.
			updateinfo(appContext.getProperty("token"), data.getExtras()
					.getString("citycode"), "", "", "", "", "", "", "", "");
		} else if (mController != null) {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/*
	 * 获取用户信息
	 */
	public void myinfo(final String token) {

		// Created on the calling thread, which is the UI thread when called from onResume or from
		// another Handler, so handleMessage runs there and may touch views.
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// "0000" means success, and every field is then read from data.items.
					if ("0000".equals(jsonObject.getString("code"))) {
						// Caches the relative path; the displayed image URL is URLs.IMAGE_HTTP
						// followed by that path.
						appContext.setProperty("headPath",
								((JSONObject) jsonObject.getJSONObject("data")
										.get("items"))
										.getString("headImagePath"));
						ImageLoader
								.getInstance()
								.displayImage(
										URLs.IMAGE_HTTP + ((JSONObject) jsonObject
												.getJSONObject("data").get(
														"items")).getString(
												"headImagePath"),
										p07_headimage_iv);
						p07_own_username
								.setText(((JSONObject) jsonObject.getJSONObject(
										"data").get("items")).getString("name"));
						// "1" shows 男 and "0" shows 女. Any other value is shown verbatim, so an
						// empty sex leaves the label blank.
						if ("1"
								.equals(((JSONObject) jsonObject
										.getJSONObject("data").get("items"))
										.getString("sex"))) {
							p07_own_sex.setText("男");
						} else if ("0"
								.equals(((JSONObject) jsonObject
										.getJSONObject("data").get("items"))
										.getString("sex"))) {
							p07_own_sex.setText("女");
						} else {
							p07_own_sex
									.setText(((JSONObject) jsonObject
											.getJSONObject("data").get("items"))
											.getString("sex"));
						}
						p07_own_truename
								.setText(((JSONObject) jsonObject.getJSONObject(
										"data").get("items")).getString("realName"));
						p07_own_birthday
								.setText(((JSONObject) jsonObject
										.getJSONObject("data").get("items"))
										.getString("birthday"));
						p07_own_city
								.setText(((JSONObject) jsonObject.getJSONObject(
										"data").get("items"))
										.getString("cityStr"));

						// Stored for the papers editor rather than shown on this screen.
						card_Type = ((JSONObject) jsonObject
								.getJSONObject("data").get("items"))
								.getString("cardType");// 证件类型
						card_No = ((JSONObject) jsonObject.getJSONObject("data")
								.get("items")).getString("cardNo");// 证件号码

					}else if("1001".equals(jsonObject.getString("code"))){
						// Code "1001" drops the stored token and opens the login screen. With the
						// token gone, the next onResume hides the exit button and skips the fetch.
						// Any other code is ignored here.
						appContext.removeProperty("token");
						UIHelper.ToastMessage(
								P07_MyOwnInformationActivity.this,
								jsonObject.getString("codeDesc"));
						Intent i_login = new Intent();
						i_login.setClass(P07_MyOwnInformationActivity.this,
								P01_LoginActivity.class);
						startActivity(i_login);
						P07_MyOwnInformationActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P07_MyOwnInformationActivity.this, "查询失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P07_MyOwnInformationActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {

					// myperinfo runs off the UI thread. A null result maps to what 0, and any
					// exception maps to what -1 with an AppException that the Handler turns into a
					// toast.
					JSONObject jsonObject = appContext
							.myperinfo(token);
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
					// The stack trace is printed only when the debug flag is on; this pattern
					// repeats in every worker below.
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 修改用户信息
	 */
	public void updateinfo(final String token, final String city,
			final String headImagePath, final String name, final String qq,
			final String sex,final String realName, final String birthday, final String cardType,
			final String cardNo) {
		// Takes ten positional strings in a fixed order (token, city, headImagePath, name, qq,
		// sex, realName, birthday, cardType, cardNo). Every caller here fills exactly one field
		// and passes empty strings for the rest.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						// headPath is overwritten only by an avatar update. Other updates send
						// headImagePath "" and keep it; myinfo then sets it again from the server.
						if (!"".equals(headImagePath)) {
							appContext.setProperty("headPath", headImagePath);
						}
						UIHelper.ToastMessage(P07_MyOwnInformationActivity.this,
								"修改成功");
						// Re-fetching replaces the values already put on the labels in
						// onActivityResult with what the server returns. myinfo's Handler
						// dismisses dialog again when its reply arrives.
						myinfo(token);
					} else {
						// On rejection the labels keep the locally set values until the next
						// myinfo.
						UIHelper.ToastMessage(
								P07_MyOwnInformationActivity.this,
								jsonObject.getString("codeDesc"));
					}

				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P07_MyOwnInformationActivity.this,
							"修改失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj)
							.makeToast(P07_MyOwnInformationActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {

					JSONObject jsonObject = appContext.updateinfo(token, city,
							headImagePath, name, qq, sex,realName, birthday, cardType,
							cardNo);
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
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 头像上传
	 */

	public void uploadfile(final String filename, final File files,
			final String type) {
		// filename is the timestamp from toCurDateTime and type is "userIcon", both supplied by
		// onPhotoCropped.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						// On upload success, data.items.imgPath becomes the headImagePath of a
						// follow-up updateinfo. That call then caches it as headPath and reloads
						// the profile.
						dialog = new LoadingDialog(
								P07_MyOwnInformationActivity.this, "正在加载...",
								true);
						updateinfo(appContext.getProperty("token"), "", jsonObject
								.getJSONObject("data").getJSONObject("items")
								.getString("imgPath"), "", "", "", "","", "", "");
						// Shows the new avatar right away instead of waiting for updateinfo.
						ImageLoader.getInstance().displayImage(
								URLs.IMAGE_HTTP
										+ jsonObject.getJSONObject("data")
												.getJSONObject("items")
												.getString("imgPath"),
								p07_headimage_iv);
					} else {
						UIHelper.ToastMessage(
								P07_MyOwnInformationActivity.this,
								jsonObject.getString("codeDesc"));
					}

				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P07_MyOwnInformationActivity.this,
							"修改失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj)
							.makeToast(P07_MyOwnInformationActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {

					JSONObject jsonObject = appContext.uploadFile(filename,
							files, type);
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
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 退出登录
	 */
	public void loginOut(final String token) {

		// The dialog is replaced before the worker starts so the Handler dismisses this instance.
		dialog = new LoadingDialog(this, "正在退出...",
				true);

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if ("0000".equals(jsonObject.getString("code"))) {
						// WeChat authorisation is removed only while a live token exists. The
						// listener callbacks are empty, so the outcome is not awaited.
						if (OauthHelper
								.isAuthenticatedAndTokenNotExpired(
										P07_MyOwnInformationActivity.this,
										SHARE_MEDIA.WEIXIN)) {
							mController
									.deleteOauth(
											P07_MyOwnInformationActivity.this,
											SHARE_MEDIA.WEIXIN,
											new SocializeListeners.SocializeClientListener() {
												@Override
												public void onStart() {
												}

												@Override
												public void onComplete(
														int status,
														SocializeEntity entity) {
												}
											});
						}
						// The chat-side logout runs asynchronously. Only its success clears the
						// stored user name, and the screen finishes without waiting for it.
						appContext.logout(new EMCallBack() {
							@Override
							public void onSuccess() {
								AppContext.getInstance().setUserName("");
							}

							@Override
							public void onProgress(int arg0, String arg1) {
							}

							@Override
							public void onError(int arg0, String arg1) {
							}
						});

						Toast.makeText(P07_MyOwnInformationActivity.this,
								"退出成功", Toast.LENGTH_SHORT).show();
						// openid is removed only when present, while token is always removed. This
						// makes onResume treat the user as logged out.
						if (appContext.getProperty("openid") != null) {
							appContext.removeProperty("openid");
						}
						appContext.removeProperty("token");
						// Hides the exit button before the screen finishes, so it cannot be tapped
						// again during the exit animation.
						p07_own_exit.setVisibility(View.INVISIBLE);
						AppManager.getAppManager().finishActivity(
								P07_MyOwnInformationActivity.this);
						P07_MyOwnInformationActivity.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					} else {
						// When the server rejects the logout, the token and openid stay, so the
						// user remains logged in.
						UIHelper.ToastMessage(
								P07_MyOwnInformationActivity.this,
								jsonObject.getString("codeDesc"));
					}

				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P07_MyOwnInformationActivity.this,
							"退出失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj)
							.makeToast(P07_MyOwnInformationActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {

					JSONObject jsonObject = appContext.loginOut(token);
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
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 生日日期选择
	 */
	protected Dialog onCreateDialog(int id) {
		// 获取今天的当前日期，默认显示。
		Calendar calendar = Calendar.getInstance();
		// Seeds the picker from the birthday label when it parses as yyyy-MM-dd. An empty label or
		// a parse failure leaves the current day. Because showDialog caches the dialog by id, this
		// seeding happens only on the first open.
		if (!"".equals(p07_own_birthday.getText().toString())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdf.parse(p07_own_birthday.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				calendar.setTime(date);
			}
		}
		Dialog dateDialog = new DatePickerDialog(
				P07_MyOwnInformationActivity.this,
				DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, and the string is built without zero
						// padding: month index 0 and day 5 become "-1-5" after the year.
						// SimpleDateFormat parsing ignores pattern-letter counts between
						// separators, so this form still parses in onCreateDialog.
						monthOfYear = monthOfYear + 1;
						String birthday = new StringBuilder().append(year)
								.append("-").append(monthOfYear).append("-")
								.append(dayOfMonth).toString();

						p07_own_birthday.setText(birthday);

						// This dialog is dismissed right after updateinfo starts its thread,
						// before any reply. updateinfo's Handler dismisses the current dialog
						// again when the reply arrives.
						dialog = new LoadingDialog(
								P07_MyOwnInformationActivity.this, "正在保存...",
								true);
						// The birthday goes in the eighth position, matching updateinfo's
						// parameter order.
						updateinfo(appContext.getProperty("token"), "", "", "",
								"", "", "",birthday, "", "");

						if (dialog != null) {
							dialog.dismiss();
						}

					}

				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		return dateDialog;

	}

	public String toCurDateTime(Date date) {
		// Formats a fourteen-digit local timestamp; for example, a time of 14:05:09 gives a string
		// ending in 140509. A null date returns null.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		if (date == null) {
			return null;
		} else {
			return df.format(date);
		}

	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Reads the file from mCropParams.uri rather than from the uri argument, and names the
		// upload with the current time.
		outputFileUri = mCropParams.uri.getPath();
		file_photo = new File(outputFileUri);
		
		uploadfile(toCurDateTime(new Date()), file_photo, "userIcon");

	}

	@Override
	public void onCropCancel() {
		// Only delegates to the base class, so a cancelled or failed crop uploads nothing.
		super.onCropCancel();
	}

	@Override
	public void onCropFailed(String message) {
		super.onCropFailed(message);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every return to this screen, including after each editor closes, so the profile
		// is fetched again whenever a token exists. Without a token, the exit button is hidden.
		if (appContext.getProperty("token") != null) {
			myinfo(appContext.getProperty("token"));
			p07_own_exit.setVisibility(View.VISIBLE);
		} else {
			p07_own_exit.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a held key. The method returns
		// false for every key and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;

	}

}
