/*
 * Hosts the area-detection screen. It picks landscape or portrait from the pad-mode flag and reads
 * the motion config, region info and channel id from the launching intent. It then places one
 * DetectAreaFragment built from those values into the content container.
 */
package com.mm.android.playmodule.p_areadetect;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;

@Route(path = "/DMSSPlayModule/activity/ DetectAreaPlayActivity")
public class DetectAreaActivity extends BaseMvpFragmentActivity{

    @Override
    protected void initLayout() {
        setContentView(R.layout.common_fragment_activity);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Pad mode locks the screen to landscape; any other device is locked to portrait.
        if(ProviderManager.getDMSSCompatibleProvider().isPadMode()){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }


        CFG_MOTION_INFO motion_info=(CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo=(RegionInfo) getIntent().getSerializableExtra("regionInfo");
        // Falls back to -1 when the caller did not put a channel id in the intent.
        int channelId=getIntent().getIntExtra("channel_id",-1);

        // Both extras are passed as read; newInstance uses the motion config when it is non-null
        // and otherwise falls back to the region info.
        Fragment fragment=DetectAreaFragment.newInstance(motion_info,channelId,regionInfo);

        switchContent(fragment);

    }


    /**
     * 切换Fragment
     * @param fragment 新的Fragment
     */
    public void switchContent(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content, fragment);

        // The commit goes through even after state has been saved, so a replacement made at that
        // point can be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }


}
