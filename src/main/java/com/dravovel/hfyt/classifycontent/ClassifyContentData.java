/*
 * Holds a parsed category response: the ret status, the banners and the columns.
 * ClassifyContentUtil sets the two lists only when ret is 1, so otherwise they stay null.
 */
package com.dravovel.hfyt.classifycontent;

import java.util.List;

public class ClassifyContentData {

	private int ret;
	
	private List<BannerMode> bannerList;
	private List<ColumnMode> columns;


	public List<BannerMode> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<BannerMode> bannerList) {
		this.bannerList = bannerList;
	}

	public List<ColumnMode> getColumns() {
		return columns;
	}

	public void setColumns(List<ColumnMode> columns) {
		this.columns = columns;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}


}
