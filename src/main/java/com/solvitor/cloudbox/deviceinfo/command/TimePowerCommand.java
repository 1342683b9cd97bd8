/*
 * Builds a POST control request on the time_operation endpoint that asks for poweroff after a
 * remaining time.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class TimePowerCommand extends DeviceCommand {
    public TimePowerCommand(final int time) {
        super();

        contentType = "application/x-linker-plist-control";
        requestType = "POST";
        command = "time_operation";
        int time_i =  time;
        // Negative times clamp to zero, so -5 is sent as remainingTime 0.
        if(time_i <0)
            time_i = 0;

        addParameter("Command", "poweroff");
        addParameter("remainingTime", time_i);
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
