package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.presenter.CCTVMainPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The main screen: a side menu (the function list, its rows reordered by dragging, and the
 * settings row at its foot) and the page shown in main_content_fragment.
 */
public class CCTVMainActivity extends BaseCCTVMainActivity<CCTVMainPresenter> {

    /** The running main screen, for the pages that select its menu rows. */
    public static CCTVMainActivity instance;

    private View mLeftMenu;
    private View mSettingView;
    private View mPopBg;

    /** A page that sees Back first; false means it handled the key. */
    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cctv_main);
        mLeftMenu = findViewById(R.id.main_left_menu);
        mPopBg = findViewById(R.id.main_pop_bg);
        mSettingView = findViewById(R.id.main_menu_setting);
        mSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSpecialPage(MainNativationHelper.FunctionMode.settings, null);
                updateSettingView();
            }
        });
    }

    @Override
    protected void initData() {
        if (!goLocalFile(getIntent())) {
            super.initData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (goLocalFile(intent)) {
            setIntent(intent);
            return;
        }
        super.onNewIntent(intent);
    }

    /**
     * A snapshot or recording just saved opens the local files on its pictures (true) or videos
     * (false).
     */
    private boolean goLocalFile(Intent intent) {
        if (intent == null || !intent.hasExtra("snapshot_goto_local_file")) {
            return false;
        }
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getLocalFileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("snapshot_goto_local_file", intent.getBooleanExtra("snapshot_goto_local_file", true));
        fragment.setArguments(bundle);
        switchFragment(fragment);
        updateSelectedItem(getListPosition(4));
        return true;
    }

    @Override
    protected void switchFragment(Fragment fragment) {
        // The phone build has no fragment for some pages (cloud and file playback).
        if (fragment == null) {
            return;
        }
        mCurrentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_fragment, fragment)
                .commitAllowingStateLoss();
        setResideMenuState(false);
    }

    public void switchContent(Fragment fragment) {
        clearFragmentStack();
        switchFragment(fragment);
    }

    @Override
    protected void clearFragmentStack() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected void reLogin() {
        clearFragmentStack();
    }

    @Override
    public void updateSelectedItem(int selectedPos) {
        super.updateSelectedItem(selectedPos);
        mSettingView.setSelected(false);
    }

    /** Marks the settings row as the page shown. */
    public void updateSettingView() {
        updateSelectedItem(-1);
        mSettingView.setSelected(true);
    }

    public void setSelectedMenu(int position) {
        updateSelectedItem(position);
    }

    /** The menu row of a menu item id (raw/menu_listitems), -1 when the menu has none. */
    public int getListPosition(int xmlId) {
        for (int i = 0; i < mMenuListSwipeRecyclerAdapter.getItemCount(); i++) {
            if (mPresenter.getXmlIdByPos(i) == xmlId) {
                return i;
            }
        }
        return -1;
    }

    public void openResideeMenu() {
        setResideMenuState(true);
    }

    public boolean getResideMenuState() {
        return mLeftMenu.getVisibility() == View.VISIBLE;
    }

    public void setResideMenuState(boolean isOpened) {
        mLeftMenu.setVisibility(isOpened ? View.VISIBLE : View.GONE);
    }

    public void goCloudRecordQueryFragment(String deviceSn, String channelNum, int parentIndex) {
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getCloudRecordQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_INDEX", channelNum);
        bundle.putString("DEVICE_SNCODE", deviceSn);
        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", parentIndex);
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    public void goCloudStorageLoginFragment(int parentIndex) {
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getCloudStorageLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", parentIndex);
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    public void goCreateCloudStorageFragment() {
        switchFragment(ProviderManager.getDMSSCompatibleProvider().getCloudStorageCreateListFragment());
    }

    /** Dims the page while a pop-up list is open over it. */
    public void showPopBg() {
        mPopBg.setVisibility(View.VISIBLE);
    }

    public void hindPopBg() {
        mPopBg.setVisibility(View.GONE);
    }
}
