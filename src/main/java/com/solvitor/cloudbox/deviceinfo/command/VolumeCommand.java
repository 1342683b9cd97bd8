/*
 * Reads or sets volume on the volume endpoint: the no-argument form is a GET, and the int form
 * POSTs the level.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class VolumeCommand extends DeviceCommand
{
	public VolumeCommand()
	{
		super();
		requestType = "GET";
		command = "volume";
	}

	public VolumeCommand(final int volumeInt)
	{
		super();
		requestType = "POST";
		command = "volume";
		addParameter("volume", volumeInt);
		// Only the setting form sets parameterInHeader, and it sets it to true.
		parameterInHeader = true;
	}

	@Override
	public String getCommandString()
	{
		return constructCommand(command, null);
	}
}
