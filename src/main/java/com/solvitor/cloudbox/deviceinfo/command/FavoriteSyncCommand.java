/*
 * Builds a fixed POST control request on the time_operation endpoint with Command set to listsync,
 * the same endpoint TimePowerCommand uses with poweroff.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class FavoriteSyncCommand extends DeviceCommand {
    public FavoriteSyncCommand() {
        super();
        contentType = "application/x-linker-plist-control";
        requestType = "POST";
        command = "time_operation";
        addParameter("Command", "listsync");
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
