/*
 * Selects PlayListCommand's repeat case, sending Command repeat to playlist.
 */
package com.solvitor.cloudbox.deviceinfo.command;

public class RepeatPlaylistCommand extends PlayListCommand {
    public RepeatPlaylistCommand() {
        super(Command.repeat);
    }
}
