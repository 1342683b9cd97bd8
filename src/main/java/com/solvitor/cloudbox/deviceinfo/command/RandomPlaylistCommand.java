/*
 * Selects PlayListCommand's random case, sending Command random to playlist.
 */
package com.solvitor.cloudbox.deviceinfo.command;

public class RandomPlaylistCommand extends PlayListCommand {
    public RandomPlaylistCommand() {
        super(Command.random);
    }
}
