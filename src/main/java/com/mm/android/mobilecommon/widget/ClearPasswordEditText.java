package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Text field that can hide its text behind an "eye": with the eye on, the text shows as dots
 * until the eye at the right end is touched.
 */
public class ClearPasswordEditText extends EditText {

    /** Told when the field gains or loses focus. */
    public interface IFocusChangeListener {
        void onClearPasswordEditTextFocusChange(View v, boolean hasFocus);
    }

    private boolean mNeedEye;
    private boolean mShowText;
    private IFocusChangeListener mFocusChangeListener;

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedEye(boolean needEye) {
        mNeedEye = needEye;
        mShowText = !needEye;
        applyTransformation();
    }

    public void setOnFocusChangeEXListener(IFocusChangeListener listener) {
        mFocusChangeListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (mFocusChangeListener != null) {
            mFocusChangeListener.onClearPasswordEditTextFocusChange(this, focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The eye is the rightmost strip as tall as the field.
        if (mNeedEye && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getHeight()) {
            mShowText = !mShowText;
            applyTransformation();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void applyTransformation() {
        setTransformationMethod(mShowText ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        setSelection(length());
    }
}
