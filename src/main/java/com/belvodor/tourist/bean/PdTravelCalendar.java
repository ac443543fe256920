/*
 * Records one dated entry for a route, with its ids, order flag and prices, as eight String
 * properties with plain accessors and no derived values.
 */
package com.belvodor.tourist.bean;

public class PdTravelCalendar {
	private String date_id;
	/**
	 * is_order is a string, so a caller testing it must compare text and treat null as a separate
	 * case.
	 */
	private String is_order;
	private String route_date;
	private String user_id;
	private String route_id;
	/**
	 * diff_price is stored alongside route_price and route_children_price but never computed from
	 * them. Each setter updates only its own field, so keeping the three consistent is up to the
	 * caller.
	 */
	private String diff_price;
	private String route_price;
	private String route_children_price;

	public String getRoute_price() {
		return route_price;
	}

	public void setRoute_price(String route_price) {
		this.route_price = route_price;
	}

	public String getRoute_children_price() {
		return route_children_price;
	}

	public void setRoute_children_price(String route_children_price) {
		this.route_children_price = route_children_price;
	}

	public String getDiff_price() {
		return diff_price;
	}

	public void setDiff_price(String diff_price) {
		this.diff_price = diff_price;
	}

	public String getIs_order() {
		return is_order;
	}

	public void setIs_order(String is_order) {
		this.is_order = is_order;
	}

	public String getRoute_date() {
		return route_date;
	}

	public void setRoute_date(String route_date) {
		this.route_date = route_date;
	}

	public String getDate_id() {
		return date_id;
	}

	public void setDate_id(String date_id) {
		this.date_id = date_id;
	}

	public String getRoute_id() {
		return route_id;
	}

	public void setRoute_id(String route_id) {
		this.route_id = route_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
