package com.calsalio.ib.devicesdk.base.module.bean;

import java.io.Serializable;

/**
 * One UDP datagram that IUdpSDK received; nothing makes one or reads a field of it.
 */
public class UdpSDKDataBean implements Serializable {
}
