/*
 * Describes one entry, with its text, image id, creation time, source and related ids, as seven
 * String properties, each read and written through plain accessors.
 */
package com.belvodor.tourist.bean;

public class P25_MeiChengBjItem {
	/**
	 * This groupbydate repeats the one on P25_MeiChengBj, but the two are separate fields and
	 * nothing keeps them equal.
	 */
	private String groupbydate;
	private String cotent;
	private String imgid;
	private String createtime;
	private String tranvelId;
	private String noteid;
	private String source;

	/**
	 * The property name is cotent, as spelled in the accessor pair, and that spelling is what
	 * JavaBeans tools use.
	 */
	public String getCotent() {
		return cotent;
	}

	public String getImgid() {
		return imgid;
	}

	public void setImgid(String imgid) {
		this.imgid = imgid;
	}

	public void setCotent(String cotent) {
		this.cotent = cotent;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTranvelId() {
		return tranvelId;
	}

	public void setTranvelId(String tranvelId) {
		this.tranvelId = tranvelId;
	}

	public String getNoteid() {
		return noteid;
	}

	public void setNoteid(String noteid) {
		this.noteid = noteid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getGroupbydate() {
		return groupbydate;
	}

	public void setGroupbydate(String groupbydate) {
		this.groupbydate = groupbydate;
	}

}
