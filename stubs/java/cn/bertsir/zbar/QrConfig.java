/*
 * Stand-in for cn.bertsir.zbar.QrConfig (the zBarLibary QR scanner, which no registry here serves):
 * the scanner options the project sets, kept as given. The stand-in QrManager reads the scan type
 * (which code formats to decode) and the title.
 */
package cn.bertsir.zbar;

public class QrConfig {
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_ALL = 3;

    public static final int SCANVIEW_TYPE_QRCODE = 1;
    public static final int SCANVIEW_TYPE_BARCODE = 2;

    public static final int SCREEN_PORTRAIT = 1;
    public static final int SCREEN_LANDSCAPE = 2;
    public static final int SCREEN_SENSOR = 3;

    public static final int LINE_DEFAULT = 1;

    public String title_text = "扫描二维码";
    public boolean show_title = true;
    public int title_background_color;
    public int title_text_color;
    public boolean show_des = true;
    public String des_text = "将二维码放入框内，即可自动扫描";
    public boolean show_light = true;
    public boolean show_album = true;
    public String open_album_text = "选择要识别的图片";
    public boolean need_crop = true;
    public int corner_color;
    public int line_color;
    public int line_speed = 1000;
    public int scan_type = TYPE_QRCODE;
    public int scan_view_type = SCANVIEW_TYPE_QRCODE;
    public boolean play_sound = true;
    public boolean only_center = true;
    public boolean show_zoom = false;
    public boolean auto_zoom = false;
    public boolean finger_zoom = false;
    public boolean double_engine = false;
    public int screen_orientation = SCREEN_PORTRAIT;
    public boolean loop_scan = false;
    public int line_style = LINE_DEFAULT;
    public boolean auto_light = false;
    public boolean show_vibrator = false;

    public String getTitleText() {
        return title_text;
    }

    public int getScanType() {
        return scan_type;
    }

    public boolean isShowAlbum() {
        return show_album;
    }

    public String getOpenAlbumText() {
        return open_album_text;
    }

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setTitleText(String text) { config.title_text = text; return this; }
        public Builder setShowTitle(boolean show) { config.show_title = show; return this; }
        public Builder setTitleBackgroudColor(int color) { config.title_background_color = color; return this; }
        public Builder setTitleTextColor(int color) { config.title_text_color = color; return this; }
        public Builder setShowDes(boolean show) { config.show_des = show; return this; }
        public Builder setDesText(String text) { config.des_text = text; return this; }
        public Builder setShowLight(boolean show) { config.show_light = show; return this; }
        public Builder setShowAlbum(boolean show) { config.show_album = show; return this; }
        public Builder setOpenAlbumText(String text) { config.open_album_text = text; return this; }
        public Builder setNeedCrop(boolean crop) { config.need_crop = crop; return this; }
        public Builder setCornerColor(int color) { config.corner_color = color; return this; }
        public Builder setLineColor(int color) { config.line_color = color; return this; }
        public Builder setLineSpeed(int speed) { config.line_speed = speed; return this; }
        public Builder setScanType(int type) { config.scan_type = type; return this; }
        public Builder setScanViewType(int type) { config.scan_view_type = type; return this; }
        public Builder setPlaySound(boolean play) { config.play_sound = play; return this; }
        public Builder setIsOnlyCenter(boolean onlyCenter) { config.only_center = onlyCenter; return this; }
        public Builder setShowZoom(boolean show) { config.show_zoom = show; return this; }
        public Builder setAutoZoom(boolean auto) { config.auto_zoom = auto; return this; }
        public Builder setFingerZoom(boolean finger) { config.finger_zoom = finger; return this; }
        public Builder setDoubleEngine(boolean doubleEngine) { config.double_engine = doubleEngine; return this; }
        public Builder setScreenOrientation(int orientation) { config.screen_orientation = orientation; return this; }
        public Builder setLooperScan(boolean loop) { config.loop_scan = loop; return this; }
        public Builder setScanLineStyle(int style) { config.line_style = style; return this; }
        public Builder setAutoLight(boolean auto) { config.auto_light = auto; return this; }
        public Builder setShowVibrator(boolean show) { config.show_vibrator = show; return this; }

        public QrConfig create() {
            return config;
        }
    }
}
