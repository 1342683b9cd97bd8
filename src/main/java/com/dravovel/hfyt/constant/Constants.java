package com.dravovel.hfyt.constant;

import java.util.ArrayList;
import java.util.List;

import com.dravovel.hfyt.common.PsBean;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.mode.ZhiBoType;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.dravovel.hfyt.pugc.musicType;
import com.dravovel.hfyt.topic.TopicCollection;
import com.solvitor.cloudbox.model.SoundBoxInfo;

/**
 * 全局常量与运行时状态
 */
public class Constants {

	/** 应用名（升级提示、播放通知） */
	public static final String APP_NAME = "HitFM";
	/** 应用名（升级安装包文件名 Downloads/<APP_name><版本号>.apk、通知） */
	public static final String APP_name = "HitFM";
	/** 微信分享页的应用类型 */
	public static final String APP_type = "HFYT";
	/** 开屏广告位 key（adView 为 "2" 时使用） */
	public static String adview_key = "";

	/** 手机本地播放的设备id（StartActivity 启动时设置） */
	public static String LOCAL_PLAY_FLAG = "localplay";
	/** 未登录用户的本地id（StartActivity 启动时设为当前毫秒数） */
	public static String LocalUserId = "";
	/** 本机网卡物理地址（CntCenteApp 启动时设置），未登录时作用户标识 */
	public static String MAC = "";

	// ---------- 用户 ----------
	public static boolean isLogin = false;
	public static UserMode userMode;
	public static boolean user_is_vip = false;
	/** 主播账号是否被禁 */
	public static boolean isForbidden = false;
	public static boolean login_state_ischange = false;
	public static boolean refresh_mycloub = false;
	/** 音乐类型（名称、值） */
	public static List<musicType> allmusicType = new ArrayList<musicType>();

	// ---------- 当前播放 ----------
	/** 当前播放设备的状态 */
	public static SoundBoxInfo curSoundBox = new SoundBoxInfo();
	public static SingleSong curSong = new SingleSong();
	public static SingleSong curSongs;
	public static List<SingleSong> curSongList = new ArrayList<SingleSong>();
	public static List<SingleSong> curSongLists = new ArrayList<SingleSong>();
	public static ZhiBo curZhiBo = new ZhiBo();
	public static String curColumnId = "";
	public static String curColumnName = "";
	public static String curProCode = "";
	public static String curProName = "";
	public static String curPlayLogo = "";
	public static String curSongName = "";
	public static String curSongUrl = "";
	/** "local" = 正在播放本地音乐 */
	public static String curLocalMusic = "";
	/** 循环方式："repeat" 列表循环，"repeat-single" 单曲循环 */
	public static String curMode = "repeat";
	/** 50 单曲循环，51 列表循环 */
	public static int curPlayMode = 51;
	/** 播放进度百分比（上报后清零） */
	public static int playpercent = 0;
	/** 歌曲已切换，待刷新歌名 */
	public static boolean bSongChange = false;
	/** "1" = 直播回听 */
	public static String luboType = "";
	public static String luboPlayUrl = "";

	// ---------- 页面状态与缓存 ----------
	public static boolean bRefreshmain = false;
	public static boolean CANCEL_FAVORITE = false;
	public static boolean IS_FIRST_SEARCH_YTB = true;
	public static int favoriteMusicCount = 0;
	public static int localMusicCount = 0;
	/** 本地音乐中删除（隐藏）的歌曲 */
	public static List<SingleSong> delList = new ArrayList<SingleSong>();
	public static Integer delNum;
	/** 开机广告配置 */
	public static PsBean psBean;
	public static TopicCollection topicCon;
	/** 栏目层级返回用的缓存 */
	public static List<String> cacheColumn = new ArrayList<String>();
	public static List<ArrayList<MusicItem>> cacheMusic = new ArrayList<ArrayList<MusicItem>>();
	public static List<String> titleList = new ArrayList<String>();
	public static List<String> cacheTypeIdZB = new ArrayList<String>();
	public static List<ArrayList<ZhiBoType>> cacheZB = new ArrayList<ArrayList<ZhiBoType>>();
	public static List<String> titleListZB = new ArrayList<String>();
}
