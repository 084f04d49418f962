/*
 * Shows the actions for one device passed in the intent and sends each row tap to a screen, a
 * dialog or an async query. Whether the id counts as cloud decides at creation which rows are
 * visible. For a local device, the flash light row stays hidden until an async alarm-caps query
 * through the shared ConfigManager singleton reports one. The activity registers as that
 * singleton's callback and clears it in onDestroy. Firmware versions are queried on each resume
 * and cached for the upgrade row. Results from child screens decide whether this screen closes
 * with a result or refreshes the name it shows.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.mm.android.direct.cctv.devicemanager.DeviceDetailActivity;
import com.mm.android.direct.cctv.devicemanager.model.DeviceAboutRingModel;
import com.mm.android.direct.cctv.remoteconfig.flashlight.FlashlightConfigActivity;
import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.upgrade.QueryDeviceVersionTask;
import com.cloud.buss.upgrade.UpGradeModule;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.params.DeviceVersion;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceEditActivity;
import com.mm.android.direct.cloud.devicemanager.CloudUpgradeActivity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.commonconfig.ConfigManager;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What can be done with one device (extra "device"): edit it (a cloud device in its edit hub), delete
 * it (a cloud device is unbound from the account), its flash light (a local device whose alarm caps
 * report one), and for a cloud device (id of 1000000 and more, its serial in getIp) its shares, ring sound,
 * ring volume, linked rings and firmware (current and new version; a newer one opens the upgrade). Returns
 * RESULT_OK when the device changed or was deleted, and passes 101 from the detail screen up.
 */
