/*
 * Holds a server address and port. Port is a short, so a port above 32767 is held as a negative
 * number (40000 as -25536), and port & 0xffff gives 40000 back.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 服务器IP, 端口
 */
public class ServerConfig extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String ip;
	private short port;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public short getPort() {
		return port;
	}

	public void setPort(short port) {
		this.port = port;
	}
}
