// Stand-in for the maker's mobile utility library (com.dahua.mobile.utility.music.DHMusicPlayer):
// plays a ring tone from a raw resource with the platform MediaPlayer, looped or once.
package com.dahua.mobile.utility.music;

import android.content.Context;
import android.media.MediaPlayer;

public class DHMusicPlayer {
    private final Context mContext;
    private final boolean mLoop;
    private final int mRawId;
    private MediaPlayer mPlayer;

    public DHMusicPlayer(Context context, boolean loop, int rawId) {
        mContext = context;
        mLoop = loop;
        mRawId = rawId;
    }

    /** Starts the ring (again from the start when restart is true or it is not playing). */
    public void playRing(boolean restart) {
        try {
            if (mPlayer == null) {
                mPlayer = MediaPlayer.create(mContext, mRawId);
                if (mPlayer == null) {
                    return;
                }
                mPlayer.setLooping(mLoop);
            }
            if (restart && mPlayer.isPlaying()) {
                mPlayer.seekTo(0);
            }
            mPlayer.start();
        } catch (RuntimeException e) {
            // a ring that can't be played is not played
        }
    }

    public void stopRing() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayer.seekTo(0);
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
