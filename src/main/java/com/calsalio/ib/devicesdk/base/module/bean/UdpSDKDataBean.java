package com.calsalio.ib.devicesdk.base.module.bean;

import java.io.Serializable;

/**
 * One UDP datagram that IUdpSDK received: who sent it and its bytes.
 */
public class UdpSDKDataBean implements Serializable {
    private final String ip;
    private final int port;
    private final byte[] data;

    public UdpSDKDataBean(String ip, int port, byte[] data) {
        this.ip = ip;
        this.port = port;
        this.data = data;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public byte[] getData() {
        return data;
    }
}
