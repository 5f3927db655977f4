/*
 * Holds the app-supplied IHttpApi as a ModuleApi, so a module that is given this object can reach
 * the app's networking.
 */
package com.calsalio.ib.devicesdk.base.module.api;

import com.calsalio.ib.devicesdk.base.module.api.callback.IHttpApi;
import com.calsalio.ib.devicesdk.base.module.base.ModuleApi;

/**
 * Description:网络层接口
 */
public class NetWorkApi extends ModuleApi{
    private  IHttpApi httpApi;

    /**
     * Leaves httpApi null until setHttpApi is called.
     */
    public NetWorkApi(){

    }

    public NetWorkApi(IHttpApi httpApi) {
        this.httpApi = httpApi;
    }

    public IHttpApi getHttpApi() {
        return httpApi;
    }

    public void setHttpApi(IHttpApi httpApi) {
        this.httpApi = httpApi;
    }
}
