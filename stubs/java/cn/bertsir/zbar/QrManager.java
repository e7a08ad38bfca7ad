/*
 * Stand-in for cn.bertsir.zbar.QrManager (the zBarLibary QR scanner, which no registry here serves).
 * The library opens a camera scanner with an album button; this stand-in has no camera view and goes
 * straight to the album: startScan lets the user pick an image, decodes it with ZXing (the formats the
 * config's scan type names) and reports a found code to the callback on the main thread, as the
 * library does. Cancelling the pick, like closing the library's scanner, reports nothing.
 */
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();
    private static final AtomicInteger REQUEST_SEQ = new AtomicInteger();
    private static final int MAX_SIDE = 2048;

    private QrConfig options = new QrConfig();

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrConfig getOptions() {
        return options;
    }

    public QrManager init(QrConfig options) {
        this.options = options;
        return this;
    }

    public void startScan(final Activity activity, final OnScanResultCallback resultCallback) {
        // Any Activity that is not a ComponentActivity is refused with an
        // IllegalArgumentException, because the image pick goes through its activity result
        // registry. The library's startScan opens its own scanner activity from any Activity.
        if (!(activity instanceof ComponentActivity)) {
            throw new IllegalArgumentException("startScan needs a ComponentActivity, got " + activity);
        }
        final int scanType = options.scan_type;
        final ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "cn.bertsir.zbar.album#" + REQUEST_SEQ.incrementAndGet(),
                new ActivityResultContracts.GetContent(),
                uri -> {
                    launcher[0].unregister();
                    if (uri == null) return;
                    new Thread(() -> {
                        ScanResult result = decode(activity, uri, scanType);
                        activity.runOnUiThread(() -> {
                            if (result != null) {
                                if (resultCallback != null) resultCallback.onScanSuccess(result);
                            } else {
                                Toast.makeText(activity, "未识别到二维码", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }, "QrManager-decode").start();
                });
        launcher[0].launch("image/*");
    }

    private static ScanResult decode(Activity activity, Uri uri, int scanType) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
                opts.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
            return bitmap == null ? null : decode(bitmap, scanType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes a code in the image: QR codes for TYPE_QRCODE, bar codes for TYPE_BARCODE, both
     * otherwise. Returns null when none is found.
     */
    public static ScanResult decode(Bitmap bitmap, int scanType) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        EnumSet<BarcodeFormat> barcodes = EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
        List<BarcodeFormat> formats = new ArrayList<>();
        if (scanType != QrConfig.TYPE_BARCODE) formats.add(BarcodeFormat.QR_CODE);
        if (scanType != QrConfig.TYPE_QRCODE) formats.addAll(barcodes);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (NotFoundException ignored) {
            }
        } finally {
            reader.reset();
        }
        if (result == null) return null;
        int type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? ScanResult.CODE_QR : ScanResult.CODE_BAR;
        return new ScanResult(result.getText(), type);
    }

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);
    }
}
