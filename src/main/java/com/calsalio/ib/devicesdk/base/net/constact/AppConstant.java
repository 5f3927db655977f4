package com.calsalio.ib.devicesdk.base.net.constact;

/**
 * The app's credentials for the cloud. DeviceSDK.config sets them; HetParamsMerge sends APPID
 * and signs with APP_SECRET.
 */
public class AppConstant {
    public static String APPID = "";
    public static String APP_SECRET = "";
    /**
     * Handed to every ModuleBean that BindManager builds.
     */
    public static int hostType = 0;
}
