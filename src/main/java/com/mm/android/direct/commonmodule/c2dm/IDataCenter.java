/*
 * Entry point that takes a raw push string for parsing and display.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;

public interface IDataCenter {
    
    void handleMessage(Context context, String msg);
    
}
