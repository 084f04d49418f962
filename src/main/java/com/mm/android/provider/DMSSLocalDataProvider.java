/*
 * Serves the play module's local settings by forwarding each getter and setter to one of three
 * preference providers. Decoding, PTZ, pre-playback time, push time, denoise and capture mode go
 * to the config provider. Memory play, auto playback and the first-memory-play flag go to the
 * general provider. Password protection state, the AES flag and the password go to the password
 * provider. Nothing is held here but the context, so every call reads or writes the preferences
 * themselves.
 */
package com.mm.android.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssConfigPreferencesProvider;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssGeneralConfigPreferencesProvider;
import com.mm.android.direct.dataProvider.PreferencesProvider.DssPasswordPreferencesProvider;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;

/**
 * The app's local settings for the play module: read from and written to the same preferences
 * the settings screens use (local, general and password settings).
 */
@Route(path = "/MainModule/provider/DMSSLocalDataProvider")
public class DMSSLocalDataProvider implements IDMSSLocalData {
    /**
     * Set by init and never cleared; every accessor passes it to getProvider, so init must run
     * before any setting is read or written.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void uninit() {
    }

    /**
     * The three helpers fetch their provider anew on each call rather than keeping a reference
     * here.
     */
    private DssConfigPreferencesProvider config() {
        return DssConfigPreferencesProvider.getProvider(mContext);
    }

    private DssGeneralConfigPreferencesProvider general() {
        return DssGeneralConfigPreferencesProvider.getProvider(mContext);
    }

    private DssPasswordPreferencesProvider password() {
        return DssPasswordPreferencesProvider.getProvider(mContext);
    }

    @Override
    public void setHarddecoding(boolean harddecoding) {
        config().setHarddecoding(harddecoding);
    }

    @Override
    public boolean getHarddecoding() {
        return config().getHarddecoding();
    }

    @Override
    public void setPwdProtectState(int state) {
        password().setPwdProtectState(state);
    }

    @Override
    public int getPwdProtectState() {
        return password().getPwdProtectState();
    }

    @Override
    public void setMemoryPlay(boolean playback) {
        general().setMemoryPlay(playback);
    }

    @Override
    public void setAutoPlayback(boolean autoPlay) {
        general().setAutoPlayback(autoPlay);
    }

    @Override
    public boolean getMemoryPlay() {
        return general().getMemoryPlay();
    }

    @Override
    public boolean getAutoPlayback() {
        return general().getAutoPlayback();
    }

    @Override
    public boolean isFirstMemoryPlay() {
        return general().isFirstMemoryPlay();
    }

    @Override
    public void setMemoryPlayFirst(boolean isFirstInMemoryPlay) {
        general().setMemoryPlayFirst(isFirstInMemoryPlay);
    }

    @Override
    public int getPTZConfig() {
        return config().getPTZConfig();
    }

    @Override
    public void setPTZConfig(int ptzConfig) {
        config().setPTZConfig(ptzConfig);
    }

    @Override
    public int getPrePlaybackTime() {
        return config().getPrePlaybackTime();
    }

    @Override
    public void setPrePlaybackTime(int preTime) {
        config().setPrePlaybackTime(preTime);
    }

    @Override
    public int getPushTime() {
        return config().getPushTime();
    }

    @Override
    public void setPushTime(int pushTime) {
        config().setPushTime(pushTime);
    }

    @Override
    public int getDenoise() {
        return config().getDenoise();
    }

    @Override
    public void setDenoise(int decimal) {
        config().setDenoise(decimal);
    }

    @Override
    public boolean isEncodeAes() {
        return password().isEncodeAes();
    }

    @Override
    public void setIsAes(boolean token) {
        password().setIsAes(token);
    }

    @Override
    public int getCaptureMode() {
        return config().getCaptureMode();
    }

    @Override
    public void setCaptureMode(int mode) {
        config().setCaptureMode(mode);
    }

    @Override
    public void setPassword(String pwd) {
        password().setPassword(pwd);
    }

    @Override
    public String getPassword() {
        return password().getPassword();
    }
}
