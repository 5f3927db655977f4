/*
 * Carries one device through configuration and binding. It holds the device's identity (product,
 * module, type, subtype, MAC), its LAN address and protocol bytes, WiFi credentials for the router
 * and the device AP, app credentials and a bind code. It also has two generic slots, data of type
 * T and module of type TM. The factories fill it from the caller, overwrite its address fields
 * from discovery replies and pass it on to registration. toString masks the two secrets and leaves
 * several identifiers out, and clone gives a shallow copy that shares every referenced object.
 */
package com.calsalio.ib.devicesdk.base.module.bean;

import android.net.wifi.ScanResult;

import com.calsalio.ib.devicesdk.base.module.api.NetWorkApi;

import java.io.Serializable;

/**
 * description： ( 沟通数据的 bean ,目前可以沟通各种各种的数据=_= :T data 用于扩展的数据)
 */
public class ModuleBean<T,TM> implements Serializable, Cloneable {


    private int productId;                       //设备的productId

    private int moduleId;                        //当前模组的id

    /**
     * Leaves out imei, identify, qrCode, command and args, so those never show up in log output
     * built from this string; apPassword and appSecret show as "***".
     */
    @Override
    public String toString() {
        // Null fields print as "null". The nested WiFiBean values, data, module and netWorkApi are
        // rendered with their own toString.
        return "ModuleBean{" +
                "productId=" + productId +
                ", moduleId=" + moduleId +
                ", devMacAddr='" + devMacAddr + '\'' +
                ", devType=" + devType +
                ", devSubType=" + devSubType +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", protocolHead=" + protocolHead +
                ", bindType=" + bindType +
                ", brandId=" + brandId +
                ", protocolVersion=" + protocolVersion +
                ", apPassword='***'" +
                ", routerWiFi=" + routerWiFi +
                ", ApWiFi=" + ApWiFi +
                ", hostType=" + hostType +
                ", appId='" + appId + '\'' +
                ", appSecret='***'" +
                ", bindCode='" + bindCode + '\'' +
                ", radioCastName='" + radioCastName + '\'' +
                ", data=" + data +
                ", module=" + module +
                ", netWorkApi=" + netWorkApi +
                '}';
    }

    private String devMacAddr;                  //设备的mac

    /**
     * For SmartLinkModuleFactory to accept a discovery reply, the reply's devType and devSubType
     * must both equal these values.
     */
    private int devType;                        //当前设备的类型
    private int devSubType;                      //设备的子类型

    /**
     * The WiFi factories overwrite five fields from a discovery reply: ip, port, devMacAddr,
     * protocolHead and protocolVersion.
     */
    private String ip;                          //当前设备的ip

    private int port;                           //当前的端口地址

    private byte protocolHead;                 //协议头

    private int bindType;

    private int brandId;                      //当前的品牌厂商

    private byte protocolVersion;              //协议的版本

    /**
     * Typed by T. It is set through the one-argument constructor or setData, and it is printed in
     * toString.
     */
    private T data;                              //扩展的内容

    private String apPassword;

    /**
     * SmartLinkModuleFactory.startConfig passes this bean's SSID and password to the SmartLink
     * routine. If this field is null, that start is reported as state -1.
     */
    private WiFiBean routerWiFi;                //当前正在连接的路由器wifi的情况

    private WiFiBean ApWiFi;                    //手机wifi可以连接上的ap

    private int hostType;

    private String appId;                       //当前的应用AppId

    private String appSecret;                   //当前的应用密码

    private String bindCode;                    //当前的绑定码

    private String imei;                        //当前设备的唯一标识符

    private String identify;


    private String radioCastName;               //私版模组需要使用 的电台名称

    private TM module;                            //当前沟通之后的产生的对象,由用户自行管理

    /**
     * Printed in toString. The factories read their network API from the inherited moduleApi, not
     * from this field.
     */
    private NetWorkApi netWorkApi;

    private Object args;                        //扩展字段,最好不要使用

    private String qrCode;

    /**
     * Checked through isCmd when a discovery reply arrives. SmartLinkModuleFactory accepts only
     * replies whose command isCmd maps to 1.
     */
    private short command;

    /**
     * Leaves all numbers at 0 and all references null. As a result, an unset devType and
     * devSubType of 0 still match a reply whose type and subtype are 0.
     */
    public ModuleBean() {
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }


    public byte getProtocolHead() {
        return protocolHead;
    }

    public void setProtocolHead(byte protocolHead) {
        this.protocolHead = protocolHead;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public NetWorkApi getNetWorkApi() {
        return netWorkApi;
    }

    public void setNetWorkApi(NetWorkApi netWorkApi) {
        this.netWorkApi = netWorkApi;
    }


    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }


    public void setScanResult(ScanResult scanResult) {

    }

    /**
     * Sets only the extension data; every other field keeps its default.
     */
    public ModuleBean(T data) {
        this.data = data;
    }

    public TM getModule() {
        return module;
    }

    public void setModule(TM module) {
        this.module = module;
    }

    public WiFiBean getApWiFi() {
        return ApWiFi;
    }

    public void setApWiFi(WiFiBean apWiFi) {
        ApWiFi = apWiFi;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }


    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getDevMacAddr() {
        return devMacAddr;
    }

    public void setDevMacAddr(String devMacAddr) {
        this.devMacAddr = devMacAddr;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }


    public WiFiBean getRouterWiFi() {
        return routerWiFi;
    }

    public void setRouterWiFi(WiFiBean routerWiFi) {
        this.routerWiFi = routerWiFi;
    }

    public int getHostType() {
        return hostType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }


    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    /**
     * Object.clone copies field values, so the copy shares data, module, both WiFiBeans and
     * netWorkApi with the original. A change made to one of those through either bean shows in
     * both. The declared return type is raw, so callers cast it to restore the type arguments.
     */
    @Override
    public ModuleBean clone() {
        ModuleBean moduleBean = null;
        try {
            moduleBean = (ModuleBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return moduleBean;
    }
}
