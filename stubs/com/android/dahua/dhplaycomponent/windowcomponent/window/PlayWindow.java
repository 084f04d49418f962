// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// The window grid: maxCells cells shown split by split (1, 4, 9, 16) a page at a time. A tap
// selects a cell, a second tap on it within 300 ms is a double tap, a horizontal swipe of a
// quarter of the width turns the page. Window index and position are the same.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayWindow extends ViewGroup {
    private final List<CellWindow> cells = new ArrayList<CellWindow>();
    private final Map<Integer, Map<Object, Object>> flags = new HashMap<Integer, Map<Object, Object>>();
    private final Map<String, Integer> toolbarImages = new HashMap<String, Integer>();
    private PlayManagerProxy proxy;
    private int split = 4;
    private int curPage;
    private int selected;
    private boolean maximized;
    private float downX;
    private long lastTapTime;
    private int lastTapIndex = -1;

    public PlayWindow(Context context) {
        super(context);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the proxy's init: makes the cells. */
    public void bind(PlayManagerProxy proxy, int maxCells, int cellsPerPage) {
        this.proxy = proxy;
        removeAllViews();
        cells.clear();
        flags.clear();
        split = cellsPerPage;
        curPage = 0;
        selected = 0;
        maximized = false;
        for (int i = 0; i < maxCells; i++) {
            final CellWindow cell = new CellWindow(getContext(), i);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap(cell.winIndex);
                }
            });
            cell.openBtn.setOnClickListener(control(cell.winIndex, IOperationListener.ControlType.Control_Open));
            cell.refreshBtn.setOnClickListener(control(cell.winIndex, IOperationListener.ControlType.Control_Refresh));
            cell.replayBtn.setOnClickListener(control(cell.winIndex, IOperationListener.ControlType.Control_Replay));
            cells.add(cell);
            addView(cell);
        }
        showCurrentPage();
    }

    private OnClickListener control(final int winIndex, final IOperationListener.ControlType type) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(winIndex);
                if (proxy.operationListener() != null) {
                    proxy.operationListener().onControlClick(winIndex, type);
                }
            }
        };
    }

    private void tap(int winIndex) {
        long now = android.os.SystemClock.uptimeMillis();
        boolean doubleTap = winIndex == lastTapIndex && now - lastTapTime < 300;
        lastTapIndex = doubleTap ? -1 : winIndex;
        lastTapTime = now;
        setSelected(winIndex);
        if (doubleTap && proxy.operationListener() != null) {
            proxy.operationListener().onWindowDBClick(winIndex, getPageCellNumber());
        }
    }

    public void setSelected(int winIndex) {
        if (winIndex < 0 || winIndex >= cells.size()) {
            return;
        }
        int old = selected;
        selected = winIndex;
        IOperationListener l = proxy == null ? null : proxy.operationListener();
        if (l != null) {
            if (old != winIndex) {
                l.onSelectWinIndexChange(winIndex, old);
            }
            l.onWindowSelected(winIndex);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0
                && Math.abs(ev.getX() - downX) > getWidth() / 4f) {
            turnPage(ev.getX() < downX ? 1 : -1);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void turnPage(int step) {
        if (maximized) {
            return;
        }
        int page = curPage + step;
        if (page < 0 || page >= getPageCount()) {
            return;
        }
        int pre = curPage;
        curPage = page;
        showCurrentPage();
        setSelected(curPage * split);
        if (proxy.operationListener() != null) {
            proxy.operationListener().onPageChange(curPage, pre, 0);
        }
    }

    public void setSplitMode(int cellsPerPage) {
        int pre = getPageCellNumber();
        int prePage = getCurrentPage();
        maximized = false;
        split = cellsPerPage;
        curPage = selected / split;
        showCurrentPage();
        if (proxy.operationListener() != null) {
            proxy.operationListener().onSplitNumber(split, curPage, pre, prePage);
        }
    }

    public void maximizeWindow(int winIndex) {
        int prePage = getCurrentPage();
        selected = winIndex;
        maximized = true;
        showCurrentPage();
        if (proxy.operationListener() != null) {
            proxy.operationListener().onPageChange(winIndex, prePage, 1);
        }
    }

    public void resumeWindow(int winIndex) {
        int prePage = getCurrentPage();
        maximized = false;
        curPage = winIndex / split;
        showCurrentPage();
        if (proxy.operationListener() != null) {
            proxy.operationListener().onPageChange(curPage, prePage, 2);
        }
    }

    public int getSplitMode() { return split; }

    public int getCurrentPage() { return maximized ? selected : curPage; }

    public int getPageCellNumber() { return maximized ? 1 : split; }

    public int getPageCount() { return (cells.size() + getPageCellNumber() - 1) / getPageCellNumber(); }

    public boolean isInCurrentPage(int winIndex) {
        int n = getPageCellNumber();
        int start = getCurrentPage() * n;
        return winIndex >= start && winIndex < start + n;
    }

    private void showCurrentPage() {
        for (CellWindow cell : cells) {
            cell.setVisibility(isInCurrentPage(cell.winIndex) ? VISIBLE : GONE);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getPageCellNumber();
        int cols = (int) Math.round(Math.sqrt(n));
        int w = (r - l) / Math.max(cols, 1);
        int h = (b - t) / Math.max(cols, 1);
        int start = getCurrentPage() * n;
        for (CellWindow cell : cells) {
            int pos = cell.winIndex - start;
            if (pos >= 0 && pos < n) {
                int x = (pos % cols) * w;
                int y = (pos / cols) * h;
                cell.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                cell.layout(x, y, x + w, y + h);
            }
        }
    }

    public CellWindow getWindow(int winIndex) {
        return winIndex >= 0 && winIndex < cells.size() ? cells.get(winIndex) : null;
    }

    public int getSelectedWindowIndex() { return selected; }

    public int getWinPosition(int winIndex) { return winIndex; }

    public boolean isWindowMaximized() { return maximized; }

    public void showPlayRander(int winIndex) { cells.get(winIndex).render.setVisibility(VISIBLE); }

    public void hidePlayRander(int winIndex) { cells.get(winIndex).render.setVisibility(GONE); }

    public void addFlag(int winIndex, Object key, Object value) {
        Map<Object, Object> m = flags.get(winIndex);
        if (m == null) {
            m = new HashMap<Object, Object>();
            flags.put(winIndex, m);
        }
        m.put(key, value);
    }

    public Object getFlag(int winIndex, Object key) {
        Map<Object, Object> m = flags.get(winIndex);
        return m == null ? null : m.get(key);
    }

    /**
     * Flashing is only stored as a flag under "flash" plus btnType, and no button on the cell
     * blinks.
     */
    public void startToolbarBtnFlash(int winIndex, int btnType, FlashMode mode) {
        addFlag(winIndex, "flash" + btnType, mode);
    }

    /**
     * The mode argument is ignored here: stopping always stores null under the same key that
     * startToolbarBtnFlash set.
     */
    public void stopToolbarBtnFlash(int winIndex, int btnType, FlashMode mode) {
        addFlag(winIndex, "flash" + btnType, null);
    }

    public void setToolbarImage(String key, int resId) { toolbarImages.put(key, resId); }

    /**
     * Nothing is drawn on the cell; only the resource id registered by setToolbarImage is stored
     * as a flag, and null is stored when the key was never registered.
     */
    public void showToolbarImage(int winIndex, int btnType, String key) {
        Integer res = toolbarImages.get(key);
        addFlag(winIndex, "toolbar" + btnType, res);
    }

    public void setToolbarImageVisible(int winIndex, int btnType, int visibility) {
        addFlag(winIndex, "toolbarVisible" + btnType, visibility);
    }

    /** The PlayState ordinal: 0 playing, 1 stopped, 2 paused, 3 requesting, 4 failed, 5 seeking. */
    public int getPlayerStatus(int winIndex) { return proxy.status(winIndex); }

    public void resume(int winIndex) { cells.get(winIndex).render.setVisibility(VISIBLE); }

    public void closeAllAudio() { proxy.closeAllAudio(); }

    public void stopAudio(int winIndex) { proxy.closeAudio(winIndex); }

    /**
     * No zoom exists in this stub, because dispatchTouchEvent only turns pages, so the scale is 1
     * unless a "scale" flag was stored.
     */
    public float getScale(int winIndex) {
        Object s = getFlag(winIndex, "scale");
        return s == null ? 1f : (Float) s;
    }

    /**
     * This only stores 1 as the scale flag; there is no zoomed picture to reset.
     */
    public void setIdentity(int winIndex) { addFlag(winIndex, "scale", 1f); }

    /**
     * The direction is only stored as a flag; nothing is shown on the cell.
     */
    public void notifyPTZEvent(int winIndex, Direction direction) { addFlag(winIndex, "ptzEvent", direction); }

    /**
     * mask and time are ignored and 0 is always returned; only level is kept as a flag, so no play
     * policy takes effect.
     */
    public long setRealPlayPolicy(int winIndex, int mask, int level, int time) {
        addFlag(winIndex, "realPlayPolicy", level);
        return 0;
    }

    public void playContinuousFrame(int winIndex) { proxy.setFrameMode(winIndex, false); }

    public void playNextFrame(int winIndex) { proxy.setFrameMode(winIndex, true); }

    /**
     * With no decoder, neither the engine here nor the enhance mode below changes any picture;
     * both are only stored as flags.
     */
    public void setDecodeEngine(int winIndex, int engine) { addFlag(winIndex, "decodeEngine", engine); }

    public void setSEnhanceMode(int winIndex, int mode) { addFlag(winIndex, "enhanceMode", mode); }

    public void stopCurPageAsync() {
        int n = getPageCellNumber();
        int start = getCurrentPage() * n;
        for (int i = start; i < start + n && i < cells.size(); i++) {
            proxy.stopSingle(i);
        }
    }

    /**
     * rules is ignored here: the view always fills the whole cell and is not positioned by the
     * layout rules passed in.
     */
    public void placeCustomView(int winIndex, View view, int[] rules) {
        CellWindow cell = cells.get(winIndex);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        cell.addView(view, new CellWindow.LayoutParams(CellWindow.LayoutParams.MATCH_PARENT, CellWindow.LayoutParams.MATCH_PARENT));
    }

    public void removeCustomView(int winIndex, View view) {
        cells.get(winIndex).removeView(view);
    }
}
