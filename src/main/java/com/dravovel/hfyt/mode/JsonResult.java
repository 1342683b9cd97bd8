package com.dravovel.hfyt.mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析结果：返回状态（retMap，如 rt、des、分页）和数据列表
 */
public class JsonResult<T> {

	private HashMap<String, String> retMap;
	private ArrayList<T> list;
	private ArrayList<T> list1;
	private ArrayList<Integer> intList;
	private ArrayList<MainAD> mainAdList;
	private ArrayList<JingCaiAD> jingCaiAD;
	private ArrayList<JingCai> jingCaiType;
	private ArrayList<TabContent> tabContent;
	private ArrayList<MusicItem> newSongs;
	private TTHotSingleSong singleSongs;

	public JsonResult() {
	}

	public HashMap<String, String> getRetMap() {
		return retMap;
	}

	public void setRetMap(HashMap<String, String> retMap) {
		this.retMap = retMap;
	}

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = toArrayList(list);
	}

	public ArrayList<T> getList1() {
		return list1;
	}

	public void setList1(List<T> list1) {
		this.list1 = toArrayList(list1);
	}

	public void setIntList(ArrayList<Integer> intList) {
		this.intList = intList;
	}

	public ArrayList<MainAD> getMainAdList() {
		return mainAdList;
	}

	public void setMainAdList(ArrayList<MainAD> mainAdList) {
		this.mainAdList = mainAdList;
	}

	public ArrayList<JingCaiAD> getJingCaiAD() {
		return jingCaiAD;
	}

	public void setJingCaiAD(ArrayList<JingCaiAD> jingCaiAD) {
		this.jingCaiAD = jingCaiAD;
	}

	public ArrayList<JingCai> getJingCaiType() {
		return jingCaiType;
	}

	public void setJingCaiType(ArrayList<JingCai> jingCaiType) {
		this.jingCaiType = jingCaiType;
	}

	public ArrayList<TabContent> getTabContent() {
		return tabContent;
	}

	public void setTabContent(ArrayList<TabContent> tabContent) {
		this.tabContent = tabContent;
	}

	public List<MusicItem> getNewSongs() {
		return newSongs;
	}

	public void setNewSongs(ArrayList<MusicItem> newSongs) {
		this.newSongs = newSongs;
	}

	public TTHotSingleSong getSingleSongs() {
		return singleSongs;
	}

	public void setSingleSongs(TTHotSingleSong singleSongs) {
		this.singleSongs = singleSongs;
	}

	private static <E> ArrayList<E> toArrayList(List<E> l) {
		if (l == null || l instanceof ArrayList) {
			return (ArrayList<E>) l;
		}
		return new ArrayList<E>(l);
	}
}
