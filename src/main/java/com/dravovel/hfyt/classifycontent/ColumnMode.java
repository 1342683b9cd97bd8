/*
 * Plain data holder for one column: an id, a name, a channeled value and the albums listed under
 * it, with getters, setters and a toString that prints all four fields.
 */
package com.dravovel.hfyt.classifycontent;

import java.util.List;

/**
 * 栏目mode模型
 */
public class ColumnMode {

	private String atypeId;
	private String atypeName;
	private String channeled;
	/**
	 * The list is kept by reference: the setter stores the same object that the getter returns,
	 * and it stays null until it is set.
	 */
	private List<AlbumMode> albumDetailList;

	public String getAtypeId() {
		return atypeId;
	}

	public void setAtypeId(String atypeId) {
		this.atypeId = atypeId;
	}

	public String getAtypeName() {
		return atypeName;
	}

	public void setAtypeName(String atypeName) {
		this.atypeName = atypeName;
	}

	public String getChanneled() {
		return channeled;
	}

	public void setChanneled(String channeled) {
		this.channeled = channeled;
	}

	public List<AlbumMode> getAlbumDetailList() {
		return albumDetailList;
	}

	public void setAlbumDetailList(List<AlbumMode> albumDetailList) {
		this.albumDetailList = albumDetailList;
	}

	@Override
	public String toString() {
		return "ColumnMode [atypeId=" + atypeId + ", atypeName=" + atypeName
				+ ", channeled=" + channeled + ", albumDetailList="
				+ albumDetailList + "]";
	}

}
