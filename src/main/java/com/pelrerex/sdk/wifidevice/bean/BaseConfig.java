/*
 * Holds one device configuration message: a device id, a device type, a left/right byte, a message
 * type and a payload of generic type T. The no-argument constructor sets none of these fields and
 * only logs generic type information.
 */
package com.pelrerex.sdk.wifidevice.bean;

import com.pelrerex.sdk.domain.BaseBean;
import com.pelrerex.sdk.util.SdkLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class BaseConfig<T> extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String deviceId;
	private short deviceType;
	private byte leftRight;
	private short messageType;
	/**
	 * Payload of type T, stored and returned exactly as given; nothing here parses or builds JSON.
	 */
	private T configJson;
	
	public BaseConfig(){
		// When a subclass fixes T, for example class X extends BaseConfig<Foo>, this is a
		// ParameterizedType and its type arguments are logged. Otherwise only the placeholder line
		// is logged.
		Type type = getClass().getGenericSuperclass();
		SdkLog.log("BaseConfig type:"+type);
		if(type instanceof ParameterizedType){
			SdkLog.log("BaseConfig types:"+Arrays.toString(((ParameterizedType) type).getActualTypeArguments()));
		}else{
			SdkLog.log("BaseConfig types----------");
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}

	public byte getLeftRight() {
		return leftRight;
	}

	public void setLeftRight(byte leftRight) {
		this.leftRight = leftRight;
	}

	public short getMessageType() {
		return messageType;
	}

	public void setMessageType(short messageType) {
		this.messageType = messageType;
	}

	public T getConfigJson() {
		return configJson;
	}

	public void setConfigJson(T configJson) {
		this.configJson = configJson;
	}

}
