/*
 * Wraps bind-related requests for callback-style callers: each public method calls the matching
 * BindHttpApi method, subscribes to the returned stream and maps the result onto IHttpCallback.
 * The handlers share one scheme. A null ApiResult reports onFailed with code 1, and a code of 0
 * counts as success. Any other code is passed on as the failure code with the server message, and
 * a stream error reports onFailed with -1 (2 in getBindState). onComplete comes only from the
 * completion action, which RxJava runs after a normal finish and not after an error.
 */
package com.calsalio.ib.devicesdk.base.bind.api.http;

import com.calsalio.ib.devicesdk.base.bind.bean.ParamValueBean;
import com.calsalio.ib.devicesdk.base.bind.util.WebUrlUtil;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.module.api.callback.IHttpCallback;
import com.calsalio.ib.devicesdk.base.module.bean.BindSucessBean;
import com.calsalio.ib.devicesdk.base.module.bean.ServerInfoBean;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Keeps no fields of its own, so every request depends only on its arguments and on
 * BindHttpApi.getInstance(); the generic HTTP helpers are inherited from SampleHttpApi.
 */
public class SampleHeTHttpApi extends SampleHttpApi{

    /**
     * Turns a version text into a plain integer string by keeping at most six leading characters
     * and then removing dots and capital V. For example, "V1.2.34" is cut to "V1.2.3", becomes
     * "123" and returns "123".
     */
    private String parseVersionFromString(String version) {
        try {
            // The cut happens before stripping, so dots and the V count toward the six characters;
            // "V10.20.30" keeps "V10.20" and yields "1020".
            String subVer = (version.length() > 6) ? version.substring(0, 6) : version;
            // replaceAll takes a regular expression, hence the escaped dot; replace removes only
            // uppercase V, so a lowercase "v1.2" leaves "v12", which fails to parse and ends as
            // "0".
            subVer = subVer.replaceAll("\\.", "").replace("V", "");
            // Parsing and printing back drops leading zeros: "V0.1.2" gives "012" and returns
            // "12". Text that is empty after stripping throws NumberFormatException.
            return String.valueOf(Integer.parseInt(subVer));
        } catch (NumberFormatException e) {
            // After the trace is printed, control falls through to the final return of "0".
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other failure, such as a NullPointerException from a null version, returns "0"
            // directly.
            return String.valueOf(0);
        }
        return String.valueOf(0);

    }

