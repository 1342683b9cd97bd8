/*
 * Builds mute requests: the no-argument form is a GET on the mute endpoint, while the boolean form
 * sets no request fields and only adds a flag parameter.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class MuteCommand extends DeviceCommand {
    public MuteCommand() {
        super();
        requestType = "GET";
        command = "mute";
    }

    public MuteCommand(final boolean flag) {
        super();
        addParameter("flag", flag);
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
