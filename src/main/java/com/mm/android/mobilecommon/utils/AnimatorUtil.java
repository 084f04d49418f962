/*
 * Keeps at most one save animation in a static field: each call cancels the previous one, decodes
 * the saved picture into the target, then animates the target from the capture rectangle back to
 * its own layout position and size.
 */
package com.mm.android.mobilecommon.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

/**
 * The saved-file thumbnail: the picture just saved flies from where it was taken (the window's
 * rectangle) into the thumbnail view, then stays there.
 */
public class AnimatorUtil {
    private static AnimatorSet sAnimator;

    public static void saveFileAnimator(Activity activity, String path, ImageView target,
                                        float x, float y, float width, float height) {
        // Cancelling first lets a quick second save restart from its own rectangle instead of
        // running alongside the old animators.
        stopSaveFileAnimator();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // An unreadable file or a null view ends the call with no animation, after any earlier one
        // has already been stopped.
        if (bitmap == null || target == null) {
            return;
        }
        target.setImageBitmap(bitmap);
        target.setVisibility(View.VISIBLE);
        target.setAlpha(1f);
        // Start scale is rectangle size over view size: a 1080-wide rectangle into a 270-wide
        // thumbnail starts at 4; an unmeasured view (width 0) starts at 1, avoiding a division by
        // zero.
        float scaleX = target.getWidth() > 0 ? width / target.getWidth() : 1f;
        float scaleY = target.getHeight() > 0 ? height / target.getHeight() : 1f;
        sAnimator = new AnimatorSet();
        // Translations start at the rectangle's offset from the view's layout position (x 0 with
        // left 900 starts at -900) and all four values end at 0 or 1, so the view rests unmoved.
        sAnimator.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", x - target.getLeft(), 0f),
                ObjectAnimator.ofFloat(target, "translationY", y - target.getTop(), 0f),
                ObjectAnimator.ofFloat(target, "scaleX", scaleX, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", scaleY, 1f));
        sAnimator.setDuration(500);
        sAnimator.start();
    }

    public static void stopSaveFileAnimator() {
        if (sAnimator != null) {
            sAnimator.cancel();
            sAnimator = null;
        }
    }
}
