/*
 * Wraps a device's HTTP reply: status code, reason phrase, headers, and key/value pairs taken from
 * the body into contentParameterMap. One constructor reads an Apache HttpResponse and scans the
 * body for <key> tags followed by <string>, <real> or bare-tag values. The other takes raw header
 * and body text and reads colon-separated lines. In the first constructor, the request code picks
 * the body charset and decides whether the text left after the key scan goes to parseScanWifiLists
 * or setWifiRes. The getters return the fields themselves, so callers see and can change the live
 * maps and list.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.util.Log;

import com.solvitor.cloudbox.model.WifiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class DeviceResponse{
	
	private static final String TAG = "cloudbox_deviceresponse";
	private int responseCode;
	private String responseMessage;
	private Map<String,String> headerMap = new HashMap<String, String>();
	private String content;
	/**
	 * Either constructor fills this map, and hasContentParameters reports whether anything was
	 * added.
	 */
	private Map<String,String> contentParameterMap = new HashMap<String,String>();
	private Map<String,String> wifiRes = new HashMap<String,String>();
	/**
	 * parseScanWifiLists fills this list, one WifiInfo per accepted line.
	 */
	private List<WifiInfo> scanWifi =  new ArrayList<WifiInfo>();
	
	public List<WifiInfo> getScanWifi() {
		return scanWifi;
	}
	
	/**
	 * deviceRequest selects the behaviour. 1023 decodes the body as gb2312 and then parses scan
	 * lines. 1008 decodes as utf-8 and fills wifiRes. Any other code decodes as utf-8 only. If
	 * reading the entity throws, content stays null and no body parsing happens.
	 */
	public DeviceResponse(HttpResponse response, int deviceRequest) {
		Header[] headers = response.getAllHeaders();
		responseCode = response.getStatusLine().getStatusCode();
		responseMessage = response.getStatusLine().getReasonPhrase();
		for(int i=0; i<headers.length; i++) {
			headerMap.put(headers[i].getName(), headers[i].getValue());
		}
		
		content = null;
		if(1023 == deviceRequest){//扫描wifi
			//解析内容
			try {
				content = EntityUtils.toString(response.getEntity(),"gb2312");
			} catch (ParseException e) {
				Log.e(TAG, "---> wifi "+"DeviceResponse() : "+e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "---> wifi "+"DeviceResponse() : "+e.toString());
				e.printStackTrace();
			}
		}else {
			//解析内容
			try {
				content = EntityUtils.toString(response.getEntity(),"utf-8");
			} catch (ParseException e) {
				Log.e(TAG, "---> wifi "+"DeviceResponse() : "+e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "---> wifi "+"DeviceResponse() : "+e.toString());
				e.printStackTrace();
			}
		}
	
		Log.i("zhjh", "content----->\n"+content);
		//解析内容
		if(content != null) {
			
				// Each pass finds the first <key>...</key> pair, stores its value and cuts content
				// past it, so the content field ends up holding only the text after the last
				// consumed pair. The loop stops when no <key> remains, and the key name decides
				// which value tag is read.
				while(true) {
					
					int dex = content.indexOf("<key>");
					if(dex < 0) {
						break;
					}
					
					int end = content.indexOf("</key>");
					String key = content.substring(dex+5, end);
					
					if("currPlayList".equals(key) ||
							"currUrl".equals(key) || 
							"state".equals(key)|| 
							"playingList".equals(key) || 
							"deviceid".equals(key) || 
							"DeviceName".equals(key) || 
							"model".equals(key) || 
							"protovers".equals(key) || 
							"softvers".equals(key)|| 
							"hwvers".equals(key) || 
							"providerCode".equals(key) ||
							"songName".equals(key) ||
							"picUrl".equals(key) ||
							"columnId".equals(key) ||
							"columnName".equals(key) ||
							"index".equals(key) ||
							"providerName".equals(key) ||
							"playmode".equals(key) ||
							"playeffect".equals(key) ||
							"channelId".equals(key)) {
						
						dex = content.indexOf("<string>");
						end = content.indexOf("</string>");
						String value = content.substring(dex+8, end);
						contentParameterMap.put(key, value);
						// Cutting at end+5 lands inside the closing </string> tag, past this pair,
						// so the next indexOf("<key>") finds the following key.
						content = content.substring(end+5);
					}else if("duration".equals(key) ||
							"rate".equals(key) ||
							"position".equals(key) ||
							"percentage".equals(key) ||
							"volume".equals(key)||
							"maxVolume".equals(key) ||
							"minVolume".equals(key)){
						
						dex = content.indexOf("<real>");
						end = content.indexOf("</real>");
						String value = content.substring(dex+6, end);
						contentParameterMap.put(key, value);
						// Keys in this list hold numeric text inside <real> tags, and the value is
						// cut out the same way.
						content = content.substring(end+3);
					}else {
						// Any other key is read as having a bare tag for a value. For
						// <key>on</key><true/>, the cut at end+2 leaves key><true/>, the next <
						// and / bracket the text true, and true is stored.
						content = content.substring(end+2);
						dex = content.indexOf("<");
						end = content.indexOf("/");
						String value = content.substring(dex+1, end);
						contentParameterMap.put(key, value);
						content = content.substring(end);
					}
			}
	
			// content here is only the remainder after the key scan, not the full body.
			if(1023 == deviceRequest){
				//获取扫描到的wifi
				parseScanWifiLists(content);
			}else if(1008 == deviceRequest){
				setWifiRes(content);
			}
		}

	}

	
	public DeviceResponse(String headers,String content) {
		super();
		// The first line is read as a status line split on spaces: HTTP/1.1 200 OK gives code 200
		// and message OK, and only the third token becomes the message.
		String[] headerSplit = headers.split("\n");
		String[] responseSplit = headerSplit[0].split(" ");
	
		Log.i(TAG, "--> DeviceResponse()  "+responseSplit[1]);
		responseCode = Integer.parseInt(responseSplit[1]);
		responseMessage = responseSplit[2];
		for(int i=1; i<headerSplit.length; i++) {
			// Each later line is split at every colon; the first piece is the name and the second
			// piece, trimmed, is the value.
			String[] headerValueSplit = headerSplit[i].split(":");
			headerMap.put(headerValueSplit[0], headerValueSplit[1].trim());
		}
		
		if(content != null) {
			this.content = content;
			// Body lines are read as parameters only when Content-Type equals text/parameters,
			// ignoring case. Splitting with limit 2 keeps colons inside values, and lines without
			// a colon are skipped.
			if("text/parameters".equalsIgnoreCase(headerMap.get("Content-Type"))) {
				String[] ss = content.split("\n");
				for(String s : ss) {
					String[] paramSplit = s.split(":", 2);
					if(paramSplit.length < 2) {
						continue;
					}
					contentParameterMap.put(paramSplit[0], paramSplit[1].trim());
				}
			}
		}
		Log.i(TAG, "con-->"+contentParameterMap.size());
		
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
	public Map<String, String> getHeaderMap() {
		return headerMap;
	}
	public String getContent() {
		return content;
	}

	public boolean hasContentParameters() {
		return !contentParameterMap.isEmpty();
	}

	public Map<String, String> getContentParameterMap() {
		return contentParameterMap;
	}

	public Map<String, String> getWifiResMap() {
		return wifiRes;
	}
	
	/**
	 * 配置wifi的返回内容
	 * @param content
	 */
	public void setWifiRes(String content){
		
		// Only lines with a colon after the first character are kept. Limit 2 keeps later colons
		// in the value, so "mode: ap" is stored as key mode with value ap.
		String[] items = content.split("\n");
		for (int i = 0; i < items.length; i++) {
			if(items[i].indexOf(":") > 0){
				String[] values = items[i].split(":", 2);
				if(values.length >= 2){
					wifiRes.put(values[0].trim(), values[1].trim());
				}else if(values.length > 0){
					wifiRes.put(values[0].trim(), "");
				}
			}
		}
		
	}
	
	/**
	 * 解析扫描wifi
	 * @param content
	 */
	public void parseScanWifiLists(String content){
		/*
		 SSID:"ExampleNet"	AUTH:"WPA2-PSKPSK"	AUTHMODE:"AES"	PAIRCIPHER:"CCMP"	Signal:79
		 SSID:"ExampleNet"	AUTH:"Nonenone"	AUTHMODE:"None"	PAIRCIPHER:"None"	Signal:100
		 */
		String[] items = content.split("\n");
		// These values carry over from one line to the next: a line without an AUTH field reuses
		// the previous line's auth, and signal also keeps its last value.
		String wifiName="",auth="",authMode="",PairCipher="";
		int signal=0;
		for (int i = 0; i < items.length; i++) {
			String[] strArr = items[i].split("\t");
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < strArr.length; j++) {
				// The field name is the uppercased text before :", so only quoted fields can match
				// these branches.
				if(strArr[j].toUpperCase().split(":\"")[0].equals("SSID".toUpperCase())){
					wifiName = getValueStr(strArr[j]);
				}else if (strArr[j].toUpperCase().split(":\"")[0].equals("AUTH".toUpperCase())) {
					auth = getValueStr(strArr[j]);
				}else if (strArr[j].toUpperCase().split(":\"")[0].equals("AUTHMODE".toUpperCase())) {
					authMode = getValueStr(strArr[j]);
				}else if (strArr[j].toUpperCase().split(":\"")[0].equals("PAIRCIPHER".toUpperCase())) {
					PairCipher = getValueStr(strArr[j]);
				}else if (strArr[j].toUpperCase().split(":")[0].trim().equals("Signal".toUpperCase())) {
					try {
						signal = Integer.valueOf(strArr[j].substring(strArr[j].indexOf(":")+1).replace("\"", "").trim());
					} catch (Exception e) {
						signal = 0;
					}
				}else{
					// Unrecognised fields are trimmed and joined with tabs into the other string
					// passed to WifiInfo.
					sb.append(strArr[j].trim());
					if (j < strArr.length-1) {
						sb.append("\t");
					}
				}
				
			}
			String other = sb.toString();
			WifiInfo wif = new WifiInfo(wifiName,auth,authMode,PairCipher,signal,other);
			
			// Only entries whose wifiName is non-empty are added to scanWifi.
			if ((!("".equals(wifiName))) && wifiName != null ) {
				scanWifi.add(wif);
			}
		}
		
	
	}
	
	/**
	 * Returns the text after the first :" with its last character (the closing quote) removed,
	 * then trimmed, so SSID:"Home" gives Home.
	 */
	private String getValueStr(String str){
		String[] valarr = str.split(":\"");
		String retStr = valarr[1].substring(0, valarr[1].length()-1)
				.trim();
		return retStr;
	}
	
}
