package com.mm.android.direct.door;

import android.support.v4.app.FragmentActivity;

/**
 * The door-station main screen with its side menu. Only the side-menu state that UIUtility's
 * helpers read and set is here; the screen joins with the door-station issue.
 */
public class DoorActivity extends FragmentActivity {

    private boolean mResideMenuOpened;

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
