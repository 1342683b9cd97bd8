/*
 * Base for playlist control requests: each subclass picks an enum value, and the constructor maps
 * it to the Command text sent to the playlist endpoint.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class PlayListCommand extends DeviceCommand
{

	public static enum Command
	{
		NONE, nextitem, previtem, repeat, repeat_single, random, normal
	}

	/**
	 * Protected, so only subclasses and code in this package can create one.
	 */
	protected PlayListCommand(final Command cmd)
	{
		super();
		contentType = "application/x-linker-plist-control";
		command = "playlist";
		// NONE adds no Command parameter, and repeat_single is sent as the hyphenated
		// repeat-single.
		switch (cmd)
		{
			case nextitem:
				addParameter("Command", "nextitem");
				break;
			case previtem:
				addParameter("Command", "previtem");
				break;
			case repeat:
				addParameter("Command", "repeat");
				break;
			case repeat_single:
				addParameter("Command", "repeat-single");
				break;
			case random:
				addParameter("Command", "random");
				break;
			case normal:
				addParameter("Command", "normal");
			default:
				break;
		}
	}

	@Override
	public String getCommandString()
	{
		return constructCommand(command, null);
	}
}
