// Stand-in for the cloud-box WiFi speaker (a device, not available here): the speaker, its state and its UDP announcements.
package com.solvitor.cloudbox.speaker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

/**
 * A cloud-box speaker on the loopback interface.
 * <ul>
 * <li>Every few seconds it announces itself by UDP to 127.0.0.1:15353 with a STATION datagram (identity, its HTTP
 * address 127.0.0.1:port, name, WiFi) and a PLAYBACK datagram (what it plays), in the formats
 * com.solvitor.cloudbox.deviceinfo.StrParseUtil reads; it also sends them right after a command changed them.</li>
 * <li>It answers the HTTP commands of com.solvitor.cloudbox.deviceinfo.command on that port ({@link SpeakerHttp}).</li>
 * <li>It does not decode audio: it keeps what it was told to play and advances the position with the clock
 * (real time, not the host's test clock). Songs of an album last {@link #setTrackSeconds(int)} seconds, a file
 * played by URL {@link #setFileSeconds(String, int)}; live channels and other URLs have no end.</li>
 * <li>Its subscribed channels and timed plays live on the cloud server: "channelsync" / "listsync" (and a
 * "playat" of a channel it does not know yet) fetch them from {@link #setServer(String)}; a "playat" of a
 * subscribed album fetches the album there to play its song of that index.</li>
 * </ul>
 * Tests start it in-process: {@code Speaker s = new Speaker("00E04C3C7A01", "客厅"); s.start(0); ... s.stop();}
 */
public class Speaker {

	/** The UDP port the app listens on (DeviceInfoListener.TRANSCTLPORT). */
	public static final int ANNOUNCE_PORT = 15353;

	static final String PLAYING = "PLAYING";
	static final String PAUSED = "PAUSED_PLAYBACK";
	static final String STOPPED = "STOPPED";
	static final String NO_MEDIA = "NO_MEDIA_PRESENT";

	/** Speakers started in this process, for the smart-config broadcast. */
	private static final List<Speaker> RUNNING = new CopyOnWriteArrayList<Speaker>();
	/** The speaker's own clock: real time, also when the host code runs on a test clock. */
	private static final Clock CLOCK = Clock.systemUTC();

	// identity
	private final String deviceId;
	/** Name as announced: URL-encoded (the app decodes it). */
	private String deviceName;
	private String model = "YT-3C";
	private String protovers = "1.0";
	private String softvers = "2015-06-16 V1";
	private String hwvers = "hw1";
	private String server;

	// WiFi
	private final List<WifiNetwork> networks = new ArrayList<WifiNetwork>();
	/** The joined network's SSID exactly as it was sent; null while the speaker is in its own AP mode. */
	private String joinedSsid;
	private WifiNetwork joined;
	private String joinedEncryption = "";
	private boolean waitingSmartConfig;
	/** Whether the set-up chose the WiFi state (otherwise the speaker starts on the first network in range). */
	private boolean wifiChosen;
	private String apAuthMode = "WPA2PSK";
	private String apEncryption = "AES";
	private String apPassword = "";

	// sound
	private int volume = 50;
	private boolean mute;
	private float fmFrequency;

	// playback
	private String state = NO_MEDIA;
	private String playmode = "repeat";
	/** "url" (play), "album" (play_album), "channel" (channels playat) or "". */
	private String source = "";
	private List<Track> playlist = new ArrayList<Track>();
	private int current = -1;
	private double basePosition;
	private long playingSince;
	private final Random random = new Random();

	// the cloud server's lists
	private final List<Track> channels = new ArrayList<Track>();
	/** Lengths of single files played by URL (seconds); any other URL is a stream without end. */
	private final Map<String, Integer> fileSeconds = new HashMap<String, Integer>();
	private int timedPlayCount;

	// power and timers
	/** "on", "sleep" or "off". */
	private String power = "on";
	private long rebootUntil;
	private int powerOffTotal;
	private long powerOffAt;

	// firmware
	private String upgradeStatus = "none";
	private long stageSince;
	private int upgradeGen;
	private boolean downloadDone;
	private byte[] firmware;
	private String pendingSoftvers;

	// running
	private long announceMillis = 2000;
	private int trackSeconds = 240;
	private long stepMillis = 2000;
	private long rebootMillis = 3000;
	private long rebootAfterFlashMillis = 15000;
	private volatile boolean announcing = true;
	private HttpServer http;
	private DatagramSocket udp;
	private ScheduledExecutorService timer;
	private ExecutorService workers;
	private int port;

	/**
	 * @param deviceId the speaker's id (its MAC, at least 6 characters: the last 6 name its hotspot "YT-xxxxxx")
	 * @param name     its name, plain text
	 */
	public Speaker(String deviceId, String name) {
		if (deviceId == null || deviceId.length() < 6) {
			throw new IllegalArgumentException("device id needs at least 6 characters");
		}
		this.deviceId = deviceId;
		this.deviceName = encode(name);
	}

	// ------------------------------------------------------------------ set-up (before start)

	public Speaker setModel(String model) {
		this.model = model;
		return this;
	}

	/** Firmware version, "YYYY-MM-DD ..." (the app reads the date before the first space). */
	public Speaker setSoftvers(String softvers) {
		this.softvers = softvers;
		return this;
	}

	public Speaker setProtovers(String protovers) {
		this.protovers = protovers;
		return this;
	}

	public Speaker setHwvers(String hwvers) {
		this.hwvers = hwvers;
		return this;
	}

	/** Base address of the cloud server the speaker fetches its channel list from, e.g. "http://127.0.0.1:8866". */
	public Speaker setServer(String baseUrl) {
		this.server = baseUrl;
		return this;
	}

	/** A network in range. Without any, the speaker sees {@link #defaultNetworks()}. */
	public synchronized Speaker addNetwork(WifiNetwork network) {
		networks.add(network);
		return this;
	}

