// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// What a window in PTZ mode reports: a drag or pinch turned into a direction or zoom.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;

public abstract class IPTZListener {
    public void onPTZControl(int winIndex, Direction direction, boolean isStop) {
    }

    public void onPTZZooming(int winIndex, float scale, boolean isStop) {
    }
}
