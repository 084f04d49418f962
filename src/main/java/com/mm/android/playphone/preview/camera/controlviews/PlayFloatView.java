/*
 * Builds the landscape floating panel's row of buttons for one control mode, each button
 * forwarding a fixed argument to the PreviewPresenter. The panel starts hidden. showFloatView
 * clears the previous row, shows the panel and adds the mode's buttons through add, which fires on
 * click, or hold, which sends PTZ start and stop on touch. resetUI clears the row and hides the
 * panel again. initPresenter must run before any button is used, because every action reads
 * mPresenter when it fires, not when the button is built.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;

/**
 * The landscape floating panel: one row of choices for the control that opened it (stream,
 * split, zoom, rotate, net adapt, colour, preset).
 */
public class PlayFloatView extends LinearLayout {

    public enum FloatMode {
        stream, split, zoom, rotate, netadapt, color, preset
    }

    /**
     * Set only by initPresenter and read at tap time by every button action.
     */
    private PreviewPresenter mPresenter;

    public PlayFloatView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public PlayFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void initPresenter(PreviewPresenter presenter) {
        mPresenter = presenter;
    }

    public void resetUI() {
        removeAllViews();
        setVisibility(GONE);
    }

    /**
     * Calling this again replaces the row rather than appending to it; preset and any other
     * unlisted mode leave the panel visible but empty.
     */
    public void showFloatView(FloatMode mode) {
        removeAllViews();
        setVisibility(VISIBLE);
        switch (mode) {
            case stream:
                add("HD", new Runnable() { public void run() { mPresenter.streamChangeAction(StreamDispatcher.HD_STREAM); } });
                add("SD", new Runnable() { public void run() { mPresenter.streamChangeAction(StreamDispatcher.SD_STREAM); } });
                // The settings button looks up the current stream type at tap time, so it follows
                // any HD or SD switch made after the panel opened.
                add(getContext().getString(R.string.stream_settings), new Runnable() { public void run() { mPresenter.getStreamConfigAction(mPresenter.getCurStreamType()); } });
                break;
            case split:
                for (final PlayHelper.SpliteMode split : PlayHelper.SpliteMode.values()) {
                    // Labels are the raw enum names, one button per SpliteMode value, in
                    // declaration order.
                    add(split.name(), new Runnable() { public void run() { mPresenter.switchSpiltMode(split); } });
                }
                break;
            case zoom:
                hold("-", PTZDispatcher.PtzOperationType.zoomout);
                hold("+", PTZDispatcher.PtzOperationType.zoomin);
                break;
            case rotate:
                // Each loop copies its counter into a final local so every button keeps its own
                // value; here types 12 to 15 are passed to videoRotateControl as they stand.
                for (int type = 12; type <= 15; type++) {
                    final int t = type;
                    add(String.valueOf(type), new Runnable() { public void run() { mPresenter.videoRotateControl(t); } });
                }
                break;
            case netadapt:
                for (int level = 0; level < 3; level++) {
                    final int l = level;
                    add(String.valueOf(level), new Runnable() { public void run() { mPresenter.setRealPlayPolicy(l); } });
                }
                break;
            case color:
                // Colour types 4 to 7 each get a minus and a plus button, so eight buttons in all;
                // for example "5+" calls colorControl(5, true).
                for (int type = 4; type <= 7; type++) {
                    final int t = type;
                    add(t + "-", new Runnable() { public void run() { mPresenter.colorControl(t, false); } });
                    add(t + "+", new Runnable() { public void run() { mPresenter.colorControl(t, true); } });
                }
                break;
            case preset:
            default:
                break;
        }
    }

    private void add(String text, final Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        addView(button);
    }

    /**
     * A press starts the PTZ action (second argument false) and a lift or cancel stops it (true),
     * the same flag order PlayPtzChildControlView uses for release.
     */
    private void hold(String text, final PTZDispatcher.PtzOperationType type) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPresenter.ptzChildControl(type, false, false);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mPresenter.ptzChildControl(type, true, false);
                }
                // Returning false leaves the event unconsumed, so the button still gets its own
                // pressed-state handling.
                return false;
            }
        });
        addView(button);
    }
}
