/*
 * Stand-in for the cn.bertsir.zbar scanner library (not served by any registry here). Only the
 * members the app calls; the camera is a device, so the image to decode is handed to QrManager.
 */
package cn.bertsir.zbar.Qr;

/** One decoded code: its text and its kind (CODE_QR or CODE_BAR). */
public class ScanResult {
    public static final int CODE_QR = 1;
    public static final int CODE_BAR = 2;

    public String content;
    public int type;

    public ScanResult() {
    }

    public ScanResult(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
