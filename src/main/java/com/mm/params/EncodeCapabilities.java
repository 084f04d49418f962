package com.mm.params;

/**
 * The encode capabilities a device reports with its encode config; handed on as it is.
 */
public class EncodeCapabilities {
}