public class DeviceFunctionActivity extends BaseActivity implements View.OnClickListener, ConfigManager.ConfigCallback {
    /**
     * The device from extra "device"; it is replaced from the store, or updated in place, when an
     * edit screen returns without a result.
     */
    private Device mDevice;
    /**
     * The latest version record from the cloud query. It stays null until a query succeeds, and
     * while null an upgrade tap only shows the no-version toast.
     */
    private DeviceVersion mDeviceVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_function);
        // Read first, because every later step, starting with the title on the next line,
        // dereferences mDevice.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.title_center)).setText(mDevice.getDeviceName());
        findViewById(R.id.title_left_image).setOnClickListener(this);
        // Cloud test by id range: id 1000005 shows the cloud rows, while id 42 hides them and
        // starts the flash light caps query instead.
        boolean cloud = mDevice.getId() >= 1000000;
        findViewById(R.id.device_function_edit).setOnClickListener(this);
        findViewById(R.id.device_function_delete).setOnClickListener(this);
        findViewById(R.id.device_function_share).setOnClickListener(this);
        findViewById(R.id.device_function_ring_sound).setOnClickListener(this);
        findViewById(R.id.device_function_ring_volume).setOnClickListener(this);
        findViewById(R.id.device_function_share).setVisibility(cloud ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_function_ring_sound).setVisibility(cloud ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_function_ring_volume).setVisibility(cloud ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_function_ring_link).setOnClickListener(this);
        findViewById(R.id.device_function_ring_link).setVisibility(cloud ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_function_upgrade).setOnClickListener(this);
        findViewById(R.id.device_function_upgrade).setVisibility(cloud ? View.VISIBLE : View.GONE);
        findViewById(R.id.device_function_flash_light).setOnClickListener(this);
        // Hidden for every device at this point; in this class only OnQueryNewSystemInfoResult
        // makes it visible.
        findViewById(R.id.device_function_flash_light).setVisibility(View.GONE);
        if (!cloud) {
            // the row shows once the device's alarm caps report a flash light (as FlashPopWindow checks)
            ConfigManager.instance().setCallback(this);
            // The answer arrives later in OnQueryNewSystemInfoResult, not from this call.
            ConfigManager.instance().queryNewSystemInfoAsync(mDevice, 0, "alarm.getAlarmCaps", new CFG_CAP_ALARM_INFO());
        }
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int chennelNum, Object data) {
        // The row appears only on result 0 with alarm caps whose bFlashLight is set. Any failure
        // or other data leaves it hidden, with no message.
        if (result == 0 && data instanceof CFG_CAP_ALARM_INFO && ((CFG_CAP_ALARM_INFO) data).bFlashLight) {
            findViewById(R.id.device_function_flash_light).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetNewDevConfigResult(int result, int chennelNum, Object data) {
        // Answer to the FlashLight read started by the row's click. A nonzero result, or data of
        // another type, shows the mapped error and opens nothing.
        if (result != 0 || !(data instanceof CFG_FLASH_LIGHT)) {
            showToast(ErrorHelper.getError(result, this));
            return;
        }
        // The device id and the config just read go to the flash light screen as extras.
        startActivity(new Intent(this, FlashlightConfigActivity.class).putExtra("deviceId", mDevice.getId()).putExtra("flashLightInfo", (CFG_FLASH_LIGHT) data));
    }

    /**
     * No config write is started in this class, so the write result is ignored.
     */
    @Override
    public void OnSetNewDevConfigResult(int result) {
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so the shared ConfigManager no longer calls back into this
        // finished activity.
        ConfigManager.instance().setCallback(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the versions shown are refreshed after returning from the
        // upgrade screen. Devices without a cloud part skip the query.
        if (mDevice.getCloudDevice() != null) {
            getUpgradeState();
        }
    }

    /** The firmware versions as the cloud reports them (UpGradeModule), shown by onUpgradeState. */
    private void getUpgradeState() {
        // The query takes a list of serials; a one-element list is sent, and only the first
        // returned version is used.
        UpGradeModule.instance().queryDeviceVersion(Collections.singletonList(mDevice.getIp()), new QueryDeviceVersionTask.QueryDeviceVersionListener() {
            @Override
            public void onQueryDeviceVersionResult(int result, List<DeviceVersion> versions) {
                // Only result 20000 with a non-empty list updates the row; otherwise the row text
                // and mDeviceVersion keep their earlier values.
                if (result == 20000 && !versions.isEmpty()) {
                    onUpgradeState(versions.get(0).getSWVersion(), versions.get(0).getUpgradeVersion(), versions.get(0));
                }
            }
        });
    }

    private void onUpgradeState(String cuFwVersion, String newFwVersion, DeviceVersion deviceVersion) {
        // Cached so that a later upgrade tap compares the same record whose versions are on
        // screen.
        mDeviceVersion = deviceVersion;
        ((TextView) findViewById(R.id.device_function_upgrade)).setText(getString(R.string.device_function_upgrade, cuFwVersion, newFwVersion));
    }

    /** Opens the upgrade when the cloud's build is newer than the device's (as CloudUpgradeActivity compares them). */
    private void goCloudUpgrade() {
        // A missing record or build shows the no-version toast. So does a current build that
        // compares equal to or after the upgrade build as strings. For example, builds "B10" and
        // "B12" open the upgrade, while "B12" and "B12" do not.
        if (mDeviceVersion == null || mDeviceVersion.getSoftBuild() == null || mDeviceVersion.getUpgradeBuild() == null
                || mDeviceVersion.getSoftBuild().compareTo(mDeviceVersion.getUpgradeBuild()) >= 0) {
            showToast(com.mm.android.playmodule.R.string.device_settings_cloud_upgrade_no_version, 0);
            return;
        }
        // Passes the cached record and the serial (kept in getIp) under the keys "deviecVersion"
        // and "devSN".
        startActivity(new Intent(this, CloudUpgradeActivity.class).putExtra("deviecVersion", mDeviceVersion).putExtra("devSN", mDevice.getIp()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Edit goes two ways. A device with a cloud part opens the cloud edit hub with request
        // code 1; any other opens the detail screen in edit mode with request code 0.
        // onActivityResult tells them apart by that code.
        if (id == R.id.device_function_edit && mDevice.getCloudDevice() != null) {
            startActivityForResult(new Intent(this, CloudDeviceEditActivity.class).putExtra("device", mDevice.getCloudDevice()), 1);
        } else if (id == R.id.device_function_edit) {
            Intent intent = new Intent(this, DeviceDetailActivity.class);
            intent.putExtra("type", DeviceDetailActivity.TYPE_EDIT);
            intent.putExtra("id", mDevice.getId());
            intent.putExtra("deviceType", mDevice.getDeviceType());
            startActivityForResult(intent, 0);
        } else if (id == R.id.device_function_delete) {
            new CommonAlertDialog.Builder(this)
                    .setMessage(com.mm.android.playmodule.R.string.common_msg_del_confirm)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // A cloud device is unbound remotely and removed only once the server
                            // answers. A local one is removed from the device and channel stores
                            // at once.
                            if (mDevice.getCloudDevice() != null) {
                                unbind();
                                return;
                            }
                            DeviceManager.instance().delDeviceById(mDevice.getId());
                            // Its channels are dropped as well, looked up by the same device id.
                            ChannelManager.instance().deleteChannelsByDid(mDevice.getId());
                            // RESULT_OK tells the caller that its device list changed.
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, null).show();
        } else if (id == R.id.device_function_share) {
            Intent intent = new Intent(this, DeviceShareListActivity.class);
            intent.putExtra("shareDevice", mDevice);
            startActivity(intent);
        } else if (id == R.id.device_function_ring_sound) {
            // the ring sound screen tries a ring on the doorbell's linked rings: query them first
            new DeviceAboutRingModel().queryAboutRingList(mDevice.getCloudDevice().getDeviceType(), mDevice.getIp(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // msg.obj is cast to ArrayList<String> and passed on as the linked-ring list.
                    // The screen opens once for each message handled.
                    Intent intent = new Intent(DeviceFunctionActivity.this, DeviceRingSoundConfigActivity.class);
                    intent.putExtra("devSN", mDevice.getIp());
                    intent.putStringArrayListExtra("aboutedRingList", (ArrayList<String>) msg.obj);
                    startActivity(intent);
                }
            });
        } else if (id == R.id.device_function_ring_volume) {
            Intent intent = new Intent(this, DeviceRingVolumeConfigActivity.class);
            intent.putExtra("devSN", mDevice.getIp());
            startActivity(intent);
        } else if (id == R.id.device_function_flash_light) {
            // Registers again right before the read, so the FlashLight result reaches
            // onGetNewDevConfigResult even if the shared callback changed since onCreate.
            ConfigManager.instance().setCallback(this);
            ConfigManager.instance().getNewDevConfigAsync(mDevice, 0, "FlashLight", new CFG_FLASH_LIGHT());
        } else if (id == R.id.device_function_ring_link) {
            startActivity(new Intent(this, DeviceAboutRingActivity.class).putExtra("deviceEntity", mDevice.getCloudDevice()));
        } else if (id == R.id.device_function_upgrade) {
            goCloudUpgrade();
        } else {
            // The only other listener set is the title's back image, which closes the screen
            // without a result.
            finish();
        }
    }

    /** Unbinds a cloud device from the account and drops it (and its channels) from the account's list. */
    private void unbind() {
        // The serial in getIp identifies the device to the cloud. The task runs asynchronously and
        // answers in onUnBindDeviceResult.
        new UnBindDeviceTask(mDevice.getIp(), new UnBindDeviceTask.OnUnBindDeviceResultListener() {
            @Override
            public void onUnBindDeviceResult(int result) {
                // Any result but 20000 shows the mapped error and leaves the stored device and
                // this screen as they are.
                if (result != 20000) {
                    showToast(ErrorHelper.getError(result, DeviceFunctionActivity.this));
                    return;
                }
                // Cloud device and channel records are kept per account user, so the same user
                // name is used to drop the device by its cloud id and its channels by serial.
                String user = ProviderManager.getAccountCustomProvider().getUsername(3);
                DeviceDao.getInstance(DeviceFunctionActivity.this, user).deleteById(mDevice.getCloudDevice().getId());
                ChannelDao.getInstance(DeviceFunctionActivity.this, user).deleteBySn(mDevice.getIp());
                setResult(RESULT_OK);
                finish();
            }
        }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order matters: 101 from any child is passed up with its data first, then RESULT_OK
        // closes this screen too. Only when neither arrives does the request code pick which store
        // to refresh from.
        if (resultCode == 101) {
            setResult(101, data);
            finish();
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 0) {
            // the detail screen ends an edit without a result: show the device as stored now
            mDevice = DeviceManager.instance().getDeviceByID(mDevice.getId());
            ((TextView) findViewById(R.id.title_center)).setText(mDevice.getDeviceName());
        } else if (requestCode == 1) {
            // the cloud edit hub ends without a result: show the device as the account keeps it now
            mDevice.setCloudDevice(DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3))
                    .getDeviceById(mDevice.getCloudDevice().getId()));
            // The title follows the name of the re-read cloud record, copied into the wrapping
            // device.
            mDevice.setDeviceName(mDevice.getCloudDevice().getDeviceName());
            ((TextView) findViewById(R.id.title_center)).setText(mDevice.getDeviceName());
        }
    }
}
