/*
 * Turns the message-list response into a JsonResult: when "rt" is 1 it copies the paging fields
 * into a string map and uses Gson to turn "con" into MyNewsItem objects. Any other rt, or a
 * JSONException from bad JSON or a missing field, prints the trace and returns the result with
 * neither list nor map set.
 */
package com.dravovel.hfyt.mynews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyNewsParseDataUtil
 */
public class MyNewsParseDataUtil {

    /***
     * 解析我的消息json数据
     */
    public static JsonResult<MyNewsItem> parseNewsData(String js) {

        JsonResult<MyNewsItem> result = new JsonResult<MyNewsItem>();

        ArrayList<MyNewsItem> list;

        try {
            JSONObject jsObj = new JSONObject(js);
            HashMap<String, String> mapValue = new HashMap<String, String>();

            int rt = jsObj.getInt("rt");
            if (rt == 1) {
                mapValue.put("totalPage", jsObj.getString("totalPage")); // 总页数
                mapValue.put("count", jsObj.getString("count")); // 总条目数
                mapValue.put("currentPage", jsObj.getString("currentPage")); // 当前页号
                mapValue.put("perPage", jsObj.getString("perPage")); // 每页数
                result.setRetMap(mapValue);
                // getString returns JSON text for either a nested array or a string holding one,
                // so Gson can parse both.
                String con = jsObj.getString("con");
                Gson gson = new Gson();
                list = gson.fromJson(con, new TypeToken<ArrayList<MyNewsItem>>() {
                }.getType());
                if (list != null) {
                    result.setList(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
