/*
 * Holds a single integer count of IO entries as output.
 */
package com.mm.params;

public class OUT_QueryIOControl {
	public int nIOCount;
}
