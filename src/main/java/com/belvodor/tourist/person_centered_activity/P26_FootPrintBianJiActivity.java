/*
 * Edits one travel note: its text, its date and up to five images shown in five fixed slots. On
 * opening it either asks the server for a new note id or loads the images already bound to the
 * given note. Picked images are uploaded on worker threads and then bound to the note, and each
 * thread hands its result to a Handler created on the main thread, which updates the shared lists
 * list_path, list_imgid and list_imgpath and the slot views. Posting saves text and date through
 * the same create call used on opening and then closes the screen, and deletion runs only after a
 * confirmation dialog.
 */
package com.belvodor.tourist.person_centered_activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.P25_MeiChengBjItem;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.photocheck.MultiImageSelectorActivity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.belvodor.tourist.view.dialog.TuiKuanQueRen_Dialog;
import com.ruking.library.view.animation.AnimationButton;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The lint suppression covers the SimpleDateFormat instances built in this class without an
 * explicit Locale, used both for the shown date and for request timestamps.
 */
@SuppressLint("SimpleDateFormat")
public class P26_FootPrintBianJiActivity extends BaseActivity implements OnClickListener {
	/**
	 * These are the back, delete, add-images, date and post buttons; the date button's text is the
	 * note's date, either as yyyy-MM-dd or in the unpadded form the picker writes.
	 */
	private AnimationButton p26_back,p26_delete,p26_addimage,p26_choicedate,p26_post_btn;
	/**
	 * Slots in display order: slot k shows list_path entry k-1, so a slot counts as filled once
	 * list_path has at least k entries.
	 */
	private ImageView p26_image1,p26_image2,p26_image3,p26_image4,p26_image5;
	private EditText p26_write_et;
	private TextView p26_date1,p26_date2,p26_date3,p26_date4,p26_date5;
	private AppContext appContext;
	/**
	 * Raw items from the load response; they are only used to copy each item's source and imgid
	 * into list_path and list_imgid.
	 */
	private List<P25_MeiChengBjItem> list_mc=new ArrayList<P25_MeiChengBjItem>();
	/**
	 * Server image paths in slot order; the add button asks the picker for at most 5 minus this
	 * size, and replacing a slot swaps one entry in place.
	 */
	private List<String> list_path=new ArrayList<String>();
	/**
	 * Paths uploaded in the current batch that still await binding; uploadfile fills it and
	 * BoundImagePaths clears it when the reply for the last bind arrives.
	 */
	private List<String> list_imgpath=new ArrayList<String>();	
	/**
	 * Bound image ids kept parallel to list_path, so index i in both lists refers to the same
	 * slot; a failed bind stores an empty string to keep them aligned.
	 */
	private List<String> list_imgid=new ArrayList<String>();
	/**
	 * Loading dialog of the latest request; each request replaces it and its Handler dismisses it,
	 * so only the most recent one is referenced.
	 */
	private LoadingDialog dialog=null;
	/**
	 * Id of the note being edited; it stays empty until the intent supplies one or CreateNoteId
	 * returns one, and it is sent with every bind, delete and post call.
	 */
	private String noteId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p26_footprintbianjiactivity);
		appContext = (AppContext) getApplication();
		// Registering with AppManager lets the back, delete and post paths close this screen
		// through AppManager.finishActivity.
		AppManager.getAppManager().addActivity(this);
		// Views must be found before initview runs, because it writes into the date button and the
		// text field.
		findviewid();
		initview();
	}
	public void findviewid() {
		p26_back=(AnimationButton) findViewById(R.id.p26_back);
		p26_delete=(AnimationButton) findViewById(R.id.p26_delete);
		p26_addimage=(AnimationButton) findViewById(R.id.p26_addimage);
		p26_choicedate=(AnimationButton) findViewById(R.id.p26_choicedate);
		p26_post_btn=(AnimationButton) findViewById(R.id.p26_post_btn);
		
		p26_write_et=(EditText) findViewById(R.id.p26_write_et);
		
		p26_image1=(ImageView) findViewById(R.id.p26_image1);	
		p26_image2=(ImageView) findViewById(R.id.p26_image2);	
		p26_image3=(ImageView) findViewById(R.id.p26_image3);	
		p26_image4=(ImageView) findViewById(R.id.p26_image4);	
		p26_image5=(ImageView) findViewById(R.id.p26_image5);
		
		p26_date1=(TextView) findViewById(R.id.p26_date1);
		p26_date2=(TextView) findViewById(R.id.p26_date2);
		p26_date3=(TextView) findViewById(R.id.p26_date3);
		p26_date4=(TextView) findViewById(R.id.p26_date4);		
		p26_date5=(TextView) findViewById(R.id.p26_date5);
		
		p26_back.setOnClickListener(this);
		p26_delete.setOnClickListener(this);
		p26_image1.setOnClickListener(this);
		p26_image2.setOnClickListener(this);
		p26_image3.setOnClickListener(this);
		p26_image4.setOnClickListener(this);
		p26_image5.setOnClickListener(this);
		p26_addimage.setOnClickListener(this);
		p26_choicedate.setOnClickListener(this);
		p26_post_btn.setOnClickListener(this);
	}
	public void initview(){
		// The date button shows the intent's date or, when that is absent, today as yyyy-MM-dd;
		// this text is later read back to seed the picker and sent as the note's date on posting.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("date"))) {
			p26_choicedate.setText(getIntent().getStringExtra("date"));
		}else {
			p26_choicedate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
		// The existing text arrives under the extra key cotent; an empty or missing value leaves
		// the field as laid out.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("cotent"))) {
			p26_write_et.setText(getIntent().getStringExtra("cotent"));
		}
		// Without a noteId extra the note is new: CreateNoteId goes out with the still-empty
		// noteId, empty content, today's date, the current time and style n, so the reply only
		// stores the returned id and the screen stays open. With an id, the note's existing images
		// are loaded instead.
		if (TextUtils.isEmpty(getIntent().getStringExtra("noteId"))) {
			CreateNoteId(appContext.getProperty("token"), getIntent().getStringExtra("travelId"),noteId,"", 
					(new SimpleDateFormat("yyyy-MM-dd").format(new Date())),(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())),"n");
		}else {
			noteId=getIntent().getStringExtra("noteId");
			findMeichengXc(appContext.getProperty("token"), noteId);
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p26_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.p26_delete:
			// Deletion happens only through the listener given to the confirmation dialog, and it
			// uses whatever noteId holds at that moment.
			TuiKuanQueRen_Dialog.tuikuan_queren(P26_FootPrintBianJiActivity.this,"亲,确定删除这条美程行程吗？",null,new OnClickListener() {							
						public void onClick(View v) {
							deleteMeicheng(appContext.getProperty("token"), noteId);
						}
			});
			break;
		case R.id.p26_image1:
			// A slot can be replaced only once it holds an image, so tapping slot 1 needs at least
			// one entry in list_path; its request code 1 becomes index 0 in onActivityResult.
			if (list_path.size()>=1) {
				Intent i_iv1 = new Intent();
				i_iv1.putExtra("num", 1);
				i_iv1.setClass(P26_FootPrintBianJiActivity.this, MultiImageSelectorActivity.class);
				startActivityForResult(i_iv1, 1);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			break;
		case R.id.p26_image2:
			if (list_path.size()>=2) {
				Intent i_iv2 = new Intent();
				i_iv2.putExtra("num", 1);
				i_iv2.setClass(P26_FootPrintBianJiActivity.this, MultiImageSelectorActivity.class);
				startActivityForResult(i_iv2, 2);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}			
			break;
		case R.id.p26_image3:
			if (list_path.size()>=3) {
				Intent i_iv3 = new Intent();
				i_iv3.putExtra("num", 1);
				i_iv3.setClass(P26_FootPrintBianJiActivity.this, MultiImageSelectorActivity.class);
				startActivityForResult(i_iv3, 3);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}			
			break;
		case R.id.p26_image4:
			if (list_path.size()>=4) {
				Intent i_iv4 = new Intent();
				i_iv4.putExtra("num", 1);
				i_iv4.setClass(P26_FootPrintBianJiActivity.this, MultiImageSelectorActivity.class);
				startActivityForResult(i_iv4, 4);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}			
			break;
		case R.id.p26_image5:
			if (list_path.size()>=5) {
				Intent i_iv5 = new Intent();
				i_iv5.putExtra("num", 1);
				i_iv5.setClass(P26_FootPrintBianJiActivity.this, MultiImageSelectorActivity.class);
				startActivityForResult(i_iv5, 5);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}					
			break;
			
		case R.id.p26_addimage:
			// The picker is asked for the free slot count, so with two images it gets num 3;
			// request code 100 marks a batch add in onActivityResult.
			if (list_path.size()<5) {
				Intent i_iv = new Intent();
				i_iv.putExtra("num", 5-list_path.size());
				i_iv.setClass(P26_FootPrintBianJiActivity.this, MultiImageSelectorActivity.class);
				startActivityForResult(i_iv, 100);				
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}else {
				UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "至多上传5张图片，可点击单张图片进行修改");
			}			
			break;
		case R.id.p26_choicedate:
			// showDialog with id 0 leads to onCreateDialog; the Activity keeps that dialog and
			// reuses it on later calls, so the picker's start date comes from the button only the
			// first time.
			showDialog(0);
			break;
		case R.id.p26_post_btn:
			// Posting needs non-empty text of at most 1000 characters; the date button's text is
			// sent both as the grouping date and as the create time, and style y closes the screen
			// once the server answers 0000.
			if (!"".equals(p26_write_et.getText().toString())) {
				if (p26_write_et.getText().toString().length()>1000) {
					UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "亲,描述的字符过多哦");
				}else {
					CreateNoteId(appContext.getProperty("token"), getIntent().getStringExtra("travelId"),noteId,p26_write_et.getText().toString(), 
							p26_choicedate.getText().toString(),(p26_choicedate.getText().toString()), "y");
				}
			}else {
				UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "请描述此刻的心情");
			}
			break;	
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker starts at today unless the date button has text, which is then parsed as
		// yyyy-MM-dd; that pattern also reads the unpadded month and day written below.
		Calendar calendar=Calendar.getInstance();
		if (!"".equals(p26_choicedate.getText().toString())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdf.parse(p26_choicedate.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}				
			calendar.setTime(date);
		}
		Dialog date_dialog = new DatePickerDialog(P26_FootPrintBianJiActivity.this,DatePickerDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker dp, int year,int month, int dayOfMonth) {
								// DatePicker months start at 0, hence the +1; the text is built
								// without zero padding, so month index 2 with day 5 gives a date
								// ending in -3-5.
								month=month+1;
								String pickedDate=year+"-"+month+"-"+dayOfMonth;
								p26_choicedate.setText(pickedDate);
							}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
    return date_dialog;
}
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 is acted on, and its data must then carry the chosen paths under
		// the key path; any other result code leaves the screen unchanged.
		if(resultCode==100){
			dialog = new LoadingDialog(P26_FootPrintBianJiActivity.this, "正在上传...", true);
			List<String> paths = data.getExtras().getStringArrayList("path");
		    // Request 100 uploads the whole selection as a batch; requests 1 to 5 replace one
		    // slot, using only the first returned path and the slot index request minus one.
		    if (requestCode== 100) {
		    	uploadfile(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),null,"meicheng", paths);
			}else if (requestCode== 1) {
				uploadfile2(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), new File(paths.get(0)),"meicheng", p26_image1,0);				
			}else if (requestCode== 2) {
				uploadfile2(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), new File(paths.get(0)),"meicheng", p26_image2,1);				
			}else if (requestCode== 3) {
				uploadfile2(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), new File(paths.get(0)),"meicheng", p26_image3,2);				
			}else if (requestCode== 4) {
				uploadfile2(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), new File(paths.get(0)),"meicheng", p26_image4,3);				
			}else if (requestCode== 5) {
				uploadfile2(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), new File(paths.get(0)),"meicheng", p26_image5,4);
			}
		}		
	}
	// 上传并绑定图片
	public void uploadfile(String filename, File files,String type,final List<String> paths) {
		// The Handler is created on the calling main thread, so the list and view updates below
		// run there; each message's arg1 is the file's index in paths, and messages arrive in
		// upload order.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String status = jsonObject.getString("code");
					if ("0000".equals(status)) {
						JSONObject jb=jsonObject.getJSONObject("data").getJSONObject("items");
						// Each successful upload fills the first empty slot, chosen by list_path's
						// size before appending: with two images already shown, the next success
						// goes to the third slot.
						if (list_path.size()==0) {
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+jb.getString("imgPath"), p26_image1);
						}else if (list_path.size()==1) {							
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+jb.getString("imgPath"), p26_image2);
						}else if (list_path.size()==2) {
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+jb.getString("imgPath"), p26_image3);
						}else if (list_path.size()==3) {
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+jb.getString("imgPath"), p26_image4);
						}else if (list_path.size()==4) {
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP+jb.getString("imgPath"), p26_image5);
						}
						// The path goes to list_path, which drives slot display and replacement,
						// and to list_imgpath, the batch still to bind.
						list_path.add(jb.getString("imgPath"));
						list_imgpath.add(jb.getString("imgPath"));
					}else {
						// A failed file dismisses the dialog, but the worker keeps uploading the
						// remaining files.
						if (dialog != null){
							dialog.dismiss();
						}
						UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, jsonObject.getString("codeDesc"));
					}
				}else if (msg.what == 0) {
					if (dialog != null){
						dialog.dismiss();
					}
					UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "上传失败!");
				} else if (msg.what == -1) {
					if (dialog != null){
						dialog.dismiss();
					}
					((AppException) msg.obj).makeToast(P26_FootPrintBianJiActivity.this);
				}
				// Binding starts when the message for the last file arrives, whether that file
				// succeeded or not, and binds the paths of this batch that were uploaded. A failed
				// file still counts toward the index, but its path is not added.
				if (msg.arg1 == paths.size() - 1 && !list_imgpath.isEmpty()) {
					if (dialog != null){
						dialog.dismiss();
					}
					BoundImagePaths(appContext.getProperty("token"), getIntent().getStringExtra("travelId"),noteId,list_imgpath,"",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),"");
				}
			}
		};
		// Files upload one after another on a single thread, all under the same timestamp
		// filename, with one message per file.
		new Thread() {
			public void run() {
				for (int i = 0; i < paths.size(); i++) {
					// what is 1 with the response JSON, 0 when the upload returns null, and -1
					// with the exception wrapped by AppException.run, which the Handler shows as a
					// toast.
					Message msg = new Message();
					try {
						JSONObject jsonObject = appContext.uploadFile(filename,new File(paths.get(i)), type);
						if (jsonObject != null) {
							msg.what = 1;
							msg.arg1 = i;
							msg.obj = jsonObject;
						} else {
							msg.what = 0;
							msg.arg1 = i;
							msg.obj = null;
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.arg1 = i;
						msg.obj = AppException.run(e);
						if (Constants.isOutDebugInfo) e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	//上传并绑定图片（单张）
	public void uploadfile2(String filename, File files, String type, final ImageView imageview, final int index) {
		// Replaces the image in one slot; the dialog is dismissed first, whatever the outcome.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String status = jsonObject.getString("code");
					if ("0000".equals(status)) {
						// On success the path at index is swapped in place, so later slots keep
						// their positions; the new path is then bound with the slot index as seq
						// and the slot's old id from list_imgid.
						list_path.remove(index);
						JSONObject jb = jsonObject.getJSONObject("data").getJSONObject("items");
						ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + jb.getString("imgPath"), imageview);
						list_path.add(index, jb.getString("imgPath"));
						// list_imgid.get(index) requires an id entry, empty or not, for every
						// filled slot, which the load and batch-bind paths each add.
						BoundImagePath(appContext.getProperty("token"),getIntent().getStringExtra("travelId"), noteId,
								jb.getString("imgPath"),index,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),list_imgid.get(index));
					} else {						
						// On any failure list_path and the slot's image stay unchanged.
						UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this,jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "上传失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P26_FootPrintBianJiActivity.this);
				}
			} 
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {										
					JSONObject jsonObject = appContext.uploadFile(filename,files, type);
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
					if (Constants.isOutDebugInfo) e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	// 绑定图片
	public void BoundImagePaths(final String token,final String travelId,final String noteId,final List<String> source, 
											final String seq, final String createtime,final String imgid) {
		// Binds each path of source to the note on a worker thread in list order, with seq i+1, so
		// a batch of three sends 1, 2 and 3; imgid goes unchanged to every call.
		dialog = new LoadingDialog(P26_FootPrintBianJiActivity.this, "正在进行图片处理，请稍等...", true);
		final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						// When the reply for the last index arrives, the dialog is dismissed and
						// list_imgpath is cleared so the next batch starts empty; this check runs
						// before the reply itself is read.
						if (msg.arg1==source.size()-1) {
							if (dialog != null) {dialog.dismiss();}
							list_imgpath.clear();
						}
						// Every reply appends exactly one id, so a batch grows list_imgid by its
						// size in upload order, matching the paths it appended to list_path.
						if (msg.what == 1) {
							JSONObject jsonObject = (JSONObject) msg.obj;
							String status = jsonObject.getString("code");
							if ("0000".equals(status)) {	
								JSONObject jb=jsonObject.getJSONObject("data");
								list_imgid.add(jb.getString("imgid"));
							} else {
								// An unbound path gets an empty id, so list_imgid stays aligned with
								// list_path and replacing that slot binds it afresh.
								list_imgid.add("");
								UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, jsonObject.getString("codeDesc"));
							}
						} else if (msg.what == 0) {
							list_imgid.add("");
							UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "处理图片失败，请重试!");
						} else if (msg.what == -1) {
							list_imgid.add("");
							((AppException) msg.obj).makeToast(P26_FootPrintBianJiActivity.this);
						}
					}
		};
		// Binds run one after another on a single thread, and each message carries its index in
		// arg1 for the last-reply check.
		new Thread() {
			public void run() {
				for (int i = 0; i < source.size(); i++) {
					Message msg = new Message();
					try {
						JSONObject jsonObject = appContext.BoundImagePath(token,travelId,noteId,source.get(i), (i+1)+"",createtime, imgid);
						if (jsonObject != null) {
							msg.what = 1;
							msg.arg1 = i;
							msg.obj = jsonObject;
						} else {
							msg.what = 0;
							msg.arg1 = i;
							msg.obj = null;
						}
					} catch (Exception e) {
						msg.what = -1;
						msg.arg1 = i;
						msg.obj = AppException.run(e);
						if (Constants.isOutDebugInfo) e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	// 绑定图片(单张)
	public void BoundImagePath(final String token, final String travelId, final String noteId, final String source,
										final int seq, final String createtime, final String imgid) {
		// Binds one replacement path at slot seq, sending the slot's previous image id as imgid; a
		// failed bind keeps the old id.
		dialog = new LoadingDialog(P26_FootPrintBianJiActivity.this, "正在进行图片处理，请稍等...", true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String status = jsonObject.getString("code");
					if ("0000".equals(status)) {
						// Removing and inserting at the same index keeps list_imgid the same
						// length and still aligned with list_path.
						list_imgid.remove(seq);
						JSONObject jb = jsonObject.getJSONObject("data");
						list_imgid.add(seq, jb.getString("imgid"));
					} else {
						UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "处理图片失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P26_FootPrintBianJiActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.BoundImagePath(token, travelId, noteId, source, seq + "",createtime, imgid);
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
					if (Constants.isOutDebugInfo) e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 删除某条美程记录
	 */
	public void deleteMeicheng(final String token, final String noteId) {
		// Deletes the note on a worker thread; only a 0000 reply closes the screen, and other
		// outcomes show a toast and keep it open.
		dialog = new LoadingDialog(P26_FootPrintBianJiActivity.this, "正在删除...", true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String status = jsonObject.getString("code");
					if ("0000".equals(status)) {
						UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "删除成功!");
						AppManager.getAppManager().finishActivity(P26_FootPrintBianJiActivity.this);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else {
						UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "删除失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P26_FootPrintBianJiActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.deleteXingCheng(token, noteId);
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
					if (Constants.isOutDebugInfo) e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	// 加载该条美程的图片
	public void findMeichengXc(final String token, final String noteId) {
		dialog = new LoadingDialog(P26_FootPrintBianJiActivity.this, "正在加载...", true);
		// A 0000 reply is turned into P25_MeiChengBjItem objects by writing its data field to a
		// JSON string and parsing that string back as an array.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String status = jsonObject.getString("code");
					if ("0000".equals(status)) {
						list_mc = JSON.parseArray(JSON.toJSONString(jsonObject.get("data")), P25_MeiChengBjItem.class);
						for (int k = 0; k < list_mc.size(); k++) {
							// Paths and ids are appended together, one pair per item, so the two
							// lists stay index-aligned.
							list_path.add(list_mc.get(k).getSource());
							list_imgid.add(list_mc.get(k).getImgid());
						}
						// Slots are filled for one to five images; with none or more than five, no
						// slot is set, though the lists still hold every entry.
						if (list_path.size() == 1) {
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(0),p26_image1);
						} else if (list_path.size() == 2) {
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(0),p26_image1);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(1),p26_image2);
						} else if (list_path.size() == 3) {
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(0),p26_image1);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(1),p26_image2);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(2),p26_image3);
						} else if (list_path.size() == 4) {
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(0),p26_image1);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(1),p26_image2);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(2),p26_image3);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(3),p26_image4);
						} else if (list_path.size() == 5) {
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(0),p26_image1);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(1),p26_image2);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(2),p26_image3);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(3),p26_image4);
							ImageLoader.getInstance().displayImage(URLs.IMAGE_HTTP + list_path.get(4),p26_image5);
						}
					} else {
						// Any code other than 0000 is shown as the note having no images yet; the
						// server's description is not shown.
						UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "暂未发布美程图片哦");
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "加载失败，请重试!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P26_FootPrintBianJiActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = appContext.findMeiChengXc(token,noteId);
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
					if (Constants.isOutDebugInfo) e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	// 创建美程唯一id
	public void CreateNoteId(final String token, final String travelId,final String noteid,final String cotent, 
														final String groupbydate, final String createtime,final String style) {
		dialog=new LoadingDialog(P26_FootPrintBianJiActivity.this, "正在加载...", true);
		// Used on opening with style n and on posting with style y; only a 0000 reply is read
		// further.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.what== 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String status = jsonObject.getString("code");
					if ("0000".equals(status)) {
						JSONObject jb=jsonObject.getJSONObject("data");
						// A non-empty returned noteid replaces noteId, so a new note takes its id
						// from the first call and later binds and posts use it; an empty one keeps
						// the current value.
						if (!TextUtils.isEmpty(jb.getString("noteid"))) {
							noteId=jb.getString("noteid");
						}
						// Style y closes the screen after a successful save; style n keeps it open
						// for editing.
						if ("y".equals(style)) {
							AppManager.getAppManager().finishActivity(P26_FootPrintBianJiActivity.this);
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}else {
						UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P26_FootPrintBianJiActivity.this, "访问服务失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P26_FootPrintBianJiActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// style is not sent to the server; it only decides what the Handler does with
					// the reply.
					JSONObject jsonObject = appContext.CreateNoteId(token, travelId, noteid, cotent, groupbydate,createtime);				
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
					if (Constants.isOutDebugInfo) e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event closes the screen, with the same slide as the back button;
		// held-key repeats are ignored, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return false;
	}
}
