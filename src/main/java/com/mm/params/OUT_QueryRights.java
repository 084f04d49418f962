/*
 * Holds a single integer error code as the output of a rights query.
 */
package com.mm.params;

public class OUT_QueryRights {
	public int nErrorCode;
}
