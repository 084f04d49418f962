package com.mm.android.playmodule.playback;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.constract.BasePlaybackConstract;

/**
 * Base of the playback pages: a play page whose presenter plays records; hidden, it stops what
 * its page plays.
 */
public abstract class BasePlaybackFragment<T extends BasePlaybackConstract.Presenter> extends BasePlayFragment<T>
        implements BasePlaybackConstract.View {

    @Override
    protected void pageInvisibleAction() {
        mPresenter.stopPlayCurPage();
    }

    /**
     * Request 120 is the channel picker: code 1 with gIds and the span (multi pick), or RESULT_OK
     * with channelId (single pick); the presenter queries and plays what was picked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120 && resultCode != Activity.RESULT_CANCELED && data != null) {
            mPresenter.dispatchBundleData(data.getExtras());
        }
    }
}
