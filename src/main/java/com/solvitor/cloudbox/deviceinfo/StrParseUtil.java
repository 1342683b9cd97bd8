/*
 * Parses a newline-separated device notification into model objects. The first line names the
 * message kind and is matched exactly against stateFlag or playbackFlag; every later line is a
 * key=value pair. parseStr hands each later line to getSoundBoxState or getSoundBoxInfo, which
 * fill one shared object field by field using getInfoKey and getInfoValue. When the second line
 * has a non-empty value, the result holds a SoundBoxState under stateInfo and a SoundBoxInfo under
 * soundInfo, and only the one matching the first line is filled in.
 */
package com.solvitor.cloudbox.deviceinfo;

import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;

import java.net.URLDecoder;
import java.util.HashMap;

public class StrParseUtil {

	/**
	 * Compared with the whole first line, so any extra text, including a trailing carriage return,
	 * makes neither flag match.
	 */
	private static String stateFlag = "PROTOCOL:LPLAY STATION UPDATE";
	private static String playbackFlag = "PROTOCOL:LPLAY PLAYBACK UPDATE";
	
	//stateinfo
	private static String DEVICEID = "deviceid";
	private static String MODEL = "model";
	private static String PROTOVERS ="protovers";
	private static String SOFTVERS ="softvers";
	private static String HWVERS = "hwvers";
	private static String FEATURES = "features";
	private static String IPADDR = "ipaddr";
	private static String PORT = "port";
	private static String DEVICENAME = "DeviceName";
	private static String WIFI = "wifi";
	private static String LAN = "lan";
	private static String INTERNET = "internet";
	private static String SSID = "ssid";
	private static String BSSID = "bssid";
	/**
	 * REMAININGTIME and POWEROFFTIME are grouped with the state keys, but only getSoundBoxInfo
	 * reads them.
	 */
	private static String REMAININGTIME = "remainingTime";
	private static String POWEROFFTIME = "powerOffTime";
	//playbackinfo
	private static String DEVICEID_INFO = "deviceid";
	private static String PLAYINGLIST = "playingList";
	private static String CURRURL = "currUrl";
	private static String DURATION = "duration";
	private static String POSITION = "position";
	private static String VOLUME = "volume";
	private static String STATE = "state";
	private static String PLAYMODE = "playmode";
	private static String PLAYEFFECT = "playeffect";
	private static String PROVIDERCODE = "providerCode";
	private static String PROVIDERNAME = "providerName";
	private static String COLUMNID = "columnId";
	private static String COLUMNNAME = "columnName";
	private static String INDEX = "index";
	private static String CHANNELID = "channelId";
	private static String SONGID = "songId";
	

	
	/**
	 * Reads obj[1] first, so input with fewer than two lines throws
	 * ArrayIndexOutOfBoundsException. When the second line's value after = is empty, an empty map
	 * is returned. The flag test runs on every line but always checks the same first line.
	 */
	public static HashMap<String,Object> parseStr(String str) throws Exception{
		HashMap<String,Object> map = new HashMap<String,Object>();
		
		String[] obj = str.split("\n");
		String idStr = getInfoValue(obj[1]);
		if(!"".equals(idStr)){
			SoundBoxState state = new SoundBoxState();
			SoundBoxInfo sInfo = new SoundBoxInfo();
			for (int k = 0; k < obj.length; k++) {
				if (stateFlag.equals(obj[0])) {
					if (0 != k) {
						String info = obj[k];
						state = getSoundBoxState(info, state);
					}
				} else if (playbackFlag.equals(obj[0])) {
					if (0 != k) {
						String info = obj[k];
						sInfo = getSoundBoxInfo(info, sInfo);
					}
				}
			}
			map.put("stateInfo", state);
			map.put("soundInfo", sInfo);
		}
		return map;
	}

	/**
	 * The key is everything before the first =, untrimmed. Lines without = give an empty key and
	 * so match no field.
	 */
	private static String getInfoKey(String str){
		if (str.indexOf("=") != -1) {
			return str.substring(0, str.indexOf("="));
		}else{
			return "";
		}
		
	}
	
	/**
	 * With no =, indexOf gives -1, so the whole line is returned trimmed; volume=30 gives 30.
	 */
	private static String getInfoValue(String str){
		return str.substring((str.indexOf("=")+ 1)).trim();
	}
	
