/*
 * Stand-in for the cn.bertsir.zbar scanner library (not served by any registry here). Only the
 * members the app calls; the camera is a device, so the image to decode is handed to QrManager.
 */
package cn.bertsir.zbar;

/** How the scanner screen looks and what it reads; the stand-in keeps what the decoder needs. */
public class QrConfig {
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_ALL = 3;

    int scanType = TYPE_QRCODE;
    boolean looperScan = false;
    String titleText = "";

    public int getScanType() {
        return scanType;
    }

    public boolean isLooperScan() {
        return looperScan;
    }

    public String getTitleText() {
        return titleText;
    }

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setShowTitle(boolean show) { return this; }
        public Builder setTitleBackgroudColor(int color) { return this; }
        public Builder setTitleText(String text) { config.titleText = text; return this; }
        public Builder setTitleTextColor(int color) { return this; }
        public Builder setShowDes(boolean show) { return this; }
        public Builder setShowLight(boolean show) { return this; }
        public Builder setShowAlbum(boolean show) { return this; }
        public Builder setNeedCrop(boolean crop) { return this; }
        public Builder setCornerColor(int color) { return this; }
        public Builder setLineColor(int color) { return this; }
        public Builder setLineSpeed(int speed) { return this; }
        public Builder setScanType(int type) { config.scanType = type; return this; }
        public Builder setScanViewType(int type) { return this; }
        public Builder setPlaySound(boolean play) { return this; }
        public Builder setIsOnlyCenter(boolean onlyCenter) { return this; }
        public Builder setShowZoom(boolean show) { return this; }
        public Builder setAutoZoom(boolean auto) { return this; }
        public Builder setFingerZoom(boolean finger) { return this; }
        public Builder setDoubleEngine(boolean doubleEngine) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }
        public Builder setOpenAlbumText(String text) { return this; }
        public Builder setLooperScan(boolean looper) { config.looperScan = looper; return this; }
        public Builder setScanLineStyle(int style) { return this; }
        public Builder setAutoLight(boolean auto) { return this; }
        public Builder setShowVibrator(boolean show) { return this; }

        public QrConfig create() {
            return config;
        }
    }
}
