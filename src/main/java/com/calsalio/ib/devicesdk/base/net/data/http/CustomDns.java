/*
 * Resolves a host name to all addresses the platform returns, puts IPv4 addresses ahead of the
 * others so OkHttp tries them first, and returns an empty list rather than throwing when
 * resolution fails.
 */
package com.calsalio.ib.devicesdk.base.net.data.http;

import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class CustomDns implements Dns {
	@Override
	public List<InetAddress> lookup(String hostname)throws UnknownHostException {
		List<InetAddress> list = new ArrayList<>();
		try {
			Logc.d("Start to resolve host name " + hostname);

			/**
			 * 获取指定域名的所有ip
			 */
			InetAddress[] addresses = InetAddress.getAllByName(hostname);

			for (InetAddress address : addresses) {
				/**
				* 默认情况是底层网络有 IPV4和 IPV6的同时
				* 使用IPV4 去请求 以便确保正常的网络请求
				*/
				if (address instanceof Inet4Address) {
					Logc.e("IPV4 " + address);
					// Inserting at index 0 puts each IPv4 address before all earlier entries, so
					// IPv4 addresses come out in reverse resolver order: A1, V6, A2 becomes A2,
					// A1, V6.
					list.add(0,address);
				} else {
					Logc.e("NON IPV4 " + address);
					list.add(address);
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return list;
	}

}
