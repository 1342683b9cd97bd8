/*
 * Builds play requests in two forms: an album form that sends provider, column and song-list
 * details to play_album, and a channel form that sends Command playat with an item and position to
 * the channels endpoint.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class PingDaoPlayCommand extends DeviceCommand {
    /**
     * songcount arrives as a String and is sent as count, while index and playtime go in as ints;
     * no argument is validated or defaulted here.
     */
    public PingDaoPlayCommand(final String providercode,
            final String providername, final String columnId,
            final String colunmname, final String songlist, final int index,
            final int playtime, String songcount) {
        super();
        command = "play_album";
        addParameter("providerCode", providercode);
        addParameter("providerName", providername);
        addParameter("count", songcount);
        addParameter("columnId", columnId);
        addParameter("columnName", colunmname);
        addParameter("songList", songlist);
        addParameter("index", index);
        addParameter("playTime", playtime);

    }

    // 电台
    public PingDaoPlayCommand(final String channelId, final int itemIndex,
            final int position) {
        super();
        // Unlike the album form, this form sets the control content type, as ChannelSyncCommand
        // does for the same channels endpoint.
        contentType = "application/x-linker-plist-control";
        command = "channels";
        addParameter("channelId", channelId);
        addParameter("itemIndex", itemIndex);
        addParameter("position", position);
        addParameter("Command", "playat");
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
