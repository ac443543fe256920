/*
 * Holds the values for one banner's route card as thirteen String properties with plain getters
 * and setters. Nothing is parsed, validated or derived, so each field starts as null and keeps
 * whatever string a caller last set. Its property names are the same as the first thirteen
 * properties of RouteList. The two classes share no supertype, so moving data between them means
 * copying each property by hand.
 */
package com.belvodor.tourist.bean;

public class BannersArgs {
	/**
	 * Counts such as shares, days, sales, orders and nights are kept as text. A caller that needs
	 * arithmetic must parse them and handle null or non-numeric values itself.
	 */
	private String shares;
	private String days;
	private String sales;
	private String orders;
	private String nights;
	private String routeId;
	private String ckPrice;
	private String organizationId;
	private String coverImagePath;
	private String routeName;
	private String comments;
	private String collects;
	private String destination;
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
	/**
	 * Returns ckPrice exactly as stored, with no scale, currency or rounding applied.
	 */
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
