/*
 * Builds scrub requests; the two-argument form POSTs a position as the percentage parameter.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class ScrubCommand extends DeviceCommand {
    public ScrubCommand() {
        super();
        requestType = "GET";
    }

    public ScrubCommand(final boolean percentgae, double position) {
        super();
        requestType = "POST";
        command = "scrub";
        // Negative positions clamp to zero, so -0.2 is sent as 0; there is no upper bound, so
        // large values pass unchanged.
        if (position < 0) {
            position = 0;
        }
        addParameter("percentage", position);
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
