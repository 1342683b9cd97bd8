/*
 * Builds a fixed control request to the channels endpoint with Command set to channelsync; it
 * takes no input, so every instance carries identical parameters.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class ChannelSyncCommand extends DeviceCommand {
    public ChannelSyncCommand() {
        super();
        contentType = "application/x-linker-plist-control";
        command = "channels";
        addParameter("Command", "channelsync");
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
