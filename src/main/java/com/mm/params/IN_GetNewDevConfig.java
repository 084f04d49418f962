/*
 * Carries the command name and channel for reading a device setting.
 */
package com.mm.params;

public class IN_GetNewDevConfig {
	public String nStrCommand;
	public int nChannelID;

}
