/*
 * Extends EditText to pass every focus change on to one OnFocusChangeEXListener set through
 * setOnFocusChangeEXListener.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Text field that also reports its focus changes to an OnFocusChangeEXListener.
 */
public class ClearEditText extends EditText {

    private OnFocusChangeEXListener mFocusChangeEXListener;

    public interface OnFocusChangeEXListener {
        void onFocusChangeEX(View v, boolean hasFocus);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This takes the view's only OnFocusChangeListener slot. A later setOnFocusChangeListener
        // call would replace it and stop the EX reports.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mFocusChangeEXListener != null) {
                    mFocusChangeEXListener.onFocusChangeEX(v, hasFocus);
                }
            }
        });
    }

    /**
     * Passing null stops the reports.
     */
    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        mFocusChangeEXListener = listener;
    }
}
