/*
 * Builds and shows the app's standard alert. The Builder gathers title, message, cancelable flag
 * and two optional buttons, each with its text and listener. create() fills the
 * common_alert_dialog layout from those values and binds both buttons through bindButton. show()
 * is create() followed by Dialog.show().
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * The app's alert: an optional title, a message and up to two buttons. A button dismisses the
 * dialog after its listener has run.
 */
public class CommonAlertDialog extends Dialog {

    /**
     * which is BUTTON_POSITIVE or BUTTON_NEGATIVE, whichever bindButton was given; it is called
     * before dismiss(), while the dialog is still showing.
     */
    public interface OnClickListener {
        void onClick(CommonAlertDialog dialog, int which);
    }

    /**
     * -1 and -2 are the same values as Android's DialogInterface.BUTTON_POSITIVE and
     * BUTTON_NEGATIVE.
     */
    public static final int BUTTON_POSITIVE = -1;
    public static final int BUTTON_NEGATIVE = -2;

    /**
     * Private, so a dialog can only come from Builder.create().
     */
    private CommonAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        /**
         * Defaults to true, so the back key cancels the dialog unless setCancelable(false) is
         * called.
         */
        private boolean mCancelable = true;
        private String mPositiveText;
        private OnClickListener mPositiveListener;
        private String mNegativeText;
        private OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Each int overload turns the resource id into text at once through the builder's context
         * and stores only that text.
         */
        public Builder setTitle(int titleId) {
            return setTitle(mContext.getString(titleId));
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getString(messageId));
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(mContext.getString(textId), listener);
        }

        /**
         * A null text keeps this button hidden. A null listener still shows the button, and a
         * click then only dismisses.
         */
        public Builder setPositiveButton(String text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(mContext.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CommonAlertDialog create() {
            final CommonAlertDialog dialog = new CommonAlertDialog(mContext);
            // Must run before setContentView, because Android rejects window feature requests once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.common_alert_dialog);
            dialog.setCancelable(mCancelable);
            TextView title = (TextView) dialog.findViewById(R.id.common_dialog_title);
            title.setText(mTitle);
            // A null or empty title hides the title view, so setTitle("") gives a message-only
            // dialog.
            title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.common_dialog_message)).setText(mMessage);
            // Both buttons are bound independently; with neither text set, the dialog has no
            // buttons and closes only by cancel.
            bindButton(dialog, R.id.common_dialog_positive, mPositiveText, mPositiveListener, BUTTON_POSITIVE);
            bindButton(dialog, R.id.common_dialog_negative, mNegativeText, mNegativeListener, BUTTON_NEGATIVE);
            return dialog;
        }

        public CommonAlertDialog show() {
            CommonAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void bindButton(final CommonAlertDialog dialog, int id, String text,
                                final OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            // Only null hides the button; an empty string "" still shows it, blank but clickable.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first and dismiss() follows whatever it does, so a
                    // listener cannot keep the dialog open.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
