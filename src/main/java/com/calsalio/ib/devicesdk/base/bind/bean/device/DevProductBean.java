/*
 * Models one product, together with the device being set up for it, as an ActiveAndroid record in
 * the devprobean table. Only the @Column fields become columns; the rest live in memory or in
 * Gson-parsed JSON. The devTypeIdBean and devBrandBean references are stored in columns named
 * after them, and DevTypeIdBean.products() queries the devTypeIdBean column to find its products.
 * Apart from plain accessors, the class normalizes the sub-type id on read and orders beans by
 * bind state. It also builds two text forms, a full toString and a short toLog, and both mask
 * secrets.
 */
package com.calsalio.ib.devicesdk.base.bind.bean.device;

import android.net.wifi.ScanResult;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;
import com.calsalio.ib.devicesdk.base.module.bean.WiFiBean;

import java.io.Serializable;

/**
 * The type parameter only types the data field. Comparable is used raw, so compareTo receives
 * Object and has to cast it.
 */
@Table(name = "devprobean")
public class DevProductBean<T> extends Model implements Serializable ,Cloneable,Comparable {
    @Column
    private int productId;//产品Id
    @Column
    private int deviceSubtypeId;// 产品子类型Id
    private String deviceSubTypeName;// 产品子类型名称
    private String deviceTypeName;
    @Column
    private int developerId;// 开发者Id
    @Column
    private int deviceTypeId;// 产品类型Id
    @Column
    private int productVersion;// 产品版本
    @Column
    private String productIcon;// 产品图标
    @Column
    private String productName;// 产品名称
    @Column
    private String productCode;// 产品编号
    @Column
    private String deviceKey;// 产品密钥
    @Column
    private int bindType;// 绑定类型
    @Column
    private int moduleId;// 模组Id
    @Column
    private String createTime;// 创建时间
    @Column
    private long modifyTime;// 修改时间
    @Column
    private String brandName;// 品牌名称
    @Column
    private String brandIcon;// 品牌图标
    /**
     * When parsing, Gson fills this field from either "radiocastName" or "radioCastName". When
     * writing JSON it always uses "radiocastName".
     */
    @Column
    @SerializedName(value = "radiocastName", alternate = { "radioCastName" })
    private String radioCastName;

    @Column(name = "devTypeIdBean")
    private transient DevTypeIdBean devTypeIdBean;

    /**
     * Handled like devTypeIdBean: it is left out of serialization and JSON, but it is still stored
     * in the devBrandBean column.
     */
    @Column(name = "devBrandBean")
    private transient DevBrandBean devBrandBean;
    @Column(name = "productFlag")
    private int productFlag;

    @Column(name = "schemeType")
    private int schemeType = -1; //绑定方式，默认-1

    private T data;

    @Column
    private String apPassword;
    private String apSsid;
    @Column
    private int mergeComm;//通讯协议
    private String ip;
    private int port;
    private String deviceMacAddr;
    /**
     * A new bean starts with brand id 1 rather than 0 until setBrandId changes it.
     */
    private int brandId=1;
    private int protocolVersion;
    private int signal;
    private String deviceId;// 设备id
    /**
	 * 设备的绑定状态
	 */
    private boolean  isBind;
 
    private boolean autoBind = false;//智能绑定
    private String imei ;
    private String bindCode;
    private WiFiBean wiFiBean;

    public String getDeviceSubTypeName() {
        return deviceSubTypeName;
    }

