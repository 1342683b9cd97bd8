package com.dravovel.hfyt.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import com.dravovel.hfyt.mode.RequestParam;

/**
 * 服务器接口地址与请求发送。
 *
 * 地址规则（所有接口一致）：
 *   接口名 = 方法名去掉开头的 "get"（不以 get 开头的方法用方法全名），
 *   地址   = ip + "/api/" + 接口名，例如 getLoginUrl() -> ip + "/api/LoginUrl"，
 *            gethotRecordlist() -> ip + "/api/hotRecordlist"，publishRecords() -> ip + "/api/publishRecords"。
 *   带参数的方法把参数按下面写明的参数名接成查询串（URL 编码，值为 null 的参数不写），
 *   例如 getPingDaoPath("abc") -> ip + "/api/PingDaoPath?deviceId=abc"。
 *   调用方在结果后面继续拼接的两个方法：
 *     getCancelPingDaoPath() -> ip + "/api/CancelPingDaoPath/"（调用方接 deviceId/providerCode/columnId，也用作 POST）
 *     getSongList()          -> ip + "/api/SongList?channelId="（调用方接 channelId）
 * 地址在调用时由 ip 生成，所以改 ip（测试设置页、StartActivity.initSettingIP）后立即生效。
 * 网页地址：BaseAddr = ip + "/radio"，wx_ip、WEI_XING_ONLINE 为 ip 下的分享页。
 */
public class HttpClentLinkNet {

	/** 接口服务器地址（默认：本机的服务器） */
	public static String ip = "http://127.0.0.1:8866";
	/** 网页地址，必须以 ip 开头（TestSettingActivity 取 BaseAddr.substring(ip.length())） */
	public static String BaseAddr = ip + "/radio";
	/** 微信节目分享页，调用方接 "?LogoUrl=..." */
	public static String wx_ip = ip + "/radio/wx_share";
	/** 微信歌曲分享页，调用方接 "?providerCode=..." */
	public static String WEI_XING_ONLINE = ip + "/radio/wx_song_share";
	/** 是否使用测试设置页保存的地址 */
	public static boolean isOpenTestSetting = true;
	/** 当前播放栏目id */
	public static String _curColumnId = "";

	private static HttpClentLinkNet instance;
	private FinalHttp finalHttp = new FinalHttp();

	public static synchronized HttpClentLinkNet getInstants() {
		if (instance == null) {
			instance = new HttpClentLinkNet();
		}
		return instance;
	}

	/** ip + "/api/" + name */
	private static String path(String name) {
		return ip + "/api/" + name;
	}

