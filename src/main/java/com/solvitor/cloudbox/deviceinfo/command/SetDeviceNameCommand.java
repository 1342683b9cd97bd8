/*
 * Reads or sets device info through the server-info endpoint: the no-argument form is a GET, and
 * the named form POSTs the new DeviceName.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class SetDeviceNameCommand extends DeviceCommand {
    public SetDeviceNameCommand() {
        super();
        requestType = "GET";
        command = "server-info";
    }

    public SetDeviceNameCommand(final String name) {
        super();
        requestType = "POST";
        command = "server-info";
        addParameter("DeviceName", name);
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
