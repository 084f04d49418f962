// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// The app's own view laid over a window.
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.widget.RelativeLayout;

public class CustomBaseView extends RelativeLayout {
    public CustomBaseView(Context context) {
        super(context);
    }
}
