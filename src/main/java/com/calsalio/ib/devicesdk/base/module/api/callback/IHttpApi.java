/*
 * Networking contract the app implements, taking host, path and a raw Map of args or a JSON
 * string. Most requests come in two forms: one reports through an IHttpCallback, and the other
 * blocks, returns the body as a String and throws IOException. The HeTHttpArgment forms take every
 * request setting in one object.
 */
package com.calsalio.ib.devicesdk.base.module.api.callback;

import com.calsalio.ib.devicesdk.base.module.api.http.HeTHttpArgment;

import java.io.IOException;
import java.util.Map;

/**
 * Description: 用于提供APP需要实现的网络接口
 */
public interface IHttpApi {
    void getUrl(String path, IHttpCallback callback);

    void get(String host, String path, Map args, IHttpCallback callback);

    String getSync(String host, String path, Map args) throws IOException;


    void post(String host, String path, Map args, IHttpCallback callback);


    String postSync(String host, String path, Map args) throws IOException;

    void postJson(String host, String path, String json, IHttpCallback callback);

    String postJsonSync(String host, String path, String json) throws IOException;


    void hetPostSync(HeTHttpArgment param, IHttpCallback callback);

    String hetPostAsync(HeTHttpArgment param) throws IOException;

    void hetGetSync(HeTHttpArgment param, IHttpCallback callback);

    String hetGetAsync(HeTHttpArgment param) throws IOException;


}
