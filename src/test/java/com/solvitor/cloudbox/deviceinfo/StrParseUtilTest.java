package com.solvitor.cloudbox.deviceinfo;

import static org.junit.Assert.assertEquals;

import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;

import java.util.HashMap;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speaker's announcements and command replies, as the app parses them. */
@RunWith(RobolectricTestRunner.class)
public class StrParseUtilTest {

	@Test
	public void stationAnnouncementGivesTheSpeakersState() throws Exception {
		HashMap<String, Object> map = StrParseUtil.parseStr("PROTOCOL:LPLAY STATION UPDATE\ndeviceid=00112233AABB\n"
				+ "softvers=2015-06-16 V1\nipaddr=127.0.0.1\nport=17000\nDeviceName=%E5%AE%A2%E5%8E%85\nssid=HomeNet\n");
		SoundBoxState state = (SoundBoxState) map.get("stateInfo");
		assertEquals("00112233AABB", state.getDeviceid());
		assertEquals("127.0.0.1", state.getIpaddr());
		assertEquals("17000", state.getPort());
		assertEquals("客厅", state.getDeviceName());
		assertEquals("2015-06-16 V1", state.getSoftvers());
	}

	@Test
	public void playbackAnnouncementGivesWhatPlays() throws Exception {
		HashMap<String, Object> map = StrParseUtil.parseStr("PROTOCOL:LPLAY PLAYBACK UPDATE\ndeviceid=00112233AABB\n"
				+ "currUrl=http://127.0.0.1/a.mp3?x=1\nvolume=35\nstate=PLAYING\ncolumnName=%E6%9C%AC\nchannelId=77\n"
				+ "remainingTime=120\n");
		SoundBoxInfo info = (SoundBoxInfo) map.get("soundInfo");
		assertEquals("http://127.0.0.1/a.mp3?x=1", info.getCurrUrl());
		assertEquals("35", info.getVolume());
		assertEquals("PLAYING", info.getState());
		assertEquals("本", info.getColumnName());
		assertEquals("77", info.getChannelId());
		assertEquals("120", info.getRemainingTime());
	}

	@Test
	public void commandReplyPlistGivesItsValues() throws Exception {
		BasicHttpResponse reply = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		reply.setHeader("Content-Type", "text/x-apple-plist+xml");
		reply.setEntity(new StringEntity("<plist><dict><key>duration</key><real>215.5</real>"
				+ "<key>playingList</key><string>true</string><key>mute</key><false/><key>currUrl</key><string>http://127.0.0.1/b.mp3</string>"
				+ "<key>playmode</key><string>repeat-single</string><key>volume</key><real>40</real></dict></plist>", "UTF-8"));
		DeviceResponse response = new DeviceResponse(reply, 1027);
		assertEquals(200, response.getResponseCode());
		assertEquals("215.5", response.getContentParameterMap().get("duration"));
		assertEquals("true", response.getContentParameterMap().get("playingList"));
		assertEquals("http://127.0.0.1/b.mp3", response.getContentParameterMap().get("currUrl"));
		assertEquals("repeat-single", response.getContentParameterMap().get("playmode"));
		assertEquals("40", response.getContentParameterMap().get("volume"));
		assertEquals("false", response.getContentParameterMap().get("mute"));
	}
}
