/*
 * Tests the QR capture screen against a real QR code. setUp encodes a known text with zxing into a
 * 300 by 300 PNG in a temporary folder, and registers Gallery under authority test.gallery to
 * answer with that file's path. The tests cover three cases: a picture picked from the gallery
 * returns the full text, a missing gallery row gives a toast and leaves the screen open, and the
 * picture fed to the scanner view as a camera frame returns only the serial.
 */
package com.mm.android.direct.cctv.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.direct.cctv.CctvRig;
import com.mm.android.direct.cspsslite.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 4: a QR picture from the gallery is decoded (zxing) and its serial handed back. */
@RunWith(RobolectricTestRunner.class)
public class QRCaptureTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    /**
     * The field is static because Robolectric creates the provider itself, so no path can be
     * passed in. It is set again in each setUp because the temporary folder changes for every
     * test.
     */
    private static String sPath;

    /** The gallery: answers the picked picture's file path, and no row for a picture it has lost ("gone"). */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor always has the DATA column. For "gone" it has no rows, so the reader gets
            // an empty result rather than a null cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (!"gone".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{sPath});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The write methods change nothing: insert gives null, and delete and update report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        CctvRig.setUp();
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        // The matrix size of 300 by 300 matches the pixel array and the bitmap built below.
        BitMatrix matrix = new QRCodeWriter().encode("DT:IPC;SN:4C0ABC7PAZ12345;VER:2", BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i sits at column i % 300 and row i / 300, in the row-major order createBitmap
            // expects. For example, i = 301 is column 1 of row 1.
            pixels[i] = matrix.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        File png = mFolder.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sPath = png.getAbsolutePath();
    }

    @Test
    public void galleryPictureIsDecodedIntoItsText() {
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The second title image starts the gallery pick (ACTION_PICK) for result.
        screen.findViewById(R.id.title_right_image2).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The Gallery provider answers row 1 with the PNG path. After settle, the screen must
        // finish with RESULT_OK and the whole encoded text under "result".
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
        CctvRig.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("DT:IPC;SN:4C0ABC7PAZ12345;VER:2", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aPictureTheGalleryHasNoRowForIsReportedUnreadable() {
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        screen.findViewById(R.id.title_right_image2).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // For "gone" the provider returns an empty cursor, so the screen shows decode_qr_error and
        // does not finish.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/gone")));
        CctvRig.settle();
        assertEquals(screen.getString(R.string.decode_qr_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cameraFrameIsCutToTheSerial() throws Exception {
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        com.mm.android.dhqrscanner.DHScannerView scanner =
                (com.mm.android.dhqrscanner.DHScannerView) screen.findViewById(R.id.dh_scanview);
        assertFalse(screen.isFinishing());
        // The frame is decoded from the same PNG and passed straight to the scanner view. Unlike
        // the gallery path, the result is only the value after SN:, and isDB must be false; the
        // default of true would fail the check.
        scanner.decodeFrame(android.graphics.BitmapFactory.decodeFile(sPath));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("4C0ABC7PAZ12345", shadowOf(screen).getResultIntent().getStringExtra("result"));
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("isDB", true));
    }
}
