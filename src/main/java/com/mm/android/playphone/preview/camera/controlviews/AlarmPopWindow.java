/*
 * Pop-up listing the playing device's alarm outputs inside a scrolling vertical list.
 * showPopWindow displays it at once, then asks the device for its output count on a background
 * AsyncTask and adds one CheckBox per output on the UI thread. Each toggle sends its own
 * background NetSDK control call and undoes the check if that call fails. setDeviceId must be
 * called before showPopWindow, because the device is looked up by mDeviceId at show time.
 * AlarmOutCallBack hears when the list is filled and when the window closes.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.playmodule.R;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

/**
 * The alarm outputs of the playing device: one switch each; a switch turns its output on or off
 * on the device.
 */
public class AlarmPopWindow extends PopupWindow {
    /** NetSDK control type that switches an alarm output. */
    private static final int CTRL_ALARM_OUT = 0x10 + 0x300;
    /** NetSDK state query of the alarm channel counts. */
    private static final int QUERY_ALARM_CHANNEL_COUNT = 0x10 + 0x400;

    public interface AlarmOutCallBack {
        void onResult();

        void onDismiss();
    }

    private final Activity mActivity;
    private final LinearLayout mList;
    private int mDeviceId;
    private AlarmOutCallBack mCallBack;

    public AlarmPopWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        ScrollView scroll = new ScrollView(activity);
        mList = new LinearLayout(activity);
        mList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mList);
        setContentView(scroll);
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, however it happens, is forwarded to the callback if one is set.
                if (mCallBack != null) {
                    mCallBack.onDismiss();
                }
            }
        });
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public void setPortrait(boolean isPort) {
    }

    public void setDismissListener(AlarmOutCallBack callBack) {
        mCallBack = callBack;
    }

    public void showPopWindow(View parent, int width, int height, int x, int y) {
        setWidth(width);
        setHeight(height);
        showAsDropDown(parent, x, y);
        // The device is resolved on the UI thread and captured by both background tasks.
        final Device device = DeviceManager.instance().getDeviceByID(mDeviceId);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                NET_ALARM_CHANNEL_COUNT count = new NET_ALARM_CHANNEL_COUNT();
                // A zero login handle and a failed query both give a count of 0, which leaves the
                // list empty.
                if (handle.handle == 0 || !INetSDK.QueryDevState(handle.handle, QUERY_ALARM_CHANNEL_COUNT, count, 5000)) {
                    return 0;
                }
                return count.nLocalAlarmOut;
            }

            @Override
            protected void onPostExecute(Integer count) {
                // The list is cleared first, so showing again replaces the switches instead of
                // appending a second set.
                mList.removeAllViews();
                for (int i = 0; i < count; i++) {
                    addSwitch(device, i);
                }
                if (mCallBack != null) {
                    // onResult comes only after the switches are in place, including when there
                    // are none.
                    mCallBack.onResult();
                }
            }
        }.execute();
    }

    private void addSwitch(final Device device, final int index) {
        CheckBox box = new CheckBox(mActivity);
        // Labels count from 1: output index 0 shows "1".
        box.setText(String.valueOf(index + 1));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The listener is captured so it can be re-attached after a failed toggle is
                // undone.
                final CompoundButton.OnCheckedChangeListener listener = this;
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                        if (handle.handle != 0) {
                            // The command array carries the output index and 1 for on or 0 for
                            // off.
                            return INetSDK.ControlDevice(handle.handle, CTRL_ALARM_OUT, new int[]{index, isChecked ? 1 : 0}, 5000);
                        }
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean ok) {
                        if (!ok) {
                            // Detaching first stops setChecked from firing this listener and
                            // sending the opposite command to the device.
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(listener);
                            Toast.makeText(mActivity, R.string.device_function_control_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });
        mList.addView(box);
    }
}
