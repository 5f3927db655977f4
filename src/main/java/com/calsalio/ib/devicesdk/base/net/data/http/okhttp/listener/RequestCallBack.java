package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener;

import java.util.TreeMap;

/**
 * Hook for rewriting a request's url, method and params. Install it with
 * RequestUtils.resetRequest, which ignores null.
 */
public interface RequestCallBack {
    /**
     * 返回http请求的url
     * @param baseUrl
     * @return
     */
    public String resetPath(String baseUrl);

    /**
     * 返回http请求方式
     * @param baseUrl
     * @return
     */
    public String requestMethod(String baseUrl);

    /**
     * 默认POST请求加上必要固定参数
     * @param baseUrl
     * @param nameValuePair
     * @return
     */
    public TreeMap<String, String> resetParams(String baseUrl, TreeMap<String, String> nameValuePair);

}
