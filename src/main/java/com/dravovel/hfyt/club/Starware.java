package com.dravovel.hfyt.club;

/**
 * 星尊享商品（getHitFmStarwareList 返回的 starWareList 项），同 GetHitFmStarwareListHttp.starWare
 */
public class Starware extends GetHitFmStarwareListHttp.starWare {
}
