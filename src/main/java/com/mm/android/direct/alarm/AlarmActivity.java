package com.mm.android.direct.alarm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.boxmanager.BoxManagerFragment;
import com.mm.android.direct.cspsslite.R;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

/**
 * The alarm-box main screen with its left menu. With a "box_id" extra it opens that box's page,
 * without one the list of boxes (BoxManagerFragment).
 */
public class AlarmActivity extends FragmentActivity {

    private boolean mLeftMenuOpened;
    private View mTitle;
    /** the box whose page is shown, or -1 */
    private int mCurDeviceId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_main);
        mTitle = findViewById(R.id.alarm_title);
        Device box = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("box_id", -1));
        if (box != null) {
            mCurDeviceId = box.getId();
            Fragment fragment = new AlarmBoxFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", box);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new BoxManagerFragment()).commit();
        }
    }

    public void openLeftMenu() {
        mLeftMenuOpened = true;
    }

    public void showTitle() {
        mTitle.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
    }

    /** Told that the box with this id was deleted: it is no longer the current box. */
    public void updateCureDevice(int deviceId) {
        if (mCurDeviceId == deviceId) {
            mCurDeviceId = -1;
        }
    }
}
