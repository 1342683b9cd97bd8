/*
 * Parses the category JSON text into ClassifyContentData, using org.json for the outer object and
 * the column array and Gson for the banner and album lists.
 */
package com.dravovel.hfyt.classifycontent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyContentUtil {

	/**
	 * Empty input gives null. A missing rt counts as ret 0, which returns data with only ret set.
	 * With ret 1, the banners and each column's id, name, channel id and album list are read. Any
	 * JSONException, such as a missing key, makes the whole result null.
	 */
	public static ClassifyContentData getClassifyData(String js) {
		ClassifyContentData classifyData = new ClassifyContentData();
		if (StringUtils.isEmpty(js)) {
			classifyData = null;
		}else {
			
			List<ColumnMode> columnList = new ArrayList<ColumnMode>();
			try {
				JSONObject cp = new JSONObject(js);
				int ret = 0;
				if (cp.has("rt")) 
					ret = cp.getInt("rt");
				classifyData.setRet(ret);
				// Only a ret of exactly 1 reads the lists; any other value returns the object with
				// both lists unset.
				if (ret == 1) {
					String bannerStr = cp.getString("bannerList");
					Gson bannerGson = new Gson();
					List<BannerMode> bannerList = bannerGson.fromJson(bannerStr, new TypeToken<List<BannerMode>>(){}.getType());
					classifyData.setBannerList(bannerList);
					
					JSONArray columnArray = cp.getJSONArray("columns");
					for (int i = 0; i < columnArray.length(); i++) {
						JSONObject columnItem = columnArray.getJSONObject(i);
						ColumnMode column = new ColumnMode();
						column.setAtypeId(columnItem.getString("atypeId"));
						column.setAtypeName(columnItem.getString("atypeName"));
						column.setChanneled(columnItem.getString("channelId"));
						
						// The album list is read as text and turned into AlbumMode objects by
						// Gson.
						String ablumStr = columnItem.getString("albumDetailList");
						
						Gson ablumGson = new Gson();
						
						 List<AlbumMode> ablist = ablumGson.fromJson(ablumStr, new TypeToken<List<AlbumMode>>(){}.getType());
						column.setAlbumDetailList(ablist);
						//循环遍历添加数据
						columnList.add(column);
					}
					classifyData.setColumns(columnList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				classifyData = null;
			}
			
		}
		return classifyData;
		
	}
	



}
