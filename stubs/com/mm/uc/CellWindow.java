// Stand-in for the legacy play SDK's cell window (com.mm.uc): one window of the play window: the
// picture (a plain colour while a stream plays) and its buttons: open, refresh, replay, and the
// lock shown when the cloud refuses the key.
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CellWindow extends FrameLayout {
    final View render;
    final TextView openBtn;
    final TextView refreshBtn;
    final TextView replayBtn;
    final TextView lockBtn;

    CellWindow(Context context) {
        super(context);
        render = new View(context);
        render.setBackgroundColor(Color.DKGRAY);
        render.setVisibility(GONE);
        addView(render, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        openBtn = button(context, "+");
        refreshBtn = button(context, "\u21bb");
        replayBtn = button(context, "\u25b6");
        lockBtn = button(context, "\u26bf");
        showOnly(openBtn);
    }

    private TextView button(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return b;
    }

    /** Shows one of the buttons (none for null) and hides the others. */
    void showOnly(View button) {
        for (View b : new View[]{openBtn, refreshBtn, replayBtn, lockBtn}) {
            b.setVisibility(b == button ? VISIBLE : GONE);
        }
    }

    public void showReplayBtn() { showOnly(replayBtn); }

    public void hideAllIcon() { showOnly(null); }
}
