/*
 * Builds and shows a small custom alert. Builder setters store texts, which are resolved from
 * resource ids at once, along with flags and listeners. show then inflates the choose_alert_dialog
 * layout, picks the message, sets up the check box and binds the two buttons. A button given no
 * text is hidden. No button or check change closes the dialog by itself.
 */
package com.mm.android.direct.commonmodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.R;

/**
 * An alert with a message, up to two buttons and, in check mode, a check box with its own text
 * (the check message then replaces the message). The listeners dismiss the dialog themselves.
 */
public class ChooseAlertDialog extends Dialog {

    public interface OnClickListener {
        void onClick(ChooseAlertDialog dialog, int which);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(ChooseAlertDialog dialog, boolean isChecked);
    }

    /**
     * These values are passed as which to OnClickListener. They match
     * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
     */
    public static final int BUTTON_POSITIVE = -1;
    public static final int BUTTON_NEGATIVE = -2;

    /**
     * The constructor is private, so dialogs are only made through Builder.show.
     */
    private ChooseAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mMessage;
        private String mCheckMessage;
        /**
         * The dialog can be cancelled with back unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;
        private boolean mIsCheckMode;
        private boolean mChecked;
        private String mCheckText;
        private OnCheckChangedListener mCheckListener;
        private String mPositiveText;
        private OnClickListener mPositiveListener;
        private String mNegativeText;
        private OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The string is resolved from the id right away with the builder's context.
         */
        public Builder setMessage(int messageId) {
            mMessage = mContext.getString(messageId);
            return this;
        }

        public Builder setCheckMessage(int messageId) {
            mCheckMessage = mContext.getString(messageId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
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

        /**
         * The check text and its listener are set together. A null listener makes check changes do
         * nothing.
         */
        public Builder setCheckText(int textId, OnCheckChangedListener listener) {
            mCheckText = mContext.getString(textId);
            mCheckListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            mPositiveText = mContext.getString(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            mNegativeText = mContext.getString(textId);
            mNegativeListener = listener;
            return this;
        }

        public ChooseAlertDialog show() {
            final ChooseAlertDialog dialog = new ChooseAlertDialog(mContext);
            // Android requires requestWindowFeature before setContentView and throws if it comes
            // after, so this order must stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_alert_dialog);
            dialog.setCancelable(mCancelable);
            ((TextView) dialog.findViewById(R.id.choose_dialog_message)).setText(mIsCheckMode && mCheckMessage != null ? mCheckMessage : mMessage);
            CheckBox check = (CheckBox) dialog.findViewById(R.id.choose_dialog_check);
            check.setVisibility(mIsCheckMode ? View.VISIBLE : View.GONE);
            check.setText(mCheckText);
            // The initial state is set before the listener is attached, so setChecked does not
            // call mCheckListener.
            check.setChecked(mChecked);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mCheckListener != null) {
                        mCheckListener.onCheckChanged(dialog, isChecked);
                    }
                }
            });
            // The listener receives -1 for the positive button and -2 for the negative one.
            bindButton(dialog, R.id.choose_dialog_positive, mPositiveText, mPositiveListener, BUTTON_POSITIVE);
            bindButton(dialog, R.id.choose_dialog_negative, mNegativeText, mNegativeListener, BUTTON_NEGATIVE);
            dialog.show();
            return dialog;
        }

        private void bindButton(final ChooseAlertDialog dialog, int id, String text, final OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            // Without text the button is hidden. A listener given without text can never be
            // called.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With text but no listener, the button shows, and pressing it neither calls
                    // anything nor dismisses the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
