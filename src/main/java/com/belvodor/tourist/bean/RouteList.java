/*
 * Carries one route summary together with the guide offering it, as seventeen String properties
 * with plain getters and setters and no logic. Its first thirteen properties have the same names
 * as those of BannersArgs, and the remaining four add the guide's head image, name, user id and
 * mobile. Neither class extends the other, so data moves between them by copying each property.
 * Every field starts as null.
 */
package com.belvodor.tourist.bean;

public class RouteList {

	/**
	 * Counts such as shares, sales, orders, comments and collects are kept as text. Sorting them
	 * as strings would put "10" before "9", so parse them before ranking.
	 */
	private String shares;
	private String days;
	private String sales;
	private String orders;
	private String nights;
	private String routeId;
	/**
	 * The price is stored exactly as given, with no scale, currency or rounding applied.
	 */
	private String ckPrice;
	private String organizationId;
	private String coverImagePath;
	private String routeName;
	private String comments;
	private String collects;
	private String destination;
	/**
	 * The four guide fields are stored apart from the route fields, and nothing checks that userId
	 * relates to organizationId.
	 */
	private String guiderHeadImagePath;
	private String guiderName;
	private String userId;
	private String mobile;
	
	
	
	/**
	 * The accessors for the added guide fields come first, but member order has no effect on how
	 * JavaBeans tools find the properties.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGuiderHeadImagePath() {
		return guiderHeadImagePath;
	}

	public void setGuiderHeadImagePath(String guiderHeadImagePath) {
		this.guiderHeadImagePath = guiderHeadImagePath;
	}

	public String getGuiderName() {
		return guiderName;
	}

	public void setGuiderName(String guiderName) {
		this.guiderName = guiderName;
	}

	public String getShares() {
		return shares;
	}

	public void setShares(String shares) {
		this.shares = shares;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getOrders() {
		return orders;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public String getNights() {
		return nights;
	}

	public void setNights(String nights) {
		this.nights = nights;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getCkPrice() {
		return ckPrice;
	}

	public void setCkPrice(String ckPrice) {
		this.ckPrice = ckPrice;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getCoverImagePath() {
		return coverImagePath;
	}

	public void setCoverImagePath(String coverImagePath) {
		this.coverImagePath = coverImagePath;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCollects() {
		return collects;
	}

	public void setCollects(String collects) {
		this.collects = collects;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
}
