package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field: the text is entered hidden.
 */
public class PasswordEditTextEasy4Ip extends EditText {

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
