/*
 * Selects PlayListCommand's nextitem case, sending Command nextitem to playlist.
 */
package com.solvitor.cloudbox.deviceinfo.command;

public class NextItemCommand extends PlayListCommand {
    public NextItemCommand() {
        super(Command.nextitem);
    }
}
