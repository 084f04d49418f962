/*
 * Reads and adjusts the picture color settings (brightness, contrast, hue and saturation) for a
 * play window's channel. Each window index has its own Color_module. getColorState and
 * setColorState show a wait dialog and start the device request, and ColorModule reports back
 * through onGetColorConfig and onSetColorConfig, which close the dialog and show any errors. After
 * a successful read, onGetColorConfig also queries the color capabilities of the selected window's
 * channel and keeps them in mColorOutData.
 */
package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.AV_CFG_VideoColor;
import com.company.NetSDK.CFG_CAP_VIDEOINPUT_INFO_EX;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.manager.color.Color_module;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.color.ColorModule;
import com.mm.buss.cctv.color.QueryColorCapsTask;
import com.mm.db.Device;

import java.lang.ref.WeakReference;

public class ColorDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> implements ColorModule.ColorCallBack {

    /**
     * One module per window index, all created in the constructor, so winIndex must be between 0
     * and 255.
     */
    private Color_module[] mColors = new Color_module[256];

    private CFG_CAP_VIDEOINPUT_INFO_EX mColorOutData ;
    public ColorDispatcher(WeakReference<T> viewWeakReference, F model, DMSSPlayManager playManager, DeviceSpecialManager specialManager, BasePlayPresenter basePlayPresenter) {
        super(viewWeakReference, model, playManager, specialManager, basePlayPresenter);
        // Registers this dispatcher with the shared ColorModule instance so that the config
        // callbacks arrive here.
        ColorModule.instance().setCallback(this);

        for (int i = 0; i < mColors.length; i++) {
            Color_module color = new Color_module();
            mColors[i] = color;
        }
    }

    /**
     * The dialog shown here is closed by onGetColorConfig, or by the capability query it starts.
     */
    public void getColorState(int winIndex) {
        WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(winIndex));
        Device    device      = PlayHelper.windowInfoToDevice(windowInfo);
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        mColors[winIndex].getColorConfig(device, windowInfo.getChannelNum());
    }

    public void setColorState(int winIndex, int modifyType, boolean isAdd) {
        mView.get().showProgressDialog(R.string.common_msg_wait,false);

        // The window module's current values are edited in place and then written back with
        // setColorConfig. Types 4 to 7 choose brightness, contrast, hue and saturation, type 8
        // resets the module instead, and any other type writes the values back unchanged.
        AV_CFG_VideoColor videoColor = mColors[winIndex].getVideoColor();
        switch (modifyType) {
            case 4:
                videoColor.nBrightness = getProgress(videoColor.nBrightness, isAdd);
                break;
            case 5:
                videoColor.nContrast = getProgress(videoColor.nContrast, isAdd);
                break;
            case 6:
                videoColor.nHue = getProgress(videoColor.nHue, isAdd);
                break;
            case 7:
                videoColor.nSaturation = getProgress(videoColor.nSaturation, isAdd);
                break;
            case 8:
                mColors[winIndex].resert();
                return;
            default:
                break;
        }
        mColors[winIndex].setColorConfig();
    }

    /**
     * Steps by 10 and clamps the result to 0..100. For example, 95 raised gives 100, and 5 lowered
     * gives 0.
     */
    private int getProgress(int defalutProgress, boolean isAdd){
        int distance = 10;
        int result = isAdd ? defalutProgress + distance : defalutProgress - distance;
        if(result > 100){
            result = 100;
        }
        if(result < 0){
            result = 0;
        }
        return result;
    }

    @Override
    public void onGetColorConfig(int nError) {
        if (nError != 0) {
            mView.get().hideProgressDialog();
            // One specific error code is shown with its own text. Every other failure is reported
            // with the fixed code 60004 instead.
            if (nError == -2147483623) {
                mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorStr(mView.get().getContextInfo(), nError, ""), 0);
            } else {
                mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorStr(mView.get().getContextInfo(), 60004, ""), 0);
            }
        } else {

            mView.get().showProgressDialog(R.string.common_msg_wait,false);
            // Looks up the currently selected window rather than the index passed to
            // getColorState, so the query targets whichever window is selected when the callback
            // arrives.
            WindowInfo windowInfo = PlayHelper.getWindowInfoByWindow(mPlayManager.getWindowChannelInfo(mPlayManager.getSelectedWinIndex()));
            Device device = PlayHelper.windowInfoToDevice(windowInfo);

            CFG_CAP_VIDEOINPUT_INFO_EX stuCfg = new CFG_CAP_VIDEOINPUT_INFO_EX();
            String szCommand = "devVideoInput.getCapsEx";

            QueryColorCapsTask task = new QueryColorCapsTask(device,
                    windowInfo.getChannelNum(), szCommand,stuCfg,
                    new QueryColorCapsTask.QueryColorCapsListener() {

                        @Override
                        public void onQueryColorCapsResult(int code,int channel, Object object) {

                            // The result code is not checked, and the returned object is cast and
                            // stored as it is.
                            mView.get().hideProgressDialog();

                            CFG_CAP_VIDEOINPUT_INFO_EX outstuCfg = (CFG_CAP_VIDEOINPUT_INFO_EX) object;
                            mColorOutData = outstuCfg;

                        }
                    });
            task.execute();

        }
    }

    @Override
    public void onSetColorConfig(int nError) {
        // The wait dialog is closed on both success and failure. Failures other than the specific
        // code are reported with 60005.
        mView.get().hideProgressDialog();
        if (nError != 0) {
            if (nError == -2147483623) {
                mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorStr(mView.get().getContextInfo(), nError, ""), 0);
            } else {
                mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getErrorStr(mView.get().getContextInfo(), 60005, ""), 0);
            }
        }
    }
}
