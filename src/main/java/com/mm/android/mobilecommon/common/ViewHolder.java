package com.mm.android.mobilecommon.common;

/**
 * The tag a list row keeps; the cloud storage grid sets it on each tile.
 */
public class ViewHolder {
}
