/*
 * Plain holder for one image entry, an id plus its cover path, with no logic.
 */
package com.belvodor.tourist.bean;

/**
 * 更多图片（moreImagePath 返回的 data 数组元素）
 */
public class MoreImagePath {
	private String imgId;
	private String coverImagePath;

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getCoverImagePath() {
		return coverImagePath;
	}

	public void setCoverImagePath(String coverImagePath) {
		this.coverImagePath = coverImagePath;
	}
}
