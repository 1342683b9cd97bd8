/*
 * Selects PlayListCommand's normal case, sending Command normal to playlist.
 */
package com.solvitor.cloudbox.deviceinfo.command;

public class NormalPlaylistCommand extends PlayListCommand {
    public NormalPlaylistCommand() {
        super(Command.normal);
    }
}
