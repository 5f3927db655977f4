/*
 * Builds the device-binding web page URL from a host and a DevProductBean: the fixed
 * addDevice.html path is appended to the host, a scheme is added when missing, and bindType and
 * productId become query parameters.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.tools.Logc;

public class WebUrlUtil {


    /**
     * Any argument that is not a DevProductBean, null included, yields null rather than a URL.
     */
    public static String getDevGuedeUrl(String host, Object obj) {

        if (obj instanceof DevProductBean) {
            return getDevGuedeUrl(host, (DevProductBean) obj);
        } else {
            return null;
        }
    }

    public static String getDevGuedeUrl(String host, DevProductBean bean) {
        return getUrl(host + "/manages/mobile/bindDevice/addDevice.html", bean);
    }


    public static String getUrl(String baseUrl, DevProductBean bean) {
        String url = "";
        if (baseUrl.startsWith("https")) {
            url = baseUrl + getParam(bean);
        } else if (baseUrl.startsWith("http")) {
            url = baseUrl + getParam(bean);
        } else {
            url = "http://" + baseUrl + getParam(bean);
        }
        Logc.i("## WebHtmlUrl=" + url);
        return url;
    }


    public static String getParam(DevProductBean bean) {

        String param = "";

        // A null bean gives an empty string, so the URL then carries no query.
        if (bean != null) {
            // Values are appended without URL encoding.
            param = new StringBuffer("?bindType=").append(bean.getBindType()).append("&productId=").append(bean.getProductId()).toString();
        }

        return param;
    }

}