    public void setDeviceSubTypeName(String deviceSubTypeName) {
        this.deviceSubTypeName = deviceSubTypeName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setScanResult(ScanResult scanResult){
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    private Object object;



    public WiFiBean getWiFiBean() {
        return wiFiBean;
    }

    public void setWiFiBean(WiFiBean wiFiBean) {
        this.wiFiBean = wiFiBean;
    }

    public String getApSsid() {
        return apSsid;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public boolean isAutoBind() {
        return autoBind;
    }

    public void setAutoBind(boolean autoBind) {
        this.autoBind = autoBind;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    private String qrCode;
    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getMergeComm() {
        return mergeComm;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public DevTypeIdBean getDevTypeIdBean() {
        return devTypeIdBean;
    }

    public DevBrandBean getDevBrandBean() {
        return devBrandBean;
    }

    public void setDevBrandBean(DevBrandBean devBrandBean) {
        this.devBrandBean = devBrandBean;
    }

    private String mcuVersion;

    private String bluetoothVersion;

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public void setDevTypeIdBean(DevTypeIdBean devTypeIdBean) {
        this.devTypeIdBean = devTypeIdBean;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Normalizes the stored sub-type id in place and returns it. A value above 11000 first loses
     * 11000, and any value still above 1000 then keeps only its remainder modulo 1000. For
     * example, 11005 gives 5; 12345 gives 1345 and then 345; 2500 gives 500; and 11000 gives 0.
     * Because the field itself is overwritten, later calls return the same number, and toString
     * shows the reduced value only after this getter has run once.
     */
    public int getDeviceSubtypeId() {
        if (deviceSubtypeId > 11000) {
            deviceSubtypeId = deviceSubtypeId - 11000;
        }
        if(deviceSubtypeId>1000){
            deviceSubtypeId = deviceSubtypeId%1000;
        }
        return deviceSubtypeId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getBindType() {
        return bindType;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandIcon() {
        return brandIcon;
    }


    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

 

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    
    public int getProductFlag() {
        return productFlag;
    }

    public void setProductFlag(int productFlag) {
        this.productFlag = productFlag;
    }

    public int getSchemeType() {
        return schemeType;
    }

    public void setSchemeType(int schemeType) {
        this.schemeType = schemeType;
    }

    /**
     * The copy comes from super.clone(). If that throws CloneNotSupportedException, the stack
     * trace is printed and null is returned, so callers that clone must handle null. The covariant
     * return type spares callers a cast.
     */
    @Override
    public DevProductBean clone() {
        try {
            return (DevProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unbound beans sort before bound ones, and beans of the same bind state compare equal. A
     * non-DevProductBean argument throws ClassCastException, and null throws NullPointerException.
     */
    @Override
    public int compareTo(Object o) {
        DevProductBean devProductBean= (DevProductBean)o;
        // Only the bind flags take part in the comparison. A stable sort such as Collections.sort
        // therefore keeps beans with the same bind state in their input order.
        if(devProductBean.isBind() == isBind){
            return 0;
        }
        if(devProductBean.isBind()){
            return -1;

        }else {
            return 1;
        }
    }

    @Override
    public String toString() {
        // Prints every field except data and object. deviceKey and apPassword always appear as ***
        // whatever their value. deviceSubtypeId is the raw field, not the normalized getter value.
        return "DevProductBean{" +
                "productId=" + productId +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", deviceSubTypeName='" + deviceSubTypeName + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", developerId=" + developerId +
                ", deviceTypeId=" + deviceTypeId +
                ", productVersion=" + productVersion +
                ", productIcon='" + productIcon + '\'' +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", deviceKey='***'" +
                ", bindType=" + bindType +
                ", moduleId=" + moduleId +
                ", createTime='" + createTime + '\'' +
                ", modifyTime=" + modifyTime +
                ", brandName='" + brandName + '\'' +
                ", brandIcon='" + brandIcon + '\'' +
                ", radioCastName='" + radioCastName + '\'' +
                ", devTypeIdBean=" + devTypeIdBean +
                ", devBrandBean=" + devBrandBean +
                ", productFlag=" + productFlag +
                ", schemeType=" + schemeType +
                ", apPassword='***'" +
                ", apSsid='" + apSsid + '\'' +
                ", mergeComm=" + mergeComm +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", deviceMacAddr='" + deviceMacAddr + '\'' +
                ", brandId=" + brandId +
                ", protocolVersion=" + protocolVersion +
                ", signal=" + signal +
                ", deviceId='" + deviceId + '\'' +
                ", isBind=" + isBind +
                ", bindCode='" + bindCode + '\'' +
                ", autoBind=" + autoBind +
                ", imei='" + imei + '\'' +
                ", wiFiBean=" + wiFiBean +
                ", qrCode='" + qrCode + '\'' +
                ", mcuVersion='" + mcuVersion + '\'' +
                ", bluetoothVersion='" + bluetoothVersion + '\'' +
                '}';
    }
    /**
     * Shorter form with eleven fields. deviceKey is left out entirely, apPassword is masked as
     * ***, and the MAC address appears under the label devMac.
     */
    public String toLog() {
        return "DevProductBean{" +
                "productId=" + productId +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", deviceTypeId=" + deviceTypeId +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", bindType=" + bindType +
                ", moduleId=" + moduleId +
                ", devMac=" + deviceMacAddr +
                ", radioCastName='" + radioCastName + '\'' +
                ", apPassword='***'" +
                ", apSsid='" + apSsid + '\'' +
                '}';
    }

}
