/*
 * Turns server JSON replies shaped as {"rt": ..., "con": [...]} into activity items, taking the
 * data only when rt reads as "1". The static method hands the con array to Gson and wraps the
 * result in a JsonResult of the standalone eventlist.EventListItem type. The instance method walks
 * the array by hand and fills the EventListItem class nested here. Both methods swallow parse
 * errors and return whatever list they hold at that point, so a bad or unsuccessful reply gives
 * the caller a list instead of an exception.
 */
package com.dravovel.hfyt.eventlist;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListDataParseUtil {

    /** 活动列表（#101/#102 的 con），用于旧的 eventlist.EventListItem */
    public static com.dravovel.hfyt.mode.JsonResult<com.dravovel.hfyt.eventlist.EventListItem> parseEventListData(String jsStr) {
        // The result always gets a non-null list: it starts empty and is replaced only when Gson
        // parses the con array.
        com.dravovel.hfyt.mode.JsonResult<com.dravovel.hfyt.eventlist.EventListItem> result = new com.dravovel.hfyt.mode.JsonResult<com.dravovel.hfyt.eventlist.EventListItem>();
        ArrayList<com.dravovel.hfyt.eventlist.EventListItem> list = new ArrayList<com.dravovel.hfyt.eventlist.EventListItem>();
        try {
            JSONObject jsObj = new JSONObject(jsStr);
            // A missing rt, or any value other than "1", leaves the list empty; a missing con
            // throws inside the try and also ends with the empty list.
            if (jsObj.has("rt") && jsObj.getString("rt").equals("1")) {
                // The con array is written back to text and Gson maps its keys onto
                // eventlist.EventListItem, with the TypeToken supplying the generic list type.
                list = new com.google.gson.Gson().fromJson(jsObj.getJSONArray("con").toString(),
                        new com.google.gson.reflect.TypeToken<ArrayList<com.dravovel.hfyt.eventlist.EventListItem>>() {}.getType());
            }
        } catch (Exception e) {
        }
        result.setList(list);
        return result;
    }

    /**
     * Fills the nested EventListItem one key at a time. Every key is read with getString, so an
     * entry missing any key throws JSONException, which stops the loop and returns the items
     * already added. Example: if the third entry lacks "cover", only the first two are returned.
     * The nested class is non-static, so new EventListItem() works here because this method runs
     * on an instance of the util.
     */
    public ArrayList<EventListItem> parseNewsListData(String jsStr) {
        ArrayList<EventListItem> eventlist= new ArrayList<EventListItem>();
        try {
            JSONObject jsObj = new JSONObject(jsStr);
            if (jsObj != null && jsObj.has("rt")
                    && jsObj.getString("rt").equals("1")) {
                // If con is absent, this throws, and the catch below leaves the returned list
                // empty.
                JSONArray eventArray = jsObj.getJSONArray("con");
                for(int i = 0; i <eventArray.length(); i++){
                    JSONObject typeItemArray = eventArray.getJSONObject(i);
                    EventListItem eventitem =new EventListItem();
                    eventitem.setId(typeItemArray.getString("id"));
                    eventitem.setTitle(typeItemArray.getString("title"));
                    eventitem.setcover(typeItemArray.getString("cover"));
                    eventitem.setconent(typeItemArray.getString("conent"));
                    eventitem.setisPartake(typeItemArray.getString("isPartake"));
                    eventitem.setstartDate(typeItemArray.getString("startDate"));
                    eventitem.setendDate(typeItemArray.getString("endDate"));
                    eventitem.setsponsor(typeItemArray.getString("sponsor"));
                    eventitem.setcreateTime(typeItemArray.getString("createTime"));
                    eventitem.setrank(typeItemArray.getString("rank"));
                    eventitem.setactType(typeItemArray.getString("actType"));
                    eventitem.setIsShowSuplusquota(typeItemArray.getString("isShowSuplusquota"));
                    eventitem.setParticipateQuota(typeItemArray.getString("participateQuota"));
                    eventitem.setcommentCount(typeItemArray.getString("commentCount"));
                    eventitem.setPvcount(typeItemArray.getString("pvcount"));
                    eventitem.setStatus(typeItemArray.getString("status"));
                    eventlist.add(eventitem);
                }

            }
        } catch (JSONException e) {
        }
        return eventlist;
    }

    /**
     * An inner, non-static class: each instance belongs to an instance of EventListDataParseUtil,
     * so code outside needs one to create it. Every value is stored as the raw string read from
     * JSON, including dates, counts and flags, with no conversion or checking.
     */
    public class EventListItem{
        private String id;
        private String title;
        private String cover;
        /**
         * Filled from the JSON key "conent", spelled the same way.
         */
        private String conent;
        private String isPartake;
        private String startDate;
        private String endDate;
        private String sponsor;
        private String createTime;
        private String rank;
        private String actType;
        private String commentCount;
        /**
         * Filled from the JSON key "isShowSuplusquota", spelled the same way.
         */
        private String isShowSuplusquota;
        private String participateQuota;
        private String pvcount;
        private String status;
        public String getId() {
            return id;
        }

        public void setId(String str) {
            this.id = str;
        }
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title =title;
        }
        public String getcover() {
            return cover;
        }

        public void setcover(String str) {
            this.cover = str;
        }
        public String getconent() {
            return conent;
        }

        public void setconent(String str) {
            this.conent = str;
        }
        public String getisPartake() {
            return isPartake;
        }

        public void setisPartake(String str) {
            this.isPartake = str;
        }
        public String getstartDate() {
            return startDate;
        }

        public void setstartDate(String str) {
            this.startDate = str;
        }
        public String getendDate() {
            return endDate;
        }

        public void setendDate(String str) {
            this.endDate = str;
        }
        public String getsponsor() {
            return sponsor;
        }

        public void setsponsor(String str) {
            this.sponsor = str;
        }
        public String getcreateTime() {
            return createTime;
        }

        public void setcreateTime(String str) {
            this.createTime = str;
        }
        public String getrank() {
            return rank;
        }

        public void setrank(String str) {
            this.rank = str;
        }
        public String getactType() {
            return actType;
        }

        public void setactType(String str) {
            this.actType = str;
        }
        public String getcommentCount() {
            return commentCount;
        }

        public void setcommentCount(String str) {
            this.commentCount =str;
        }

        public String getIsShowSuplusquota() {
            return isShowSuplusquota;
        }

        public void setIsShowSuplusquota(String isShowSuplusquota) {
            this.isShowSuplusquota = isShowSuplusquota;
        }

        public String getParticipateQuota() {
            return participateQuota;
        }

        public void setParticipateQuota(String participateQuota) {
            this.participateQuota = participateQuota;
        }

        public String getPvcount() {
            return pvcount;
        }

        public void setPvcount(String pvcount) {
            this.pvcount = pvcount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
