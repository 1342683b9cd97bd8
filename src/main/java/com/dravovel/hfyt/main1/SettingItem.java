package com.dravovel.hfyt.main1;

/**
 * 首页设置栏目项（CatogeryDataParseUtil.getMainSettingData 用 Gson 解析，未读取任何字段）
 */
public class SettingItem {
}
