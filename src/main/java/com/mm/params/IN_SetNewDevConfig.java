/*
 * Carries the command name, channel and the settings object to write.
 */
package com.mm.params;

public class IN_SetNewDevConfig {
	public String nCommand;
	public int nChannelID;
	public Object nCommandObject;

}
