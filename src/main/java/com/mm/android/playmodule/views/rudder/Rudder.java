/*
 * Draws a grey disc and turns a finger held on it into one of eight PTZ directions by its angle
 * from the centre. The listener hears only when the direction changes, with the masked action, and
 * hears unknow once on up or cancel. That release also clears the remembered direction, so the
 * next press reports again even in the same direction. Points inside a central dead zone, an
 * eighth of the smaller side from the centre, report nothing.
 */
package com.mm.android.playmodule.views.rudder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;

/**
 * The PTZ steering wheel: holding a finger off the centre turns into one of eight directions;
 * each change of direction is reported, and letting go reports unknow.
 */
public class Rudder extends View {

    public interface RudderListener {
        void onSteeringWheelChanged(int action, PTZDispatcher.PtzOperationType type);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RudderListener mListener;
    /**
     * Null means nothing has been reported since the last release.
     */
    private PTZDispatcher.PtzOperationType mCurrent;

    public Rudder(Context context) {
        this(context, null);
    }

    public Rudder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    public void setRudderListener(RudderListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Release is checked before the position so letting go anywhere, even in the dead zone,
        // sends unknow.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mCurrent = null;
            notify(action, PTZDispatcher.PtzOperationType.unknow);
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // On a 200 px view the dead zone radius is 25 px; moving back into it sends nothing, so
        // the last direction stands until release.
        if (Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 8f) {
            return true;
        }
        // dy is negated because screen y grows downward, so a finger above the centre gives a
        // positive angle; atan2 returns -180 to 180 degrees.
        PTZDispatcher.PtzOperationType type = direction(Math.toDegrees(Math.atan2(-dy, dx)));
        if (type != mCurrent) {
            mCurrent = type;
            notify(action, type);
        }
        return true;
    }

    /** The direction of an angle (0 right, 90 up), by eighths. */
    private static PTZDispatcher.PtzOperationType direction(double angle) {
        // Adding 360 makes the angle positive and 22.5 centres each 45 degree sector on its
        // direction: -30 gives 352.5, sector 7, rightDown; 80 gives 102.5, sector 2, up.
        int sector = (int) Math.floor(((angle + 360 + 22.5) % 360) / 45);
        switch (sector) {
            case 0: return PTZDispatcher.PtzOperationType.right;
            case 1: return PTZDispatcher.PtzOperationType.rightUp;
            case 2: return PTZDispatcher.PtzOperationType.up;
            case 3: return PTZDispatcher.PtzOperationType.leftUp;
            case 4: return PTZDispatcher.PtzOperationType.left;
            case 5: return PTZDispatcher.PtzOperationType.leftDown;
            case 6: return PTZDispatcher.PtzOperationType.down;
            // Sector 7 lands here; the modulo keeps the sector below 8.
            default: return PTZDispatcher.PtzOperationType.rightDown;
        }
    }

    private void notify(int action, PTZDispatcher.PtzOperationType type) {
        if (mListener != null) {
            mListener.onSteeringWheelChanged(action, type);
        }
    }
}
