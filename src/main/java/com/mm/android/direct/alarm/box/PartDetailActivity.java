package com.mm.android.direct.alarm.box;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.direct.cspsslite.R;

/**
 * Hosts a part's edit page and, in its place, the preview of the device linked to the part. The
 * edit page is built from the extras ("alarmPartInfo"), or from the edits saved with setBundle.
 */
public class PartDetailActivity extends FragmentActivity {

    /** name of the linked channel picked on the edit page, "" for none */
    public String mChannelName = "";
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_detail);
        mBundle = getIntent().getExtras();
        if (savedInstanceState == null) {
            switchContent(new PartEditFragment(), -1);
        } else {
            mBundle = savedInstanceState.getBundle("partBundle");
            mChannelName = savedInstanceState.getString("channelName", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("partBundle", mBundle);
        outState.putString("channelName", mChannelName);
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Shows fragment; deviceType -1 is the edit page, which gets the part's bundle.
     */
    public void switchContent(Fragment fragment, int deviceType) {
        if (fragment == null) {
            return;
        }
        if (deviceType == -1) {
            fragment.setArguments(mBundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
}
