/*
 * Checks the rules the account screens apply before and after talking to the backend. Local field
 * checks are driven one field at a time, so each toast shows which check comes next; server
 * answers (taken or unknown numbers, wrong or spent codes, wrong passwords, stale tokens) are
 * awaited with waitToast. The screen helpers come from AccountTest.
 */
package com.belvodor.tourist.account;

import static com.belvodor.tourist.account.AccountTest.ac;
import static com.belvodor.tourist.account.AccountTest.click;
import static com.belvodor.tourist.account.AccountTest.fresh;
import static com.belvodor.tourist.account.AccountTest.loggedOut;
import static com.belvodor.tourist.account.AccountTest.p01FromPersonTab;
import static com.belvodor.tourist.account.AccountTest.peek;
import static com.belvodor.tourist.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.R;
import com.belvodor.tourist.backend.Backend;
import com.belvodor.tourist.person_centered_activity.*;

/** The rules the account screens rest on: field checks in order, codes, expired tokens. */
public class AccountRulesTest extends AppTestCase {

	/** Clicks and checks the toast that follows at once (local checks, no network). */
	static void says(Activity a, int id, String toast) {
		// Clearing earlier toasts lets a click that shows nothing read as null, which the
		// unchecked-agreement step relies on.
		ShadowToast.reset();
		click(a, id);
		// The toast is read right after the click with no waiting, so this only suits checks that
		// run synchronously in the click handler.
		assertEquals(toast, toast());
	}

	@Test
	public void registerChecksInOrder() throws Exception {
		// Each step fills one more field, so the order of messages is the order of the checks:
		// mobile empty, code empty, password empty, second password empty, mismatch, then format.
		Activity p02 = start(P02_RegistActivity.class, null);
		says(p02, R.id.p02_regist_done, "手机号码不能为空");
		says(p02, R.id.p02_getcode_tv, "手机号码不能为空");
		// With this ten-digit number the code button rejects the format, while the register button
		// goes on to the code check.
		type(p02, R.id.p02_edit_phonenumber, "1380013800");
		says(p02, R.id.p02_getcode_tv, "请输入正确的手机号码");
		says(p02, R.id.p02_regist_done, "验证码不能为空");
		type(p02, R.id.p02_edit_code, "123456");
		says(p02, R.id.p02_regist_done, "密码不能为空");
		type(p02, R.id.p02_edit_setting_pwd, "abc123");
		says(p02, R.id.p02_regist_done, "请再次输入密码");
		type(p02, R.id.p02_edit_setting_pwd_again, "abc124");
		says(p02, R.id.p02_regist_done, "两次输入的密码不一致");
		// "ab-12" is five characters and has a hyphen, so it fails the 6-20 letters, digits or
		// underscore rule.
		type(p02, R.id.p02_edit_setting_pwd, "ab-12");
		type(p02, R.id.p02_edit_setting_pwd_again, "ab-12");
		says(p02, R.id.p02_regist_done, "密码须为6-20位数字、字母或下划线");
		type(p02, R.id.p02_edit_phonenumber, fresh());
		type(p02, R.id.p02_edit_setting_pwd, "abc124");
		type(p02, R.id.p02_edit_setting_pwd_again, "abc124");
		((CheckBox) p02.findViewById(R.id.server_protocol)).setChecked(false);
		// With the agreement box unchecked, a fully valid form gives no toast and starts no
		// screen.
		says(p02, R.id.p02_regist_done, null);
		assertNull(peek(p02));

		// A registered number is refused when asking for a code, and on the forgotten-password
		// screen (type 0) an unknown number is refused; both answers come from the backend.
		String taken = loggedOut();
		type(p02, R.id.p02_edit_phonenumber, taken);
		click(p02, R.id.p02_getcode_tv);
		waitToast("该手机号已注册");
		Activity p17 = start(P17_ForgetPasswordActivity.class, new Intent().putExtra("type", "0").putExtra("title", "忘记密码"));
		type(p17, R.id.p17_edit_phonenumber, fresh());
		click(p17, R.id.p17_getcode_tv);
		waitToast("该手机号未注册");
	}

	@Test
	public void loginAndPasswordChecks() throws Exception {
		Activity p01 = p01FromPersonTab();
		type(p01, R.id.p01_edit_phonenumber, "");
		says(p01, R.id.p01_right_login_btn, "手机号码不能为空");
		// Eleven digits starting with 2 still fail the mobile format.
		type(p01, R.id.p01_edit_phonenumber, "23800138000");
		says(p01, R.id.p01_right_login_btn, "请输入正确的手机号码");
		type(p01, R.id.p01_edit_phonenumber, "13800138000");
		says(p01, R.id.p01_right_login_btn, "密码不能为空");
		// Switching to code login changes the missing-field message from password to code.
		click(p01, R.id.p01_right_code_login);
		says(p01, R.id.p01_right_login_btn, "验证码不能为空");

		AccountTest.login();
		Activity p22 = start(P22_UpdatePasswordActivity.class, new Intent().putExtra("type", "1").putExtra("title", "修改密码"));
		type(p22, R.id.p22_edit_forwardpwd, "abc123");
		type(p22, R.id.p22_edit_setting_newpwd, "new123");
		type(p22, R.id.p22_edit_setting_newpwd_again, "new124");
		// The mismatch is caught locally; the wrong old password needs the backend, hence
		// waitToast.
		says(p22, R.id.p22_sure_done, "两次输入密码不一致");
		type(p22, R.id.p22_edit_forwardpwd, "abc999");
		type(p22, R.id.p22_edit_setting_newpwd_again, "new123");
		click(p22, R.id.p22_sure_done);
		waitToast("原密码错误");

		// Type 1 is the change-password mode, so it checks the old password first and then asks
		// for the new one.
		Activity p17 = start(P17_ForgetPasswordActivity.class, new Intent().putExtra("type", "1").putExtra("title", "修改密码"));
		says(p17, R.id.p17_regist_done, "原密码不能为空");
		type(p17, R.id.p17_edit_setting_pwd, "abc123");
		says(p17, R.id.p17_regist_done, "请设置新密码");
	}

