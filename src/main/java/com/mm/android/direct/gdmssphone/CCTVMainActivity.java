package com.mm.android.direct.gdmssphone;

import android.support.v4.app.FragmentActivity;

/**
 * The main screen with its side menu. Only the side-menu state that UIUtility's helpers read and
 * set is here; the screen itself (BaseCCTVMainActivity, menu, pages) joins with the main-screen
 * issue.
 */
public class CCTVMainActivity extends FragmentActivity {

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
