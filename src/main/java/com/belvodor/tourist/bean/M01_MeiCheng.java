/*
 * Describes one journey entry and its author as eight String properties exposed through getters
 * and setters. No values are derived or checked, so each starts as null until it is set.
 */
package com.belvodor.tourist.bean;

public class M01_MeiCheng {
	private String journeyId;
	private String journeyTitle;
	private String coverImagePath;
	private String cityNames;
	/**
	 * clicklikes is held as text, so sorting it as a string puts "10" before "9". Parse it before
	 * comparing numerically.
	 */
	private String clicklikes;
	private String authorName;
	private String authorId;
	private String authorImagePath;

	public String getJourneyId() {
		return journeyId;
	}

	public void setJourneyId(String journeyId) {
		this.journeyId = journeyId;
	}

	public String getAuthorImagePath() {
		return authorImagePath;
	}

	public void setAuthorImagePath(String authorImagePath) {
		this.authorImagePath = authorImagePath;
	}

	public String getJourneyTitle() {
		return journeyTitle;
	}

	public void setJourneyTitle(String journeyTitle) {
		this.journeyTitle = journeyTitle;
	}

	public String getCoverImagePath() {
		return coverImagePath;
	}

	public String getCityNames() {
		return cityNames;
	}

	public void setCityNames(String cityNames) {
		this.cityNames = cityNames;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getClicklikes() {
		return clicklikes;
	}

	public void setClicklikes(String clicklikes) {
		this.clicklikes = clicklikes;
	}

	/**
	 * This setter sits apart from its getter, but JavaBeans tools pair accessors by name only, so
	 * coverImagePath is still a normal read-write property.
	 */
	public void setCoverImagePath(String coverImagePath) {
		this.coverImagePath = coverImagePath;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

}
