/*
 * Builds a choice alert whose layout is made in code, with no layout resource. create() stacks an
 * optional message, an optional check box and a row of buttons in a vertical LinearLayout. Every
 * text is a string resource id, and 0 means unset, so that part is left out. The check box reports
 * each change through OnCheckChangedListener. The buttons report their click and then dismiss.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert with a message, a check box ("always use this choice") and two buttons. A button
 * dismisses the dialog after its listener has run.
 */
public class CommonChooseAlertDialog extends Dialog {

    /**
     * id is -2 for the negative button and -1 for the positive one, the values addButton receives.
     */
    public interface OnClickListener {
        void onClick(CommonChooseAlertDialog dialog, int id);
    }

    /**
     * Fires on each user change of the box after create(); the starting state set by setChecked is
     * not reported.
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked);
    }

    private CommonChooseAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private boolean mCancelable = true;
        /**
         * A resource id; 0 (the default) leaves this button out.
         */
        private int mPositiveText;
        private OnClickListener mPositiveListener;
        private int mNegativeText;
        private OnClickListener mNegativeListener;
        /**
         * A resource id; 0 leaves the message view out.
         */
        private int mCheckMessage;
        /**
         * While false, no check box is made, and setChecked and setCheckText have no effect.
         */
        private boolean mIsCheckMode;
        private boolean mChecked;
        private int mCheckText;
        private OnCheckChangedListener mCheckListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            mPositiveText = textId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            mNegativeText = textId;
            mNegativeListener = listener;
            return this;
        }

        public Builder setCheckMessage(int messageId) {
            mCheckMessage = messageId;
            return this;
        }

        public Builder setIsCheckMode(boolean isCheckMode) {
            mIsCheckMode = isCheckMode;
            return this;
        }

        public Builder setChecked(boolean checked) {
            mChecked = checked;
            return this;
        }

        public Builder setCheckText(int textId, OnCheckChangedListener listener) {
            mCheckText = textId;
            mCheckListener = listener;
            return this;
        }

        public CommonChooseAlertDialog create() {
            final CommonChooseAlertDialog dialog = new CommonChooseAlertDialog(mContext);
            dialog.setCancelable(mCancelable);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            // Android never gives 0 as a resource id, so 0 safely marks "no message".
            if (mCheckMessage != 0) {
                TextView message = new TextView(mContext);
                message.setText(mCheckMessage);
                root.addView(message);
            }
            if (mIsCheckMode) {
                CheckBox check = new CheckBox(mContext);
                if (mCheckText != 0) {
                    check.setText(mCheckText);
                }
                // The state is set before the listener is attached, so the initial value does not
                // call mCheckListener.
                check.setChecked(mChecked);
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // mCheckListener is read from the builder at each change, not copied at
                        // create(), so a later setCheckText on the same builder swaps the listener
                        // of a dialog already made.
                        if (mCheckListener != null) {
                            mCheckListener.onCheckChanged(dialog, isChecked);
                        }
                    }
                });
                root.addView(check);
            }
            // A new LinearLayout is horizontal by default, so the buttons sit side by side.
            LinearLayout buttons = new LinearLayout(mContext);
            root.addView(buttons);
            // The negative button is added first so it sits left of the positive one. With only
            // setPositiveButton called, the row holds a single button.
            addButton(dialog, buttons, mNegativeText, mNegativeListener, -2);
            addButton(dialog, buttons, mPositiveText, mPositiveListener, -1);
            // Set after the whole tree is built, so the dialog shows the message, check box and
            // buttons in that order.
            dialog.setContentView(root);
            return dialog;
        }

        public CommonChooseAlertDialog show() {
            CommonChooseAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void addButton(final CommonChooseAlertDialog dialog, LinearLayout parent, int text,
                               final OnClickListener listener, final int which) {
            // Text 0 means the button was never set, and nothing is added for it.
            if (text == 0) {
                return;
            }
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener still lets the button close the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            parent.addView(button);
        }
    }
}
