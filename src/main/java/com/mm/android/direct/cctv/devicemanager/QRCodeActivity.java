/*
 * Encodes the "encodeResult" extra as a 400-by-400 QR code with ZXing, copies it pixel by pixel
 * into a bitmap and shows it; if encoding fails, the image view is left as the layout sets it.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * Shows the text of the "encodeResult" extra (an exported device card) as a QR code.
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Side in pixels of both the requested matrix and the bitmap; the pixel array holds 400 × 400
     * = 160,000 colours.
     */
    private static final int SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_qrcode);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_manager_export_device);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        String text = getIntent().getStringExtra("encodeResult");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Row-major index with a stride of SIZE: the module at x = 3, y = 2 lands at 2
                    // × 400 + 3 = 803, which is the order createBitmap reads with width SIZE.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            ((ImageView) findViewById(R.id.qrcode_image)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On a WriterException no bitmap is set and the screen still opens.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view given this listener, so any click closes the screen.
        finish();
    }
}
