/*
 * The three link states that managers report to their callbacks.
 */
package com.pelrerex.sdk.manager;

public enum CONNECTION_STATE {
	CONNECTING, CONNECTED, DISCONNECT;
}
