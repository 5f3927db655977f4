/*
 * Holds a server address (IP and port) with an optional user key and product id. It also holds a
 * separate local server IP, port and MAC, so a WiFi device can be pointed straight at a server.
 * The two three-argument constructors differ only in whether the third value is productId or
 * userKey. Whichever of those is not given stays 0 or null.
 */
package com.calsalio.ib.devicesdk.base.module.bean;

import java.io.Serializable;

/**
 * description：允许wifi 设备直接设置本地服务器的地址
 */
public class ServerInfoBean implements Serializable{
    private String localServerIp;

    /**
     * Paired with localServerIp and localServerMac. No constructor sets these three fields; only
     * the setters do.
     */
    private int localServePort;

    private String localServerMac;

    private String serverIp;

    private int serverPort;

    private String userKey;

    private int productId;

    /**
     * Leaves every field at its default: null strings, zero ports and a zero product id.
     */
    public ServerInfoBean(){

    }


    public ServerInfoBean(String serverIp, int serverPort) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    public ServerInfoBean(String serverIp, int serverPort, int productId) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.productId = productId;
    }

    public ServerInfoBean(String serverIp, int serverPort, String uerKey) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.userKey = uerKey;
    }
    public String getLocalServerIp() {
        return localServerIp;
    }

    public void setLocalServerIp(String localServerIp) {
        this.localServerIp = localServerIp;
    }

    public int getLocalServePort() {
        return localServePort;
    }

    public void setLocalServePort(int localServePort) {
        this.localServePort = localServePort;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getLocalServerMac() {
        return localServerMac;
    }

    public void setLocalServerMac(String localServerMac) {
        this.localServerMac = localServerMac;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }


    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }


    /**
     * Prints only serverIp, serverPort and userKey. The local server fields and productId are not
     * shown.
     */
    @Override
    public String toString() {
        return "ServerInfoBean{" +
                "serverIp='" + serverIp + '\'' +
                ", serverPort=" + serverPort +
                ", userKey='" + userKey + '\'' +
                '}';
    }
}
