/*
 * Builds a parameterless GET request to the wifiscan endpoint, passing null as the extra text to
 * constructCommand.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class ScanWifiCommand extends DeviceCommand {
    public ScanWifiCommand() {
        super();
        requestType = "GET";
        command = "wifiscan";
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
