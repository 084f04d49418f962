/*
 * Keeps a rows-by-cols grid of byte cells, draws each nonzero cell as a translucent red rectangle
 * across the view, and lets touches set or clear the cell under the finger. setRowAndCol must come
 * first: it sizes and clears the grid, and setAreas only copies into the part both arrays cover.
 * Mode 0 writes 1, any other mode except 2 writes 0, and mode 2 leaves touches unconsumed.
 * getAreas returns the grid array itself, so changes made through it show on the next draw.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The detection grid drawn over the playing window: in edit mode (0) a finger turns the cells it
 * passes on, in delete mode (1) off; in drag mode (2) the view under it scrolls instead.
 */
public class MotionAreaView extends View {
    private final Paint mPaint = new Paint();
    /**
     * Empty until setRowAndCol runs, so draws and touches do nothing before then.
     */
    private byte[][] mAreas = new byte[0][0];
    private int mRows;
    private int mCols;
    private int mMode;
    private CustomScrollView mVScroll;
    private CustomHScrollView mHScroll;
    private View mPlayView;

    public MotionAreaView(Context context) {
        super(context);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(CustomScrollView vScroll, CustomHScrollView hScroll) {
        mVScroll = vScroll;
        mHScroll = hScroll;
    }

    /** The window the grid lies over. */
    public void setPlayView(View playView) {
        mPlayView = playView;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setRowAndCol(int rows, int cols) {
        mRows = rows;
        mCols = cols;
        // Reallocating drops every cell set before, so setAreas has to be called after this, not
        // before.
        mAreas = new byte[rows][cols];
        invalidate();
    }

    /** Copies the cells given (as far as the grid reaches). */
    public void setAreas(byte[][] areas) {
        // The input may be smaller or larger than the grid in either dimension; a 2x3 input into a
        // 3x2 grid copies only the 2x2 overlap, leaving the rest at 0.
        for (int i = 0; areas != null && i < mRows && i < areas.length; i++) {
            for (int j = 0; j < mCols && j < areas[i].length; j++) {
                mAreas[i][j] = areas[i][j];
            }
        }
        invalidate();
    }

    public byte[][] getAreas() {
        return mAreas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without rows or columns the cell size below would divide by zero.
        if (mRows == 0 || mCols == 0) {
            return;
        }
        // Cells stretch to fill the view, e.g. 220 px wide with 22 columns gives 10 px cells.
        float w = getWidth() / (float) mCols;
        float h = getHeight() / (float) mRows;
        mPaint.setColor(Color.argb(96, 255, 0, 0));
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mCols; j++) {
                if (mAreas[i][j] != 0) {
                    canvas.drawRect(j * w, i * h, (j + 1) * w, (i + 1) * h, mPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Zero sizes are checked too because the cell math divides by width and height.
        if (mMode == 2 || mRows == 0 || mCols == 0 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Maps the touch to a cell by proportion: on a 220 px wide view with 22 columns, x = 45
        // gives 45 * 22 / 220 = 4.5, truncated to column 4.
        int col = (int) (event.getX() * mCols / getWidth());
        int row = (int) (event.getY() * mRows / getHeight());
        // A finger dragged far enough past the edges maps outside the grid; those points change
        // nothing.
        if (row >= 0 && row < mRows && col >= 0 && col < mCols) {
            mAreas[row][col] = (byte) (mMode == 0 ? 1 : 0);
            invalidate();
        }
        // Every event in edit or delete mode is consumed, including ones outside the grid, so the
        // move stream keeps arriving after the down.
        return true;
    }
}
