/*
 * Plain holder for one city: code, display name and pinyin.
 */
package com.belvodor.tourist.bean;

/**
 * 城市（getCity 返回的 citylist 元素）
 */
public class PdTravelCity {
	private String citycode;
	private String cityname;
	/**
	 * The city picker sorts by this field and takes its first letter as the group heading.
	 */
	private String pinyin;

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
