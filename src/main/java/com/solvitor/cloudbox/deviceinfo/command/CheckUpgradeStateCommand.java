/*
 * Builds a parameterless GET request to the getupgradeprogress endpoint, passing null as the extra
 * text to constructCommand.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class CheckUpgradeStateCommand extends DeviceCommand {
    public CheckUpgradeStateCommand() {
        super();
        requestType = "GET";
        command = "getupgradeprogress";
    }
    
    public String getCommandString() {
        return constructCommand(command, null);
    }
}
