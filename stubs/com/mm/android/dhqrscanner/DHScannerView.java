/*
 * Stand-in for the maker's QR scanner view (com.mm.android.dhqrscanner.DHScannerView), written
 * from CaptureActivity. There is no camera here: the host hands camera frames to decodeFrame, which
 * decodes them with zxing while the view is scanning and reports the text to the listener.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class DHScannerView extends BaseScannerView {
    private boolean mScanning;
    private boolean mFlashOn;

    public DHScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onScanResume() {
        mScanning = true;
    }

    public void onScanPause() {
        mScanning = false;
    }

    public void onScanDestory() {
        mScanning = false;
        mListener = null;
    }

    public void onFlash(boolean on) {
        mFlashOn = on;
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    /** One camera frame: decoded while scanning; scanning pauses after a hit, as a camera would. */
    public boolean decodeFrame(Bitmap frame) {
        if (!mScanning || mListener == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
            mScanning = false;
            mListener.handleDecodeResult(result.getText(), result.getRawBytes(), width, height);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
