// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// What the window grid reports of the user's touches: selection, split and page changes, double
// taps, dragging a window, and the open/refresh/replay buttons of a window.
package com.android.dahua.dhplaycomponent;

public abstract class IOperationListener {
    public enum ControlType { Control_Open, Control_Refresh, Control_Replay }

    public void onWindowSelected(int winIndex) {
    }

    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
    }

    public void onSplitNumber(int splitNumber, int curPage, int preSplitNumber, int prePage) {
    }

    /** type: 0 page turned, 1 window maximized, 2 window restored. */
    public void onPageChange(int newPage, int prePage, int type) {
    }

    public void onWindowDBClick(int winIndex, int cellsInPage) {
    }

    public void onMoveWindowBegin(int winIndex) {
    }

    public void onMovingWindow(int winIndex, float rawX, float rawY) {
    }

    public boolean onMoveWindowEnd(int winIndex, float rawX, float rawY) {
        return false;
    }

    public void onControlClick(int winIndex, ControlType type) {
    }
}
