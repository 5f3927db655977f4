/*
 * UDP transport whose init takes a port and the listener for incoming data.
 */
package com.calsalio.ib.devicesdk.base.module.api.callback;

/**
 * Description: UDP控制接口
 */
public interface IUdpSDK {

    void init(int port,OnUdpSDKDataListener listener);

    void send(String ip,int port,byte[] data);

    void close();

    void setLocalIp(String localIp);
}
