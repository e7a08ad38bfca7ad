/*
 * Stand-in for cn.bertsir.zbar.Qr.ScanResult (the zBarLibary QR scanner, which no registry here
 * serves): the decoded text and whether it came from a QR code or a bar code.
 */
package cn.bertsir.zbar.Qr;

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

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
