/*
 * Builds a POST to the upgradefirmware endpoint carrying firmware-url; CancelUpgradeCommand
 * targets the same endpoint with a Command parameter instead.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class UpgradeCommand extends DeviceCommand {
    public UpgradeCommand(final String update_url) {
        super();
        requestType = "POST";
        command = "upgradefirmware";
        addParameter("firmware-url", update_url);
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
