/*
 * Callbacks that report, per media id, playback finishing and result codes.
 */
package com.mm.android.direct.door.playback.playbackinterface;

public interface IPlaybackPaasInterface {

	public void onPaasPlayFinished(int mediaId);

	public void onPlayerResultByPaas(int mediaId, int nErrorCode, int nSeq);
}
