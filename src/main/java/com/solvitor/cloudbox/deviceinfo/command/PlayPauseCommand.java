/*
 * Builds a parameterless request to the playpause endpoint, leaving request and content type as
 * inherited.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class PlayPauseCommand extends DeviceCommand {
    public PlayPauseCommand() {
        super();
        command = "playpause";
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
