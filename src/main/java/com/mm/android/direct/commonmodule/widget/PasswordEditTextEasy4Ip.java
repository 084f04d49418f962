package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * Password field of the cloud screens: a ClearEditText whose text shows as dots.
 */
public class PasswordEditTextEasy4Ip extends ClearEditText {

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
