package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener;

import java.util.TreeMap;

/**
 * Hook for rewriting a request's url, method and params. Install it with
 * RequestUtils.resetRequest, which ignores null.
 */
public interface RequestCallBack {
    /**
     * 返回http请求的url
     * @param path
     * @return
     */
    public String resetPath(String path);

    /**
     * 返回http请求方式
     * @param path
     * @return
     */
    public String requestMethod(String path);

    /**
     * 默认POST请求加上必要固定参数
     * @param path
     * @param nameValuePair
     * @return
     */
    public TreeMap<String, String> resetParams(String path, TreeMap<String, String> nameValuePair);

}
