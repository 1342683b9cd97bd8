// Stand-in for the cloud-box WiFi speaker (a device, not available here): one playable item (a song, a channel or a stream).
package com.solvitor.cloudbox.speaker;

/**
 * What the speaker plays: a song of an album list (play_album), a subscribed channel (channels) or a single
 * stream (play). Names are kept URL-encoded, the form the announcements carry and the app decodes.
 */
class Track {

	/** The channel id (subscribed channels) or "". */
	String channelId = "";
	String songId = "";
	String index = "";
	/** URL-encoded song name. */
	String songName = "";
	String picUrl = "";
	String url = "";
	String providerCode = "";
	/** URL-encoded provider name. */
	String providerName = "";
	String columnId = "";
	/** URL-encoded column name. */
	String columnName = "";
	/** Seconds to start from. */
	double startPosition;
	/** Length in seconds; 0 for a stream without an end (live radio, a single URL). */
	double duration;

	Track copy() {
		Track t = new Track();
		t.channelId = channelId;
		t.songId = songId;
		t.index = index;
		t.songName = songName;
		t.picUrl = picUrl;
		t.url = url;
		t.providerCode = providerCode;
		t.providerName = providerName;
		t.columnId = columnId;
		t.columnName = columnName;
		t.startPosition = startPosition;
		t.duration = duration;
		return t;
	}
}
