/*
 * Keeps one shared instance that opens a QR scanner through a pluggable scanner and turns each
 * scanned string into a device product for binding. onQrDecode lets an optional interceptor claim
 * the text first. It then decodes the text with HeTQrDecoder, may swap a QrCodeBean result for a
 * custom decoder's result or let module-registered IQrResultInterceptor instances re-tag it, and
 * passes the final bean to decodeQrCode. decodeQrCode dispatches on the bean's command: two cases
 * look the product up over HTTP and report later, one reports at once. Progress, results and
 * errors all go to the single listener field, so the setters must run before a scan for anything
 * to be received.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk;

import android.content.Context;

import com.calsalio.ib.devicesdk.base.bind.api.http.BindHttpApi;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.bean.HeTQrResultBean;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.bean.QrCodeBean;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback.IQrScanSDK;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback.OnQrCodeDecodeListener;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback.OnQrCodeInterceptor;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.callback.OnScanErrorCallback;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.decode.OnQrDecoder;
import com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.decode.impl.HeTQrDecoder;
import com.calsalio.ib.devicesdk.base.bind.util.MacAndImeiUtil;
import com.calsalio.ib.devicesdk.base.module.api.ModuleApiService;
import com.calsalio.ib.devicesdk.base.module.api.qr.IQrResultInterceptor;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 二维码解析sdk
 */

public class QrCodeSDK {

    /**
     * Returns the instance that InstanceHolder builds on the first call; Java class initialization
     * guarantees that creation happens once, even when several threads call at the same time.
     */
    public static QrCodeSDK getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Scanner implementation supplied through setQrScanSDK; while it is null, every startQrScan
     * overload silently does nothing.
     */
    private IQrScanSDK qrScanSDK;
    /**
     * Receives pre-execute, decode, exception and completion events from decodeQrCode. The field
     * is read when each event fires, so replacing it while a request is running sends that
     * request's remaining callbacks to the new listener.
     */
    private OnQrCodeDecodeListener onQrCodeDecodeListener;

    /**
     * Optional first look at every raw scan string in onQrDecode; returning true there skips all
     * decoding and listener callbacks.
     */
    private OnQrCodeInterceptor onQrCodeInterceptor;
    /**
     * Optional custom decoder, consulted only when HeTQrDecoder has already produced a QrCodeBean.
     */
    private OnQrDecoder onQrDecoder;

    public void setQrScanSDK(IQrScanSDK qrScanSDK) {
        this.qrScanSDK = qrScanSDK;
    }

    /**
     * 打开二维码扫描界面
     *
     * @param context
     * @param onQrScanListener
     */
    public void startQrScan(final Context context, final OnQrScanListener onQrScanListener) {
        // The two-argument call ends up as (context, listener, null, 0, true, false): qrBack 0, no
        // error callback, HeT decoding on, common-device flag off.
        startQrScan(context, onQrScanListener, 0);

    }

    /**
     * 打开二维码扫描界面
     *
     * @param context
     * @param onQrScanListener
     */
    public void startQrScan(final Context context, final OnQrScanListener onQrScanListener, int qrBack) {
        startQrScan(context, onQrScanListener, null, qrBack);
    }

    /**
     * 打开二维码扫描界面
     *
     * @param context
     * @param onQrScanListener
     * @param isHeTQrDecode    是否使用HeTQrDecoder解析
     */
    public void startQrScan(final Context context, final OnQrScanListener onQrScanListener, boolean isHeTQrDecode) {
        // qrBack still defaults to 0 and the error callback to null, but the caller decides
        // whether HeT decoding is used.
        startQrScan(context, onQrScanListener, 0, isHeTQrDecode);
    }

    /**
     * 打开二维码扫描界面
     *
     * @param context
     * @param onQrScanListener
     * @param isHeTQrDecode    是否使用HeTQrDecoder解析
     */
    public void startQrScan(final Context context, final OnQrScanListener onQrScanListener, int qrBack, boolean isHeTQrDecode) {
        startQrScan(context, onQrScanListener, null, qrBack, isHeTQrDecode);
    }

    /**
     * 打开二维码扫描界面
     *
     * @param context
     * @param onQrScanListener
     */
    public void startQrScan(final Context context, final OnQrScanListener onQrScanListener, final OnScanErrorCallback onScanErrorCallback, int qrBack) {
        // Overloads that take no isHeTQrDecode value reach this one and so pass true.
        startQrScan(context, onQrScanListener, onScanErrorCallback, qrBack, true);
    }

    /**
     * 打开二维码扫描界面
     *
     * @param context
     * @param onQrScanListener
     */
    public void startQrScan(final Context context, final OnQrScanListener onQrScanListener, final OnScanErrorCallback onScanErrorCallback, int qrBack, boolean isHeTQrDecode) {
        startQrScan(context, onQrScanListener, onScanErrorCallback, qrBack, isHeTQrDecode, false);
    }

