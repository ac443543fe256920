/*
 * Plain data holder for one home-page banner or recommendation item, filled through setters and
 * read through getters with no logic of its own.
 */
package com.belvodor.tourist.bean;

/**
 * 首页广告/推荐项。nextPageType 决定点击去向，nextPageArgs 是 JSON 字符串（见 BannersArgs）
 */
public class Banners {
	private String bannerId;
	private String coverImagePath;
	private String nextPageType;
	/**
	 * Kept as unparsed JSON text; nothing in this class decodes it.
	 */
	private String nextPageArgs;
	private String title;
	private String routeName;
	/**
	 * Price and sales are held as text; nothing here parses or checks them, so callers must handle
	 * null or non-numeric values.
	 */
	private String ckPrice;
	private String sales;

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getCoverImagePath() {
		return coverImagePath;
	}

	public void setCoverImagePath(String coverImagePath) {
		this.coverImagePath = coverImagePath;
	}

	public String getNextPageType() {
		return nextPageType;
	}

	public void setNextPageType(String nextPageType) {
		this.nextPageType = nextPageType;
	}

	public String getNextPageArgs() {
		return nextPageArgs;
	}

	public void setNextPageArgs(String nextPageArgs) {
		this.nextPageArgs = nextPageArgs;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getCkPrice() {
		return ckPrice;
	}

	public void setCkPrice(String ckPrice) {
		this.ckPrice = ckPrice;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}
}
