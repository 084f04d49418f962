/*
 * Carries the command number and channel for reading a device setting.
 */
package com.mm.params;

public class IN_GetDevConfig {
	public int nCommand;
	public int nChannelID;

}
