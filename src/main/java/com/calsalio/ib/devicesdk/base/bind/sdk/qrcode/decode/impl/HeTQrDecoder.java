/*
 * Classifies a scanned string by trying three formats in turn. The first is a slash-separated URL
 * whose sixth-from-last segment is "qrcode", the second a URI carrying JSON in its "param" query
 * parameter, and the third a 13-character code starting with "69". Each private decoder returns a
 * result tagged QR_OLD, QR_NEW or QR_BAR, or null to hand the string on. onDecode returns the
 * first non-null result, or null when none match.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.decode.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.bean.HeTQrResultBean;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.bean.QrCodeBean;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.decode.OnHeTQrDecoder;
import com.calsalio.ib.devicesdk.base.bind.util.Util;

/**
 * 包含旧版二维码、新版二维码、条码解析分别处理
 */
public class HeTQrDecoder implements OnHeTQrDecoder<HeTQrResultBean> {
    /**
     * 旧版二维码
     */
    public static final int QR_OLD = 0;

    /**
     * 新版二维码
     */
    public static final int QR_NEW = 1;

    /**
     * 条码
     */
    public static final int QR_BAR = 2;

    /**
     * thirdly 第三方授权
     */
    public static final int QR_THR = 3;


    @Override
    public HeTQrResultBean onDecode(String qr) {

        //处理旧版二维码
        HeTQrResultBean heTQrResultBean = decodeQrForOld(qr);
        // The URI decoder runs only when the old-format decoder returns null, so an old-style code
        // is never reparsed as a new one.
        if (heTQrResultBean == null) {
            heTQrResultBean = decodeQrForNew(qr);
            if (heTQrResultBean == null) {
                heTQrResultBean = decodeQrForBarCode(qr);
            }
        }

        return heTQrResultBean;
    }


    /**
     * 解析旧版有参二维码,格式:
     * http://qr.example/qrcode/qrcodeFlag/BrandId/TypeId/SubTypeId/Mac
     *
     * @param qr 二维码
     * @return DevProductBean
     */
    private HeTQrResultBean decodeQrForOld(String qr) {
        // String.split drops trailing empty strings, so a trailing slash does not add an empty
        // last field.
        String[] paramArr = qr.split("/");
        if (paramArr == null || paramArr.length <= 6) {
            return null;
        }

        DevProductBean devProductBean = new DevProductBean();

        int length = paramArr.length;

        //mac地址也就是扫描码(包括mac/imei)
        String mac = paramArr[length - 1];
        String subTypeId = paramArr[length - 2];
        String devTypeId = paramArr[length - 3];
        String brandId = paramArr[length - 4];
        String qrcodeFlag = paramArr[length - 5];
        String qrcodeSegment = paramArr[length - 6];

        // The match ignores case, and any other segment leaves the string for the next decoders.
        if (qrcodeSegment != null && qrcodeSegment.equalsIgnoreCase("qrcode")) {
            devProductBean.setDeviceMacAddr(mac);
            // Each numeric field is set only when Util.isNum accepts it. Otherwise the field keeps
            // the bean's default.
            if (subTypeId != null && Util.isNum(subTypeId)) {
                devProductBean.setDeviceSubtypeId(Integer.valueOf(subTypeId));
            }

            if (devTypeId != null && Util.isNum(devTypeId)) {
                devProductBean.setDeviceTypeId(Integer.valueOf(devTypeId));
            }

            if (brandId != null && Util.isNum(brandId)) {
                devProductBean.setBrandId(Integer.valueOf(brandId));
            }

            if (qrcodeFlag != null && Util.isNum(qrcodeFlag)) {
                devProductBean.setBindType(Integer.valueOf(qrcodeFlag));
            }

            // A bind type of 1 falls through to return null, which passes the string to the URI
            // and barcode decoders. Any other value is stored as bind type 2, with the whole
            // string as bind code and module 1.
            if (devProductBean.getBindType() != 1) {
                //设置绑定类型
                devProductBean.setBindType(2);

                //qr为二维码需要服务器解析,
                devProductBean.setBindCode(qr);

                //设置模组类型为1
                devProductBean.setModuleId(1);
                return new HeTQrResultBean(QR_OLD, devProductBean);
            }
        }
        return null;
    }


    /**
     * 解析新版二维码
     *
     * @param qr 二维码
     * @return DevProductBean
     */
    private HeTQrResultBean decodeQrForNew(String qr) {
        Uri uri = Uri.parse(qr);
        // getQueryParameter throws on opaque URIs such as "mailto:x", so those are rejected first.
        if ((uri == null || !uri.isHierarchical())) {
            return null;
        } else {
            String passDevInfo = uri.getQueryParameter("param");

            if (TextUtils.isEmpty(passDevInfo)) {
                return null;
            }

            // Gson returns null for a JSON null literal, and malformed JSON makes it throw out of
            // onDecode.
            QrCodeBean qrCodeBean = new Gson().fromJson(passDevInfo, QrCodeBean.class);
            if (qrCodeBean == null) {
                return null;
            }
            return new HeTQrResultBean(QR_NEW, qrCodeBean);
        }
    }


    /**
     * 处理用户直接扫描条码的形式
     *
     * @param qr 条码
     * @return DevProductBean
     */
    private HeTQrResultBean decodeQrForBarCode(String qr) {
        if (qr == null)
            return null;
        //根据需要对条码结果做过滤处理
        int MAX_BARCODE_LENGTH = 13;
        // Only the length and the prefix are checked, with no check that the characters are
        // digits. "6901234567892" passes, while a 12-character code or one starting with "49"
        // returns null.
        if (qr.length() == MAX_BARCODE_LENGTH && qr.startsWith("69")) {
        } else {
            return null;
        }
        return new HeTQrResultBean(QR_BAR, qr);
    }

}
