package com.mm.android.playmodule.playback;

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
}
