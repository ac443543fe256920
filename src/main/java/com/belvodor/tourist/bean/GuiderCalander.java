/*
 * Pairs a service date with an order flag, that flag's display text and a user id, all as String
 * properties with plain accessors.
 */
package com.belvodor.tourist.bean;

/**
 * 当前用户的日历历史
 */
public class GuiderCalander {

	private String isOrder;
	private String serviceDate;
	/**
	 * Nothing keeps isOrderStr in step with isOrder, because each setter changes only its own
	 * field.
	 */
	private String isOrderStr;
	private String userId;
	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public String getIsOrderStr() {
		return isOrderStr;
	}

	public void setIsOrderStr(String isOrderStr) {
		this.isOrderStr = isOrderStr;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
