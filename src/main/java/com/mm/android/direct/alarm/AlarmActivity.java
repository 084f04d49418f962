package com.mm.android.direct.alarm;

import android.support.v4.app.FragmentActivity;

/**
 * The alarm-box main screen with its left menu. Only the menu opening that UIUtility calls is
 * here; the screen joins with the alarm-box issue.
 */
public class AlarmActivity extends FragmentActivity {

    private boolean mLeftMenuOpened;

    public void openLeftMenu() {
        mLeftMenuOpened = true;
    }
}
