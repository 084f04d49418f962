/*
 * Callback run after a push notification has been handled.
 */
package com.mm.android.direct.commonmodule.c2dm;

public interface C2DMReciveListenter {

	public void onReceive();

}
