/*
 * Carries a user name with one or more rights strings as query input.
 */
package com.mm.params;

public class IN_QueryRights {
	public String nUserName;
	public String[] rights;
	public String right;

}