	/** Start joined to this network (one in range). This is the default, with the first network in range. */
	public synchronized Speaker joinNetwork(String ssid) {
		ensureNetworks();
		WifiNetwork n = findNetwork(ssid);
		if (n == null) {
			throw new IllegalArgumentException("no network " + ssid + " in range");
		}
		joined = n;
		joinedSsid = ssid;
		joinedEncryption = n.authMode;
		waitingSmartConfig = false;
		wifiChosen = true;
		return this;
	}

	/** Start in the speaker's own AP mode: no WiFi joined (announces wifi=false). */
	public synchronized Speaker useApMode() {
		joined = null;
		joinedSsid = null;
		waitingSmartConfig = false;
		wifiChosen = true;
		return this;
	}

	/**
	 * Start fresh out of the box, listening for smart-config (Elian): not on the LAN, so silent, until
	 * {@link #smartConfig(String, String)} brings the credentials of a network in range.
	 */
	public synchronized Speaker waitForSmartConfig() {
		joined = null;
		joinedSsid = null;
		waitingSmartConfig = true;
		wifiChosen = true;
		return this;
	}

	public Speaker setAnnounceMillis(long millis) {
		this.announceMillis = millis;
		return this;
	}

	/** Length of an album song, the stand-in for the length it can't decode. */
	public Speaker setTrackSeconds(int seconds) {
		this.trackSeconds = seconds;
		return this;
	}

	/** Length of a single file the speaker may be told to play by URL (a recorded program), as it would read it. */
	public synchronized Speaker setFileSeconds(String url, int seconds) {
		fileSeconds.put(url, seconds);
		return this;
	}

	/** Time of each firmware-upgrade stage and of a reboot. */
	public Speaker setStepMillis(long stepMillis, long rebootMillis, long rebootAfterFlashMillis) {
		this.stepMillis = stepMillis;
		this.rebootMillis = rebootMillis;
		this.rebootAfterFlashMillis = rebootAfterFlashMillis;
		return this;
	}

	/** The networks a speaker sees when none were added. */
	public static List<WifiNetwork> defaultNetworks() {
		List<WifiNetwork> list = new ArrayList<WifiNetwork>();
		list.add(new WifiNetwork("HomeNet", "WPA2PSK", "AES", "CCMP", 79, "homenet123"));
		list.add(new WifiNetwork("云听宝之家", "WPAPSK", "TKIP", "TKIP", 64, "12345678"));
		list.add(new WifiNetwork("Guest", "OPEN", "NONE", "NONE", 40, ""));
		return list;
	}

	// ------------------------------------------------------------------ start / stop

	/** Starts on a free loopback port; returns it. */
	public int start() throws IOException {
		return start(0);
	}

