/*
 * Adds, on top of the base play model, one call that plays recorded pictures for a device channel
 * between two times.
 */
package com.mm.android.playmodule.mvp.model;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;
import com.mm.db.Device;

public interface IPlaybackPictureModle extends IBasePlayModel {
    void playPictures(final PlaybackPictureManager pictureManager, final Device device, final int channelNum, final NET_TIME startTime, final NET_TIME endTime);
}
