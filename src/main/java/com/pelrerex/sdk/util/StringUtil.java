/*
 * Formats an IPv4 address held in an int as dotted text.
 */
package com.pelrerex.sdk.util;

public class StringUtil {

	/** An IPv4 address held low byte first, as Android's DhcpInfo holds it, in dotted form. */
	public static String int2IP(int ip) {
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
	}
}
