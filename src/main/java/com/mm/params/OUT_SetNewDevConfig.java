/*
 * Holds the error code returned when writing a device setting.
 */
package com.mm.params;

public class OUT_SetNewDevConfig {
	public int nErrorCode;

}
