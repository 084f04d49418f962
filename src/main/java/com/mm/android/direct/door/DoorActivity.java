package com.mm.android.direct.door;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The door-station main screen with its side menu: a title bar and the content the menu picks
 * (preview, device manager, messages), switched in with switchFragment.
 */
public class DoorActivity extends FragmentActivity {

    /** Asked first for key presses while its fragment is shown. */
    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public static DoorActivity instance;

    private boolean mResideMenuOpened;
    /** the side-menu entry shown as selected: group and child */
    private int mSelectedGroup = -1;
    private int mSelectedChild = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.door_main);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void switchFragment(Fragment fragment, int containerId) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        }
    }

    /** The cloud records of a channel in the content area (CloudRecordQueryFragment). */
    public void goCloudRecordQueryFragment(String deviceSn, String channelNum, int parentIndex) {
        Fragment fragment = new CloudRecordQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_INDEX", channelNum);
        bundle.putString("DEVICE_SNCODE", deviceSn);
        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", parentIndex);
        fragment.setArguments(bundle);
        switchFragment(fragment, R.id.content);
    }

    /** The cloud storage sign-in in the content area; parentIndex tells the page its host. */
    public void goCloudStorageLoginFragment(int parentIndex) {
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getCloudStorageLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", parentIndex);
        fragment.setArguments(bundle);
        switchFragment(fragment, R.id.content);
    }

    public void goCreateCloudStorageFragment() {
        switchFragment(ProviderManager.getDMSSCompatibleProvider().getCloudStorageCreateListFragment(), R.id.content);
    }

    public void setSelectedMenu(int group, int child) {
        mSelectedGroup = group;
        mSelectedChild = child;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content);
        if (current instanceof OnKeyDownListener && ((OnKeyDownListener) current).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void openResideeMenu() {
        mResideMenuOpened = true;
    }

    public boolean getResideMenuState() {
        return mResideMenuOpened;
    }

    public void setResideMenuState(boolean isOpened) {
        mResideMenuOpened = isOpened;
    }
}
