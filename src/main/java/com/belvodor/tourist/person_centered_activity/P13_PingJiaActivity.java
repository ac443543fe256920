/*
 * Shows an order's summary taken from Intent extras, collects three 1–5 star ratings and free
 * text, and submits them on a background thread. onCreate binds the views and listeners in
 * findviewid before initdata fills them, since initdata writes into fields that findviewid sets.
 * Each star tap updates one of i_fwtd, i_fwzl or i_msxf. On submit, onClick adds the three into
 * score and calls evaluate. evaluate hands the server result back through a Handler, which
 * dismisses the dialog and then either closes the screen or shows a toast.
 */
package com.belvodor.tourist.person_centered_activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.StringUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.belvodor.tourist.view.dialog.LoadingDialog;
import com.ruking.library.view.animation.AnimationButton;

/**
 * 订单评价
 * 
 */
public class P13_PingJiaActivity extends BaseActivity implements
		View.OnClickListener {
	private AnimationButton p13_back;// 返回
	private ImageView p13_headimage;// 标题信息图片
	private TextView p13_reftitle;// 游玩主题
	private TextView p13_time;// 出发时间
	private TextView p13_ckprice;// 结算价格
	private TextView p13_allmoney;// 总金额
	private TextView p13_days;// 成团天数
	private EditText p13_other_content;// 其他评价
	private AnimationButton p13_sure_button;// 提交评价
	/**
	 * Passed unchanged as the evaluation argument of evaluate; no shown code reassigns it.
	 */
	private String evaluate = "1";// 给好评
	/**
	 * Overwritten on submit with the sum of the three ratings, so the value sent is between 3 and
	 * 15, e.g. 2 + 4 + 5 = 11.
	 */
	private int score = 3;// 评价分数

	/**
	 * Source of the login token, the network call and the property store that the success path
	 * writes to.
	 */
	private AppContext appContext;

	private Typeface typeFace;// 自定义字体

	private TextView p13_title;
	private TextView p13_x1_tv;
	private TextView p13_zongjine_tv;
	private TextView p13_fuwutaidu_tv;
	private TextView p13_fuwuzhiliang_tv;
	private TextView p13_yumiaosuxiangfu_tv;

	private ImageView p13_taidu_iv1;
	private ImageView p13_taidu_iv2;
	private ImageView p13_taidu_iv3;
	private ImageView p13_taidu_iv4;
	private ImageView p13_taidu_iv5;
	private ImageView p13_zhiliang_iv1;
	private ImageView p13_zhiliang_iv2;
	private ImageView p13_zhiliang_iv3;
	private ImageView p13_zhiliang_iv4;
	private ImageView p13_zhiliang_iv5;
	private ImageView p13_miaoshu_iv1;
	private ImageView p13_miaoshu_iv2;
	private ImageView p13_miaoshu_iv3;
	private ImageView p13_miaoshu_iv4;
	private ImageView p13_miaoshu_iv5;

	/**
	 * Each rating starts at 1 and only onClick changes it, always to a value from 1 to 5.
	 * Submitting without tapping any star therefore sends 1, 1, 1 and a score of 3.
	 */
	private int i_fwtd = 1;
	private int i_fwzl = 1;
	private int i_msxf = 1;

	/**
	 * Replaced on every evaluate call and dismissed by that call's Handler.
	 */
	private LoadingDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p13_pingjiaactivity);
		// Registering with AppManager is what lets AppManager.finishActivity(this) close this
		// screen later.
		AppManager.getAppManager().addActivity(this);
		appContext = (AppContext) getApplication();
		// Must run before initdata, which uses the view fields assigned here.
		findviewid();
		initdata();
	}

	public void findviewid() {
		// Fetched once and then applied to the text views below.
		typeFace = ResUtils.getTextTypeface();

		p13_back = (AnimationButton) findViewById(R.id.p13_back);
		p13_headimage = (ImageView) findViewById(R.id.p13_headimage);
		p13_reftitle = (TextView) findViewById(R.id.p13_reftitle);
		p13_time = (TextView) findViewById(R.id.p13_time);
		p13_ckprice = (TextView) findViewById(R.id.p13_ckprice);
		p13_allmoney = (TextView) findViewById(R.id.p13_allmoney);
		p13_days = (TextView) findViewById(R.id.p13_days);
		p13_other_content = (EditText) findViewById(R.id.p13_other_content);
		p13_sure_button = (AnimationButton) findViewById(R.id.p13_sure_button);
		p13_title = (TextView) findViewById(R.id.p13_title);
		p13_x1_tv = (TextView) findViewById(R.id.p13_x1_tv);
		p13_zongjine_tv = (TextView) findViewById(R.id.p13_zongjine_tv);
		p13_fuwutaidu_tv = (TextView) findViewById(R.id.p13_fuwutaidu_tv);
		p13_fuwuzhiliang_tv = (TextView) findViewById(R.id.p13_fuwuzhiliang_tv);
		p13_yumiaosuxiangfu_tv = (TextView) findViewById(R.id.p13_yumiaosuxiangfu_tv);

		p13_taidu_iv1 = (ImageView) findViewById(R.id.p13_taidu_iv1);
		p13_taidu_iv2 = (ImageView) findViewById(R.id.p13_taidu_iv2);
		p13_taidu_iv3 = (ImageView) findViewById(R.id.p13_taidu_iv3);
		p13_taidu_iv4 = (ImageView) findViewById(R.id.p13_taidu_iv4);
		p13_taidu_iv5 = (ImageView) findViewById(R.id.p13_taidu_iv5);
		p13_zhiliang_iv1 = (ImageView) findViewById(R.id.p13_zhiliang_iv1);
		p13_zhiliang_iv2 = (ImageView) findViewById(R.id.p13_zhiliang_iv2);
		p13_zhiliang_iv3 = (ImageView) findViewById(R.id.p13_zhiliang_iv3);
		p13_zhiliang_iv4 = (ImageView) findViewById(R.id.p13_zhiliang_iv4);
		p13_zhiliang_iv5 = (ImageView) findViewById(R.id.p13_zhiliang_iv5);
		p13_miaoshu_iv1 = (ImageView) findViewById(R.id.p13_miaoshu_iv1);
		p13_miaoshu_iv2 = (ImageView) findViewById(R.id.p13_miaoshu_iv2);
		p13_miaoshu_iv3 = (ImageView) findViewById(R.id.p13_miaoshu_iv3);
		p13_miaoshu_iv4 = (ImageView) findViewById(R.id.p13_miaoshu_iv4);
		p13_miaoshu_iv5 = (ImageView) findViewById(R.id.p13_miaoshu_iv5);

		// Every clickable view shares this activity as its listener, and onClick tells them apart
		// by view id.
		p13_back.setOnClickListener(this);
		p13_sure_button.setOnClickListener(this);
		p13_taidu_iv1.setOnClickListener(this);
		p13_taidu_iv2.setOnClickListener(this);
		p13_taidu_iv3.setOnClickListener(this);
		p13_taidu_iv4.setOnClickListener(this);
		p13_taidu_iv5.setOnClickListener(this);
		p13_zhiliang_iv1.setOnClickListener(this);
		p13_zhiliang_iv2.setOnClickListener(this);
		p13_zhiliang_iv3.setOnClickListener(this);
		p13_zhiliang_iv4.setOnClickListener(this);
		p13_zhiliang_iv5.setOnClickListener(this);
		p13_miaoshu_iv1.setOnClickListener(this);
		p13_miaoshu_iv2.setOnClickListener(this);
		p13_miaoshu_iv3.setOnClickListener(this);
		p13_miaoshu_iv4.setOnClickListener(this);
		p13_miaoshu_iv5.setOnClickListener(this);

		p13_reftitle.setTypeface(typeFace);
		p13_time.setTypeface(typeFace);
		p13_ckprice.setTypeface(typeFace);
		p13_allmoney.setTypeface(typeFace);
		p13_other_content.setTypeface(typeFace);
		p13_sure_button.setTypeface(typeFace);
		p13_title.setTypeface(typeFace);
		p13_x1_tv.setTypeface(typeFace);
		p13_zongjine_tv.setTypeface(typeFace);
		p13_fuwutaidu_tv.setTypeface(typeFace);
		p13_fuwuzhiliang_tv.setTypeface(typeFace);
		p13_yumiaosuxiangfu_tv.setTypeface(typeFace);
	}

	public void initdata() {

		// For orderType "1" the settlement price and quantity are hidden. INVISIBLE keeps their
		// layout space, so the other rows do not shift.
		if ("1".equals(getIntent().getStringExtra("orderType"))) {
			p13_ckprice.setVisibility(View.INVISIBLE);
			p13_x1_tv.setVisibility(View.INVISIBLE);
		}

		// routeName feeds two helpers: StringUtils.cutOut for the days line and cutOut2 for the
		// title. If cutOut yields an empty string, the days row is set to GONE and takes no space.
		if (!"".equals(StringUtils.cutOut(getIntent().getStringExtra(
				"routeName")))) {
			p13_days.setText("游玩时间："
					+ StringUtils.cutOut(getIntent().getStringExtra(
							"routeName")));
		} else {
			p13_days.setVisibility(View.GONE);
		}

		p13_reftitle.setText(StringUtils.cutOut2(getIntent().getStringExtra(
				"routeName")));
		// Extras are joined by string concatenation, so a missing extra shows as the text "null"
		// followed by the unit.
		p13_ckprice.setText(getIntent().getStringExtra("ckPrice") + "元");
		p13_time.setText("出发时间：" + getIntent().getStringExtra("starttime"));
		p13_allmoney.setText(getIntent().getStringExtra("amount") + "元");
		p13_x1_tv.setText("x" + getIntent().getStringExtra("num"));
		// The image address is URLs.IMAGE_HTTP followed by the ref_img extra, so ref_img is
		// expected to be a path relative to that prefix.
		ImageLoader
				.getInstance()
				.displayImage(
						URLs.IMAGE_HTTP
								+ getIntent().getStringExtra("ref_img"),
						p13_headimage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Behaves the same as the hardware back key in onKeyDown: AppManager finishes the screen
		// and the slide-right transition is applied straight after.
		case R.id.p13_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// Tapping star n of a row turns stars 1 to n yellow and stars n+1 to 5 gray, then stores
		// n. For example, tapping the third attitude star gives three yellow and two gray stars
		// and sets i_fwtd to 3. Tapping the same star again changes nothing.
		case R.id.p13_taidu_iv1:
			p13_taidu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv2.setImageResource(R.drawable.graystar_bg);
			p13_taidu_iv3.setImageResource(R.drawable.graystar_bg);
			p13_taidu_iv4.setImageResource(R.drawable.graystar_bg);
			p13_taidu_iv5.setImageResource(R.drawable.graystar_bg);
			i_fwtd = 1;
			break;
		case R.id.p13_taidu_iv2:
			p13_taidu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv3.setImageResource(R.drawable.graystar_bg);
			p13_taidu_iv4.setImageResource(R.drawable.graystar_bg);
			p13_taidu_iv5.setImageResource(R.drawable.graystar_bg);
			i_fwtd = 2;
			break;
		case R.id.p13_taidu_iv3:
			p13_taidu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv3.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv4.setImageResource(R.drawable.graystar_bg);
			p13_taidu_iv5.setImageResource(R.drawable.graystar_bg);
			i_fwtd = 3;
			break;
		case R.id.p13_taidu_iv4:
			p13_taidu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv3.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv4.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv5.setImageResource(R.drawable.graystar_bg);
			i_fwtd = 4;
			break;
		case R.id.p13_taidu_iv5:
			p13_taidu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv3.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv4.setImageResource(R.drawable.yellowstar_bg);
			p13_taidu_iv5.setImageResource(R.drawable.yellowstar_bg);
			i_fwtd = 5;
			break;
		// Same scheme as the attitude row, driving i_fwzl.
		case R.id.p13_zhiliang_iv1:
			p13_zhiliang_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv2.setImageResource(R.drawable.graystar_bg);
			p13_zhiliang_iv3.setImageResource(R.drawable.graystar_bg);
			p13_zhiliang_iv4.setImageResource(R.drawable.graystar_bg);
			p13_zhiliang_iv5.setImageResource(R.drawable.graystar_bg);
			i_fwzl = 1;
			break;
		case R.id.p13_zhiliang_iv2:
			p13_zhiliang_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv3.setImageResource(R.drawable.graystar_bg);
			p13_zhiliang_iv4.setImageResource(R.drawable.graystar_bg);
			p13_zhiliang_iv5.setImageResource(R.drawable.graystar_bg);
			i_fwzl = 2;
			break;
		case R.id.p13_zhiliang_iv3:
			p13_zhiliang_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv3.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv4.setImageResource(R.drawable.graystar_bg);
			p13_zhiliang_iv5.setImageResource(R.drawable.graystar_bg);
			i_fwzl = 3;
			break;
		case R.id.p13_zhiliang_iv4:
			p13_zhiliang_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv3.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv4.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv5.setImageResource(R.drawable.graystar_bg);
			i_fwzl = 4;
			break;
		case R.id.p13_zhiliang_iv5:
			p13_zhiliang_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv3.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv4.setImageResource(R.drawable.yellowstar_bg);
			p13_zhiliang_iv5.setImageResource(R.drawable.yellowstar_bg);
			i_fwzl = 5;
			break;
		// Same scheme again, driving i_msxf.
		case R.id.p13_miaoshu_iv1:
			p13_miaoshu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv2.setImageResource(R.drawable.graystar_bg);
			p13_miaoshu_iv3.setImageResource(R.drawable.graystar_bg);
			p13_miaoshu_iv4.setImageResource(R.drawable.graystar_bg);
			p13_miaoshu_iv5.setImageResource(R.drawable.graystar_bg);
			i_msxf = 1;
			break;
		case R.id.p13_miaoshu_iv2:
			p13_miaoshu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv3.setImageResource(R.drawable.graystar_bg);
			p13_miaoshu_iv4.setImageResource(R.drawable.graystar_bg);
			p13_miaoshu_iv5.setImageResource(R.drawable.graystar_bg);
			i_msxf = 2;
			break;
		case R.id.p13_miaoshu_iv3:
			p13_miaoshu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv3.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv4.setImageResource(R.drawable.graystar_bg);
			p13_miaoshu_iv5.setImageResource(R.drawable.graystar_bg);
			i_msxf = 3;
			break;
		case R.id.p13_miaoshu_iv4:
			p13_miaoshu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv3.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv4.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv5.setImageResource(R.drawable.graystar_bg);
			i_msxf = 4;
			break;
		case R.id.p13_miaoshu_iv5:
			p13_miaoshu_iv1.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv2.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv3.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv4.setImageResource(R.drawable.yellowstar_bg);
			p13_miaoshu_iv5.setImageResource(R.drawable.yellowstar_bg);
			i_msxf = 5;
			break;
		case R.id.p13_sure_button:
			// Computed just before sending, so it always matches the stars currently shown.
			score = i_fwtd + i_fwzl + i_msxf;// 评价分数
			// The token is looked up twice, once for this check and once as the argument.
			if (appContext.getProperty("token") != null) {
				// The numbers are turned into strings with + "" because evaluate takes only
				// strings. The order id comes straight from the Intent.
				evaluate(appContext.getProperty("token"),
						getIntent().getStringExtra("orderId"), evaluate,
						p13_other_content.getText().toString(), score + "",
						i_fwtd + "", i_fwzl + "", i_msxf + "");
			} else {
				// Without a stored token nothing is sent and the login screen is opened instead.
				// The ratings stay in the fields, so a later tap on submit uses them.
				openActivity(P01_LoginActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		default:
			break;
		}
	}

	// 评价
	public void evaluate(final String token, final String orderId,
			final String evaluation, final String content, final String score,
			final String fwtd, final String fwzl, final String msxf) {
		// Created before the thread starts so the Handler can dismiss it whatever the outcome.
		dialog = new LoadingDialog(this, "正在评价...", true);
		// The no-argument Handler binds to the calling thread's Looper. Because evaluate is called
		// from onClick on the main thread, handleMessage runs there, where toasts and finishing
		// the activity are allowed.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed first, for every message code.
				dialog.dismiss();
				// The worker sends one of three codes: 1 with a JSON result, 0 when the call
				// returned null, and -1 with an AppException wrapping the thrown error.
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Only code "0000" counts as success. It stores "success" under the p08_order
					// property for other code to read and then closes this screen. Any other code
					// shows the server's codeDesc text and leaves the screen open for another try.
					if ("0000".equals(jsonObject.getString("code"))) {
						appContext.setProperty("p08_order", "success");
						AppManager.getAppManager().finishActivity(
								P13_PingJiaActivity.this);
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					} else {
						UIHelper.ToastMessage(P13_PingJiaActivity.this,
								jsonObject.getString("codeDesc"));
					}
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(P13_PingJiaActivity.this, "评价失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(P13_PingJiaActivity.this);
				}
			}
		};

		// The network call runs off the main thread. Its result reaches the UI only through the
		// Handler.
		new Thread() {
			@Override
			public void run() {
				// msg.what defaults to 0, but every path below sets it explicitly.
				Message msg = new Message();
				try {
					// A null return is treated as failure (code 0), kept separate from a thrown
					// exception (code -1).
					JSONObject jsonObject = appContext.evaluate(token, orderId,
							evaluation, content, score, fwtd, fwzl, msxf);
					if (jsonObject != null) {
						msg.what = 1;
						msg.obj = jsonObject;
					} else {
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					// AppException.run converts any exception into the object that the Handler
					// shows with makeToast. The stack trace is printed only when
					// Constants.isOutDebugInfo is set.
					msg.obj = AppException.run(e);
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				// Sent on every path, including the exception path, so the loading dialog is
				// always dismissed.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event acts, because auto-repeat events have a repeat count above
		// 0. Returning false reports the key as not handled for every key code, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}
}