	/** ip + "/api/" + name + "?k1=v1&k2=v2..."（keyValues 依次为参数名、参数值） */
	private static String path(String name, Object... keyValues) {
		StringBuilder sb = new StringBuilder(path(name));
		char sep = '?';
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] == null) {
				continue;
			}
			sb.append(sep).append(keyValues[i]).append('=').append(encode(String.valueOf(keyValues[i + 1])));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public void sendReqFinalHttp_Post(String url, AjaxParams params, AjaxCallBack callBack) {
		finalHttp.post(url, params, callBack);
	}

	public void sendReqFinalHttp_Get(String url, AjaxCallBack callBack) {
		finalHttp.get(url, callBack);
	}

	// ---------- 用户、登录、注册、密码、资料 ----------
	public String getLoginUrl() { return path("LoginUrl"); }
	public String getRegUserInfoURL() { return path("RegUserInfoURL"); }
	public String getCheckPhoneURL() { return path("CheckPhoneURL"); }
	public String getCheckNumURL() { return path("CheckNumURL"); }
	public String getResetPasswordURL() { return path("ResetPasswordURL"); }
	public String getWeChatBean() { return path("WeChatBean"); }
	public String getWeChatNoInfo() { return path("WeChatNoInfo"); }
	public String getMyMsgInfoCommitURL() { return path("MyMsgInfoCommitURL"); }
	public String getXVipInfo() { return path("XVipInfo"); }
	public String getMusicType() { return path("MusicType"); }
	public String getMusicClassify() { return path("MusicClassify"); }
	public String setMusicClassify() { return path("setMusicClassify"); }

	// ---------- 设备、固件、升级、启动页、反馈 ----------
	public String getActivationPath() { return path("ActivationPath"); }
	public String getCheckActivationPath() { return path("CheckActivationPath"); }
	public String getSettingPwdUrl() { return path("SettingPwdUrl"); }
	public String getPwdCancelUrl() { return path("PwdCancelUrl"); }
	public String getUpdateDevicePath() { return path("UpdateDevicePath"); }
	public String getUpdateUrlPath() { return path("UpdateUrlPath"); }
	public String getPS_BEAN() { return path("PS_BEAN"); }
	public String getFeedBackPath() { return path("FeedBackPath"); }

	// ---------- 频道预置、订阅 ----------
	public String getPingDaoPath(String deviceId) { return path("PingDaoPath", "deviceId", deviceId); }
	public String getEditPintDaoPath() { return path("EditPintDaoPath"); }
	public String getAddPingDaoPath() { return path("AddPingDaoPath"); }
	/** 调用方接 deviceId + "/" + providerCode + "/" + columnId */
	public String getCancelPingDaoPath() { return path("CancelPingDaoPath") + "/"; }

	// ---------- 直播、节目单、歌词 ----------
	public String getNewZhiBoPath(String columnId) { return path("NewZhiBoPath", "columnId", columnId); }
	public String getZhiBoListPath(String devId, String typeId, int pageIndex) {
		return path("ZhiBoListPath", "devId", devId, "typeId", typeId, "pageIndex", pageIndex);
	}
	public String getZhiBoListUrl(int pageIndex) { return path("ZhiBoListUrl", "pageIndex", pageIndex); }
	public String getOnWifiZhiPath() { return path("OnWifiZhiPath"); }
	public String getLiveProgramList(String programId) { return path("LiveProgramList", "programId", programId); }
	/** 调用方接 channelId */
	public String getSongList() { return path("SongList") + "?channelId="; }
	public String getLiveListUrl(String channelId, int bubbleShowCount, String type) {
		return path("LiveListUrl", "channelId", channelId, "bubbleShowCount", bubbleShowCount, "type", type);
	}
	public String getSongLrcUrl(String providerCode, String songId) {
		return path("SongLrcUrl", "providerCode", providerCode, "songId", songId);
	}
	public String getSongNameUrl() { return path("SongNameUrl"); }
	public String getShowRecord() { return path("ShowRecord"); }

	// ---------- 首页、分类、专辑、天天、精彩、搜索 ----------
	public String getHomePagePath(String deviceId) { return path("HomePagePath", "deviceId", deviceId); }
	public String getTabHomepagePath(String channelId) { return path("TabHomepagePath", "channelId", channelId); }
	public String getClassifyPath() { return path("ClassifyPath"); }
	public String getClassifyContentUrl(String channelId) { return path("ClassifyContentUrl", "channelId", channelId); }
	public String getChoicenessDataUrl() { return path("ChoicenessDataUrl"); }
	public String getCustomSelfUrl() { return path("CustomSelfUrl"); }
	public String getHitFMRecommendMessageList() { return path("HitFMRecommendMessageList"); }
	public String getJingCaiPath() { return path("JingCaiPath"); }
	public String getJingCaiTypePath(String clumnId, String index) {
		return path("JingCaiTypePath", "clumnId", clumnId, "index", index);
	}
	public String getMusicListPath(String providerCode, String columnId, String page) {
		return path("MusicListPath", "providerCode", providerCode, "columnId", columnId, "page", page);
	}
	public String getTabSecondColumnListPath(String tabColumnId, String page) {
		return path("TabSecondColumnListPath", "tabColumnId", tabColumnId, "page", page);
	}
	public String getRandomZhuanjiPath(String providerCode, String listid, String deviceId) {
		return path("RandomZhuanjiPath", "providerCode", providerCode, "listid", listid, "deviceId", deviceId);
	}
	public String getZhuanJiPath(String providerCode, String columnId, String page) {
		return path("ZhuanJiPath", "providerCode", providerCode, "columnId", columnId, "page", page);
	}
	public String getClassifyZhuanjiList(String atypeId, String page) {
		return path("ClassifyZhuanjiList", "atypeId", atypeId, "page", page);
	}
	public String getLocalCloumnURL(String atypeId, String page) {
		return path("LocalCloumnURL", "atypeId", atypeId, "page", page);
	}
	public String getOnXiangqingPath(RequestParam rp) {
		return path("OnXiangqingPath", "providerCode", rp.getProviderCode(), "pid", rp.getPid(),
				"pageIndex", rp.getPageIndex(), "deviceId", rp.getDevId());
	}
	public String getAlbumTimePlay(String columnId, String zjId, String deviceId) {
		return path("AlbumTimePlay", "columnId", columnId, "zjId", zjId, "deviceId", deviceId);
	}
	public String getTianTianReqPath() { return path("TianTianReqPath"); }
	public String getTianTianHotSong(int page) { return path("TianTianHotSong", "page", page); }
	public String getTianTianHotRank(int page) { return path("TianTianHotRank", "page", page); }
	public String getTianTianSinger(int page) { return path("TianTianSinger", "page", page); }
	public String getTianTianClassify(int page) { return path("TianTianClassify", "page", page); }
	public String getHotKeyUrl() { return path("HotKeyUrl"); }
	public String getOnSearchKeyPath(String providerCode, String page) {
		return path("OnSearchKeyPath", "providerCode", providerCode, "page", page);
	}

	// ---------- 收藏 ----------
	public String getAddFavoriteUrl() { return path("AddFavoriteUrl"); }
	public String getCancelFavoriteUrl() { return path("CancelFavoriteUrl"); }
	public String getCheckFavoriteUrl() { return path("CheckFavoriteUrl"); }
	public String getFavoriteListUrl() { return path("FavoriteListUrl"); }
	public String getSortFavoriteUrl() { return path("SortFavoriteUrl"); }
	public String getFavoriteZhiBoUrl() { return path("FavoriteZhiBoUrl"); }
	public String getIsFavoriteUrl() { return path("IsFavoriteUrl"); }
	public String getCollectZhiBo() { return path("CollectZhiBo"); }
	public String getCOLLECT_EDIT_ZHIBO_LIST() { return path("COLLECT_EDIT_ZHIBO_LIST"); }
	public String getAlbumFavoriteUrl() { return path("AlbumFavoriteUrl"); }
	public String getCancelAlbumFavoriteUrl() { return path("CancelAlbumFavoriteUrl"); }
	public String getFavoriteAlbumListUrl() { return path("FavoriteAlbumListUrl"); }
	public String getCollectRecord() { return path("CollectRecord"); }
	public String setRecordCollect() { return path("setRecordCollect"); }
	public String isRecordCollect() { return path("isRecordCollect"); }

	// ---------- 主播、录制节目 ----------
	public String getAnchorInfo() { return path("AnchorInfo"); }
	public String focusAnchor() { return path("focusAnchor"); }
	public String getFocusAnchor() { return path("FocusAnchor"); }
	public String getFansInfo() { return path("FansInfo"); }
	public String getRecordList() { return path("RecordList"); }
	public String gethotRecordlist() { return path("hotRecordlist"); }
	public String publishRecords() { return path("publishRecords"); }
	public String editRecord() { return path("editRecord"); }
	public String uploadRecordCoverImg() { return path("uploadRecordCoverImg"); }
	public String deleteRecord() { return path("deleteRecord"); }
	public String setRecordPraise() { return path("setRecordPraise"); }
	public String updateAdvertNum() { return path("updateAdvertNum"); }
	public String updateRecordData() { return path("updateRecordData"); }
	public String getMovieClipType() { return path("MovieClipType"); }
	public String getMusicModeList() { return path("MusicModeList"); }
	public String getMusicAttitudeList() { return path("MusicAttitudeList"); }
	public String getRecordSongList() { return path("RecordSongList"); }

	// ---------- 评论、话题、点赞 ----------
	public String getCommentListUrl() { return path("CommentListUrl"); }
	public String getNewCommentListUrl() { return path("NewCommentListUrl"); }
	public String getSecondCommentURL() { return path("SecondCommentURL"); }
	public String sendOrReplyCommentURL() { return path("sendOrReplyCommentURL"); }
	public String sendOrReplySecondCommentURL() { return path("sendOrReplySecondCommentURL"); }
	public String praiseCommentURL() { return path("praiseCommentURL"); }
	public String getCheckCommentNumURL() { return path("CheckCommentNumURL"); }
	public String getCommendHeadPortraitURL() { return path("CommendHeadPortraitURL"); }
	public String getTopicListUrl(String channelId, int pageIndex, int sum) {
		return path("TopicListUrl", "channelId", channelId, "pageIndex", pageIndex, "sum", sum);
	}
	public String getTopicUrl() { return path("TopicUrl"); }

	// ---------- 活动、图文、消息、俱乐部 ----------
	public String getRadioCoampaignList(String categoryid) { return path("RadioCoampaignList", "categoryid", categoryid); }
	public String getEventListUrl(String categoryId) { return path("EventListUrl", "categoryId", categoryId); }
	public String getMyEventListUrl() { return path("MyEventListUrl"); }
	public String getNewsListUrl(String categoryId) { return path("NewsListUrl", "categoryId", categoryId); }
	public String getMyMessageUrl(String type) { return path("MyMessageUrl", "type", type); }
	public String getNewMessageUrl() { return path("NewMessageUrl"); }
	public String updateNewMessageUrl() { return path("updateNewMessageUrl"); }
	public String getHitFmStarwareList() { return path("HitFmStarwareList"); }
	public String getClubStarwareList() { return path("ClubStarwareList"); }
	/** 用户点击上报（UploadUserAction） */
	public String getUploadUserActionUrl() { return path("UploadUserActionUrl"); }
	/** 申请星级会员网页 */
	public String getRadioAddstaruser(String phone) { return path("RadioAddstaruser", "phone", phone); }

	// ---------- 智能推荐、标签、播放历史、定时播放 ----------
	public String getSmartUrl(String deviceId) { return path("SmartUrl", "deviceId", deviceId); }
	public String getTagList(String deviceId) { return path("TagList", "deviceId", deviceId); }
	public String getAddTagUrl() { return path("AddTagUrl"); }
	public String getRemoveTagUrl() { return path("RemoveTagUrl"); }
	public String getPlayHistoryUrl(String deviceId) { return path("PlayHistoryUrl", "deviceId", deviceId); }
	public String getPersonalRadioListUrl(String deviceid) { return path("PersonalRadioListUrl", "deviceid", deviceid); }
	public String getDeletePersonalRadioUrl(String ids) { return path("DeletePersonalRadioUrl", "ids", ids); }
	public String getCreateTimingPlayListUrl() { return path("CreateTimingPlayListUrl"); }
	public String getAddPersonalRadioUrl() { return path("AddPersonalRadioUrl"); }
}
