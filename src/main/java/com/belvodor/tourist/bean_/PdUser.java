/*
 * Plain holder for the user record returned after login or registration: token, id, mobile, name
 * and avatar path.
 */
package com.belvodor.tourist.bean_;

/**
 * 登录/注册成功后返回的用户信息（data.items）
 */
public class PdUser {
	/**
	 * Only held in memory in this field; nothing here stores or refreshes it.
	 */
	private String token;
	private String userId;
	private String mobile;
	private String name;
	private String headImagePath;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}
}
