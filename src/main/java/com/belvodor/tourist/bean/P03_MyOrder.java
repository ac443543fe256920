/*
 * Represents one order as sixteen String properties with plain accessors and no logic. Values such
 * as status, plat_status, refund_type and evaluation are kept as opaque strings, so any mapping to
 * display states or allowed actions lives in callers. Every field starts as null.
 */
package com.belvodor.tourist.bean;

public class P03_MyOrder {
	private String status;
	/**
	 * order_id and order_number are separate properties, and neither is derived from the other.
	 */
	private String order_id;
	private String order_number;
	private String order_type;
	private String destination;
	private String ref_date;
	/**
	 * amount, unit_price and num are independent strings, so setting one leaves the others
	 * unchanged. For example, setNum with a new count does not update amount, and nothing checks
	 * that amount equals unit_price times num.
	 */
	private String amount;
	private String ref_img;
	private String ref_title;
	private String unit_price;
	private String num;
	private String refund_type;
	private String evaluation;
	/**
	 * ref_id, ref_title, ref_img and ref_date are plain text, each filled on its own and never
	 * tied to order_type.
	 */
	private String ref_id;
	private String buyer_iscertain;
	private String plat_status;
	/**
	 * JavaBeans rules map underscored accessor names to properties such as plat_status and
	 * buyer_iscertain, keeping the underscore in the property name.
	 */
	public String getPlat_status() {
		return plat_status;
	}
	public void setPlat_status(String plat_status) {
		this.plat_status = plat_status;
	}
	public String getBuyer_iscertain() {
		return buyer_iscertain;
	}
	public void setBuyer_iscertain(String buyer_iscertain) {
		this.buyer_iscertain = buyer_iscertain;
	}
	public String getRef_id() {
		return ref_id;
	}
	public void setRef_id(String ref_id) {
		this.ref_id = ref_id;
	}
	public String getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	public String getRefund_type() {
		return refund_type;
	}
	public void setRefund_type(String refund_type) {
		this.refund_type = refund_type;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getRef_img() {
		return ref_img;
	}
	public void setRef_img(String ref_img) {
		this.ref_img = ref_img;
	}
	public String getRef_title() {
		return ref_title;
	}
	public void setRef_title(String ref_title) {
		this.ref_title = ref_title;
	}
	public String getUnit_price() {
		return unit_price;
	}
	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getRef_date() {
		return ref_date;
	}
	public void setRef_date(String ref_date) {
		this.ref_date = ref_date;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
}
