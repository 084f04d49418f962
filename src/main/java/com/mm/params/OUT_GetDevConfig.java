/*
 * Holds configuration results as an untyped object array for callers to cast.
 */
package com.mm.params;

public class OUT_GetDevConfig {
	public Object[] outData;

}