    /**
     * 打开二维码扫描界面
     *
     * @param context
     * @param onQrScanListener
     * @param isHeTQrDecode                 是否使用HeTQrDecoder解析
     * @param isCommonDevToBindBleOrLocalSn 直连设备走云端绑定流程，绑定的本地序列号或者ble的sn
     */
    public void startQrScan(final Context context, final OnQrScanListener onQrScanListener, final OnScanErrorCallback onScanErrorCallback, int qrBack, boolean isHeTQrDecode, boolean isCommonDevToBindBleOrLocalSn) {
        // Scanning depends on setQrScanSDK having been called; otherwise the request is dropped
        // without calling any of the callbacks.
        if (qrScanSDK != null) {
            qrScanSDK.startQrScan(context, onQrScanListener, onScanErrorCallback, qrBack, isHeTQrDecode, isCommonDevToBindBleOrLocalSn);
        }
    }

    /**
     * @return true 表示拦截事件 false表示不拦截事件
     * 扫码结果
     *
     * @param result
     */
    public boolean onQrDecode(String result) {
        // An intercepted scan returns true straight away, so no product lookup happens and no
        // decode listener is called.
        if (null != onQrCodeInterceptor) {
            boolean intercept = onQrCodeInterceptor.onQrCode(result);
            if (intercept) {
                return intercept;
            }
        }

        HeTQrResultBean heTQrResultBean = null;
        // HeTQrDecoder always runs first; if it returns null, only the module interceptors in the
        // else branch can still produce a bean.
        heTQrResultBean = new HeTQrDecoder().onDecode(result);

        // The custom decoder replaces the result only when HeT already produced a QrCodeBean. In
        // every other case, including a null HeT result or no custom decoder, the else branch
        // runs.
        if (heTQrResultBean != null && heTQrResultBean.getData() instanceof QrCodeBean && null != onQrDecoder) {
            QrCodeBean qrCodeBean = onQrDecoder.onDecode(result);
            // A null from the custom decoder keeps the HeT bean; a non-null one is wrapped with
            // command 3, which decodeQrCode handles like QR_NEW.
            if (null != qrCodeBean) {
                heTQrResultBean = new HeTQrResultBean();
                heTQrResultBean.setCommand(3);
                heTQrResultBean.setData(qrCodeBean);
            }

        } else {
            // Each interceptor that returns anything other than -1 replaces the bean with command
            // 2 and the raw text as data. This can overwrite a bean HeTQrDecoder already produced,
            // and several matches leave the same values.
            List<IQrResultInterceptor> interceptorList = ModuleApiService.getInstances(IQrResultInterceptor.class);
            if (null != interceptorList && !interceptorList.isEmpty()) {
                for (IQrResultInterceptor interceptor : interceptorList) {
                    if (null != interceptor) {
                        long interceptorCategoryId = interceptor.onInterceptor(result);
                        if (-1 != interceptorCategoryId) {
                            heTQrResultBean = new HeTQrResultBean();
                            heTQrResultBean.setCommand(2);
                            heTQrResultBean.setData(result);//客户自己解析带图片的二维码
                        }
                    }
                }
            }
        }

        if (heTQrResultBean != null) {
            // The raw scan text is stored so that the product lookup in decodeQrCode can copy it
            // onto the DevProductBean.
            heTQrResultBean.setQrCode(result);
        }
        decodeQrCode(heTQrResultBean);
        // Returns true whenever a bean exists, even if its command matches no case and
        // decodeQrCode therefore reports nothing.
        return heTQrResultBean != null;
    }

