/*
 * Stores DMSS playback, push, denoise, capture and password settings as getter and setter pairs.
 * Each setter here has a matching getter, so every setting has exactly one write method and one
 * read method.
 */
package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IDMSSLocalData extends IBaseProvider {
    // ===================== DMSS 流畅优先 =================
    void setHarddecoding(boolean harddecoding);

    boolean getHarddecoding();

    void setPwdProtectState(int state);

    int getPwdProtectState();

    void setMemoryPlay(boolean playback);

    void setAutoPlayback(boolean autoPlay);

    boolean getMemoryPlay();

    boolean getAutoPlayback();

    boolean isFirstMemoryPlay();

    void setMemoryPlayFirst(boolean isFirstInMemoryPlay);

    int getPTZConfig();

    void setPTZConfig(int ptzConfig);

    int getPrePlaybackTime();

    void setPrePlaybackTime(int preTime);

    int getPushTime();

    void setPushTime(int pushTime);

    int getDenoise();

    /**
     * The parameter is named decimal but is an int, matching the int returned by getDenoise.
     */
    void setDenoise(int decimal);

    boolean isEncodeAes();

    /**
     * Pairs with isEncodeAes; the parameter named token is the boolean flag itself.
     */
    void setIsAes(boolean token);

    int getCaptureMode();

    void setCaptureMode(int mode);

    void setPassword(String pwd);

    String getPassword();

}
