package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

/**
 * Builds a POST control request to the fm endpoint carrying a Frequency parameter.
 */
public class SettingFmCommand extends DeviceCommand {
    public SettingFmCommand(final float fm) {
        super();

        contentType = "application/x-linker-plist-control";
        requestType = "POST";
        command = "fm";

        float fm_f = fm;
        // Clamps the frequency to the range 87.5 to 105.0, so 80 is sent as 87.5 and 108 as 105.0;
        // values inside the range pass unchanged.
        if (fm_f < 87.5) {
            fm_f = 87.5f;
        }
        if (fm_f > 105.0) {
            fm_f = 105.0f;
        }
        addParameter("Frequency", fm_f);
    }

    public String getCommandString() {
        return constructCommand(command, null);
    }
}
