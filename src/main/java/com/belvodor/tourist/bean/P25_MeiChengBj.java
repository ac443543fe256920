/*
 * Groups a list of P25_MeiChengBjItem entries under one groupbydate string. The setter stores the
 * given list reference and the getter returns it, so outside changes to that list appear here.
 */
package com.belvodor.tourist.bean;

import java.util.List;

public class P25_MeiChengBj {
	private String groupbydate;
	private List<P25_MeiChengBjItem> noteDetailList;

	public String getGroupbydate() {
		return groupbydate;
	}

	public void setGroupbydate(String groupbydate) {
		this.groupbydate = groupbydate;
	}

	public List<P25_MeiChengBjItem> getNoteDetailList() {
		return noteDetailList;
	}

	public void setNoteDetailList(List<P25_MeiChengBjItem> noteDetailList) {
		this.noteDetailList = noteDetailList;
	}

}
