/*
 * Builds a parameterless GET request to the playback-info endpoint, passing null as the extra text
 * to constructCommand.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class PlaybackInfoCommand extends DeviceCommand {
    public PlaybackInfoCommand() {
        super();
        requestType = "GET";
        command = "playback-info";
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
