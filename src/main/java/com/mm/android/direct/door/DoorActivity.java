package com.mm.android.direct.door;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.door.devicemanager.DoorDeviceManagerFragment;
import com.mm.android.direct.door.eventmassage.DoorMessageFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The door-station main screen with its side menu: a title bar and the content the menu picks
 * (preview, device manager, messages), switched in with switchFragment. It opens on the preview,
 * menu group 0 child 0; the title bar is the messages page's (the other pages have their own).
 */
public class DoorActivity extends FragmentActivity {

    /** Asked first for key presses while its fragment is shown. */
    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public static DoorActivity instance;

    private View mTitle;
    /** the side menu: group 0, its children preview, device manager, messages */
    private ListView mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.door_main);
        mTitle = findViewById(R.id.title);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResideeMenu();
            }
        });
        mMenu = (ListView) findViewById(R.id.door_left_menu);
        mMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, new String[]{
                getString(R.string.main_menu_preview), getString(R.string.main_menu_device_manager), getString(R.string.main_menu_messages)}));
        mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchFragment(position == 1 ? new DoorDeviceManagerFragment()
                        : position == 2 ? new DoorMessageFragment() : new DoorPreviewFragment(), R.id.content);
                setSelectedMenu(0, position);
            }
        });
        if (savedInstanceState == null) {
            switchFragment(new DoorPreviewFragment(), R.id.content);
            setSelectedMenu(0, 0);
        }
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
            mTitle.setVisibility(fragment instanceof DoorMessageFragment ? View.VISIBLE : View.GONE);
            setResideMenuState(false);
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

    /** Marks the side-menu entry of the page shown: group 0, child 0 preview, 1 device manager, 2 messages. */
    public void setSelectedMenu(int group, int child) {
        if (group == 0) {
            mMenu.setItemChecked(child, true);
        }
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
        setResideMenuState(true);
    }

    public boolean getResideMenuState() {
        return mMenu.getVisibility() == View.VISIBLE;
    }

    public void setResideMenuState(boolean isOpened) {
        mMenu.setVisibility(isOpened ? View.VISIBLE : View.GONE);
    }
}