	@Test
	public void wrongAndSpentCodesAreRefused() throws Exception {
		// A code is wrong if it does not match, and spent once it has registered the account, so
		// reusing it for code login is refused.
		String m = fresh();
		Activity p02 = start(P02_RegistActivity.class, null);
		type(p02, R.id.p02_edit_phonenumber, m);
		click(p02, R.id.p02_getcode_tv);
		waitToast("短信验证码已发送，请注意查收");
		String code = Backend.smsCode(m);
		// Any code other than the real one works as a wrong code: if the backend issued 000000,
		// 000001 is typed, otherwise 000000.
		type(p02, R.id.p02_edit_code, code.equals("000000") ? "000001" : "000000");
		type(p02, R.id.p02_edit_setting_pwd, "abc123");
		type(p02, R.id.p02_edit_setting_pwd_again, "abc123");
		click(p02, R.id.p02_regist_done);
		waitToast("验证码错误");
		type(p02, R.id.p02_edit_code, code);
		click(p02, R.id.p02_regist_done);
		waitToast("注册成功");

		// Dropping the token logs out while the registered mobile stays saved.
		ac().removeProperty("token");
		Activity p01 = p01FromPersonTab();
		click(p01, R.id.p01_right_code_login);
		type(p01, R.id.p01_edit_code, code);
		click(p01, R.id.p01_right_login_btn);
		waitToast("验证码错误");

		// The bind screen has the just-registered mobile filled in, so the first bind click
		// reveals the password field; a wrong password is refused and no token is stored.
		click(p01, R.id.p01_qq_login);
		Activity p19 = follow(p01);
		click(p19, R.id.p19_regist_bind_btn);
		waitUntil(() -> p19.findViewById(R.id.p19_regist_pwd).isShown());
		type(p19, R.id.p19_regist_pwd, "abc124");
		click(p19, R.id.p19_regist_bind_btn);
		waitToast("密码错误");
		assertNull(ac().getProperty("token"));
	}

	@Test
	public void expiredTokenGoesToLogin() throws Exception {
		String m = loggedOut();
		// Writes a token the backend will not accept.
		ac().setProperty("token", "stale");
		Activity p07 = start(P07_MyOwnInformationActivity.class, null);
		// Each screen's timeout text is matched exactly, and the spellings differ between P07 and
		// P22.
		waitToast("登陆超时，请重新登陆");
		assertEquals(P01_LoginActivity.class.getName(), peek(p07).getComponent().getClassName());

		Activity p22 = start(P22_UpdatePasswordActivity.class, new Intent().putExtra("type", "1").putExtra("title", "修改密码"));
		type(p22, R.id.p22_edit_forwardpwd, "abc123");
		type(p22, R.id.p22_edit_setting_newpwd, "new123");
		type(p22, R.id.p22_edit_setting_newpwd_again, "new123");
		click(p22, R.id.p22_sure_done);
		waitToast("登录超时，请重新登陆");
		assertEquals(P01_LoginActivity.class.getName(), peek(p22).getComponent().getClassName());
		// The refused change leaves the old password working.
		assertEquals("0000", ac().loginPwd(m, "abc123").getString("code"));

		ac().setProperty("token", "stale");
		Activity p00 = start(P00_PersonShouYeActivity.class, null);
		// The person tab drops the stale token by itself; after that, tapping my collection opens
		// login with a prompt.
		waitUntil(() -> ac().getProperty("token") == null);
		click(p00, R.id.p00_mycollect_tv);
		assertEquals(P01_LoginActivity.class.getName(), shadowOf(p00).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请登录", toast());
	}

	/** P17 names the password format when the two passwords are filled in but aren't 6-20 letters, digits or underscores. */
	@Test
	public void passwordFormatIsNamed() throws Exception {
		// Forgotten-password mode (type 0) with a hyphenated password.
		Activity reset = start(P17_ForgetPasswordActivity.class, new Intent().putExtra("type", "0").putExtra("title", "忘记密码"));
		type(reset, R.id.p17_edit_phonenumber, fresh());
		type(reset, R.id.p17_edit_code, "123456");
		type(reset, R.id.p17_edit_setting_pwd, "abc-123");
		type(reset, R.id.p17_edit_setting_pwd_again, "abc-123");
		says(reset, R.id.p17_regist_done, "密码须为6-20位数字、字母或下划线");

		AccountTest.login();
		// Change mode (type 1): the old password is filled and the new one carries a hyphen.
		Activity change = start(P17_ForgetPasswordActivity.class, new Intent().putExtra("type", "1").putExtra("title", "修改密码"));
		type(change, R.id.p17_edit_setting_pwd, "abc123");
		type(change, R.id.p17_edit_setting_pwd_again, "new-123");
		says(change, R.id.p17_regist_done, "密码须为6-20位数字、字母或下划线");
	}
}
