package com.mm.params;

public class VideoStandar {
	/**
	 * The device's video standard, which the resolution table is read under.
	 */
	public int videoStandar;
}