    /**
     * Sends the BLE version report and passes type unchanged to the request. On code 0 the raw
     * result.getData() is delivered with no null check, so a success without a payload arrives as
     * onResponse(null).
     */
    @Override
    public void setBleVersion(String deviceId, int brandId, String version,final int type,final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().setBleVersion(deviceId, brandId, version, type)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            httpCallback.onResponse(result.getData());
                            return;
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The -1 code keeps stream errors apart from the codes the server returns
                        // in ApiResult.
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * Looks up a server-side value by key. Unlike most methods here, a success whose data is
     * missing is not treated as a failure.
     */
    @Override
    public void getHetValueForKey(String key, final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().getValueForKey(key)
                .subscribe(new Action1<ApiResult<ParamValueBean>>() {
                    @Override
                    public void call(ApiResult<ParamValueBean> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            ParamValueBean response = result.getData();
                            // A missing ParamValueBean is delivered as onResponse(null), so
                            // callers must handle a null value on the success path.
                            if (response == null) {
                                httpCallback.onResponse(null);
                                return;
                            }
                            // Only the bean's value is handed over, not the bean itself.
                            httpCallback.onResponse(response.getValue());
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * Binds with a product id, device SSID and bind code. On success only the device id from
     * BindSucessBean reaches the caller, whereas the bind overloads deliver the whole bean.
     */
    @Override
    public void bindForBindCode(String productId, String devSSid, String bindCode, final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().bindForBindCode(productId, devSSid, bindCode)
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            BindSucessBean response = result.getData();
                            // A success code with no body still counts as a failure with code 1,
                            // so onResponse never receives a null here.
                            if (response == null) {
                                httpCallback.onFailed(1, new Exception("response is null"));
                                return;
                            }
                            httpCallback.onResponse(response.getDeviceId());
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * Fetches a device's bind state and delivers the DeviceBean itself. A null payload on code 0
     * is reported as failure 1.
     */
    @Override
    public void getBindState(String deviceId, final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().getBindState(deviceId)
                .subscribe(new Action1<ApiResult<DeviceBean>>() {
                    @Override
                    public void call(ApiResult<DeviceBean> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            DeviceBean response = result.getData();
                            if (response == null) {
                                httpCallback.onFailed(1, new Exception("response is null"));
                                return;
                            }
                            httpCallback.onResponse(response);
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // This is the only handler here that logs a stream error, and it reports
                        // code 2 rather than -1.
                        Logc.i("getBindState.Throwable");
                        httpCallback.onFailed(2, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * Delivers the full BindSucessBean on success; a missing payload on code 0 becomes failure 1.
     */
    @Override
    public void bind(String mac, int productId, final IHttpCallback httpCallback) {
        // The product id is sent as a String, and it comes before mac, which is the reverse
        // of this method's parameter order.
        BindHttpApi.getInstance().bind(String.valueOf(productId),mac)
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            BindSucessBean response = result.getData();
                            if (response == null) {
                                httpCallback.onFailed(1, new Exception("response is null"));
                                return;
                            }
                            httpCallback.onResponse(response);
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * Binds by product id, MAC address and IMEI. Here the product id is forwarded as an int in its
     * original position, unlike the two-argument overload, which converts it to a String.
     */
    @Override
    public void bind(int productId, String macAddress, String imei, final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().bind(productId,macAddress,imei)
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            BindSucessBean response = result.getData();
                            if (response == null) {
                                httpCallback.onFailed(1, new Exception("response is null"));
                                return;
                            }
                            httpCallback.onResponse(response);
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * Passes all seven bind values to BindHttpApi in the order received and delivers the whole
     * BindSucessBean.
     */
    @Override
    public void bind(int bindType, String macAddress, int deviceBrandId, int deviceTypeId, int deviceSubtypeId, int protocol, String bindCode, final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().bind(bindType, macAddress, deviceBrandId, deviceTypeId, deviceSubtypeId, protocol, bindCode)
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            BindSucessBean response = result.getData();
                            if (response == null) {
                                httpCallback.onFailed(1, new Exception("response is null"));
                                return;
                            }
                            httpCallback.onResponse(response);
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * Forwards the product key, device name and access token unchanged, and delivers the whole
     * BindSucessBean, or failure 1 when a success carries no payload.
     */
    @Override
    public void bindForCLink(String cLinkProductKey, String cLinkDeviceName, String accessToken, final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().bindForCLink(cLinkProductKey, cLinkDeviceName, accessToken)
                .subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            BindSucessBean response = result.getData();
                            if (response == null) {
                                httpCallback.onFailed(1, new Exception("response is null"));
                                return;
                            }
                            httpCallback.onResponse(response);
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * Needs no request arguments; on success the ServerInfoBean is delivered whole, and a null
     * payload on code 0 is failure 1.
     */
    @Override
    public void getBindConfig(final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().getBindConfig()
                .subscribe(new Action1<ApiResult<ServerInfoBean>>() {
                    @Override
                    public void call(ApiResult<ServerInfoBean> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            ServerInfoBean response = result.getData();
                            if (response == null) {
                                httpCallback.onFailed(1, new Exception("response is null"));
                                return;
                            }
                            httpCallback.onResponse(response);
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * devBean is not sent to the server. It is declared final because the anonymous Action1 below
     * reads it, and it is only used once the response arrives.
     */
    @Override
    public void getDevGuideUrl(final Object devBean, final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().getDevGuideUrl()
                .subscribe(new Action1<ApiResult<ParamValueBean>>() {
                    @Override
                    public void call(ApiResult<ParamValueBean> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            ParamValueBean response = result.getData();
                            if (response == null) {
                                httpCallback.onFailed(1, new Exception("response is null"));
                                return;
                            }
                            // The server value is combined with devBean by
                            // WebUrlUtil.getDevGuedeUrl, and the resulting String is what the
                            // caller receives instead of the raw value.
                            String url = WebUrlUtil.getDevGuedeUrl(response.getValue(), devBean);
                            httpCallback.onResponse(url);
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });

    }

    /**
     * Delivers the device list as returned. An empty list still counts as success; only a null
     * list on code 0 becomes failure 1.
     */
    @Override
    public void getDeviceList(final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().getDeviceList()
                .subscribe(new Action1<ApiResult<List<DeviceBean>>>() {
                    @Override
                    public void call(ApiResult<List<DeviceBean>> result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            List<DeviceBean> response = result.getData();
                            if (response == null) {
                                httpCallback.onFailed(1, new Exception("response is null"));
                                return;
                            }
                            httpCallback.onResponse(response);
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

    /**
     * Sends the configuration as a JSON string for the given device. Like setBleVersion, it
     * delivers result.getData() on code 0 even when that is null.
     */
    @Override
    public void configSet(String deviceId, String json, final IHttpCallback httpCallback) {
        BindHttpApi.getInstance().configSet(deviceId, json)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        if (result == null) {
                            httpCallback.onFailed(1, new Exception("response is null"));
                            return;
                        }
                        if (result.getCode() == 0) {
                            httpCallback.onResponse(result.getData());
                        } else {
                            httpCallback.onFailed(result.getCode(), new Exception(result.getMsg()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        httpCallback.onFailed(-1, throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        httpCallback.onComplete();
                    }
                });
    }

}
