// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

public enum Direction {
    Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
}
