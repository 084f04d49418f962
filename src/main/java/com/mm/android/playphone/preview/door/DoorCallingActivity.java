package com.mm.android.playphone.preview.door;

import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;

/**
 * The screen a door call opens while the app is in front (DoorDataCenter navigates to this path,
 * spacing included): the door page in calling mode, given the call's extras ("msg", "NoAnswerCall").
 */
@Route(path = "/DMSSPlayModule/activity/ DoorCallingActivity")
public class DoorCallingActivity extends BaseMvpFragmentActivity {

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
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, DoorCallingFragment.newInstance(getIntent().getExtras()));
        ft.commitAllowingStateLoss();
    }
}
