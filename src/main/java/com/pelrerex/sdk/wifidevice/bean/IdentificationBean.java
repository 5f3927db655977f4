/*
 * Holds the user ID, the sid and the TCP server address that a device logs in with, all as plain
 * settable values. Unlike ServerConfig, the port here is an int, so a port above 32767 keeps its
 * positive value.
 */
package com.pelrerex.sdk.wifidevice.bean;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 授权结果：用户ID，以及设备登录所用的TCP服务器与sid
 */
public class IdentificationBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private int userId;
	private String sid;
	private String ip;
	private int port;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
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
}
