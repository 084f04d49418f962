/*
 * Chooses how page changes are animated and keeps a map from page position to page view for the
 * adapter to fill. Stack installs a PageTransformer that slides pages at half speed and can fade
 * them by distance; Standard removes the transformer.
 */
package com.mm.android.direct.commonmodule.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager whose page changes are animated (the effect chosen, with an optional fade); the
 * adapter tells it which view is at which position.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Stack
    }

    private final Map<Integer, View> mObjects = new HashMap<>();
    private boolean mFadeEnabled;
    private TransitionEffect mEffect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
        // The transformer reads mFadeEnabled on every frame, so setFadeEnabled takes effect later
        // too, but only while Stack is chosen.
        setPageTransformer(false, effect == TransitionEffect.Stack ? new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < 0) {
                    page.setTranslationX(0);
                } else {
                    // For example, at position 0.5 on a 1000 px page the page shifts 250 px left,
                    // so it moves at half the swipe speed.
                    page.setTranslationX(-position * page.getWidth() * 0.5f);
                }
                // Alpha falls with distance: position 0.25 gives 0.75, and anything from 1 on
                // gives 0.
                page.setAlpha(mFadeEnabled ? 1 - Math.min(1, Math.abs(position)) : 1);
            }
        } : null);
    }

    public void setObjectForPosition(View view, int position) {
        // Passing null drops the entry, so the map keeps no view for a position that was cleared.
        if (view == null) {
            mObjects.remove(position);
        } else {
            mObjects.put(position, view);
        }
    }

    public View findViewFromObject(int position) {
        return mObjects.get(position);
    }
}
