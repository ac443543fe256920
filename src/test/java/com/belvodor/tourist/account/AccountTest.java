/*
 * Drives the account screens end to end against the backend replacement: each activity is built
 * with Robolectric, fields are filled and buttons clicked directly, and the next screen is taken
 * from the intents it started. Backend state is checked through AppContext's own calls (myinfo,
 * loginPwd, myperinfo). Screens that hand data back through results get it via result(), since
 * nothing returns it automatically. The static helpers here are also used by AccountRulesTest.
 */
package com.belvodor.tourist.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.MainActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.backend.Backend;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.person_centered_activity.*;
import com.belvodor.tourist.timer_code.RegisterCodeTimerService;

/** The account screens, each started as the app starts it. */
public class AccountTest extends AppTestCase {

	static final AppContext ac() {
		return AppContext.getInstance();
	}

	/**
	 * performClick runs the listener at once on the test thread; answers from the backend arrive
	 * later, hence the waits after many clicks.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Text is set directly, with no key events.
	 */
	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts: INVISIBLE and GONE both give false, and parents are not looked at,
	 * unlike isShown.
	 */
	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Peeking leaves the intent queued, so a later follow or getNextStartedActivity can still take
	 * it.
	 */
	static Intent peek(Activity a) {
		return shadowOf(a).peekNextStartedActivity();
	}

	/**
	 * "137" plus eight zero-padded random digits: a draw of 0.0123 gives 1230000, formatted
	 * 01230000, so the mobile is 13701230000.
	 */
	static String fresh() {
		return "137" + String.format("%08d", (int) (Math.random() * 1e8));
	}

	/** A registered account (password abc123), logged out; its mobile stays as user.email. */
	static String loggedOut() throws Exception {
		// login registers and logs in a random 139 number; only the token is removed, so the
		// mobile stays saved.
		String m = login();
		ac().removeProperty("token");
		return m;
	}

	/** Hands the child's result to its opener, as Android does when the child finishes. */
	static void result(Activity opener, Activity child) {
		// The child's own starting intent is passed so the shadow can match it to the opener's
		// request before delivering the result code and data.
		assertTrue(child.isFinishing());
		shadowOf(opener).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Reaches the login screen through the person tab's login entry, as a user would.
	 */
	static Activity p01FromPersonTab() {
		Activity p00 = start(P00_PersonShouYeActivity.class, null);
		click(p00, R.id.p00_loginregist_ll);
		return follow(p00);
	}

	/**
	 * Resetting means the next saved() waits for a new success toast instead of matching the
	 * previous one.
	 */
	static void saved() {
		waitToast("修改成功");
		ShadowToast.reset();
	}

	@Test
	public void personTabBeforeAndAfterLogin() throws Exception {
		Activity out = start(P00_PersonShouYeActivity.class, null);
		assertTrue(shown(out, R.id.p00_loginregist_ll));
		// Logged out, orders lead to login with a prompt, while feedback places a phone call
		// intent.
		click(out, R.id.p00_allorder_tv);
		assertEquals(P01_LoginActivity.class.getName(), peek(out).getComponent().getClassName());
		assertEquals("请登录", toast());
		click(out, R.id.p00_yijianfankui_tv);
		Intent call = shadowOf(out).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getDataString());

		String m = login();
		String token = ac().getProperty("token");
		JSONObject day = null;
		// Takes the first calendar day the route shows as not ordered.
		for (Object o : ac().routeCalendar("r101", "", "").getJSONObject("data").getJSONArray("items")) {
			if (day == null && "N".equals(((JSONObject) o).getString("is_order"))) {
				day = (JSONObject) o;
			}
		}
		String p = day.getString("route_price");
		// Placing an order through AppContext gives the person tab one order awaiting payment.
		assertEquals("0000", ac().sendOrder(token, "r101", day.getString("route_date"), "张三", m, "", "1", "0", "0", p,
				"0", "0", p).getString("code"));

		Activity in = start(P00_PersonShouYeActivity.class, null);
		waitUntil(() -> shown(in, R.id.p00_daifkuan_msg_number));
		assertEquals("1", text(in, R.id.p00_daifkuan_msg_number));
		assertFalse(shown(in, R.id.p00_daiqueren_msg_number));
		// The nickname shown is the last four digits after 用户: for 13912345678, substring(7) gives
		// 5678.
		assertEquals("用户" + m.substring(7), text(in, R.id.p00_username_phone));
		click(in, R.id.p00_daipingjia_rl);
		// The to-review entry asks for orders with status 2 or 6.
		assertEquals("2,6", shadowOf(in).getNextStartedActivity().getStringExtra("status"));
		click(in, R.id.p00_alreadylogin_ll);
		assertEquals(P07_MyOwnInformationActivity.class.getName(), peek(in).getComponent().getClassName());
	}

