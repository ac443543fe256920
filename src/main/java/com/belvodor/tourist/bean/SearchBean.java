/*
 * Plain holder for one search hit, with title, image, price and description all kept as strings.
 */
package com.belvodor.tourist.bean;

/**
 * 搜索结果项。type："1" 美程，"2" 主题行程，"3" 导游
 */
public class SearchBean {
	/**
	 * Codes are strings, so compare them with equals, not ==.
	 */
	private String type;
	private String dataid;
	private String title;
	private String img;
	/**
	 * Price stays text and is never parsed here.
	 */
	private String price;
	private String description;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataid() {
		return dataid;
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
