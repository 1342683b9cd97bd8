/*
 * Builds wifictrl requests in three forms: a GET with no parameters, a POST that switches between
 * client and AP mode with full network credentials, and a POST that configures the AP with Command
 * ConfigAP.
 */
package com.solvitor.cloudbox.deviceinfo.command;

import com.solvitor.cloudbox.deviceinfo.DeviceCommand;

public class WifiControlCommand extends DeviceCommand
{
	public enum WifiCommand
	{
		switchToClient, switchToAP,
	}

	public WifiControlCommand()
	{
		requestType = "GET";
		command = "wifictrl";
	}

	/**
	 * 客户端连接AP设备
	 */
	public WifiControlCommand(final WifiCommand cmd, final String ssid,
			final String encryption, final String password,
			final int keyIndex, final String authMode, final String paireCipher)
	{
		super();
		requestType = "POST";
		command = "wifictrl";
		// If cmd is null, the switch throws a NullPointerException before any parameter is added;
		// the default branch would leave Command empty.
		String commd = "";
		switch (cmd)
		{
			// Each enum value maps to its capitalised name, so switchToAP is sent as SwitchToAP.
			case switchToClient:
				commd = "SwitchToClient";
				break;
			case switchToAP:
				commd = "SwitchToAP";
				break;
			default:
				break;
		}
		addParameter("Command", commd);
		addParameter("SSID", ssid);
		addParameter("Key", password);
		addParameter("EncrypType", encryption);
		addParameter("KeyIndex", keyIndex);
		addParameter("AuthMode", authMode);
		addParameter("PairCipher", paireCipher);
		parameterInHeader = false;
	}

	/**
	 * AP设备模式
	 */
	public WifiControlCommand(final String ssid, final String authMode,
			final String gCipher, final String password)
	{
		super();
		requestType = "POST";
		command = "wifictrl";
		// This form sends no SSID, KeyIndex or PairCipher, and the gCipher argument is sent as
		// EncrypType.
		final String commd = "ConfigAP";
		addParameter("Command", commd);
		addParameter("AuthMode", authMode);
		addParameter("EncrypType", gCipher);
		addParameter("Key", password);
		parameterInHeader = false;
	}

	@Override
	public String getCommandString()
	{
		return constructCommand(command, null);
	}
}
