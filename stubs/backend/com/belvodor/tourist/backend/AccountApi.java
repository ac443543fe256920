/*
 * Backend replacement, accounts: SMS codes, register/login, third-party binding, profile, passwords, uploads.
 * An account (Backend.users, by mobile) holds userId, mobile, pwd, name, headImagePath, sex, realName, birthday,
 * city, cityStr, cardType, cardNo, qq, lbsLat, lbsLong and the bound openids (qqOpenid, wechatOpenid, weiboOpenid).
 * Seed "users" (demo accounts) are loaded at register(). The registration agreement (P02 -> P20) is served as a page.
 */
package com.belvodor.tourist.backend;

import java.security.SecureRandom;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

class AccountApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register() {
		Backend.pages.put("pub/reg/protocol", (id, r) -> GuideApi.textPage("注册协议", "注册时须使用本人手机号，"
				+ "凭短信验证码完成注册，并妥善保管密码。", "用户应如实填写个人资料；账号仅限本人使用，不得转让或出借。"));
		for (Object o : Backend.list("users")) {
			JSONObject u = (JSONObject) ((JSONObject) o).clone();
			Backend.users.put(u.getString("mobile"), u);
		}

		Backend.routes.put("pub/sendSMS", r -> {
			String mobile = r.get("mobile").trim();
			String type = r.get("type");
			if (!mobile.matches("1\\d{10}")) {
				return Backend.fail("0002", "请输入正确的手机号码");
			}
			boolean known = Backend.users.containsKey(mobile);
			if ("guestregsms".equals(type) && known) {
				return Backend.fail("0002", "该手机号已注册");
			}
			if ("forgetpasswordsms".equals(type) && !known) {
				return Backend.fail("0002", "该手机号未注册");
			}
			Backend.smsCodes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
			return Backend.ok(new JSONObject());
		});

		Backend.routes.put("pub/guestLogin", r -> {
			String mobile = r.get("mobile").trim();
			String type = r.get("logintype");
			JSONObject u = Backend.users.get(mobile);
			if ("smsreg".equals(type)) {
				if (mobile.isEmpty() || r.get("pwd").isEmpty()) {
					return Backend.fail("0002", "手机号码和密码不能为空");
				}
				if (u != null) {
					return Backend.fail("0002", "该手机号已注册");
				}
				if (!r.get("pwd").equals(r.get("pwd2"))) {
					return Backend.fail("0002", "两次输入的密码不一致");
				}
				if (!spend(mobile, r.get("smscode"))) {
					return Backend.fail("0002", "验证码错误");
				}
				return login(create(mobile, r.get("pwd")));
			}
			if ("pwdlogin".equals(type)) {
				if (u == null) {
					return Backend.fail("0002", "用户不存在");
				}
				if (!r.get("pwd").equals(u.getString("pwd"))) {
					return Backend.fail("0002", "密码错误");
				}
				return login(u);
			}
			if ("smslogin".equals(type)) {
				if (u == null) {
					return Backend.fail("0002", "用户不存在");
				}
				if (!spend(mobile, r.get("smscode"))) {
					return Backend.fail("0002", "验证码错误");
				}
				return login(u);
			}
			return Backend.fail("0002", "不支持的登录方式");
		});

		Backend.routes.put("pub/queryMobileIsBind", r -> {
			JSONObject u = Backend.users.get(r.get("mobile").trim());
			if (u == null) {
				return Backend.fail("0003", "该手机号未注册");
			}
			if (u.getBooleanValue("disabled")) {
				return Backend.fail("0025", "该手机号码已被禁用");
			}
			return Backend.answer("0000", "该手机号已注册", new JSONObject());
		});

		bind("pub/bindQQ", "qqOpenid");
		bind("pub/bindWechat", "wechatOpenid");
		bind("pub/bindWeiBo", "weiboOpenid");

		Backend.routes.put("user/guest/loginOut", r -> {
			if (r.user() == null) {
				return Backend.expired();
			}
			Backend.tokens.remove(r.get("token"));
			return Backend.ok(new JSONObject());
		});

