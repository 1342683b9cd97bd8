/*
 * Builds a control request for the upgradefirmware endpoint whose Command parameter is the
 * caller's string, passed through with no fixed or checked value.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class CancelUpgradeCommand extends DeviceCommand {
    public CancelUpgradeCommand(final String power) {
        super();
        contentType = "application/x-linker-plist-control";
        command = "upgradefirmware";
        addParameter("Command", power);
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
    
    
}
