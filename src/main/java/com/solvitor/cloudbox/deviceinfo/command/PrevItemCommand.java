/*
 * Selects PlayListCommand's previtem case, sending Command previtem to playlist.
 */
package com.solvitor.cloudbox.deviceinfo.command;

public class PrevItemCommand extends PlayListCommand {
    public PrevItemCommand() {
        super(Command.previtem);
    }
}
