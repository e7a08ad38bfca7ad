/*
 * Stand-in for the cn.bertsir.zbar scanner library (not served by any registry here). Only the
 * members the app calls; the camera is a device, so the image to decode is handed to QrManager.
 */
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.bertsir.zbar.Qr.ScanResult;

/**
 * startScan opens the scanner (here: waits for an image); decode(...) is the camera frame or the
 * album image: a QR code in it is decoded (zxing) and goes to the waiting callback, once unless
 * the config scans in a loop.
 */
public class QrManager {
    private static final QrManager INSTANCE = new QrManager();

    private QrConfig options = new QrConfig.Builder().create();
    private OnScanResultCallback pending;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        options = config;
        return this;
    }

    public QrConfig getOptions() {
        return options;
    }

    public synchronized void startScan(Activity activity, OnScanResultCallback callback) {
        pending = callback;
    }

    /** True while a scan waits for an image. */
    public synchronized boolean isScanning() {
        return pending != null;
    }

    /** Decodes an image; true when it held a code and a waiting scan got it. */
    public boolean decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(width, height, pixels);
    }

    /** Decodes ARGB pixels (row by row); true when they held a code and a waiting scan got it. */
    public boolean decode(int width, int height, int[] pixels) {
        String text;
        try {
            LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return false;
        }
        OnScanResultCallback callback;
        synchronized (this) {
            callback = pending;
            if (callback == null) return false;
            if (!options.isLooperScan()) pending = null;
        }
        callback.onScanSuccess(new ScanResult(text, ScanResult.CODE_QR));
        return true;
    }

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);
    }
}