    /**
     * Does nothing for a null bean. Otherwise it reports through onQrCodeDecodeListener, either at
     * once or after an HTTP product lookup, depending on the command.
     */
    private void decodeQrCode(final HeTQrResultBean bean) {
        if (bean == null) {
            return;
        }

        switch (bean.getCommand()) {
            case HeTQrDecoder.QR_NEW:
            // Data that is not a QrCodeBean falls through silently, with no callbacks at all.
            case 3: {//解密二维码数据
                if (bean.getData() instanceof QrCodeBean) {
                    final QrCodeBean qrCodeBean = (QrCodeBean) bean.getData();
                    if (onQrCodeDecodeListener != null) {
                        onQrCodeDecodeListener.onPreExecute();
                    }
                    // The product is looked up by qrCodeBean.getA() converted to text. No
                    // scheduler is applied here, so callbacks run on whatever thread the returned
                    // observable delivers on.
                    BindHttpApi.getInstance()
                            .getProductByIdOrCode(String.valueOf(qrCodeBean.getA()), null)
                            .subscribe(new Action1<ApiResult<DevProductBean>>() {
                                @Override
                                public void call(ApiResult<DevProductBean> result) {
                                    // Code 0 counts as success. A success with null data fires
                                    // neither onDecode nor onException, only onCompleteExecute
                                    // when the stream completes.
                                    if (result.getCode() == 0) {
                                        DevProductBean devProductBean = result.getData();
                                        if (devProductBean != null) {
                                            devProductBean.setDeviceMacAddr(qrCodeBean.getM());
                                            devProductBean.setImei(qrCodeBean.getI());
                                            devProductBean.setQrCode(bean.getQrCode());
                                            // The product's bind type decides the decode kind:
                                            // QR_MAC_IMEI for MAC- or IMEI-bound products,
                                            // QR_FILTER otherwise. The scanned MAC and IMEI are
                                            // attached in both cases.
                                            if (MacAndImeiUtil.isBindTypeMacOrIMEI(devProductBean.getBindType())) {//是否是mac地址或者imei,  mac地址可以由app格式转换
                                                if (onQrCodeDecodeListener != null) {
                                                    onQrCodeDecodeListener.onDecode(OnQrCodeDecodeListener.QR_MAC_IMEI, devProductBean);
                                                }
                                            } else {//云端直连的设备,直接走app云端绑定 此处只需将 云端返回结果返回
                                                if (onQrCodeDecodeListener != null) {
                                                    onQrCodeDecodeListener.onDecode(OnQrCodeDecodeListener.QR_FILTER, devProductBean);
                                                }
                                            }
                                        }
                                    } else {
                                        if (onQrCodeDecodeListener != null) {
                                            onQrCodeDecodeListener.onException(new Exception(result.getMsg()));
                                        }
                                    }
                                }

                            }, new Action1<Throwable>() {
                                // In RxJava an error ends the stream, so on this path
                                // onCompleteExecute is not called after onException.
                                @Override
                                public void call(Throwable throwable) {

                                    if (onQrCodeDecodeListener != null) {
                                        onQrCodeDecodeListener.onException(throwable);
                                    }
                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    if (onQrCodeDecodeListener != null) {
                                        onQrCodeDecodeListener.onCompleteExecute();
                                    }
                                }
                            });

                }
            }
            break;
            // The product bean is already in the decoded data, so it is reported at once, without
            // onPreExecute or onCompleteExecute.
            case HeTQrDecoder.QR_OLD: {
                if (bean.getData() instanceof DevProductBean) {
                    DevProductBean devProductBean = (DevProductBean) bean.getData();
                    if (onQrCodeDecodeListener != null) {
                        onQrCodeDecodeListener.onDecode(OnQrCodeDecodeListener.QR_OLD, devProductBean);
                    }

                }
            }
            break;
            case HeTQrDecoder.QR_BAR: {
                if (bean.getData() instanceof String) {
                    final String result = (String) bean.getData();
                    if (onQrCodeDecodeListener != null) {
                        onQrCodeDecodeListener.onPreExecute();
                    }

                    // The bean's string data is looked up as a barcode, with the same pre-execute,
                    // exception and completion callbacks as the QR_NEW branch.
                    BindHttpApi.getInstance()
                            .getProductByBarCode(result)
                            .subscribe(new Action1<ApiResult<DevProductBean>>() {
                                @Override
                                public void call(ApiResult<DevProductBean> result) {
                                    if (result.getCode() == 0) {
                                        // Unlike the QR_NEW branch, a successful response with no
                                        // product is reported as an exception.
                                        if(result.getData() == null){
                                            if (onQrCodeDecodeListener != null) {
                                                onQrCodeDecodeListener.onException(new Exception("qr code is error rule"));
                                            }
                                            return;
                                        }
                                        DevProductBean devProductBean = result.getData();
                                        if (devProductBean != null) {
                                            // The stored code is the barcode string from the
                                            // bean's data, not bean.getQrCode().
                                            devProductBean.setQrCode((String) bean.getData());
                                            if (onQrCodeDecodeListener != null) {
                                                onQrCodeDecodeListener.onDecode(OnQrCodeDecodeListener.QR_FILTER, devProductBean);
                                            }
                                        }
                                    } else {
                                        if (onQrCodeDecodeListener != null) {
                                            onQrCodeDecodeListener.onException(new Exception(result.getMsg()));
                                        }
                                    }
                                }

                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                    if (onQrCodeDecodeListener != null) {
                                        onQrCodeDecodeListener.onException(throwable);
                                    }
                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    if (onQrCodeDecodeListener != null) {
                                        onQrCodeDecodeListener.onCompleteExecute();
                                    }
                                }
                            });
                }
            }
            break;
            // Any other command, including the 2 set by module interceptors unless it equals one
            // of the HeTQrDecoder constants above, produces no callback.
            default: {

            }
            break;


        }
    }

    public void setOnQrCodeInterceptor(OnQrCodeInterceptor onQrCodeInterceptor) {
        this.onQrCodeInterceptor = onQrCodeInterceptor;
    }

    public void setOnQrDecoder(OnQrDecoder onQrDecoder) {
        this.onQrDecoder = onQrDecoder;
    }

    public void setOnQrCodeDecodeListener(OnQrCodeDecodeListener onQrCodeDecodeListener) {
        this.onQrCodeDecodeListener = onQrCodeDecodeListener;
    }

    private static final class InstanceHolder {
        static final QrCodeSDK instance = new QrCodeSDK();
    }


}
