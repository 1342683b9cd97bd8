/*
 * Builds a play request from a content location and start position, kept as fields and also added
 * as parameters.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class PlayCommand extends DeviceCommand {
    private String contentURL;
    private double startPosition;

    public PlayCommand(final String url, final double start) {
        super();
        contentURL = url;
        startPosition = start;
        command = "play";
        addParameter("Content-Location", contentURL);
        addParameter("Start-Position", startPosition);
    }

    public String getCommandString() {
        // The same values are also formatted as name: value lines; %f prints six decimals, so a
        // start of 1.5 becomes 1.500000.
        return constructCommand(command, String.format(
                "Content-Location: %s\nStart-Position: %f\n", contentURL,
                startPosition));
    }
}