	/**
	 * Starts answering on 127.0.0.1:httpPort (0 = a free port) and announcing to 127.0.0.1:15353.
	 * @return the HTTP port, the one it announces
	 */
	public synchronized int start(int httpPort) throws IOException {
		if (http != null) {
			throw new IllegalStateException("already started");
		}
		ensureNetworks();
		if (!wifiChosen) {
			joined = networks.get(0);
			joinedSsid = joined.ssid;
			joinedEncryption = joined.authMode;
			wifiChosen = true;
		}
		ThreadFactory threads = new ThreadFactory() {
			private int n;

			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "speaker-" + deviceId + "-" + (n++));
				t.setDaemon(true);
				return t;
			}
		};
		workers = Executors.newCachedThreadPool(threads);
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 16);
		} catch (IOException e) {
			workers.shutdownNow();
			throw e;
		}
		http.createContext("/", new SpeakerHttp(this));
		http.setExecutor(workers);
		http.start();
		port = http.getAddress().getPort();
		udp = new DatagramSocket();
		timer = Executors.newSingleThreadScheduledExecutor(threads);
		timer.scheduleAtFixedRate(new Runnable() {
			public void run() {
				announce();
			}
		}, 0, announceMillis, TimeUnit.MILLISECONDS);
		timer.scheduleAtFixedRate(new Runnable() {
			public void run() {
				tick();
			}
		}, 250, 250, TimeUnit.MILLISECONDS);
		RUNNING.add(this);
		return port;
	}

	/** Stops announcing and answering (the app then sees it go offline, and its commands fail). */
	public void stop() {
		RUNNING.remove(this);
		HttpServer h;
		synchronized (this) {
			h = http;
			http = null;
			if (timer != null) {
				timer.shutdownNow();
				timer = null;
			}
			if (udp != null) {
				udp.close();
				udp = null;
			}
		}
		if (h != null) {
			h.stop(0);
		}
		if (workers != null) {
			workers.shutdownNow();
		}
	}

	/** Pauses (false) or resumes (true) the UDP announcements while the speaker keeps answering HTTP. */
	public void setAnnouncing(boolean on) {
		announcing = on;
		if (on) {
			announceSoon();
		}
	}

	/**
	 * Smart-config (Elian): the phone broadcasts a network's credentials over the air; every speaker of this
	 * process that is waiting for them ({@link #waitForSmartConfig()}) joins that network if it is in range and
	 * the key opens it, and then appears on the LAN.
	 * @param ssid the network name, plain text
	 * @return whether a speaker joined
	 */
	public static boolean smartConfig(String ssid, String key) {
		boolean any = false;
		for (Speaker s : RUNNING) {
			if (s.receiveSmartConfig(ssid, key)) {
				any = true;
			}
		}
		return any;
	}

	/** The speaker's power button: switches it on after a power-off (timer or command). */
	public synchronized void pressPowerButton() {
		if ("off".equals(power)) {
			power = "on";
		} else {
			powerOff();
		}
		announceSoon();
	}

	/** Start command: a speaker beside the server replacement; by default the one its data knows (00112233AABB). */
	public static void main(String[] args) throws Exception {
		String id = "00112233AABB";
		String name = "客厅";
		int httpPort = 17000;
		String wifi = null;
		String server = "http://127.0.0.1:8866";
		String model = null;
		String soft = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			String v = args[i + 1];
			if ("--id".equals(args[i])) {
				id = v;
			} else if ("--name".equals(args[i])) {
				name = v;
			} else if ("--port".equals(args[i])) {
				httpPort = Integer.parseInt(v);
			} else if ("--server".equals(args[i])) {
				server = v;
			} else if ("--wifi".equals(args[i])) {
				wifi = v;
			} else if ("--model".equals(args[i])) {
				model = v;
			} else if ("--softvers".equals(args[i])) {
				soft = v;
			} else {
				System.err.println("usage: Speaker [--id MAC] [--name NAME] [--port HTTP_PORT (0 = free)]"
						+ " [--server http://127.0.0.1:8866] [--wifi SSID|ap|smartconfig] [--model YT-3C] [--softvers '2015-06-16 V1']");
				System.exit(2);
			}
		}
		Speaker s = new Speaker(id, name).setServer(server);
		if (model != null) {
			s.setModel(model);
		}
		if (soft != null) {
			s.setSoftvers(soft);
		}
		if ("ap".equals(wifi)) {
			s.useApMode();
		} else if ("smartconfig".equals(wifi)) {
			s.waitForSmartConfig();
		} else if (wifi != null) {
			s.joinNetwork(wifi);
		}
		int p = s.start(httpPort);
		System.out.println("speaker " + id + " answering on http://127.0.0.1:" + p + "/, announcing to 127.0.0.1:" + ANNOUNCE_PORT);
		final Speaker running = s;
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				running.stop();
			}
		});
		new CountDownLatch(1).await();
	}

	// ------------------------------------------------------------------ what a test can read

	public String getDeviceId() {
		return deviceId;
	}

	public int getPort() {
		return port;
	}

	/** Name, decoded. */
	public synchronized String getDeviceName() {
		return decode(deviceName, "UTF-8");
	}

	public synchronized int getVolume() {
		return volume;
	}

	public synchronized boolean isMute() {
		return mute;
	}

	public synchronized String getState() {
		return state;
	}

	public synchronized double getPosition() {
		return position();
	}

	public synchronized String getCurrUrl() {
		Track t = track();
		return t == null ? "" : t.url;
	}

	public synchronized String getPlaymode() {
		return playmode;
	}

	/** The joined network's SSID as the app sent it, or null in AP mode. */
	public synchronized String getJoinedSsid() {
		return joinedSsid;
	}

	public synchronized String getApPassword() {
		return apPassword;
	}

	public synchronized float getFmFrequency() {
		return fmFrequency;
	}

	/** "on", "sleep" or "off". */
	public synchronized String getPower() {
		return power;
	}

	/** Seconds left of the power-off timer, 0 when none is set. */
	public synchronized int getRemainingTime() {
		return remainingSeconds();
	}

	public synchronized String getSoftvers() {
		return softvers;
	}

	public synchronized String getUpgradeStatus() {
		return upgradeStatus;
	}

	/** Ids of the subscribed channels, as last fetched from the server. */
	public synchronized List<String> getChannelIds() {
		List<String> ids = new ArrayList<String>();
		for (Track c : channels) {
			ids.add(c.channelId);
		}
		return ids;
	}

	public synchronized int getTimedPlayCount() {
		return timedPlayCount;
	}

	// ------------------------------------------------------------------ announcements

	private synchronized boolean silent() {
		return !announcing || waitingSmartConfig || "off".equals(power) || rebootUntil > 0;
	}

	void announce() {
		String station;
		String playback;
		DatagramSocket socket;
		synchronized (this) {
			socket = udp;
			if (socket == null || silent()) {
				return;
			}
			station = stationPacket();
			playback = playbackPacket();
		}
		try {
			InetAddress to = InetAddress.getLoopbackAddress();
			byte[] b = station.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(b, b.length, to, ANNOUNCE_PORT));
			b = playback.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(b, b.length, to, ANNOUNCE_PORT));
		} catch (IOException e) {
			// closed by stop(), or nobody listening: the next round tries again
		}
	}

	/** Announces a moment after a command changed the state (once its reply is on the way), from the timer thread. */
	void announceSoon() {
		ScheduledExecutorService t = timer;
		if (t != null) {
			try {
				t.schedule(new Runnable() {
					public void run() {
						announce();
					}
				}, 250, TimeUnit.MILLISECONDS);
			} catch (RuntimeException e) {
				// stopping
			}
		}
	}

	private String stationPacket() {
		List<String> lines = new ArrayList<String>();
		lines.add("PROTOCOL:LPLAY STATION UPDATE");
		lines.add("deviceid=" + deviceId);
		lines.add("model=" + model);
		lines.add("protovers=" + protovers);
		lines.add("softvers=" + softvers);
		lines.add("hwvers=" + hwvers);
		lines.add("features=");
		lines.add("ipaddr=127.0.0.1");
		lines.add("port=" + port);
		lines.add("wifi=" + (joinedSsid != null));
		lines.add("lan=false");
		lines.add("internet=" + (joinedSsid != null));
		lines.add("DeviceName=" + deviceName);
		lines.add("ssid=" + (joinedSsid != null ? joinedSsid : apSsid()));
		return fit(lines);
	}

	private String playbackPacket() {
		Track t = track();
		List<String> lines = new ArrayList<String>();
		lines.add("PROTOCOL:LPLAY PLAYBACK UPDATE");
		lines.add("deviceid=" + deviceId);
		lines.add("state=" + state);
		lines.add("volume=" + volume);
		lines.add("position=" + number(position()));
		lines.add("duration=" + number(t == null ? 0 : t.duration));
		lines.add("playmode=" + playmode);
		lines.add("playeffect=normal");
		lines.add("remainingTime=" + remainingSeconds());
		lines.add("powerOffTime=" + powerOffTotal);
		lines.add("playingList=" + !("url".equals(source) || t == null));
		lines.add("index=" + (t == null ? "" : t.index));
		lines.add("columnId=" + (t == null ? "" : t.columnId));
		lines.add("channelId=" + (t == null ? "" : t.channelId));
		lines.add("songId=" + (t == null ? "" : t.songId));
		lines.add("providerCode=" + (t == null ? "" : t.providerCode));
		lines.add("currUrl=" + (t == null ? "" : t.url));
		lines.add("providerName=" + (t == null ? "" : t.providerName));
		lines.add("columnName=" + (t == null ? "" : t.columnName));
		return fit(lines);
	}

	/** Joins the lines, leaving out whole lines past the app's 1024-byte receive buffer. */
	private static String fit(List<String> lines) {
		StringBuilder sb = new StringBuilder();
		int size = 0;
		for (String line : lines) {
			int n = line.getBytes(StandardCharsets.UTF_8).length + 1;
			if (size + n > 1024) {
				continue;
			}
			sb.append(line).append('\n');
			size += n;
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ the clock

	private static long now() {
		return CLOCK.millis();
	}

	private synchronized void tick() {
		long t = now();
		if (rebootUntil > 0 && t >= rebootUntil) {
			rebootUntil = 0;
			// back up: it announces itself (its new firmware) before it answers commands again
			announce();
		}
		if (powerOffAt > 0 && t >= powerOffAt) {
			powerOffAt = 0;
			powerOffTotal = 0;
			powerOff();
		}
		Track tr = track();
		if (PLAYING.equals(state) && tr != null && tr.duration > 0 && position() >= tr.duration) {
			finished();
		}
		upgradeTick(t);
	}

	private double position() {
		if (PLAYING.equals(state)) {
			return basePosition + (now() - playingSince) / 1000.0;
		}
		return basePosition;
	}

	private void setPosition(double seconds) {
		basePosition = seconds;
		playingSince = now();
	}

	private void setState(String s) {
		basePosition = position();
		playingSince = now();
		state = s;
	}

	private int remainingSeconds() {
		if (powerOffAt <= 0) {
			return 0;
		}
		long left = powerOffAt - now();
		return left <= 0 ? 0 : (int) ((left + 999) / 1000);
	}

	// ------------------------------------------------------------------ access

	/** Whether this command is refused: powered off (all but "power on"), rebooting, or not on the LAN yet. */
	synchronized boolean refuses(String path, Map<String, String> params) {
		if (rebootUntil > 0 || waitingSmartConfig) {
			return true;
		}
		return "off".equals(power) && !("power".equals(path) && "on".equals(params.get("Command")));
	}

	// ------------------------------------------------------------------ playback commands

	private Track track() {
		return current >= 0 && current < playlist.size() ? playlist.get(current) : null;
	}

	private void startTrack(int i, double from) {
		current = i;
		Track t = playlist.get(i);
		setPosition(from >= 0 ? from : t.startPosition);
		state = PLAYING;
		power = "on";
		announceSoon();
	}

	synchronized SpeakerHttp.Reply pause() {
		if (PLAYING.equals(state)) {
			setState(PAUSED);
			announceSoon();
		}
		return SpeakerHttp.Reply.ok();
	}

	synchronized SpeakerHttp.Reply playPause() {
		if (PLAYING.equals(state)) {
			setState(PAUSED);
		} else if (track() != null) {
			if (STOPPED.equals(state)) {
				setPosition(0);
			}
			setState(PLAYING);
			power = "on";
		}
		announceSoon();
		return SpeakerHttp.Reply.ok();
	}

	synchronized SpeakerHttp.Reply play(String url, String start) {
		if (url == null || url.length() == 0) {
			return SpeakerHttp.Reply.error(400, "Content-Location missing");
		}
		Track t = new Track();
		t.url = url;
		t.columnId = "-1";
		t.startPosition = parseDouble(start, 0);
		Integer length = fileSeconds.get(url);
		t.duration = length == null ? 0 : length;
		source = "url";
		playlist = new ArrayList<Track>();
		playlist.add(t);
		startTrack(0, -1);
		return SpeakerHttp.Reply.ok();
	}

	/** play_album: providerCode, providerName, count, columnId, columnName, songList (JSON), index, playTime. */
	synchronized SpeakerHttp.Reply playAlbum(Map<String, String> p) {
		List<Track> songs = new ArrayList<Track>();
		try {
			JsonElement e = JsonParser.parseString(value(p, "songList"));
			JsonArray arr = e.isJsonArray() ? e.getAsJsonArray() : e.getAsJsonObject().getAsJsonArray("con");
			for (int i = 0; arr != null && i < arr.size(); i++) {
				JsonObject o = arr.get(i).getAsJsonObject();
				Track t = new Track();
				t.songId = text(o, "songId");
				t.index = text(o, "index");
				t.songName = text(o, "songName");
				t.url = text(o, "playUrl");
				t.picUrl = text(o, "picUrl");
				t.providerCode = value(p, "providerCode");
				t.providerName = value(p, "providerName");
				t.columnId = value(p, "columnId");
				t.columnName = value(p, "columnName");
				t.duration = trackSeconds;
				songs.add(t);
			}
		} catch (RuntimeException e) {
			return SpeakerHttp.Reply.error(400, "songList is not a song list: " + e.getMessage());
		}
		if (songs.isEmpty()) {
			return SpeakerHttp.Reply.error(400, "songList is empty");
		}
		String index = value(p, "index");
		int at = 0;
		for (int i = 0; i < songs.size(); i++) {
			if (songs.get(i).index.equals(index)) {
				at = i;
				break;
			}
		}
		source = "album";
		playlist = songs;
		startTrack(at, parseDouble(value(p, "playTime"), 0));
		return SpeakerHttp.Reply.ok();
	}

	/** channels "playat": a subscribed channel, at an item and a position. */
	SpeakerHttp.Reply playChannel(String channelId, String itemIndex, String position) {
		if (channelId == null || channelId.length() == 0) {
			return SpeakerHttp.Reply.error(400, "channelId missing");
		}
		boolean known;
		synchronized (this) {
			known = channelIndex(channelId) >= 0;
		}
		if (!known && server != null) {
			// not in the last synced list: fetch the list again before refusing
			syncChannels();
		}
		Track song = albumSong(channelId, itemIndex);
		synchronized (this) {
			return playChannelNow(channelId, itemIndex, position, song);
		}
	}

	/** The song of that index (numbered from 1) of a subscribed album, from the server's album; null if none. */
	private Track albumSong(String channelId, String itemIndex) {
		String query;
		synchronized (this) {
			int i = channelIndex(channelId);
			if (i < 0 || server == null || "-1".equals(channels.get(i).columnId)) {
				return null;
			}
			// the server's whole album (HttpClentLinkNet.getRandomZhuanjiPath)
			query = "/api/RandomZhuanjiPath?providerCode=" + encode(channels.get(i).providerCode) + "&listid="
					+ encode(channels.get(i).columnId) + "&deviceId=" + encode(deviceId);
		}
		try {
			JsonObject o = fetchJson(server + query);
			JsonArray con = o.has("con") && o.get("con").isJsonArray() ? o.getAsJsonArray("con") : new JsonArray();
			for (int k = 0; k < con.size(); k++) {
				JsonObject item = con.get(k).getAsJsonObject();
				if (text(item, "index").equals(itemIndex)) {
					Track t = new Track();
					t.songId = text(item, "songId");
					t.songName = encode(text(item, "songName"));
					t.url = text(item, "playUrl");
					return t;
				}
			}
		} catch (IOException | RuntimeException e) {
			// no album for it on the server: the channel plays its stored address
		}
		return null;
	}

	private SpeakerHttp.Reply playChannelNow(String channelId, String itemIndex, String position, Track song) {
		int i = channelIndex(channelId);
		if (i < 0) {
			return SpeakerHttp.Reply.error(404, "no subscribed channel " + channelId);
		}
		List<Track> list = new ArrayList<Track>();
		for (Track c : channels) {
			list.add(c.copy());
		}
		if (itemIndex != null && itemIndex.length() > 0) {
			list.get(i).index = itemIndex;
		}
		if (song != null) {
			list.get(i).songId = song.songId;
			list.get(i).songName = song.songName;
			list.get(i).url = song.url;
		}
		source = "channel";
		playlist = list;
		startTrack(i, parseDouble(position, list.get(i).startPosition));
		return SpeakerHttp.Reply.ok();
	}

	private int channelIndex(String channelId) {
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).channelId.equals(channelId)) {
				return i;
			}
		}
		return -1;
	}

	/** playlist: nextitem, previtem, repeat, repeat-single, random, normal. */
	synchronized SpeakerHttp.Reply playlistCommand(String command) {
		if ("nextitem".equals(command) || "previtem".equals(command)) {
			if (track() != null && playlist.size() > 1) {
				int n = playlist.size();
				int next;
				if ("random".equals(playmode)) {
					next = (current + 1 + random.nextInt(n - 1)) % n;
				} else if ("nextitem".equals(command)) {
					next = (current + 1) % n;
				} else {
					next = (current - 1 + n) % n;
				}
				startTrack(next, -1);
			} else if (track() != null) {
				startTrack(current, 0);
			}
		} else if ("repeat".equals(command) || "repeat-single".equals(command) || "random".equals(command)
				|| "normal".equals(command)) {
			playmode = command;
			announceSoon();
		} else {
			return SpeakerHttp.Reply.error(400, "unknown playlist command " + command);
		}
		return SpeakerHttp.Reply.ok();
	}

	/** The current song ran to its end: the play mode picks what follows. */
	private void finished() {
		int n = playlist.size();
		if ("repeat-single".equals(playmode)) {
			startTrack(current, 0);
		} else if ("random".equals(playmode) && n > 1) {
			startTrack((current + 1 + random.nextInt(n - 1)) % n, 0);
		} else if (current + 1 < n) {
			startTrack(current + 1, 0);
		} else if ("normal".equals(playmode)) {
			setState(STOPPED);
			setPosition(track().duration);
			announceSoon();
		} else {
			startTrack(0, 0);
		}
	}

	/**
	 * scrub: where to go in the current song, in seconds. The app sends it under the key "percentage" for both
	 * seekPercentage and seekSeconds; its player (anchor.RecordPlayerActivity) seeks with a bar that runs over the
	 * duration this speaker announces, in seconds.
	 */
	synchronized SpeakerHttp.Reply scrub(String seconds) {
		Track t = track();
		double p = parseDouble(seconds, -1);
		if (p < 0) {
			return SpeakerHttp.Reply.error(400, "percentage missing");
		}
		if (t != null && t.duration > 0) {
			setPosition(Math.min(t.duration, p));
			announceSoon();
		}
		return SpeakerHttp.Reply.ok();
	}

	synchronized SpeakerHttp.Reply setVolume(String value) {
		double v = parseDouble(value, Double.NaN);
		if (Double.isNaN(v)) {
			return SpeakerHttp.Reply.error(400, "volume missing");
		}
		volume = Math.max(0, Math.min(100, (int) v));
		announceSoon();
		return SpeakerHttp.Reply.ok();
	}

	synchronized SpeakerHttp.Reply volumeInfo() {
		return SpeakerHttp.Reply.ok("<dict>\n<key>volume</key><real>" + volume + "</real>\n</dict>\n");
	}

	synchronized SpeakerHttp.Reply setMute(String flag) {
		if (flag == null) {
			return SpeakerHttp.Reply.error(400, "flag missing");
		}
		mute = Boolean.parseBoolean(flag.trim());
		return SpeakerHttp.Reply.ok();
	}

	synchronized SpeakerHttp.Reply muteInfo() {
		return SpeakerHttp.Reply.ok("<dict>\n<key>mute</key>" + (mute ? "<true/>" : "<false/>") + "\n</dict>\n");
	}

	/** GET / (ScrubCommand()): where the current song is. */
	synchronized SpeakerHttp.Reply scrubInfo() {
		Track t = track();
		return SpeakerHttp.Reply.ok("<dict>\n<key>duration</key><real>" + number(t == null ? 0 : t.duration)
				+ "</real>\n<key>position</key><real>" + number(position()) + "</real>\n</dict>\n");
	}

	synchronized SpeakerHttp.Reply playbackInfo() {
		Track t = track();
		double d = t == null ? 0 : t.duration;
		double pos = position();
		StringBuilder sb = new StringBuilder("<dict>\n");
		real(sb, "duration", number(d));
		real(sb, "position", number(pos));
		real(sb, "percentage", number(d > 0 ? pos * 100 / d : 0));
		real(sb, "rate", PLAYING.equals(state) ? "1" : "0");
		real(sb, "volume", String.valueOf(volume));
		real(sb, "maxVolume", "100");
		real(sb, "minVolume", "0");
		flag(sb, "readyToPlay", t != null);
		flag(sb, "playbackBufferEmpty", t == null);
		flag(sb, "playbackBufferFull", t != null);
		flag(sb, "playbackLikelyToKeepUp", t != null);
		string(sb, "playingList", String.valueOf(t != null && !"url".equals(source)));
		string(sb, "currUrl", t == null ? "" : t.url);
		string(sb, "currPlayList", t == null ? "" : t.columnId);
		string(sb, "playmode", playmode);
		string(sb, "playeffect", "normal");
		string(sb, "state", state);
		string(sb, "providerCode", t == null ? "" : t.providerCode);
		string(sb, "songName", t == null ? "" : t.songName);
		string(sb, "picUrl", t == null ? "" : t.picUrl);
		string(sb, "columnId", t == null ? "" : t.columnId);
		string(sb, "columnName", t == null ? "" : t.columnName);
		string(sb, "index", t == null ? "" : t.index);
		string(sb, "providerName", t == null ? "" : t.providerName);
		string(sb, "channelId", t == null ? "" : t.channelId);
		sb.append("</dict>\n");
		return SpeakerHttp.Reply.ok(sb.toString());
	}

	// ------------------------------------------------------------------ name, power, timers, FM

	/** server-info: the new name, as the app sent it (already URL-encoded), announced unchanged. */
	synchronized SpeakerHttp.Reply setName(String name) {
		if (name == null || name.trim().length() == 0) {
			return SpeakerHttp.Reply.error(400, "DeviceName missing");
		}
		deviceName = name.trim();
		announceSoon();
		return SpeakerHttp.Reply.ok();
	}

	synchronized SpeakerHttp.Reply serverInfo() {
		StringBuilder sb = new StringBuilder("<dict>\n");
		string(sb, "deviceid", deviceId);
		string(sb, "DeviceName", deviceName);
		string(sb, "model", model);
		string(sb, "protovers", protovers);
		string(sb, "softvers", softvers);
		string(sb, "hwvers", hwvers);
		sb.append("</dict>\n");
		return SpeakerHttp.Reply.ok(sb.toString());
	}

	/** power: on, off, sleep, reboot. */
	synchronized SpeakerHttp.Reply power(String command) {
		if ("on".equals(command)) {
			power = "on";
		} else if ("off".equals(command)) {
			powerOff();
		} else if ("sleep".equals(command)) {
			if (PLAYING.equals(state)) {
				setState(PAUSED);
			}
			power = "sleep";
		} else if ("reboot".equals(command)) {
			reboot();
		} else {
			return SpeakerHttp.Reply.error(400, "unknown power command " + command);
		}
		announceSoon();
		return SpeakerHttp.Reply.ok();
	}

	private void powerOff() {
		if (PLAYING.equals(state) || PAUSED.equals(state)) {
			setState(STOPPED);
		}
		powerOffAt = 0;
		powerOffTotal = 0;
		power = "off";
	}

	/** Restarts: silent and unreachable for a while; playback, mute and timers are gone; a flashed firmware runs. */
	private void reboot() {
		rebootUntil = now() + rebootMillis;
		playlist = new ArrayList<Track>();
		current = -1;
		source = "";
		state = NO_MEDIA;
		setPosition(0);
		mute = false;
		powerOffAt = 0;
		powerOffTotal = 0;
		power = "on";
		if ("success".equals(upgradeStatus) && pendingSoftvers != null) {
			softvers = pendingSoftvers;
		}
		pendingSoftvers = null;
		upgradeGen++;
		upgradeStatus = "none";
		firmware = null;
	}

	/** time_operation poweroff: switch off after this many seconds; 0 cancels. */
	synchronized SpeakerHttp.Reply powerOffTimer(String seconds) {
		int s = (int) parseDouble(seconds, -1);
		if (s < 0) {
			return SpeakerHttp.Reply.error(400, "remainingTime missing");
		}
		powerOffTotal = s;
		powerOffAt = s == 0 ? 0 : now() + s * 1000L;
		announceSoon();
		return SpeakerHttp.Reply.ok();
	}

	synchronized SpeakerHttp.Reply setFm(String frequency) {
		float f = (float) parseDouble(frequency, -1);
		if (f < 87.5f || f > 108.0f) {
			return SpeakerHttp.Reply.error(400, "Frequency must be 87.5-108.0");
		}
		fmFrequency = f;
		return SpeakerHttp.Reply.ok();
	}

	// ------------------------------------------------------------------ lists kept on the cloud server

	/** channels "channelsync": fetch the subscribed channels of this speaker from the server. */
	SpeakerHttp.Reply syncChannels() {
		String base = server;
		if (base == null) {
			return SpeakerHttp.Reply.error(503, "no cloud server set");
		}
		List<Track> list = new ArrayList<Track>();
		try {
			// the server's PingDao list (HttpClentLinkNet.getPingDaoPath)
			JsonObject o = fetchJson(base + "/api/PingDaoPath?deviceId=" + encode(deviceId));
			JsonArray con = "1".equals(text(o, "rt")) && o.has("con") && o.get("con").isJsonArray()
					? o.getAsJsonArray("con") : new JsonArray();
			for (int i = 0; i < con.size(); i++) {
				JsonObject c = con.get(i).getAsJsonObject();
				Track t = new Track();
				t.channelId = text(c, "id");
				t.providerCode = text(c, "providerCode");
				t.providerName = encode(text(c, "providerName"));
				t.columnId = text(c, "columnId");
				t.columnName = encode(text(c, "columnName"));
				t.index = text(c, "index");
				t.url = text(c, "playUrl");
				t.startPosition = parseDouble(text(c, "playTime"), 0);
				t.duration = "-1".equals(t.columnId) ? 0 : trackSeconds;
				list.add(t);
			}
		} catch (IOException | RuntimeException e) {
			return SpeakerHttp.Reply.error(502, "channel sync failed: " + e);
		}
		synchronized (this) {
			channels.clear();
			channels.addAll(list);
		}
		return SpeakerHttp.Reply.ok();
	}

	/** time_operation "listsync": fetch this speaker's timed plays from the server. */
	SpeakerHttp.Reply syncTimedPlays() {
		String base = server;
		if (base == null) {
			return SpeakerHttp.Reply.error(503, "no cloud server set");
		}
		int n;
		try {
			// the server's timed-play list (HttpClentLinkNet.getPersonalRadioListUrl)
			JsonObject o = fetchJson(base + "/api/PersonalRadioListUrl?deviceid=" + encode(deviceId));
			n = o.has("con") && o.get("con").isJsonArray() ? o.getAsJsonArray("con").size() : 0;
		} catch (IOException | RuntimeException e) {
			return SpeakerHttp.Reply.error(502, "timed-play sync failed: " + e);
		}
		synchronized (this) {
			timedPlayCount = n;
		}
		return SpeakerHttp.Reply.ok();
	}

	private static JsonObject fetchJson(String url) throws IOException {
		String body = new String(fetch(url), StandardCharsets.UTF_8);
		return JsonParser.parseString(body).getAsJsonObject();
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
		c.setConnectTimeout(3000);
		c.setReadTimeout(5000);
		try {
			if (c.getResponseCode() != 200) {
				throw new IOException("HTTP " + c.getResponseCode() + " from " + url);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			c.disconnect();
		}
	}

	// ------------------------------------------------------------------ WiFi

	private void ensureNetworks() {
		if (networks.isEmpty()) {
			networks.addAll(defaultNetworks());
		}
	}

	/** The network an SSID names: as sent, or URL-decoded (new firmware gets gb2312 %-escapes, smart-config plain text). */
	private WifiNetwork findNetwork(String ssid) {
		if (ssid == null) {
			return null;
		}
		String[] names = {ssid, decode(ssid, "GB2312"), decode(ssid, "UTF-8")};
		for (String name : names) {
			for (WifiNetwork n : networks) {
				if (n.ssid.equals(name)) {
					return n;
				}
			}
		}
		return null;
	}

	/** Joins the network if it is in range and the key opens it; otherwise falls back to its own AP. */
	private boolean tryJoin(String ssid, String key, String encryption) {
		WifiNetwork n = findNetwork(ssid);
		if (n != null && n.accepts(key)) {
			joined = n;
			joinedSsid = ssid;
			joinedEncryption = encryption != null && encryption.length() > 0 ? encryption : n.authMode;
			return true;
		}
		joined = null;
		joinedSsid = null;
		return false;
	}

	private synchronized boolean receiveSmartConfig(String ssid, String key) {
		WifiNetwork n = findNetwork(ssid);
		if (!waitingSmartConfig || n == null || !n.accepts(key)) {
			return false;
		}
		tryJoin(ssid, key, null);
		waitingSmartConfig = false;
		announceSoon();
		return true;
	}

	/** wifictrl SwitchToClient: join the router the app picked (SSID, Key, EncrypType, KeyIndex, AuthMode, PairCipher). */
	synchronized SpeakerHttp.Reply switchToClient(Map<String, String> p) {
		String ssid = p.get("SSID");
		if (ssid == null || ssid.length() == 0) {
			return SpeakerHttp.Reply.error(400, "SSID missing");
		}
		tryJoin(ssid, value(p, "Key"), p.get("AuthMode"));
		announceSoon();
		return SpeakerHttp.Reply.ok();
	}

	/** wifictrl SwitchToAP: leave the router, back to its own hotspot. */
	synchronized SpeakerHttp.Reply switchToAp() {
		joined = null;
		joinedSsid = null;
		announceSoon();
		return SpeakerHttp.Reply.ok();
	}

	/** wifictrl ConfigAP: the password of its own hotspot (AuthMode, EncrypType, Key). */
	synchronized SpeakerHttp.Reply configAp(Map<String, String> p) {
		String key = value(p, "Key");
		String auth = p.get("AuthMode");
		boolean open = "OPEN".equalsIgnoreCase(auth);
		if (!open && (key.length() < 8 || key.length() > 63)) {
			return SpeakerHttp.Reply.error(400, "hotspot key must have 8-63 characters");
		}
		if (auth != null) {
			apAuthMode = auth;
		}
		if (p.get("EncrypType") != null) {
			apEncryption = p.get("EncrypType");
		}
		apPassword = open ? "" : key;
		return SpeakerHttp.Reply.ok();
	}

	/** GET wifictrl: "Key: value" lines (DeviceResponse.setWifiRes). */
	synchronized SpeakerHttp.Reply wifiInfo() {
		if (joinedSsid != null) {
			return SpeakerHttp.Reply.ok("Mode: Client\nSSID: " + joinedSsid + "\nEncryptionMode: " + joinedEncryption
					+ "\nConnected: true\n");
		}
		return SpeakerHttp.Reply.ok("Mode: AP\nSSID: " + apSsid() + "\nEncryptionMode: " + apEncryption
				+ "\nConnected: false\n");
	}

	/** GET wifiscan: one tab-separated line per network in range, strongest first, in gb2312. */
	synchronized SpeakerHttp.Reply wifiScan() {
		List<WifiNetwork> sorted = new ArrayList<WifiNetwork>(networks);
		sorted.sort(new Comparator<WifiNetwork>() {
			public int compare(WifiNetwork a, WifiNetwork b) {
				return b.signal - a.signal;
			}
		});
		StringBuilder sb = new StringBuilder();
		for (WifiNetwork n : sorted) {
			sb.append(n.scanLine());
		}
		SpeakerHttp.Reply r = SpeakerHttp.Reply.ok(sb.toString());
		r.charset = "GB2312";
		return r;
	}

	private String apSsid() {
		return "YT-" + deviceId.substring(deviceId.length() - 6);
	}

	// ------------------------------------------------------------------ firmware

	/** upgradefirmware firmware-url: download, unpack, check and flash it; the new version runs after a reboot. */
	synchronized SpeakerHttp.Reply startUpgrade(final String url) {
		if (url == null || url.length() == 0) {
			return SpeakerHttp.Reply.error(400, "firmware-url missing");
		}
		if (!("none".equals(upgradeStatus) || upgradeStatus.endsWith("fail") || upgradeStatus.startsWith("no ")
				|| "md5 not match".equals(upgradeStatus))) {
			return SpeakerHttp.Reply.error(409, "upgrade already " + upgradeStatus);
		}
		final int gen = ++upgradeGen;
		upgradeStage("downloading");
		downloadDone = false;
		firmware = null;
		workers.execute(new Runnable() {
			public void run() {
				byte[] b = null;
				try {
					b = fetch(url);
				} catch (IOException | RuntimeException e) {
					// "download fail"
				}
				synchronized (Speaker.this) {
					if (gen == upgradeGen) {
						firmware = b;
						downloadDone = true;
					}
				}
			}
		});
		return SpeakerHttp.Reply.ok();
	}

	/** upgradefirmware Command: cancel. Only a download (or its unpacking) can be cancelled. */
	synchronized SpeakerHttp.Reply cancelUpgrade() {
		if ("downloading".equals(upgradeStatus) || "uncompressing".equals(upgradeStatus)) {
			upgradeGen++;
			upgradeStatus = "none";
			firmware = null;
			return SpeakerHttp.Reply.ok("Result: Success\n");
		}
		return SpeakerHttp.Reply.ok("Result: Fail\n");
	}

	synchronized SpeakerHttp.Reply upgradeProgress() {
		return SpeakerHttp.Reply.ok("Progress: " + upgradeStatus + "\n");
	}

	private void upgradeStage(String status) {
		upgradeStatus = status;
		stageSince = now();
	}

	private void upgradeTick(long t) {
		if (t - stageSince < stepMillis) {
			return;
		}
		if ("downloading".equals(upgradeStatus) && downloadDone) {
			upgradeStage(firmware == null ? "download fail" : "uncompressing");
		} else if ("uncompressing".equals(upgradeStatus)) {
			pendingSoftvers = firmwareVersion(firmware);
			upgradeStage(pendingSoftvers == null ? "no firmware file" : "checking md5");
		} else if ("checking md5".equals(upgradeStatus)) {
			upgradeStage("flushing flash");
		} else if ("flushing flash".equals(upgradeStatus)) {
			upgradeStage("success");
		} else if ("success".equals(upgradeStatus) && t - stageSince >= rebootAfterFlashMillis) {
			reboot();
		}
	}

	/** The version a firmware file carries: its "softvers=" line, or a first line of the form "YYYY-MM-DD ...". */
	static String firmwareVersion(byte[] file) {
		if (file == null) {
			return null;
		}
		String text = new String(file, StandardCharsets.UTF_8);
		String first = null;
		for (String line : text.split("\r?\n")) {
			String l = line.trim();
			if (l.startsWith("softvers=") && l.length() > 9) {
				return l.substring(9).trim();
			}
			if (first == null && l.length() > 0) {
				first = l;
			}
		}
		return first != null && first.matches("\\d{4}-\\d{2}-\\d{2} .+") ? first : null;
	}

	// ------------------------------------------------------------------ formats and parsing

	private static void real(StringBuilder sb, String key, String v) {
		sb.append("<key>").append(key).append("</key><real>").append(v).append("</real>\n");
	}

	private static void string(StringBuilder sb, String key, String v) {
		sb.append("<key>").append(key).append("</key><string>").append(v).append("</string>\n");
	}

	private static void flag(StringBuilder sb, String key, boolean v) {
		sb.append("<key>").append(key).append("</key>").append(v ? "<true/>" : "<false/>").append('\n');
	}

	private static String number(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	private static double parseDouble(String s, double fallback) {
		try {
			return s == null ? fallback : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String decode(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}
}
