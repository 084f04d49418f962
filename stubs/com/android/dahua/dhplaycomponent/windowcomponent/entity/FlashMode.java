// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

public enum FlashMode {
    Normal, Shining
}
