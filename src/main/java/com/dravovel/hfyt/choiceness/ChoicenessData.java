/*
 * Holds one parsed choiceness response: the status value ret, the banner list and the list of
 * sections. ChoisenessDataUtil fills it, setting the two lists only when ret is 1, so they stay
 * null otherwise.
 */
package com.dravovel.hfyt.choiceness;

import com.dravovel.hfyt.classifycontent.BannerMode;

import java.util.List;

public class ChoicenessData {
	private List<BannerMode> bannerList;
	private int ret;
	private List<ChoicenessTypeMode> choicenessList;
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public List<BannerMode> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<BannerMode> bannerList) {
		this.bannerList = bannerList;
	}
	public List<ChoicenessTypeMode> getChoicenessList() {
		return choicenessList;
	}
	public void setChoicenessList(List<ChoicenessTypeMode> choicenessList) {
		this.choicenessList = choicenessList;
	}
}