	@Test
	public void loginByPasswordCodeOrQQ() throws Exception {
		String m = loggedOut();
		Activity p01 = p01FromPersonTab();
		// The login screen fills in the saved mobile.
		assertEquals(m, text(p01, R.id.p01_edit_phonenumber));
		type(p01, R.id.p01_edit_password, "abc124");
		click(p01, R.id.p01_right_login_btn);
		waitToast("密码错误");
		// An unknown number, still with the wrong password, is reported as a missing user.
		type(p01, R.id.p01_edit_phonenumber, fresh());
		click(p01, R.id.p01_right_login_btn);
		waitToast("用户不存在");

		type(p01, R.id.p01_edit_phonenumber, m);
		type(p01, R.id.p01_edit_password, "abc123");
		click(p01, R.id.p01_right_login_btn);
		waitToast("登录成功");
		assertTrue(p01.isFinishing());
		assertEquals("0000", ac().myinfo(ac().getProperty("token")).getString("code"));

		ac().removeProperty("token");
		Activity byCode = p01FromPersonTab();
		click(byCode, R.id.p01_right_code_login);
		assertTrue(shown(byCode, R.id.p01_edit_code));
		click(byCode, R.id.p01_getcode);
		waitToast("短信验证码已发送，请注意查收");
		type(byCode, R.id.p01_edit_code, Backend.smsCode(m));
		click(byCode, R.id.p01_right_login_btn);
		// Code login is checked by the screen closing and by the stored token working.
		waitUntil(byCode::isFinishing);
		assertEquals("0000", ac().myinfo(ac().getProperty("token")).getString("code"));

		Activity social = p01FromPersonTab();
		click(social, R.id.p01_qq_login);
		Intent bind = peek(social);
		assertEquals(P19_BindMobileRegistActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("qq", bind.getStringExtra("type"));
		// The openid saved by the social login is the one passed on to the bind screen.
		assertEquals(ac().getProperty("openid"), bind.getStringExtra("openid"));
		assertFalse(bind.getStringExtra("access_token").isEmpty());
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		Activity p01 = p01FromPersonTab();
		click(p01, R.id.p01_left_regist_btn);
		Activity p02 = follow(p01);
		click(p02, R.id.p02_xieyi_tv_btn); // 注册协议
		assertEquals(URLs.RegistXieYi_HTTP, shadowOf(p02).getNextStartedActivity().getStringExtra("url"));
		assertTrue(fetch(URLs.RegistXieYi_HTTP).contains("<h2>注册协议</h2>"));
		String m = fresh();
		type(p02, R.id.p02_edit_phonenumber, m);
		click(p02, R.id.p02_getcode_tv);
		waitToast("短信验证码已发送，请注意查收");
		Intent timer = shadowOf(p02).getNextStartedService();
		assertEquals(RegisterCodeTimerService.class.getName(), timer.getComponent().getClassName());
		// The timer service is built and started by hand, with flags 0 and start id 1; after 1.5 s
		// the code button is disabled and shows the countdown.
		Robolectric.buildService(RegisterCodeTimerService.class, timer).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(p02.findViewById(R.id.p02_getcode_tv).isEnabled());
		assertTrue(text(p02, R.id.p02_getcode_tv).endsWith("秒后重发"));

		type(p02, R.id.p02_edit_code, Backend.smsCode(m));
		// An underscore is allowed in passwords.
		type(p02, R.id.p02_edit_setting_pwd, "pass_01");
		type(p02, R.id.p02_edit_setting_pwd_again, "pass_01");
		click(p02, R.id.p02_regist_done);
		waitToast("注册成功");
		assertEquals(MainActivity.class.getName(), peek(p02).getComponent().getClassName());
		// After registering, the mobile is saved as user.email.
		assertEquals(m, ac().getProperty("user.email"));
		assertEquals("0000", ac().myinfo(ac().getProperty("token")).getString("code"));
		assertEquals("0000", ac().loginPwd(m, "pass_01").getString("code"));
	}

	@Test
	public void forgottenPassword() throws Exception {
		String m = loggedOut();
		Activity p01 = p01FromPersonTab();
		click(p01, R.id.p01_forget_pwd);
		Activity p17 = follow(p01);
		// The screen takes its title from the extra.
		assertEquals("忘记密码", text(p17, R.id.p17_title));
		type(p17, R.id.p17_edit_phonenumber, m);
		click(p17, R.id.p17_getcode_tv);
		waitToast("短信验证码已发送，请注意查收");
		type(p17, R.id.p17_edit_code, Backend.smsCode(m));
		type(p17, R.id.p17_edit_setting_pwd, "new_pw1");
		type(p17, R.id.p17_edit_setting_pwd_again, "new_pw1");
		click(p17, R.id.p17_regist_done);
		waitToast("重置密码成功");
		assertTrue(p17.isFinishing());
		assertEquals("0000", ac().myinfo(ac().getProperty("token")).getString("code"));
		assertEquals("0000", ac().loginPwd(m, "new_pw1").getString("code"));
		// After the reset, the old password is refused.
		assertEquals("密码错误", ac().loginPwd(m, "abc123").getString("codeDesc"));
	}

	@Test
	public void changePasswordByType1() throws Exception {
		String m = login();
		Activity p17 = start(P17_ForgetPasswordActivity.class,
				new Intent().putExtra("type", "1").putExtra("title", "修改密码"));
		// In type 1 the mobile is filled in and the code field is hidden; the first password field
		// takes the old password, the second the new one.
		assertEquals(m, text(p17, R.id.p17_edit_phonenumber));
		assertFalse(shown(p17, R.id.p17_edit_code));
		type(p17, R.id.p17_edit_setting_pwd, "abc123");
		type(p17, R.id.p17_edit_setting_pwd_again, "chg_pw1");
		click(p17, R.id.p17_regist_done);
		waitToast("修改密码成功");
		assertTrue(p17.isFinishing());
		assertEquals("0000", ac().loginPwd(m, "chg_pw1").getString("code"));
	}

	@Test
	public void changePasswordLoggedIn() throws Exception {
		String m = login();
		Activity p07 = start(P07_MyOwnInformationActivity.class, null);
		click(p07, R.id.p07_rl_change_pwd);
		Activity p22 = follow(p07);
		assertEquals("修改密码", text(p22, R.id.p22_title));
		type(p22, R.id.p22_edit_forwardpwd, "abc123");
		type(p22, R.id.p22_edit_setting_newpwd, "upd_pw1");
		type(p22, R.id.p22_edit_setting_newpwd_again, "upd_pw1");
		click(p22, R.id.p22_sure_done);
		waitToast("修改密码成功");
		assertTrue(p22.isFinishing());
		assertEquals("0000", ac().loginPwd(m, "upd_pw1").getString("code"));
		assertEquals("0000", ac().myinfo(ac().getProperty("token")).getString("code"));
	}

	@Test
	public void bindRegisteredMobile() throws Exception {
		String m = loggedOut();
		Activity p01 = p01FromPersonTab();
		click(p01, R.id.p01_weixin_login);
		Activity p19 = follow(p01);
		// The bind screen fills in the saved mobile; the first bind click checks it and asks for
		// the password.
		assertEquals(m, text(p19, R.id.p19_regist_mobile));
		click(p19, R.id.p19_regist_bind_btn);
		waitUntil(() -> shown(p19, R.id.p19_regist_pwd));
		assertEquals("手机号码" + m + "已注册，请输入密码绑定", text(p19, R.id.p19_regist_phonumber_tv));
		type(p19, R.id.p19_regist_pwd, "abc123");
		click(p19, R.id.p19_regist_bind_btn);
		waitUntil(p19::isFinishing);
		waitToast("登录成功");
		assertTrue(p01.isFinishing());
		// The chat username saved is the mobile with a t_ prefix.
		assertEquals("t_" + m, ac().getProperty("hx.username"));
		assertEquals("0000", ac().myinfo(ac().getProperty("token")).getString("code"));
	}

	@Test
	public void bindNewMobile() throws Exception {
		Activity p01 = p01FromPersonTab();
		click(p01, R.id.p01_xinlang_login);
		Activity p19 = follow(p01);
		// Read after the social click, which stored the openid.
		String openid = ac().getProperty("openid");
		String m = fresh();
		type(p19, R.id.p19_regist_mobile, m);
		click(p19, R.id.p19_regist_bind_btn);
		waitUntil(p19::isFinishing);
		Intent next = peek(p19);
		// An unregistered mobile closes this screen and opens the unregistered-bind screen with
		// the mobile, openid and type; the weibo value comes from this button.
		assertEquals(P19_BindMobileUnregistActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(m, next.getStringExtra("mobile"));
		assertEquals(openid, next.getStringExtra("openid"));
		assertEquals("weibo", next.getStringExtra("type"));

		Activity un = follow(p19);
		click(un, R.id.p19_unregist_code_btn);
		waitToast("短信验证码已发送，请注意查收");
		type(un, R.id.p19_unregist_code, Backend.smsCode(m));
		type(un, R.id.p19_unregist_pwd, "bind_01");
		type(un, R.id.p19_unregist_pwd_agin, "bind_01");
		click(un, R.id.p19_unregist_bind_btn);
		waitUntil(un::isFinishing);
		waitToast("登录成功");
		assertEquals(m, ac().getProperty("user.email"));
		assertEquals("0000", ac().myinfo(ac().getProperty("token")).getString("code"));
		assertEquals("0000", ac().loginPwd(m, "bind_01").getString("code"));
	}

	@Test
	public void profileCityBirthdayPhotoAndLogout() throws Exception {
		login();
		String token = ac().getProperty("token");
		Activity p00 = start(P00_PersonShouYeActivity.class, null);
		click(p00, R.id.p00_alreadylogin_ll);
		Activity p07 = follow(p00);
		waitUntil(() -> text(p07, R.id.p07_own_username).startsWith("用户"));

		click(p07, R.id.p07_rl_city);
		Activity c06 = follow(p07);
		// The city list is opened in the p07_city style.
		assertEquals("p07_city", c06.getIntent().getStringExtra("style"));
		ListView cities = (ListView) c06.findViewById(R.id.custom_destination_country_lvcountry);
		waitUntil(() -> cities.getAdapter().getCount() > 1);
		// Position 1 needs at least two rows, hence the wait above.
		cities.performItemClick(null, 1, 0);
		// The chosen city is read from the result before result() delivers it to P07.
		String city = shadowOf(c06).getResultIntent().getStringExtra("cityname");
		result(p07, c06);
		saved();
		waitUntil(() -> city.equals(text(p07, R.id.p07_own_city)));

		click(p07, R.id.p07_rl_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from zero, so 4 is May; the birthday is stored unpadded as 1990-5-6.
		picker.updateDate(1990, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		saved();
		assertEquals("1990-5-6", ac().myperinfo(token).getJSONObject("data").getJSONObject("items").getString("birthday"));

		click(p07, R.id.p07_rl_headimage);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_photos_photo).performClick();
		// The photo option starts a 1:1 pick-and-crop for a result that writes to the output Uri;
		// the test writes a 4x4 PNG there and returns RESULT_OK with no data.
		IntentForResult pick = shadowOf(p07).getNextStartedActivityForResult();
		assertEquals(1, pick.intent.getIntExtra("aspectX", 0));
		assertEquals(1, pick.intent.getIntExtra("aspectY", 0));
		Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		BufferedImage picture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 16; i++) {
			// i % 4 is the column and i / 4 the row: i = 5 fills (1, 1).
			picture.setRGB(i % 4, i / 4, 0x3366CC);
		}
		ImageIO.write(picture, "png", new File(out.getPath()));
		shadowOf(p07).receiveResult(pick.intent, Activity.RESULT_OK, null);
		saved();
		String head = ac().myperinfo(token).getJSONObject("data").getJSONObject("items").getString("headImagePath");
		assertTrue(head.startsWith("upload/userIcon/"));
		// The saved head path is updated after the upload, so it is polled.
		waitUntil(() -> head.equals(ac().getProperty("headPath")));
		ImageView face = (ImageView) start(P00_PersonShouYeActivity.class, null).findViewById(R.id.p00_headimage);
		// 0xFF3366CC is the fill colour with full alpha, as the decoded bitmap reports it.
		waitUntil(() -> face.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF3366CC); // the uploaded picture

		click(p07, R.id.p07_own_exit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("亲,确定要退出登录吗？", ((TextView) confirm.findViewById(R.id.querentuikuan_dialog_content)).getText().toString());
		confirm.findViewById(R.id.querentuikuan_sure).performClick();
		waitToast("退出成功");
		assertTrue(p07.isFinishing());
		assertEquals(null, ac().getProperty("token"));
		// After logout the old token gets code 1001.
		assertEquals("1001", ac().myinfo(token).getString("code"));
	}

	@Test
	public void editOneField() throws Exception {
		login();
		Activity p07 = start(P07_MyOwnInformationActivity.class, null);
		waitUntil(() -> text(p07, R.id.p07_own_username).startsWith("用户"));
		String name = text(p07, R.id.p07_own_username);

		click(p07, R.id.p07_rl_username);
		Activity p16 = follow(p07);
		assertEquals("昵称", text(p16, R.id.p16_title));
		assertEquals(name, text(p16, R.id.p16_update_et));
		type(p16, R.id.p16_update_et, "阿橙");
		click(p16, R.id.p16_sure_btn);
		result(p07, p16);
		saved();

		click(p07, R.id.p07_rl_truename);
		Activity p16t = follow(p07);
		type(p16t, R.id.p16_update_et_qq, "王小橙");
		click(p16t, R.id.p16_sure_btn);
		result(p07, p16t);
		saved();

		click(p07, R.id.p07_rl_sex);
		Activity p16s = follow(p07);
		// Before the change, the female image shows the selected drawable.
		int female = shadowOf(((ImageView) p16s.findViewById(R.id.p16_sex_femaleradio)).getDrawable()).getCreatedFromResId();
		assertEquals(R.drawable.p11_tuikuan_click, female);
		click(p16s, R.id.p16_sex_male);
		click(p16s, R.id.p16_sure_btn);
		result(p07, p16s);
		saved();

		click(p07, R.id.p07_rl_zhengjian);
		Activity p21 = follow(p07);
		((RadioButton) p21.findViewById(R.id.p21_radio2)).setChecked(true);
		// Surrounding spaces are dropped: the reopened screen shows E1234567.
		type(p21, R.id.p21_number_et, " E1234567 ");
		click(p21, R.id.p21_surebtn_tv);
		result(p07, p21);
		saved();

		waitUntil(() -> "阿橙".equals(text(p07, R.id.p07_own_username)) && "男".equals(text(p07, R.id.p07_own_sex))
				&& "王小橙".equals(text(p07, R.id.p07_own_truename)));
		// A newly opened P07 loads from the backend, so it shows the edits were stored.
		Activity again = start(P07_MyOwnInformationActivity.class, null);
		waitUntil(() -> "阿橙".equals(text(again, R.id.p07_own_username)));
		click(again, R.id.p07_rl_zhengjian);
		Activity p21again = follow(again);
		assertTrue(((RadioButton) p21again.findViewById(R.id.p21_radio2)).isChecked());
		assertEquals("E1234567", text(p21again, R.id.p21_number_et));
	}

	@Test
	public void settingsAndAbout() {
		Activity p00 = start(P00_PersonShouYeActivity.class, null);
		click(p00, R.id.p00_shezhi_tv);
		Activity p05 = follow(p00);
		click(p05, R.id.p05_rl_clear);
		assertEquals("缓存已清除", toast());
		// After clearing, the cache size reads 0k.
		assertEquals("0k", text(p05, R.id.p05_clear_tv));
		ImageView pictures = (ImageView) p05.findViewById(R.id.p05_image_tupianxianshi);
		click(p05, R.id.p05_rl_tupianxianshi);
		// Each tap toggles picture display, first to off and then back to on.
		assertEquals(R.drawable.p05_setting_off, shadowOf(pictures.getDrawable()).getCreatedFromResId());
		click(p05, R.id.p05_rl_tupianxianshi);
		assertEquals(R.drawable.p05_setting_on, shadowOf(pictures.getDrawable()).getCreatedFromResId());
		click(p05, R.id.p05_rl_guanyu);
		Activity p06 = follow(p05);
		// The about screen shows some service phone number.
		assertNotEquals("", text(p06, R.id.p06_fuwudianhua_tv));
		click(p06, R.id.p06_back);
		assertTrue(p06.isFinishing());
	}
}
