/*
 * Parses the choiceness JSON text into ChoicenessData. "rt" gives the status, and only when it is
 * 1 is the banner list decoded with Gson and the "con" array walked into sections. Each section
 * holds the albums from its "detailList", and an album may carry comments. Empty input or any
 * JSONException returns null, so callers must check for null; any other status yields an object
 * with only ret set.
 */
package com.dravovel.hfyt.choiceness;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.classifycontent.BannerMode;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoisenessDataUtil {
	public static ChoicenessData getChoicenessData(String js){
		ChoicenessData classifyData = new ChoicenessData();
		// Null or empty input gives null rather than an empty object.
		if (StringUtils.isEmpty(js)) {
			classifyData = null;
		}
		else
		{

			try
			{
				JSONObject cp = new JSONObject(js);
				// A missing "rt" leaves ret at 0, treated like any status other than 1: no lists
				// are read.
				int ret = 0;
				if (cp.has("rt")) {
					ret = cp.getInt("rt");
				}
				classifyData.setRet(ret);
				if (ret == 1)
				{
					// The banner array is taken as JSON text and handed to Gson with a TypeToken
					// so the element type of the generic list survives erasure; a missing key
					// throws and the whole result becomes null.
					String bannerStr = cp.getString("bannerList");
					List<BannerMode> bannerList = new Gson().fromJson(bannerStr, new TypeToken<List<BannerMode>>(){}.getType());
					classifyData.setBannerList(bannerList);
					List<ChoicenessTypeMode> typeList = new ArrayList<ChoicenessTypeMode>();
					JSONArray columnArray = cp.getJSONArray("con");
					for (int i = 0; i < columnArray.length(); i ++)
					{
						JSONObject typeItemArray = columnArray.getJSONObject(i);
						ChoicenessTypeMode choicenessType = new ChoicenessTypeMode();
						// Section fields are required: getString throws on a missing key, which
						// discards the whole response. "layout" is stored through setLatout.
						choicenessType.setId(typeItemArray.getString("id"));
						choicenessType.setName(typeItemArray.getString("name"));
						choicenessType.setLatout(typeItemArray.getString("layout"));
						choicenessType.setType(typeItemArray.getString("type"));
						choicenessType.setCategoryId(typeItemArray.getString("categoryId"));
						JSONArray ablumArray = typeItemArray.getJSONArray("detailList");
						List<AlbumMode> ablist = new ArrayList<AlbumMode>();
						for(int j = 0;j < ablumArray.length();j++){
							JSONObject abJson = ablumArray.getJSONObject(j);
							AlbumMode album = new AlbumMode();
							// Album fields are optional; each is set only when present, and the
							// rest keep AlbumMode's defaults.
							if(abJson.has("id")){
								album.setId(abJson.getString("id"));
							}
							if(abJson.has("type")){
								album.setType(abJson.getString("type"));
							}
							if(abJson.has("name")){
								album.setAlbumName(abJson.getString("name"));
							}
							if(abJson.has("providerCode")){
								album.setProviderId(abJson.getString("providerCode"));
							}
							if(abJson.has("logo")){
								album.setLogo(abJson.getString("logo"));
							}
							if(abJson.has("playUrl")){
								album.setPlayUrl(abJson.getString("playUrl"));
							}
							if(abJson.has("createTime")){
								album.setCreateTime(abJson.getString("createTime"));
							}
							if(abJson.has("luboAlbumId") == true){
								album.setluboAlbumId(abJson.getString("luboAlbumId"));	
							}
							if(abJson.has("descriptions") == true){
								album.setDescriptions(abJson.getString("descriptions"));	
							}
							if(abJson.has("luboType")){
								album.setluboType(abJson.getString("luboType"));
								
							}

							// Skipped when the key is absent or holds JSON null, which getString
							// turns into the text "null"; getJSONArray would throw on it.
							if(abJson.has("commentList")&& !(abJson.getString("commentList")).equals("null")){
									JSONArray commentArray = abJson.getJSONArray("commentList");
									for(int k = 0; k < commentArray.length();k++){
										JSONObject commentitem = commentArray.getJSONObject(k);
										// commentItem is an inner class, so each instance is
										// created through its album; it is appended to the list
										// getcommentList returns.
										AlbumMode.commentItem seconditem = album.new commentItem();
										seconditem.setId(commentitem.getString("id"));
										seconditem.setCorrelateId(commentitem.getString("correlateId"));
										seconditem.setType(commentitem.getString("type"));
										seconditem.setSupplierId(commentitem.getString("supplierId"));
										seconditem.setContent(commentitem.getString("content"));
										seconditem.setPraiseCount(commentitem.getString("praiseCount"));
										seconditem.setDiscussantId(commentitem.getString("discussantId"));
										seconditem.setDiscussantIcon(commentitem.getString("discussantIcon"));
										seconditem.setDiscussantName(commentitem.getString("discussantName"));
										seconditem.setCreateTime(commentitem.getString("createTime"));
										seconditem.setContentType(commentitem.getString("contentType"));
										seconditem.setIsPraise(commentitem.getString("isPraise"));
										// All comment fields are required, and detailsCount must
										// be numeric, or the whole parse fails.
										seconditem.setDetailsCount(commentitem.getInt("detailsCount"));
										album.getcommentList().add(seconditem);								
								}
							}
							ablist.add(album);
						}
						choicenessType.setAlbumlist(ablist);
						
						typeList.add(choicenessType);
					}
					classifyData.setChoicenessList(typeList);
				}

			}catch (JSONException e){
				// Any parse error drops the partly built data and returns null.
				e.printStackTrace();
				classifyData = null;
			}

		}
		return classifyData;
	}
}