		Backend.routes.put("user/guest/myinfo", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.expired();
			}
			int waitpay = 0, affirm = 0, evaluate = 0, refund = 0;
			for (JSONObject o : Backend.orders.values()) {
				if (!mine(u, o)) {
					continue;
				}
				String s = String.valueOf(o.getString("status"));
				if ("0".equals(s)) {
					waitpay++;
				} else if ("1".equals(s)) {
					affirm++;
				} else if ("2".equals(s) || "6".equals(s)) {
					evaluate++;
				} else if ("3".equals(s) || "4".equals(s) || "5".equals(s) || "7".equals(s)) {
					refund++;
				}
			}
			int notes = 0, collects = 0;
			for (Object o : Backend.list("travels")) {
				if (mine(u, (JSONObject) o)) {
					notes++;
				}
			}
			for (Object o : Backend.list("favorites")) {
				JSONObject f = (JSONObject) o;
				if (mine(u, f) && "travels".equals(f.getString("datatype"))) {
					collects++;
				}
			}
			JSONObject items = new JSONObject(true);
			items.put("headImagePath", str(u, "headImagePath"));
			items.put("name", str(u, "name"));
			items.put("myMeiChengCollectCount", String.valueOf(collects));
			items.put("myMeiChengCount", String.valueOf(notes));
			items.put("waitpayOrders", String.valueOf(waitpay));
			items.put("affirmOrders", String.valueOf(affirm));
			items.put("evaluateOrders", String.valueOf(evaluate));
			items.put("refundOrders", String.valueOf(refund));
			return Backend.items(items);
		});

		Backend.routes.put("user/guest/myperInfo", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.expired();
			}
			JSONObject items = new JSONObject(true);
			for (String k : new String[] { "headImagePath", "name", "sex", "realName", "birthday", "cityStr", "cardType", "cardNo" }) {
				items.put(k, str(u, k));
			}
			return Backend.items(items);
		});

		Backend.routes.put("user/guest/myinfoForModify", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.expired();
			}
			String sex = r.get("sex");
			if (!sex.isEmpty() && !"0".equals(sex) && !"1".equals(sex)) {
				return Backend.fail("0002", "性别不正确");
			}
			for (String k : new String[] { "headImagePath", "name", "qq", "sex", "realName", "birthday", "cardType", "cardNo" }) {
				if (!r.get(k).isEmpty()) {
					u.put(k, r.get(k));
				}
			}
			String city = r.get("city");
			if (!city.isEmpty()) {
				JSONObject c = Backend.find("cities", "citycode", city);
				u.put("city", city);
				u.put("cityStr", c == null ? city : c.getString("cityname"));
			}
			return Backend.ok(new JSONObject());
		});

		Backend.routes.put("pub/myinfoForModPwd", r -> {
			String mobile = r.get("mobile").trim();
			JSONObject u = Backend.users.get(mobile);
			if (u == null) {
				return Backend.fail("0002", "该手机号未注册");
			}
			if (r.get("pwd").isEmpty()) {
				return Backend.fail("0002", "密码不能为空");
			}
			if (!spend(mobile, r.get("smscode"))) {
				return Backend.fail("0002", "验证码错误");
			}
			u.put("pwd", r.get("pwd"));
			return login(u);
		});

		Backend.routes.put("user/guest/modifyPwd", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.expired();
			}
			if (!r.get("mobile").isEmpty() && !r.get("mobile").trim().equals(u.getString("mobile"))) {
				return Backend.fail("0002", "手机号码与当前账号不符");
			}
			if (!r.get("oldpwd").equals(u.getString("pwd"))) {
				return Backend.fail("0002", "原密码错误");
			}
			if (r.get("pwd").isEmpty()) {
				return Backend.fail("0002", "新密码不能为空");
			}
			u.put("pwd", r.get("pwd"));
			JSONObject items = new JSONObject();
			items.put("token", r.get("token"));
			return Backend.items(items);
		});

		Backend.routes.put("pub/uploadFile", r -> {
			if (r.file == null || r.file.length == 0) {
				return Backend.fail("0002", "未收到文件");
			}
			String type = r.get("type").isEmpty() ? "other" : r.get("type");
			String name = r.get("filename").isEmpty() ? Backend.newId() : r.get("filename");
			if (!name.matches("[A-Za-z0-9_.-]+") || !type.matches("[A-Za-z0-9_-]+")) {
				return Backend.fail("0002", "文件名不合法");
			}
			String path = "upload/" + type + "/" + name + ".jpg";
			while (Backend.files.putIfAbsent(path, r.file) != null) { // one name for a batch of files: keep each
				path = "upload/" + type + "/" + name + "_" + Backend.newId() + ".jpg";
			}
			JSONObject items = new JSONObject();
			items.put("imgPath", path);
			return Backend.items(items);
		});
	}

	/** pub/bindQQ, bindWechat, bindWeiBo: state "2" existing account (password), "3" new account (SMS code). */
	private static void bind(String path, final String key) {
		Backend.routes.put(path, r -> {
			String openid = r.get("openid");
			String mobile = r.get("mobile").trim();
			if (openid.isEmpty()) {
				return Backend.fail("0002", "授权信息无效，请重新授权");
			}
			JSONObject u = Backend.users.get(mobile);
			if ("2".equals(r.get("state"))) {
				if (u == null) {
					return Backend.fail("0003", "该手机号未注册");
				}
				if (!r.get("password").equals(u.getString("pwd"))) {
					return Backend.fail("0002", "密码错误");
				}
			} else if ("3".equals(r.get("state"))) {
				if (u != null) {
					return Backend.fail("0002", "该手机号已注册");
				}
				if (r.get("password").isEmpty()) {
					return Backend.fail("0002", "密码不能为空");
				}
				if (!spend(mobile, r.get("smscode"))) {
					return Backend.fail("0002", "验证码错误");
				}
				u = create(mobile, r.get("password"));
			} else {
				return Backend.fail("0002", "绑定状态不正确");
			}
			for (JSONObject other : Backend.users.values()) {
				if (openid.equals(other.getString(key))) {
					other.remove(key);
				}
			}
			u.put(key, openid);
			u.put(key.replace("Openid", "AccessToken"), r.get("access_token"));
			return login(u);
		});
	}

	/** Checks the code sent to this mobile; a right code is spent. */
	private static boolean spend(String mobile, String code) {
		String sent = Backend.smsCodes.get(mobile);
		if (sent == null || !sent.equals(code.trim())) {
			return false;
		}
		Backend.smsCodes.remove(mobile);
		return true;
	}

	private static JSONObject create(String mobile, String pwd) {
		JSONObject u = new JSONObject(true);
		u.put("userId", Backend.newId());
		u.put("mobile", mobile);
		u.put("pwd", pwd);
		u.put("name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
		for (String k : new String[] { "headImagePath", "sex", "realName", "birthday", "city", "cityStr", "cardType", "cardNo", "qq" }) {
			u.put(k, "");
		}
		Backend.users.put(mobile, u);
		return u;
	}

	/** A new token for the account; data.items = its public fields (bean_/PdUser) + token. */
	private static JSONObject login(JSONObject u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		Backend.tokens.put(token, u.getString("mobile"));
		JSONObject items = new JSONObject(true);
		items.put("token", token);
		for (String k : new String[] { "userId", "mobile", "name", "headImagePath", "sex" }) {
			items.put(k, str(u, k));
		}
		return Backend.items(items);
	}

	/**
	 * Whether a record (order, travel note, favourite) belongs to the account: by its first owner key present
	 * (userId, user_id, buyerId, buyer_id, authorId), else by the owner's mobile ("userMobile", "mobile").
	 */
	static boolean mine(JSONObject u, JSONObject o) {
		for (String k : new String[] { "userId", "user_id", "buyerId", "buyer_id", "authorId" }) {
			if (o.getString(k) != null) {
				return o.getString(k).equals(u.getString("userId"));
			}
		}
		String m = o.getString("userMobile") != null ? o.getString("userMobile") : o.getString("mobile");
		return u.getString("mobile").equals(m);
	}

	private static String str(JSONObject u, String k) {
		return u.getString(k) == null ? "" : u.getString(k);
	}
}
