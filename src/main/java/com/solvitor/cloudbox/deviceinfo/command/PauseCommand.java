/*
 * Builds a parameterless request to the pause endpoint, leaving request and content type as
 * inherited.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class PauseCommand extends DeviceCommand {
    public PauseCommand() {
        super();
        command = "pause";
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
