/*
 * Builds a control request to the power endpoint, placing the caller's string unchanged in the
 * Command parameter; nothing here limits which values may be passed.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class CloseVoiceBoxCommand extends DeviceCommand {
    public CloseVoiceBoxCommand(final String power) {
        super();
        contentType = "application/x-linker-plist-control";
        command = "power";
        addParameter("Command", power);
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
