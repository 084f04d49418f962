package com.mm.params;

public class OUT_GetNewDevConfig {
	/**
	 * The caller's struct, filled in place by the read.
	 */
	public Object outData;
	public int nErrorCode;

}
