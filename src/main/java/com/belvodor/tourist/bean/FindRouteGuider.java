/*
 * Carries one guide's profile, position and fee as eleven String properties with no logic between
 * them. Each field starts as null, and each setter stores the given reference without checks.
 */
package com.belvodor.tourist.bean;

/**
 * 查询次数最多的所有导游
 */
public class FindRouteGuider {
	private String userId;
	private String caname;
	/**
	 * The underscored getter and setter names follow JavaBeans rules, so reflection-based tools
	 * see the property name self_introduction, unlike the camel-case names beside it.
	 */
	private String self_introduction;
	private String head_image_path;
	private String guiderLevel;
	private String serviceCount;
	/**
	 * Latitude and longitude are separate strings. Nothing here checks that both are set or that
	 * either lies in a valid range, so code that computes distance must parse and validate them.
	 */
	private String latitude;
	private String longitude;
	private String coverImgPath;
	/**
	 * fee1 is stored as text like every other field, so any numeric comparison or formatting
	 * happens in the caller.
	 */
	private String fee1;
	private String mobile;
	
	public String getFee1() {
		return fee1;
	}

	public void setFee1(String fee1) {
		this.fee1 = fee1;
	}

	public String getCoverImgPath() {
		return coverImgPath;
	}

	public void setCoverImgPath(String coverImgPath) {
		this.coverImgPath = coverImgPath;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getServiceCount() {
		return serviceCount;
	}

	public void setServiceCount(String serviceCount) {
		this.serviceCount = serviceCount;
	}

	public String getCaname() {
		return caname;
	}

	public void setCaname(String caname) {
		this.caname = caname;
	}

	public String getSelf_introduction() {
		return self_introduction;
	}

	public void setSelf_introduction(String self_introduction) {
		this.self_introduction = self_introduction;
	}

	public String getHead_image_path() {
		return head_image_path;
	}

	public void setHead_image_path(String head_image_path) {
		this.head_image_path = head_image_path;
	}

	public String getGuiderLevel() {
		return guiderLevel;
	}

	public void setGuiderLevel(String guiderLevel) {
		this.guiderLevel = guiderLevel;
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
	
	
	
}
