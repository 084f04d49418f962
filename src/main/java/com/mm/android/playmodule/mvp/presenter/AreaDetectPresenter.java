/*
 * Backs an area-detection editing screen. It loads a grid of region cells from the incoming
 * Bundle, plays live video of one channel behind the grid, and hands the edited grid back in an
 * Intent. mCurMode picks the source. In common detect mode the grid is copied out of a
 * CFG_MOTION_INFO. In any other mode it is taken from a RegionInfo. dispatchBundleData must run
 * before getMotionRegion, getRegionSize or updateMotionRegion, because those read the fields it
 * fills.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.model.BasePlayModel;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.p_areadetect.RegionInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class AreaDetectPresenter<T extends BaseAreaConstract.View, M extends IBasePlayModel> extends BasePlayPresenter<T, M> implements BaseAreaConstract.Presenter {

    private CFG_MOTION_INFO mMotionInfo;
    /**
     * Grid indexed [row][column] with one byte per cell. It is read by the view through
     * getMotionRegion and replaced by updateMotionRegion.
     */
    private byte[][] mMotionRegion;
    /**
     * Decides whether mMotionInfo or mRegionInfo is the source and destination of the grid. It is
     * overwritten from "integer_param" on each dispatchBundleData.
     */
    int mCurMode = PlayConstantHelper.COMMON_DETECT_MODE;
    private RegionInfo mRegionInfo;
    int mChannelId;

    public AreaDetectPresenter(T view) {
        super(view);
        mModel = (M) new BasePlayModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        mCurMode = bundle.getInt("integer_param");
        if (mCurMode == PlayConstantHelper.COMMON_DETECT_MODE) {
            mMotionInfo = (CFG_MOTION_INFO) bundle.getSerializable("motionDetect");
            if (mMotionInfo.abDetectRegion) {
                // When abDetectRegion is set, the size and cells come from the first stuRegion
                // entry only. Array.newInstance with {rows, cols}, for example {18, 22}, yields 18
                // rows of 22 bytes each. The source byRegion must be at least that large or the
                // copy throws.
                int[] size = {mMotionInfo.stuRegion[0].nMotionRow, mMotionInfo.stuRegion[0].nMotionCol};
                // A fresh array is filled cell by cell, so edits to mMotionRegion do not write
                // into mMotionInfo's own array.
                mMotionRegion = (byte[][]) Array.newInstance(byte.class, size);
                for (int i = 0; i < mMotionRegion.length; i++) {
                    for (int j = 0; j < mMotionRegion[i].length; j++) {
                        mMotionRegion[i][j] = mMotionInfo.stuRegion[0].byRegion[i][j];
                    }
                }

            } else {
                // Without a per-region entry, the top-level row and column counts and byRegion of
                // mMotionInfo are used instead.
                int[] size = {mMotionInfo.nMotionRow, mMotionInfo.nMotionCol};
                mMotionRegion = (byte[][]) Array.newInstance(byte.class, size);
                for (int i = 0; i < mMotionRegion.length; i++) {
                    for (int j = 0; j < mMotionRegion[i].length; j++) {
                        mMotionRegion[i][j] = mMotionInfo.byRegion[i][j];
                    }
                }
            }
        } else {
            mRegionInfo = (RegionInfo) bundle.getSerializable("regionInfo");
            // Unlike the copy above, this shares the same array object as mRegionInfo.byRegion.
            mMotionRegion = mRegionInfo.byRegion;
        }
        // Defaults to -1 when the key is absent. startPlay then finds no channel and only shows a
        // toast.
        mChannelId = bundle.getInt("channel_id", -1);
        // Playback is posted with DELAY_TIME on the inherited handler rather than started inline.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlay();
            }
        }, DELAY_TIME);
    }

    @Override
    protected void dispatchRecord(int error) {
    }

    @Override
    protected void audioPreAction() {
    }

    @Override
    protected void removeWindowAction(int index) {
    }

    @Override
    public byte[][] getMotionRegion() {
        return mMotionRegion;
    }

    @Override
    public int[] getRegionSize() {
        int[] size = new int[2];
        if (mCurMode == PlayConstantHelper.COMMON_DETECT_MODE) {
            // The size is read from the copied grid itself. Row 0 is indexed, so a grid with zero
            // rows throws here.
            size[0] = mMotionRegion.length;
            size[1] = mMotionRegion[0].length;
        } else {
            // Reports the declared row and column counts of RegionInfo rather than the array
            // lengths.
            size[0] = mRegionInfo.nRegionRow;
            size[1] = mRegionInfo.nRegionCol;
        }
        return size;
    }

    @Override
    public void startPlay() {
        Channel channel = mModel.getChannelById(mChannelId);
        // An unknown channel id stops here with a toast, so nothing is played.
        if (channel == null) {
            mView.get().showToastInfo(R.string.push_chn_not_exist, 0);
            return;
        }
        List<Integer> list = new ArrayList<>();
        list.add(mChannelId);
        // Builds real-time play parameters for window 0 from a one-element channel list. A null
        // result means nothing is played.
        PlayParams playParams = PlayHelper.getRTPlayParmsByChannelId(mView.get().getContextInfo(), 0, mPlayManager, list);
        if (playParams != null) {
            play(playParams);
        }
    }

    @Override
    public Intent updateMotionRegion(byte[][] region) {
        Intent intent = new Intent();
        if (mCurMode == PlayConstantHelper.COMMON_DETECT_MODE) {
            // The edited grid is stored and passed, together with mMotionInfo under "seria_param",
            // to the provider's setRegion. The result goes back under "motionDetect", the same key
            // dispatchBundleData reads.
            mMotionRegion = region;
            Bundle bundle = new Bundle();
            bundle.putSerializable("seria_param", mMotionInfo);
            ProviderManager.getDMSSMainProvider().setRegion(bundle, mMotionRegion);
            intent.putExtra("motionDetect", mMotionInfo);
        } else {
            // In region mode, the currently held grid is written back into mRegionInfo before it
            // is returned under "regionInfo".
            mRegionInfo.byRegion = mMotionRegion;
            intent.putExtra("regionInfo", mRegionInfo);
        }
        return intent;
    }


}
