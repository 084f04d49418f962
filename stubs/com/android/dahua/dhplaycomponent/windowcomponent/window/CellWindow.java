// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// One cell of the window grid: the picture (a plain colour while a stream plays), the open,
// refresh and replay buttons, the wait progress and the app's custom view.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CellWindow extends FrameLayout {
    final int winIndex;
    final View render;
    final TextView openBtn;
    final TextView refreshBtn;
    final TextView replayBtn;
    final ProgressBar waitProgress;

    CellWindow(Context context, int winIndex) {
        super(context);
        this.winIndex = winIndex;
        // Only this view's visibility follows the play state and nothing draws frames into it, so
        // a playing cell shows solid dark grey instead of the decoded video the SDK's cell shows.
        render = new View(context);
        render.setBackgroundColor(Color.DKGRAY);
        render.setVisibility(GONE);
        addView(render, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        openBtn = button(context, "+");
        refreshBtn = button(context, "\u21bb");
        replayBtn = button(context, "\u25b6");
        waitProgress = new ProgressBar(context);
        waitProgress.setVisibility(GONE);
        addView(waitProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshBtn.setVisibility(GONE);
        replayBtn.setVisibility(GONE);
    }

    private TextView button(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return b;
    }

    public void showWaitProgress() { waitProgress.setVisibility(VISIBLE); }
    public void hideWaitProgress() { waitProgress.setVisibility(GONE); }
    public void showRefreshBtn() { refreshBtn.setVisibility(VISIBLE); }
    public void hideRefreshBtn() { refreshBtn.setVisibility(GONE); }
    public void showReplayBtn() { replayBtn.setVisibility(VISIBLE); }
    public void hideReplayBtn() { replayBtn.setVisibility(GONE); }
    public void showOpenBtn() { openBtn.setVisibility(VISIBLE); }
    public void hideOpenBtn() { openBtn.setVisibility(GONE); }
}
