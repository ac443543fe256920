/*
 * Holds one custom request as String summary fields plus a list of P04_CustomGuiders entries. All
 * accessors store and return references directly. setItems keeps the caller's list object, and
 * getItems hands back that same object, so changes made to it from outside show up in this
 * instance. items starts as null, so code iterating it must handle that case.
 */
package com.belvodor.tourist.bean;

import java.util.List;

/**
 * 定制的Item
 * 
 */
public class P04_MyCustom {
	private String name;
	private String people_num;
	private String made_id;
	private String status;
	/**
	 * made_id and made_no are independent strings, and neither is derived from the other.
	 */
	private String made_no;
	/**
	 * is_acture_fee is kept as a string flag, and its allowed values are not enforced here.
	 */
	private String is_acture_fee;
	/**
	 * destination and destinationStr are set separately, and nothing derives one from the other.
	 * Updating destination leaves destinationStr as it was.
	 */
	private String destination;
	/**
	 * per_fee and people_num are both text, so any total built from them is computed outside this
	 * class after parsing.
	 */
	private String per_fee;
	private String start_city;
	private String days;
	private String tourist_id;
	private String mobile;
	private List<P04_CustomGuiders> items;
	private String destinationStr;
	private String start_date;

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getDestinationStr() {
		return destinationStr;
	}

	public void setDestinationStr(String destinationStr) {
		this.destinationStr = destinationStr;
	}

	public List<P04_CustomGuiders> getItems() {
		return items;
	}

	public void setItems(List<P04_CustomGuiders> items) {
		this.items = items;
	}

	public String getTourist_id() {
		return tourist_id;
	}

	public void setTourist_id(String tourist_id) {
		this.tourist_id = tourist_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getMade_id() {
		return made_id;
	}

	public void setMade_id(String made_id) {
		this.made_id = made_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMade_no() {
		return made_no;
	}

	public void setMade_no(String made_no) {
		this.made_no = made_no;
	}

	public String getIs_acture_fee() {
		return is_acture_fee;
	}

	public void setIs_acture_fee(String is_acture_fee) {
		this.is_acture_fee = is_acture_fee;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getPer_fee() {
		return per_fee;
	}

	public void setPer_fee(String per_fee) {
		this.per_fee = per_fee;
	}

	public String getStart_city() {
		return start_city;
	}

	public void setStart_city(String start_city) {
		this.start_city = start_city;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
