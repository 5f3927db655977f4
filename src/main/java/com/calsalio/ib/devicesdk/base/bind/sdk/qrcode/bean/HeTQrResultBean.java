/*
 * Plain mutable holder passed on after a QR scan, where callers check command to know which type
 * data must be cast to. The two-argument constructor leaves qrCode null until setQrCode is called.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.bean;

/**
 * A decoded QR code: command tells the format (HeTQrDecoder.QR_OLD, QR_NEW, QR_BAR, or 3 for a
 * custom decoder's QrCodeBean) and so what data holds; qrCode is the scanned text.
 */
public class HeTQrResultBean {
    private int command;
    private Object data;
    private String qrCode;

    public HeTQrResultBean() {
    }

    public HeTQrResultBean(int command, Object data) {
        this.command = command;
        this.data = data;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
