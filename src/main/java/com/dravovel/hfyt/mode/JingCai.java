/*
 * Serializable value object naming a category, with an id and its list of JingCaiItem entries.
 */
package com.dravovel.hfyt.mode;

import java.io.Serializable;
import java.util.List;

public class JingCai implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String categoryName;
	/**
	 * Starts null, and the no-argument constructor leaves it null, so read it with a null check.
	 */
	private List<JingCaiItem> jcArray = null;

	public JingCai() {
	}

	public JingCai(String t) {
		this.categoryName = t;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String title) {
		this.categoryName = title;
	}

	public List<JingCaiItem> getJcArray() {
		return jcArray;
	}

	public void setJcArray(List<JingCaiItem> jcArray) {
		this.jcArray = jcArray;
	}

}
