/*
 * getEncodeInfo registers this object as EncodeManager's callback and asks for the channel's
 * config. When a read succeeds, the config and capabilities are kept and a form is built in the
 * container. The form holds a resolution spinner, frame-rate and bit-rate fields and a save
 * button. save writes the edited values into the kept config and sends the whole config back.
 * setIsMain rebuilds the form for the other stream from the same kept config without a new read.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.text.InputType;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.manager.encode.EncodeManager;
import com.mm.db.Device;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

/**
 * The encode settings of a channel's main or extra stream (resolution, frame rate, bit rate),
 * read from the device into the given container and written back with its save button. Results
 * reach the callback: 0, or the SDK error.
 */
public class FreamSettingView implements EncodeManager.EncodeCallback {

    /**
     * Both methods get 0 on success; onSetConfigResult also gets -1 when a field could not be
     * parsed.
     */
    public interface FrameSettingCallback {
        void onSetConfigResult(int result);

        void onGetConfigResult(int result);
    }

    private final Context mContext;
    private final Device mDevice;
    private final int mChannel;
    private boolean mIsMain;
    /**
     * Null when the passed view is not a ViewGroup; then no form is ever shown.
     */
    private final ViewGroup mContainer;
    private FrameSettingCallback mCallback;
    private CFG_ENCODE_INFO mEncodeInfo;
    private EncodeCapabilities mCaps;
    private Spinner mResolution;
    private EditText mFrameRate;
    private EditText mBitRate;

    /** subType: the stream shown first, StreamDispatcher.SD_STREAM the extra one, else the main one. */
    public FreamSettingView(Context context, Device device, int channel, int subType, View container) {
        mContext = context;
        mDevice = device;
        mChannel = channel;
        // Any subType other than SD_STREAM starts on the main stream.
        mIsMain = subType != StreamDispatcher.SD_STREAM;
        mContainer = container instanceof ViewGroup ? (ViewGroup) container : null;
    }

    public void setCallback(FrameSettingCallback callback) {
        mCallback = callback;
    }

    /** Reads the channel's encode config from the device. */
    public void getEncodeInfo() {
        // The callback must be set before the request so the result comes back to this view.
        EncodeManager.instance().setCallback(this);
        EncodeManager.instance().getEncodeConfig(mDevice, mChannel);
    }

    public void setIsMain(boolean isMain) {
        mIsMain = isMain;
        show();
    }

    private CFG_VIDEO_FORMAT format() {
        // Only the first entry of each stream array is shown and edited; needs mEncodeInfo to be
        // loaded.
        return mIsMain ? mEncodeInfo.stuMainStream[0].stuVideoFormat : mEncodeInfo.stuExtraStream[0].stuVideoFormat;
    }

    private void show() {
        // Nothing is drawn until a successful read has filled mEncodeInfo.
        if (mContainer == null || mEncodeInfo == null) {
            return;
        }
        mContainer.removeAllViews();
        LinearLayout form = new LinearLayout(mContext);
        form.setOrientation(LinearLayout.VERTICAL);
        CFG_VIDEO_FORMAT format = format();
        ArrayList<String> resolutions = new ArrayList<>();
        // Without capabilities the list offers only the current resolution.
        String[] offered = mCaps == null ? new String[0] : (mIsMain ? mCaps.mainResolutions : mCaps.extraResolutions);
        // Resolutions are written as "width*height", e.g. "1920*1080", the same form save splits.
        String current = format.nWidth + "*" + format.nHeight;
        for (String r : offered) {
            resolutions.add(r);
        }
        // A current size the device does not offer goes first, so indexOf below always finds it.
        if (!resolutions.contains(current)) {
            resolutions.add(0, current);
        }
        mResolution = new Spinner(mContext);
        mResolution.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, resolutions));
        mResolution.setSelection(resolutions.indexOf(current));
        mFrameRate = number(String.valueOf(format.nFrameRate));
        mBitRate = number(String.valueOf(format.nBitRate));
        Button save = new Button(mContext);
        save.setText(android.R.string.ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        form.addView(mResolution);
        form.addView(mFrameRate);
        form.addView(mBitRate);
        form.addView(save);
        mContainer.addView(form);
    }

    private EditText number(String value) {
        EditText text = new EditText(mContext);
        // Number input still allows an empty field, which save handles.
        text.setInputType(InputType.TYPE_CLASS_NUMBER);
        text.setText(value);
        return text;
    }

    /** Writes the values shown back to the device. */
    public void save() {
        int frameRate, bitRate;
        try {
            frameRate = Integer.parseInt(mFrameRate.getText().toString());
            bitRate = Integer.parseInt(mBitRate.getText().toString());
        } catch (NumberFormatException e) {
            // an empty field: the save fails and nothing is sent
            onSetEncodeConfig(-1);
            return;
        }
        // The edit goes straight into the kept config, so it stays even if the device rejects it.
        CFG_VIDEO_FORMAT format = format();
        // "1280*720" splits into width 1280 and height 720.
        String[] wh = String.valueOf(mResolution.getSelectedItem()).split("\\*");
        format.nWidth = Integer.parseInt(wh[0]);
        format.nHeight = Integer.parseInt(wh[1]);
        format.nFrameRate = frameRate;
        format.nBitRate = bitRate;
        EncodeManager.instance().setEncodeConfig(mDevice, mChannel, mEncodeInfo);
    }

    @Override
    public void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
                                    VideoStandar videoStandard, ArrayList<String> channelName) {
        // The extra channel names are ignored.
        onGetEncodeConfig(result, encodeInfo, encodeCapabilities, videoStandard);
    }

    @Override
    public void onGetEncodeConfig(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandard) {
        // A failed read keeps the old config and form, but the callback still gets the error.
        if (result == 0) {
            mEncodeInfo = encodeInfo;
            mCaps = encodeCapabilities;
            show();
        }
        if (mCallback != null) {
            mCallback.onGetConfigResult(result);
        }
    }

    @Override
    public void onSetEncodeConfig(int result) {
        if (mCallback != null) {
            mCallback.onSetConfigResult(result);
        }
    }

    @Override
    public void onSetEncodeConfigEX(int result) {
        // The EX result is handled the same as the plain one.
        onSetEncodeConfig(result);
    }
}
