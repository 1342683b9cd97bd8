package com.dravovel.hfyt;

import android.content.Context;

import com.dravovel.hfyt.choiceness.ChoisenessDataUtil;
import com.dravovel.hfyt.choiceness.TabHitfmFragment;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.dravovel.hfyt.server.Server;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** The state earlier steps of the app leave behind for a screen: the logged-in user and what the phone plays. */
public final class AppState {

	private AppState() {
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logged in as phone, the way LoginActivity leaves it after a successful log-in. */
	public static void logIn(Server server, String phone) {
		JsonObject u = server.store().find("users", "phone", phone);
		Constants.userMode = new Gson().fromJson(u, UserMode.class);
		Constants.isLogin = true;
		SharePreferenceDataUtil.setSharedStringData(app(), "loginphone", phone);
		SharePreferenceDataUtil.setSharedStringData(app(), "loginpassword", u.get("password").getAsString());
	}

	/**
	 * Not logged in, nothing playing (the fields FrameService.onCreate empties), the phone chosen as output and online
	 * in the device list, as FrameService keeps it when no speaker is around.
	 */
	public static void reset() {
		Constants.userMode = null;
		Constants.isLogin = false;
		Constants.LocalUserId = "1700000000000";
		Constants.curSoundBox = new SoundBoxInfo();
		for (String k : new String[] { "Deviceid", "PlayingList", "CurrUrl", "Duration", "Position", "Volume", "State",
				"Playmode", "Playeffect", "ProviderCode", "ProviderName", "ColumnId", "ColumnName", "Index", "ChannelId",
				"SongName", "SongPicUrl", "RemainingTime", "PowerOffTime", "SongId" }) {
			try {
				SoundBoxInfo.class.getMethod("set" + k, String.class).invoke(Constants.curSoundBox, "");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		SharePreferenceDataUtil.setSharedStringData(app(), "devid", Constants.LOCAL_PLAY_FLAG);
		FrameService.deviceList.clear();
		SoundBoxState phone = new SoundBoxState();
		phone.setDeviceid(Constants.LOCAL_PLAY_FLAG);
		phone.setDeviceName("手机播放");
		FrameService.addSoundStateInList(phone, false);
	}

	/**
	 * The HitFM tab has loaded its channels and the live channel channelId plays on the phone, as after tapping it
	 * there (TabHitfmFragment.playAlbumOrSong, then the phone player's onPrepared).
	 */
	public static void liveChannelPlaying(Server server, String channelId) throws Exception {
		TabHitfmFragment.typeAllList.clear();
		TabHitfmFragment.typeAllList.addAll(ChoisenessDataUtil
				.getChoicenessData(post(server.address() + "/api/ChoicenessDataUrl", "command=3")).getChoicenessList());
		AlbumMode channel = null;
		for (Object o : TabHitfmFragment.typeAllList.get(0).getAlbumlist()) {
			if (channelId.equals(((AlbumMode) o).getId())) {
				channel = (AlbumMode) o;
			}
		}
		ZhiBo zhibo = new ZhiBo();
		zhibo.setId(channel.getId());
		zhibo.setFm(channel.getAlbumName());
		zhibo.setLogoUrl(channel.getLogo());
		zhibo.setPlayUrl(channel.getPlayUrl());
		zhibo.setName(channel.getAlbumName());
		zhibo.setDescriptions(channel.getDescriptions());
		Constants.curZhiBo = zhibo;
		Constants.curColumnId = "-1";
		Constants.curColumnName = channel.getAlbumName();
		Constants.curProCode = channel.getProviderId();
		Constants.curProName = channel.getProviderName();
		Constants.curPlayLogo = channel.getLogo();
		Constants.curSongName = channel.getAlbumName();
		Constants.curSongUrl = channel.getPlayUrl();
		Constants.luboType = channel.getluboType();
		Constants.curPlayMode = 50;
		playing(channel.getPlayUrl(), channel.getId(), channel.getAlbumName());
	}

	/** The phone player has started the program the caller chose (Constants.curSong), as its onPrepared leaves it. */
	public static void programPlaying() {
		playing(Constants.curSong.getRadioUrl(), Constants.curSong.getRecordId(), Constants.curSong.getRecordName());
	}

	private static void playing(String url, String id, String name) {
		SoundBoxInfo box = Constants.curSoundBox;
		box.setState("PLAYING");
		box.setSongId(id);
		box.setColumnId(Constants.curColumnId);
		box.setSongPicUrl(Constants.curPlayLogo);
		box.setCurrUrl(url);
		box.setDeviceid(Constants.LOCAL_PLAY_FLAG);
		box.setProviderName(Constants.curProName);
		box.setSongName(name);
		box.setPlaymode(Constants.curPlayMode == 50 ? "repeat-single" : "repeat");
	}

	private static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = c.getInputStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
