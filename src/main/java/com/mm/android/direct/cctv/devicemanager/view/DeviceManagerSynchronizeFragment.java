/*
 * Uploads devices whose getFromCloudLocal() is 0 to the cloud account inside a modal dialog, then
 * reports how many succeeded and failed. onCreate collects those devices from three device groups.
 * onViewCreated starts a worker thread that uploads them one at a time, sets each success's flag
 * to 1, saves it, and posts a percentage to the UI thread. The stop button pauses the worker and
 * asks the user to continue or stop. After the last device a result dialog appears, and both
 * closing paths post a SynchronizeDeviceEvent on the default EventBus before dismissing.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DeviceManagerSynchronizeFragment extends DialogFragment implements View.OnClickListener{
    private View mRootLayout;

    private TextView mProgressText;

    /**
     * Created in onViewCreated, so it is null until the view exists; onClick and both buttons of
     * the stop dialog call into it.
     */
    private SynchronizeThread mSynchronizeThread;
    /**
     * Both counters are written only by the worker thread and read by synchronizeResult on the UI
     * thread; their sum is the number of devices processed so far.
     */
    private int mSuccessDeviceCount;
    private int mFailedDeviceCount;

    /**
     * Filled once in initData and not changed afterwards; its size is the denominator of the
     * progress percentage and the base of the remaining count.
     */
    private List<Device> mDevices;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Touches outside must not close the dialog, because the worker keeps running and its
        // later callbacks use getActivity() and the views.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.device_manager_synchronize_layout, null);
        initUI(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting the worker here means initUI has already set mProgressText and mRootLayout
        // before the first progress update is posted.
        synchronizeLocalDevice();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to run before super.onActivityCreated, which installs the dialog's
        // content view; after that point the window rejects feature requests.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent window background and a MATCH_PARENT size make the dialog fill the screen,
        // with only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Scans getAllDevice(0), (1) and (2) in that order and keeps only devices flagged 0. A device
     * set to 1 after a successful upload is therefore skipped on the next run.
     */
    private void initData(){
        mSuccessDeviceCount = 0;
        mFailedDeviceCount = 0;
        mDevices = new ArrayList<Device>();
        List<Device> devicesTempCCTV = DeviceManager.instance().getAllDevice(0);
        for (Device device : devicesTempCCTV) {
            if (device.getFromCloudLocal() == 0) {
                mDevices.add(device);
            }
        }
        List<Device> devicesTempDOOR = DeviceManager.instance().getAllDevice(1);
        for (Device device : devicesTempDOOR) {
            if (device.getFromCloudLocal() == 0) {
                mDevices.add(device);
            }
        }
        List<Device> devicesTempALARM = DeviceManager.instance().getAllDevice(2);
        for (Device device : devicesTempALARM) {
            if (device.getFromCloudLocal() == 0) {
                mDevices.add(device);
            }
        }
    }

    private void initUI(View view){
        mRootLayout = view.findViewById(R.id.synchronize_root_layout);
        view.findViewById(R.id.stop_synchronize_btn).setOnClickListener(this);
        mProgressText = (TextView) view.findViewById(R.id.import_progress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stop_synchronize_btn:
                // The flag is read only after the current upload returns, so the device in flight
                // still finishes and is counted before the worker waits.
                mSynchronizeThread.pasueThread();
                synchronizeResult(true);
                break;
        }
    }

    /**
     * 同步本地设备
     */
    private void synchronizeLocalDevice(){
        mSynchronizeThread = new SynchronizeThread();
        mSynchronizeThread.start();
    }

    /**
     * Posts to the UI thread because the worker also calls this. With true, the message shows
     * processed and remaining counts: 10 devices with 3 successes and 1 failure give 4 and 6. With
     * false, it shows successes and failures.
     */
    private void synchronizeResult(boolean isStopSynchronize){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress layout is hidden while the alert is up and made visible again only
                // if the user continues.
                mRootLayout.setVisibility(View.GONE);
                if (isStopSynchronize) {
                    String result = String.format(Locale.US, getString(com.mm.android.playmodule.R.string.device_manager_confirm_stop_synchronize),
                            mSuccessDeviceCount + mFailedDeviceCount, mDevices.size() - mSuccessDeviceCount - mFailedDeviceCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(result)
                            .setPositiveButton(com.mm.android.playmodule.R.string.device_manager_continue_synchronize, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                    mRootLayout.setVisibility(View.VISIBLE);
                                    // Clearing the pause flag lets the worker leave its wait loop
                                    // and go on to the next device.
                                    mSynchronizeThread.resumeThread();
                                }
                            }).setNegativeButton(com.mm.android.playmodule.R.string.device_manager_stop_synchronize, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // stopThread also clears pause, so the worker can leave its wait loop
                            // and return at the stop check without showing the final result
                            // dialog.
                            mSynchronizeThread.stopThread();
                            EventBus.getDefault().post(new SynchronizeDeviceEvent(""));
                            dialog.dismiss();
                            DeviceManagerSynchronizeFragment.this.dismiss();
                        }
                    }).show();
                } else {
                    String result = String.format(Locale.US, getString(com.mm.android.playmodule.R.string.device_manager_synchronize_result),
                            mSuccessDeviceCount, mFailedDeviceCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(result)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    EventBus.getDefault().post(new SynchronizeDeviceEvent(""));
                                    dialog.dismiss();
                                    DeviceManagerSynchronizeFragment.this.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Uploads mDevices in list order. pause and stop are volatile because the UI thread sets them
     * while this thread polls them between devices.
     */
    private class SynchronizeThread extends Thread {
        private volatile boolean pause = false;
        private volatile boolean stop = false;
        private final Object lock = new Object();

        public void pasueThread() {
            pause = true;
        }

        public void resumeThread() {
            pause = false;
        }

        private void stopThread() {
            stop = true;
            pause = false;
        }

        void onPause() {
        }

        @Override
        public void run() {
            super.run();
            // Nothing is uploaded unless the account provider returns a non-empty login password.
            String token = ProviderManager.getAccountProvider().getLoginPassword();
            if (!TextUtils.isEmpty(token)) {

                if (mDevices != null && mDevices.size() > 0) {
                    for (int i = 0; i < mDevices.size(); i ++) {
                            // Builds the upload entity from the device's own fields plus the
                            // displayed account username; the trailing 0 and two empty strings are
                            // the same for every device.
                            LocalDeviceToCloudEntity localDeviceToCloudEntity = new LocalDeviceToCloudEntity(ProviderManager.getAccountProvider().getShowUsername(),
                                    mDevices.get(i).getDeviceType(), mDevices.get(i).getType(), mDevices.get(i).getIp(), mDevices.get(i).getPort(), mDevices.get(i).getUserName(),
                                    mDevices.get(i).getPassWord(), mDevices.get(i).getDeviceName(), mDevices.get(i).getChannelCount(), mDevices.get(i).getPreviewType(),
                                    mDevices.get(i).getPlaybackType(), 0, "", "");
                            //单独处理门口机：上传仅声音标志及房间号
                            if (mDevices.get(i).getType() == 1 && mDevices.get(i) instanceof DoorDevice) {
                                // A getSoundOnly() value of 0 becomes the string "false"; any
                                // other value becomes "true".
                                localDeviceToCloudEntity.setSoundOnly(((DoorDevice)mDevices.get(i)).getSoundOnly() == 0 ? "false" : "true");
                                localDeviceToCloudEntity.setRoomName(((DoorDevice)mDevices.get(i)).getmRoomNo());
                                localDeviceToCloudEntity.setShowRoomName(((DoorDevice)mDevices.get(i)).getmShowRoomNo());
                            }

                            try {
                                // Blocking call with a 15000 timeout argument. A false result and
                                // a BusinessException are both counted as failures.
                                boolean result = ProviderManager.getSassProvider().addLocalDeviceToCloud(localDeviceToCloudEntity, 15000);
                                LogHelper.d("blue", "device i = " +  i +  "result = " + result, null);
                                if (result) {
                                    mSuccessDeviceCount ++;
                                    Device device = mDevices.get(i);
                                    // Saving flag 1 makes initData exclude this device the next
                                    // time the fragment opens.
                                    device.setFromCloudLocal(1);
                                    DeviceManager.instance().updateDevice(device);
                                } else {
                                    mFailedDeviceCount ++;
                                }

                                // Integer percentage of devices processed; for example, after the
                                // 3rd of 7 devices it is 3*100/7 = 42.
                                final int progress = (i + 1) * 100 / mDevices.size();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressText.setText(getString(com.mm.android.playmodule.R.string.device_manager_synchronize_progress) + progress + "%...");
                                    }
                                });
                            } catch (BusinessException e) {
                                e.printStackTrace();
                                // On this path the progress text is not refreshed for this device;
                                // the next device that completes without an exception updates it.
                                mFailedDeviceCount ++;
                            }

                            // 暂停期间在此等待恢复
                            while (pause) {
                                onPause();
                            }
                            if (stop) {
                                return;
                            }
                    }
                    // Reached only after every device has been attempted without a stop request.
                    synchronizeResult(false);
                } else {
                    LogHelper.d("blue", "no device", null);
                    // When no device was collected, the fragment dismisses itself without showing
                    // a result or posting an event.
                    dismiss();
                }
            }
        }
    };
}