	/**
	 * Keys match case-sensitively, at most one setter runs per line, and unknown keys leave state
	 * unchanged. DeviceName and wifi values are URL-decoded, so %20 or + become spaces.
	 */
	private static SoundBoxState getSoundBoxState(String str,SoundBoxState state){
		if(DEVICEID.equals(getInfoKey(str))){
			state.setDeviceid(getInfoValue(str));
		}else if (MODEL.equals(getInfoKey(str))) {
			state.setModel(getInfoValue(str));
		}else if (PROTOVERS.equals(getInfoKey(str))) {
			state.setProtovers(getInfoValue(str));
		}else if (SOFTVERS.equals(getInfoKey(str))) {
			state.setSoftvers(getInfoValue(str));
		}else if (HWVERS.equals(getInfoKey(str))) {
			state.setHwvers(getInfoValue(str));
		}else if (FEATURES.equals(getInfoKey(str))) {
			state.setFeatures(getInfoValue(str));
		}else if (IPADDR.equals(getInfoKey(str))) {
			state.setIpaddr(getInfoValue(str));
		}else if (PORT.equals(getInfoKey(str))) {
			state.setPort(getInfoValue(str));
		}else if (DEVICENAME.equals(getInfoKey(str))) {
			state.setDeviceName(URLDecoder.decode(getInfoValue(str)));
		}else if (WIFI.equals(getInfoKey(str))) {
			//解码
			state.setWifi(URLDecoder.decode(getInfoValue(str)));
		}else if (LAN.equals(getInfoKey(str))) {
			state.setLan(getInfoValue(str));
		}else if (INTERNET.equals(getInfoKey(str))) {
			state.setInternet(getInfoValue(str));
		}else if (SSID.equals(getInfoKey(str))) {
			state.setSsid(getInfoValue(str));
		}else if (BSSID.equals(getInfoKey(str))) {
			state.setBssid(getInfoValue(str));
		}
		
		
		return state;
	}
	
	/**
	 * Unlike getSoundBoxState, these checks are separate ifs, but a line has one key, so at most
	 * one setter still runs. providerName and columnName are URL-decoded.
	 */
	private static SoundBoxInfo getSoundBoxInfo(String str,SoundBoxInfo soundInfo){
		
		if(DEVICEID_INFO.equals(getInfoKey(str))){
			soundInfo.setDeviceid(getInfoValue(str));
		}
		if(PLAYINGLIST.equals(getInfoKey(str))){
			soundInfo.setPlayingList(getInfoValue(str));
		}
		if(CURRURL.equals(getInfoKey(str))){
			String curUrl = getInfoValue(str);
			soundInfo.setCurrUrl(curUrl);
		}
		if(DURATION.equals(getInfoKey(str))){
			soundInfo.setDuration(getInfoValue(str));
		}
		if(POSITION.equals(getInfoKey(str))){
			soundInfo.setPosition(getInfoValue(str));
		}
		if(VOLUME.equals(getInfoKey(str))){
			soundInfo.setVolume(getInfoValue(str));
		}
		if(STATE.equals(getInfoKey(str))){
			soundInfo.setState(getInfoValue(str));
		}
		if(PLAYMODE.equals(getInfoKey(str))){
			soundInfo.setPlaymode(getInfoValue(str));
		}
		if(PLAYEFFECT.equals(getInfoKey(str))){
			soundInfo.setPlayeffect(getInfoValue(str));
		}
		if(PROVIDERCODE.equals(getInfoKey(str))){
			soundInfo.setProviderCode(getInfoValue(str));
		}
		if(PROVIDERNAME.equals(getInfoKey(str))){
			String pName = URLDecoder.decode(getInfoValue(str));
			soundInfo.setProviderName(pName);
		}
		if(COLUMNID.equals(getInfoKey(str))){
			soundInfo.setColumnId(getInfoValue(str));
		}
		if(COLUMNNAME.equals(getInfoKey(str))){
			String cName = URLDecoder.decode(getInfoValue(str));
			soundInfo.setColumnName(cName);
		}
		if(INDEX.equals(getInfoKey(str))){
			soundInfo.setIndex(getInfoValue(str));
		}
		if(CHANNELID.equals(getInfoKey(str))){
			soundInfo.setChannelId(getInfoValue(str));
		}else {
			if (REMAININGTIME.equals(getInfoKey(str))) {
				soundInfo.setRemainingTime(getInfoValue(str));
			}else if (POWEROFFTIME.equals(getInfoKey(str))) {
				soundInfo.setPowerOffTime(getInfoValue(str));
			}else if (SONGID.equals(getInfoKey(str))) {
				soundInfo.setSongId(getInfoValue(str));
			}
		}
		
		
		return soundInfo;
	}
	
}
