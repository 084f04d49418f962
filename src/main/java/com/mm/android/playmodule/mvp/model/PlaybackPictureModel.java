/*
 * Plays recorded pictures for one device channel and time range on the background thread, using
 * the manager's cloud or non-cloud playback depending on the device id.
 */
package com.mm.android.playmodule.mvp.model;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;
import com.mm.db.Device;

public class PlaybackPictureModel extends BasePlayModel implements IPlaybackPictureModle {


    @Override
    public void playPictures(final PlaybackPictureManager manager, final Device device, final int channelNum, final NET_TIME startTime, final NET_TIME endTime) {

        // No Handler is given, so this task posts no message when playback finishes; any results
        // come only through the manager.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                // ids from 1000000 upward belong to cloud devices
                if (device.getId() >= 1000000) {
                    manager.playByCloudPictures(device, channelNum, startTime, endTime);
                } else {
                    manager.playByPictures(device, channelNum, startTime, endTime);
                }
            }
        };
        mRxThread.createThread(baseRxOnSubscribe);

    }
}
