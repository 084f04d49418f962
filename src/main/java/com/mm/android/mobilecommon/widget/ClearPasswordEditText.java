/*
 * Adds three optional behaviours to EditText: an eye strip at the right end toggling between
 * masked and plain text, blocking of the copy and cut selection menu, and forwarding of focus and
 * text changes to single listeners that also receive the field. The eye state lives in mNeedEye
 * and mShowText, and applyTransformation is where they turn into the transformation method.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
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

    /**
     * mNeedEye enables the eye strip; mShowText says whether the text is currently shown in plain
     * form.
     */
    private boolean mNeedEye;
    private boolean mShowText;
    private ITextChangeListener mTextChangeListener;

    /** Text changes of this field, with the field itself. */
    public interface ITextChangeListener {
        void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

        void beforeChanged(EditText editText, CharSequence s, int start, int count, int after);

        void afterChanged(EditText editText, Editable s);
    }
    private IFocusChangeListener mFocusChangeListener;

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false keeps the text from being selected for copy or cut. */
    public void setCopyAble(boolean copyAble) {
        // Returning false from onCreateActionMode keeps the selection action mode from starting;
        // passing null restores the default menu.
        setCustomSelectionActionModeCallback(copyAble ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    public void setTextChangeListener(ITextChangeListener listener) {
        // The TextWatcher is added only on the first call; later calls just swap
        // mTextChangeListener, which the watcher reads on every change, so repeated calls never
        // stack watchers. Setting null silences the watcher but does not remove it.
        if (mTextChangeListener == null) {
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (mTextChangeListener != null) {
                        mTextChangeListener.beforeChanged(ClearPasswordEditText.this, s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (mTextChangeListener != null) {
                        mTextChangeListener.onTextChanged(ClearPasswordEditText.this, s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mTextChangeListener != null) {
                        mTextChangeListener.afterChanged(ClearPasswordEditText.this, s);
                    }
                }
            });
        }
        mTextChangeListener = listener;
    }

    public void setNeedEye(boolean needEye) {
        mNeedEye = needEye;
        // Turning the eye on starts masked; turning it off shows the text, so a field without an
        // eye is never left masked.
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
            // Example: in a field 600 px wide and 100 px tall, a finger lifted at x above 500
            // toggles the text; the touch is consumed, so EditText never sees it. Touches
            // elsewhere, and down or move events, go to EditText as usual.
            mShowText = !mShowText;
            applyTransformation();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void applyTransformation() {
        setTransformationMethod(mShowText ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Moves the cursor to the end after each toggle, so typing continues after the last
        // character.
        setSelection(length());
    }
}
