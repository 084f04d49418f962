/*
 * Edits which alarm parts of an alarm box are armed in each of three scene modes (home, outside,
 * custom), then writes the result to the box. Start-up reads the box and its cached status config
 * from the intent, loads the box's parts and seeds mMap with each part's mode state. One
 * BoxModeFragment at a time shows the parts for the chosen mode, and every click first copies that
 * fragment's part states into mMap. Saving fetches the box's "CommGlobal" config, rebuilds each
 * scene's alarm-input channel list from mMap in setDeviceConfig, writes it back, stores the modes
 * in preferences and closes.
 */
package com.mm.android.direct.alarm.box;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.buss.alarmbox.SetAlarmBoxModeTask.SetModeFininshListener;
import com.mm.buss.commonmodule.commonconfig.ConfigManager;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BoxModeSettingActivity extends BaseFragmentActivity implements OnClickListener, SetModeFininshListener, ConfigManager.ConfigCallback {
	/**
	 * The box being edited, read from the "alarmBoxInfo" extra; initModeData replaces its child
	 * parts with the database parts, and a save replaces them with the fragment's parts.
	 */
	AlarmBoxDevice mCurAlarmBox;
    SharedPreferences mPrefs;
    AlarmBoxMode mCurrentMode;
    ImageView mTitleLeft, mTitleRight;
    TextView mTitleCenter;
    /**
     * Mode tabs; gotoFragment marks exactly one of the three as selected.
     */
    View mHomeView, mOutSideView, mCustomView;
    /**
     * Scene code of the shown mode: 2 for home, 1 for outside, 8 for custom, the same codes
     * setDeviceConfig compares with a scene's emName.
     */
    int mMode;
    BoxModeFragment mModeFragment;
    /**
     * Index into stuScense for the shown mode: 1 for home, 0 for outside, 2 for custom.
     */
    int mSceneIndex = 0;
    /**
     * Maps a part's serial name to its mode-state number and is shared by all three tabs. It
     * outlives each fragment, so edits in one tab survive a switch to another and are what
     * setDeviceConfig writes. Parts with the same serial name share one entry.
     */
    HashMap<String, Integer> mMap;
    /**
     * Starts as the "alarmBoxStateInfo" extra and is replaced by the config fetched from the box
     * before each write.
     */
    CFG_COMMGLOBAL_INFO mCfg_COMMGLOBAL_INFO;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.alarmbox_mode_setting);
        // initView must run before initData because initModeData reads mPrefs, which initView
        // sets. The fragment is created last because its arguments carry the loaded box.
        initView();
        initData();
        // The switch in gotoFragment needs a non-null "mode" extra.
        AlarmBoxMode mode = (AlarmBoxMode) getIntent().getSerializableExtra("mode");
        gotoFragment(mode);
        // Registering as the ConfigManager callback routes the async get and set results to
        // onGetNewDevConfigResult and OnSetNewDevConfigResult.
        ConfigManager.instance().setCallback(this);
    }

    private void initView() {
        initTitle();
        mHomeView = findViewById(R.id.home_mode_setting_view);
        mOutSideView = findViewById(R.id.outside_mode_setting_view);
        mCustomView = findViewById(R.id.custom_mode_setting_view);

        mHomeView.setOnClickListener(this);
        mOutSideView.setOnClickListener(this);
        mCustomView.setOnClickListener(this);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void initTitle() {
        mTitleLeft =  (ImageView) findViewById(R.id.title_left_image);
        mTitleLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
        mTitleLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleRight = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        mTitleRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
        mTitleRight.setVisibility(View.VISIBLE);
        // The save button shares onClick with the mode tabs and is told apart by its view id.
        mTitleRight.setOnClickListener(this);
    }

    private void initData() {
        mCurAlarmBox = (AlarmBoxDevice) getIntent().getSerializableExtra("alarmBoxInfo");
        mCfg_COMMGLOBAL_INFO = (CFG_COMMGLOBAL_INFO) getIntent().getSerializableExtra("alarmBoxStateInfo");
        initModeData();
    }

    private void initModeData() {
        // Parts are looked up by the box's IP and replace whatever child list came with the extra.
        ArrayList<AlarmPart> list = (ArrayList<AlarmPart>)AlarmPartManager.instance().getAlarmPartByType(mCurAlarmBox.getIp());
        mCurAlarmBox.setChildDevices(list);

        mMap = new HashMap<String, Integer>();
        AlarmBoxHelper.getHomeConfig(mPrefs, mCurAlarmBox); //每次装入当前模式的配置信息

        // Seeds the cache from the states held on the parts after the preference load above; a
        // later part with a repeated serial name overwrites the earlier entry.
        for (AlarmPart part : mCurAlarmBox.getChildDevices()) {
        	mMap.put(part.getSnName(), part.getModeState());
        }
    }

	private void syncDataFromBox() {
		if (mCfg_COMMGLOBAL_INFO != null) {
            for (AlarmPart part : mCurAlarmBox.getChildDevices()) {
                CFG_SCENE_INFO scene = mCfg_COMMGLOBAL_INFO.stuScense[0];
                int pnAlarmInChannels[] = null;
                int modeState;
                if (scene.nRetAlarmInChannelsCount != 0) {
                    pnAlarmInChannels = scene.pnAlarmInChannels;
                    for (int i = 0; i < scene.nRetAlarmInChannelsCount; i++){
                        if (part.getChannelID() == pnAlarmInChannels[i]){
                            modeState = AlarmBoxHelper.convertModeToNum(AlarmBoxMode.OUTSIDE, part, true);
                            mMap.put(part.getSnName(), modeState);
                            part.setModeState(modeState);
                        } else {
                            modeState = AlarmBoxHelper.convertModeToNum(AlarmBoxMode.OUTSIDE, part, false);
                            mMap.put(part.getSnName(), modeState);
                            part.setModeState(modeState);
                        }
                    }
                }

                scene = mCfg_COMMGLOBAL_INFO.stuScense[1];
                if (scene.nRetAlarmInChannelsCount != 0) {
                    pnAlarmInChannels = scene.pnAlarmInChannels;
                    for (int i = 0; i < scene.nRetAlarmInChannelsCount; i++){
                        if (part.getChannelID() == pnAlarmInChannels[i]){
                            modeState = AlarmBoxHelper.convertModeToNum(AlarmBoxMode.HOME, part, true);
                            mMap.put(part.getSnName(), modeState);
                            part.setModeState(modeState);
                        } else {
                            modeState = AlarmBoxHelper.convertModeToNum(AlarmBoxMode.HOME, part, false);
                            mMap.put(part.getSnName(), modeState);
                            part.setModeState(modeState);
                        }
                    }
                }

                scene = mCfg_COMMGLOBAL_INFO.stuScense[2];
                if (scene.nRetAlarmInChannelsCount != 0) {
                    pnAlarmInChannels = scene.pnAlarmInChannels;
                    for (int i = 0; i < scene.nRetAlarmInChannelsCount; i++){
                        if (part.getChannelID() == pnAlarmInChannels[i]){
                            modeState = AlarmBoxHelper.convertModeToNum(AlarmBoxMode.CUSTOM, part, true);
                            mMap.put(part.getSnName(), modeState);
                            part.setModeState(modeState);
                        } else {
                            modeState = AlarmBoxHelper.convertModeToNum(AlarmBoxMode.CUSTOM, part, false);
                            mMap.put(part.getSnName(), modeState);
                            part.setModeState(modeState);
                        }
                    }
                }
            }
        }
	}

	private void gotoFragment(AlarmBoxMode mode) {
        mCurrentMode = mode;
        // Each switch builds a fresh fragment from the box's parts. Edits from the previous tab
        // are kept only because onClick copied them into mMap first.
        mModeFragment = new BoxModeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mode", mode);
        bundle.putSerializable("alarmBoxInfo", mCurAlarmBox);
        mModeFragment.setArguments(bundle);
        switchFragment(mModeFragment, R.id.mode_container);
        switch (mode) {
            case HOME:
                mHomeView.setSelected(true);
                mOutSideView.setSelected(false);
                mCustomView.setSelected(false);
                mMode = 2;
                mSceneIndex = 1; // 居家布防
                break;
            case OUTSIDE:
                mHomeView.setSelected(false);
                mOutSideView.setSelected(true);
                mCustomView.setSelected(false);
                mMode = 1;
                mSceneIndex = 0; // 外出布防
                break;
            case CUSTOM:
                mHomeView.setSelected(false);
                mOutSideView.setSelected(false);
                mCustomView.setSelected(true);
                mMode = 8;
                mSceneIndex = 2;
                break;
            default:
                break;
        }
    }

    public void switchFragment(Fragment fragment, int id) {
        // A null fragment is ignored. The replace is committed asynchronously, so the new fragment
        // is attached after this method returns.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(id, fragment);
            ft.commit();
        }
    }

	@Override
	public void onClick(View view) {
	    //1. save current mode
	    saveModeCache(mCurrentMode);
        // The map must be saved before either branch. Tab clicks replace the fragment, whose edits
        // would otherwise be lost, and the save path reads mMap in setDeviceConfig.
        switch (view.getId()) {
            case com.mm.android.playmodule.R.id.title_right_image:
                // The fragment's parts become the box's parts, so the preference save after a
                // successful write sees the edited states.
                mCurAlarmBox.setChildDevices(mModeFragment.getChilds());
                showProgressDialog(com.mm.android.playmodule.R.string.common_msg_save_cfg, false);
                // This only starts the read; the write happens when the read result arrives.
                getDeviceConfig(mCurAlarmBox);
                break;
            case R.id.home_mode_setting_view:
                gotoFragment(AlarmBoxMode.HOME);
                break;
            case R.id.outside_mode_setting_view:
                gotoFragment(AlarmBoxMode.OUTSIDE);
                break;
            case R.id.custom_mode_setting_view:
                gotoFragment(AlarmBoxMode.CUSTOM);
                break;
            default:
                break;
        }
    }

	@Override
	public void callbackSetMode(boolean result) {
		// On success, only the current mode is stored in preferences. In both cases the progress
		// dialog is hidden and the screen closes.
		if (result){
			showToast(R.string.common_msg_save_cfg_success, 20000);
			AlarmBoxHelper.saveModeConfig(mPrefs, mCurAlarmBox, mCurrentMode);
		}else{
			showToast(R.string.common_msg_save_cfg_failed, 0);
		}
		hindProgressDialog();
		finish();
	}

    private void getDeviceConfig(final AlarmBoxDevice device) {
        // A fresh config object sized by the fragment's part count is passed to the async read
        // under the "CommGlobal" name with channel -1; the result arrives in
        // onGetNewDevConfigResult.
        int count = mModeFragment.getChilds().size();
        final CFG_COMMGLOBAL_INFO info = new CFG_COMMGLOBAL_INFO(count);
        ConfigManager.instance().getNewDevConfigAsync(device, -1, "CommGlobal", info);
    }

    private void setDeviceConfig(final AlarmBoxDevice device) {
        // Rewrites all three scenes of the fetched config. Each scene's mode comes from its emName
        // code (2 home, 1 outside, 8 custom), and any other code is treated as home.
        for (int i = 0; i < 3; i++) {
            CFG_SCENE_INFO sceneTemp = mCfg_COMMGLOBAL_INFO.stuScense[i];
            AlarmBoxMode mode = AlarmBoxMode.HOME;
            if (sceneTemp.emName == 2) {
                mode = AlarmBoxMode.HOME;
            }
            else if (sceneTemp.emName == 1) {
                mode = AlarmBoxMode.OUTSIDE;
            }
            else if (sceneTemp.emName == 8) {
                mode = AlarmBoxMode.CUSTOM;
            }

            // j counts enabled parts and packs their channel IDs at the front of the array.
            // Example: parts on channels 3, 5 and 7, where only 3 and 7 are enabled, give
            // pnAlarmInChannels starting 3, 7 and a count of 2.
            int j = 0;
            for (AlarmPart part : mModeFragment.getChilds()) {
                // Every fragment part must have an entry in mMap, because the Integer is unboxed
                // to int.
                int modeSate = mMap.get(part.getSnName());
                if (AlarmBoxHelper.isAlarmPartEnableInMode(mode, modeSate)) {
                    sceneTemp.pnAlarmInChannels[j] = part.getChannelID();
                    j++;
                }
            }

            sceneTemp.nAlarmInChannelsCount = j;
            mCfg_COMMGLOBAL_INFO.stuScense[i] = sceneTemp;
        }
        ConfigManager.instance().setNewDevConfigAsync(device, -1, "CommGlobal", mCfg_COMMGLOBAL_INFO);
    }

    @Override
    public void onGetNewDevConfigResult(int result, int chennelNum,
            Object data) {
        // A failed read, or data of an unexpected type, stops the save and leaves the screen open
        // so the user can try again.
        if (result != 0) {
            hindProgressDialog();
            showToast(R.string.common_msg_save_cfg_failed, 0);
            return;
        }
        if (!(data instanceof CFG_COMMGLOBAL_INFO)) {
            hindProgressDialog();
            showToast(R.string.common_msg_save_cfg_failed, 0);
            return;
        }
        // The box's own config replaces the intent copy, so scene fields other than the channel
        // lists are written back as they were read.
        mCfg_COMMGLOBAL_INFO = (CFG_COMMGLOBAL_INFO) data;
        setDeviceConfig(mCurAlarmBox);
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        // Success stores every mode's settings in preferences and closes the screen. Failure only
        // reports the error and keeps the edits on screen.
        hindProgressDialog();
        if (result != 0) {
            showToast(R.string.common_msg_save_cfg_failed, 0);
            return;
        }
        showToast(R.string.common_msg_save_cfg_success, 20000);
        AlarmBoxHelper.saveAllModeConfig(mPrefs, mCurAlarmBox);
        finish();
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int chennelNum,
            Object data) {
    }

    public void saveModeCache(AlarmBoxMode mode) {
    	// Copies each part state shown in the fragment into mMap, overwriting entries by serial
    	// name.
    	for (AlarmPart part : mModeFragment.getChilds()) {
        	mMap.put(part.getSnName(), part.getModeState());
        }
    }

    public HashMap<String, Integer> getCacheByMode(AlarmBoxMode mode) {
    	// Returns the one shared map whatever mode is passed.
    	return mMap;
    }
}
