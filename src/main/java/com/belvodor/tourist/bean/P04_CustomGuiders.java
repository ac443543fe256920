/*
 * Plain holder for one guide who answered a custom order: answer id, user id, name, avatar path
 * and status, all as strings.
 */
package com.belvodor.tourist.bean;

/**
 * 定制单下应答的导游（P04_MyCustom.items 的元素）
 */
public class P04_CustomGuiders {
	private String answer_id;
	private String userId;
	private String name;
	private String headImgPath;
	/**
	 * Status is raw text; no allowed values are checked here.
	 */
	private String status;

	public String getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImgPath() {
		return headImgPath;
	}

	public void setHeadImgPath(String headImgPath) {
		this.headImgPath = headImgPath;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
