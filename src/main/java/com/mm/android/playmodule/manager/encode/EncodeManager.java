/*
 * Single shared wrapper over EncodeConfigModule that registers itself as that module's callback
 * and forwards results to one EncodeCallback listener when one is set. A successful get result
 * stores two clones of the channel configuration, mEncodeInfo and mTempEncodeInfo, plus the
 * capabilities and video standard, and the update methods then edit these copies in place for the
 * main or extra stream. Type, resolution and frame rate edits touch only the temp copy and pass it
 * to getEncodeCaps, while bit rate, quality, control mode and enable flags change both copies.
 * Writing back goes through setEncodeConfig or setEncodeConfigEX with a configuration the caller
 * supplies.
 */
package com.mm.android.playmodule.manager.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeConfigModule;
import com.mm.buss.cctv.encode.LocalConfigCapUtil;
import com.mm.buss.cctv.encode.ResolutionTransform;
import com.mm.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeManager implements EncodeConfigModule.EncodeCallback {
    private EncodeCallback mCallback;
    /**
     * Copy handed to the listener; on a failed get result it is rebuilt as a clone of
     * mTempEncodeInfo.
     */
    private CFG_ENCODE_INFO mEncodeInfo;
    /**
     * Working copy that every update method edits; it alone receives encode type, resolution and
     * frame rate changes.
     */
    private CFG_ENCODE_INFO mTempEncodeInfo;
    private EncodeCapabilities mEncodeCapabilities;
    private VideoStandar mVideoStandard;

    private static EncodeManager mManager;

    /**
     * Runs once, when instance() first creates the manager, so registration with
     * EncodeConfigModule happens then; unInit does not undo it.
     */
    private EncodeManager() {
        EncodeConfigModule.instance().setCallback(this);
    }

    public static synchronized EncodeManager instance() {
        if (mManager == null) {
            mManager = new EncodeManager();
        }
        return mManager;
    }

    /**
     * Drops the listener and all stored data; results from EncodeConfigModule are then ignored
     * until setCallback is called again, and the update methods need a new successful get result
     * first.
     */
    public void unInit() {
        mEncodeInfo = null;
        mTempEncodeInfo = null;
        mEncodeCapabilities = null;
        mVideoStandard = null;
        mCallback = null;
    }

    public void setCallback(EncodeCallback callback) {
        this.mCallback = callback;
    }

    public CFG_ENCODE_INFO getEncodeInfo() {
        return mEncodeInfo;
    }

    public EncodeCapabilities getEncodeCapabilities() {
        return mEncodeCapabilities;
    }

    public void getEncodeConfig(Device device, int channelId) {
        EncodeConfigModule.instance().getEncodeConfig(device, channelId);
    }

    public void getEncodeConfigEx(Device device, int channelId) {
        EncodeConfigModule.instance().getEncodeConfigEX(device, channelId);
    }

    public void setEncodeConfigEX(Device device, int channelId, String chnName, CFG_ENCODE_INFO encodeInfo) {
        EncodeConfigModule.instance().setEncodeConfigEX(device, channelId, encodeInfo, chnName);
    }

    public void setEncodeConfig(Device device, int channelId, CFG_ENCODE_INFO encodeInfo) {
        EncodeConfigModule.instance().setEncodeConfig(device, channelId, encodeInfo);
    }

    /**
     * Sets emCompression to the index of encodeType in ECNAME; the second loop overrides it if the
     * name is also in MODEPROFILE, setting emCompression to 7 and emProfile to the index plus one,
     * e.g. MODEPROFILE[1] gives emProfile 2. A name in neither table leaves the format unchanged.
     */
    public void updateEncodeType(Device device, int channelId, boolean all, String encodeType) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormatByStreamType(all, mTempEncodeInfo);
        for (int i = 0; i < LocalConfigCapUtil.ECNAME.length; i++) {
            if (LocalConfigCapUtil.ECNAME[i].equals(encodeType)) {
                videoFormat.emCompression = i;
                break;
            }
        }

        for (int i = 0; i < LocalConfigCapUtil.MODEPROFILE.length; i++) {
            if (LocalConfigCapUtil.MODEPROFILE[i].equals(encodeType)) {
                videoFormat.emCompression = 7;
                videoFormat.abProfile = true;
                videoFormat.emProfile = i + 1;
                break;
            }
        }
        // Only the temp copy was edited, and that copy is what goes to getEncodeCaps.
        EncodeConfigModule.instance().getEncodeCaps(device, channelId, mTempEncodeInfo);
    }

    public void updateResolution(Device device, int channelId, boolean all, String resolution) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormatByStreamType(all, mTempEncodeInfo);
        // Needs mVideoStandard from an earlier successful get result; the returned array holds
        // width at [0] and height at [1].
        int[] temp = ResolutionTransform.GetWidthHeight(resolution, mVideoStandard.videoStandar);
        videoFormat.nWidth = temp[0];
        videoFormat.nHeight = temp[1];
        EncodeConfigModule.instance().getEncodeCaps(device, channelId, mTempEncodeInfo);
    }

    public void updateFrameRate(Device device, int channelId, boolean all, int framrate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormatByStreamType(all, mTempEncodeInfo);
        videoFormat.nFrameRate = framrate;
        EncodeConfigModule.instance().getEncodeCaps(device, channelId, mTempEncodeInfo);
    }

    /**
     * Writing both copies means a failed get result, which rebuilds mEncodeInfo from the temp
     * copy, keeps the new value; the updates below follow the same rule.
     */
    public void updateBitRate(boolean all, int value) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormatByStreamType(all, mEncodeInfo);
        CFG_VIDEO_FORMAT videoFormat2 = getVideoFormatByStreamType(all, mTempEncodeInfo);
        videoFormat.nBitRate = value;
        videoFormat2.nBitRate = value;
    }

    public void updateVideoEnable(boolean all, boolean enable) {
        CFG_VIDEOENC_OPT videoFormat = getVideoEncOptionByStreamType(all,mEncodeInfo);
        CFG_VIDEOENC_OPT videoFormat2 = getVideoEncOptionByStreamType(all,mTempEncodeInfo);
        videoFormat.bVideoEnable = enable;
        videoFormat2.bVideoEnable = enable;
        // Turning video off also turns audio off in both copies; turning it on leaves audio as it
        // was.
        if (!enable){
            videoFormat.bAudioEnable = false;
            videoFormat2.bAudioEnable =false;
        }
    }

    public void updateAudioEnable(boolean all, boolean enable) {
        CFG_VIDEOENC_OPT videoFormat = getVideoEncOptionByStreamType(all,mEncodeInfo);
        CFG_VIDEOENC_OPT videoFormat2 = getVideoEncOptionByStreamType(all,mTempEncodeInfo);
        videoFormat.bAudioEnable = enable;
        videoFormat2.bAudioEnable = enable;
    }

    /**
     * Unlike updateAudioEnable, this sets entries 0 to 2 of the chosen stream array, main when all
     * is true and extra otherwise, in both copies; each array needs at least three entries.
     */
    public void updateAudiosEnable(boolean all , boolean enable){
        if (all){
            mEncodeInfo.stuMainStream[0].bAudioEnable = enable;
            mEncodeInfo.stuMainStream[1].bAudioEnable = enable;
            mEncodeInfo.stuMainStream[2].bAudioEnable = enable;

            mTempEncodeInfo.stuMainStream[0].bAudioEnable = enable;
            mTempEncodeInfo.stuMainStream[1].bAudioEnable = enable;
            mTempEncodeInfo.stuMainStream[2].bAudioEnable = enable;
        }else{
            mEncodeInfo.stuExtraStream[0].bAudioEnable = enable;
            mEncodeInfo.stuExtraStream[1].bAudioEnable = enable;
            mEncodeInfo.stuExtraStream[2].bAudioEnable = enable;

            mTempEncodeInfo.stuExtraStream[0].bAudioEnable = enable;
            mTempEncodeInfo.stuExtraStream[1].bAudioEnable = enable;
            mTempEncodeInfo.stuExtraStream[2].bAudioEnable = enable;
        }
    }

    public void updateBitRateControl(boolean all, int index) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormatByStreamType(all, mEncodeInfo);
        CFG_VIDEO_FORMAT videoFormat2 = getVideoFormatByStreamType(all, mTempEncodeInfo);
        videoFormat.emBitRateControl = index;
        videoFormat2.emBitRateControl = index;
    }

    public void updateQuality(boolean all, int index) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormatByStreamType(all, mEncodeInfo);
        CFG_VIDEO_FORMAT videoFormat2 = getVideoFormatByStreamType(all, mTempEncodeInfo);
        // The stored value is the index plus one, so index 0 becomes 1.
        videoFormat.emImageQuality = index + 1;
        videoFormat2.emImageQuality = index + 1;
    }

    /**
     * Callers pass their all flag here: true returns the first main stream entry and false the
     * first extra stream entry, never a later one.
     */
    private CFG_VIDEO_FORMAT getVideoFormatByStreamType(boolean main, CFG_ENCODE_INFO info) {
        if (main) {
            return info.stuMainStream[0].stuVideoFormat;
        } else {
            return info.stuExtraStream[0].stuVideoFormat;
        }
    }

    private CFG_VIDEOENC_OPT getVideoEncOptionByStreamType(boolean main, CFG_ENCODE_INFO info) {
        if (main) {
            return info.stuMainStream[0];
        } else {
            return info.stuExtraStream[0];
        }
    }

    @Override
    public void onGetEncodeConfigResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
                                        VideoStandar videoStandard) {
        // With no listener the result is dropped and nothing is stored, even on success.
        if (mCallback != null) {
            if (result == 0) {
                mEncodeInfo = CloneUtils.clone(encodeInfo);
                mTempEncodeInfo = CloneUtils.clone(encodeInfo);
                mEncodeCapabilities = encodeCapabilities;
                mVideoStandard = videoStandard;
            } else {
                // On failure the capabilities and standard stay from the last success, and
                // mEncodeInfo is reset to the working copy, so edits made to the temp copy alone
                // appear in what the listener receives.
                mEncodeInfo = CloneUtils.clone(mTempEncodeInfo);
            }
            mCallback.onGetEncodeConfig(result, mEncodeInfo, mEncodeCapabilities, mVideoStandard);
        }

    }

    @Override
    public void onSetEncodeConfigEXResult(int result) {
        if (mCallback != null) {
            mCallback.onSetEncodeConfigEX(result);
        }
    }

    @Override
    public void onSetEncodeConfigResult(int result) {
        if (mCallback != null) {
            mCallback.onSetEncodeConfig(result);
        }
    }

    /**
     * Same storing rules as onGetEncodeConfigResult; channelName is passed through to the listener
     * without being kept.
     */
    @Override
    public void onGetEncodeConfigEXResult(int result, CFG_ENCODE_INFO encodeInfo,
                                          EncodeCapabilities encodeCapabilities, VideoStandar videoStandard, ArrayList<String> channelName) {
        if (mCallback != null) {
            if (result == 0) {
                mEncodeInfo = CloneUtils.clone(encodeInfo);
                mTempEncodeInfo = CloneUtils.clone(encodeInfo);
                mEncodeCapabilities = encodeCapabilities;
                mVideoStandard = videoStandard;
            } else {
                mEncodeInfo = CloneUtils.clone(mTempEncodeInfo);
            }

            mCallback.onGetEncodeConfigEX(result, mEncodeInfo, mEncodeCapabilities, mVideoStandard, channelName);
        }
    }

    /**
     * Listener supplied through setCallback; the get methods receive mEncodeInfo itself, so
     * changes a listener makes to it are changes to the manager's copy.
     */
    public interface EncodeCallback {
        void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
                                 VideoStandar videoStandard, ArrayList<String> channelName);
        void onGetEncodeConfig(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
                               VideoStandar videoStandard);
        void onSetEncodeConfig(int result);
        void onSetEncodeConfigEX(int result);
    }
}
