/*
 * Passes the play component's window gestures on to the play view. The constructor registers an
 * inner OperationListener with the play manager. Each callback passes its arguments unchanged to
 * the view method of the same name, except control-button clicks, which are mapped to
 * WinClickType. The view is held weakly, so each callback first checks that it still exists and
 * drops the event if not.
 */
package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

/**
 * 窗口操作回调：选中、分割、翻页、双击、拖动窗口和窗口中央按钮，转给界面
 */
public class WindowOperationDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel>
        extends BaseDispatcher<T, F> {

    public enum WinClickType {
        open, refresh, replay
    }

    public WindowOperationDispatcher(WeakReference<T> view, F model, DMSSPlayManager playManager,
                                     DeviceSpecialManager specialManager, BasePlayPresenter presenter) {
        super(view, model, playManager, specialManager, presenter);
        // Registered here, so window events reach the view from the moment the dispatcher is
        // built.
        playManager.setOperationListener(new OperationListener());
    }

    /**
     * A non-static inner class, so it reads the dispatcher's current mView on every event.
     */
    private class OperationListener extends IOperationListener {

        @Override
        public void onWindowSelected(int winIndex) {
            if (mView.get() != null) {
                mView.get().onWindowSelected(winIndex);
            }
        }

        @Override
        public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
            if (mView.get() != null) {
                mView.get().onSelectWinIndexChange(newWinIndex, oldWinIndex);
            }
        }

        @Override
        public void onSplitNumber(int splitNumber, int curPage, int preSplitNumber, int prePage) {
            if (mView.get() != null) {
                mView.get().onSplitNumber(splitNumber, curPage, preSplitNumber, prePage);
            }
        }

        @Override
        public void onPageChange(int newPage, int prePage, int type) {
            if (mView.get() != null) {
                mView.get().onPageChange(newPage, prePage, type);
            }
        }

        @Override
        public void onWindowDBClick(int winIndex, int cellsInPage) {
            if (mView.get() != null) {
                mView.get().onWindowDBClick(winIndex, cellsInPage);
            }
        }

        @Override
        public void onMoveWindowBegin(int winIndex) {
            if (mView.get() != null) {
                mView.get().onMoveWindowBegin(winIndex);
            }
        }

        @Override
        public void onMovingWindow(int winIndex, float rawX, float rawY) {
            if (mView.get() != null) {
                mView.get().onMovingWindow(winIndex, rawX, rawY);
            }
        }

        @Override
        public boolean onMoveWindowEnd(int winIndex, float rawX, float rawY) {
            // Returns false when the view is gone, so the end of the drag counts as unhandled;
            // otherwise the view decides.
            return mView.get() != null && mView.get().onMoveWindowEnd(winIndex, rawX, rawY);
        }

        @Override
        public void onControlClick(int winIndex, ControlType type) {
            if (mView.get() == null) {
                return;
            }
            // Open and Refresh get their own types; every other control type, not only a replay
            // button, becomes replay.
            if (type == ControlType.Control_Open) {
                mView.get().onWinClick(winIndex, WinClickType.open);
            } else if (type == ControlType.Control_Refresh) {
                mView.get().onWinClick(winIndex, WinClickType.refresh);
            } else {
                mView.get().onWinClick(winIndex, WinClickType.replay);
            }
        }
    }
}
