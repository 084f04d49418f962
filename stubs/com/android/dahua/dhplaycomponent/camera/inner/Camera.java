// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// A camera is what a play window is given to play: its kind and parameters.
package com.android.dahua.dhplaycomponent.camera.inner;

public abstract class Camera {
}
