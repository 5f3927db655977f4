package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback;

import java.io.Serializable;

/**
 * 功能描述: 解析的二维码成功之后进行回调
 */
public interface OnQrScanListener extends Serializable {
    /**
     * 扫描二维码结果回调,由于onQrResult接口实现是常驻,因此需添加对象引用防止因内存不够资源回收时候,清除Listener
     *
     * @param qrcord 二维码内容
     * @return 结果 true处理, false不处理
     */
    boolean onQrResult(String qrcord);
}
