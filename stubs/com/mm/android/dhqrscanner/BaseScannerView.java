/*
 * Stand-in for the maker's QR scanner library (com.mm.android.dhqrscanner.BaseScannerView), written
 * from CaptureActivity: a view that scans while resumed and reports each decoded text to its
 * listener.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseScannerView extends FrameLayout {
    public interface HandleDecodeResultListener {
        void openCamerError();

        void handleDecodeResult(String resultString, byte[] rawBytes, int width, int height);
    }

    protected HandleDecodeResultListener mListener;

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandleDecodeResuleListener(HandleDecodeResultListener listener) {
        mListener = listener;
    }
}
