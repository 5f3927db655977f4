/*
 * Holds the user-facing Chinese message texts as public static String fields: a numbered series of
 * device network-provisioning progress events, and a set of HTTP and network error messages. The
 * fields are not final, so an assignment anywhere changes the text that every later reader gets.
 */
package com.calsalio.ib.devicesdk.base.config;

/**
 * 字符串常量
 */
public class StringConstant {

    /**
     * 配网事件常量定义
     */
    public static String blewifi_config_event_1 = "配网中";
    /**
     * Events run in phases: 1 to 3 provisioning, 4 to 7 router connection (7 is a dropped link), 8
     * to 10 registration, 11 to 13 login, 14 to 17 connection (17 is a disconnect), then 18 a
     * network communication error and 19 low memory.
     */
    public static String blewifi_config_event_2 = "配网成功";
    public static String blewifi_config_event_3 = "配网失败";
    public static String blewifi_config_event_4 = "连路由器中";
    public static String blewifi_config_event_5 = "连路由器成功";
    public static String blewifi_config_event_6 = "连路由器失败";
    public static String blewifi_config_event_7 = "路由器连接断开";
    public static String blewifi_config_event_8 = "注册中";
    public static String blewifi_config_event_9 = "注册成功";
    public static String blewifi_config_event_10 = "注册失败";
    public static String blewifi_config_event_11 = "登录中";
    public static String blewifi_config_event_12 = "连接成功";
    public static String blewifi_config_event_13 = "登录失败";
    public static String blewifi_config_event_14 = "连接中";
    /**
     * Same text as event 12, so comparing the message string cannot tell these two events apart.
     */
    public static String blewifi_config_event_15 = "连接成功";
    public static String blewifi_config_event_16 = "连接失败";
    public static String blewifi_config_event_17 = "连接断开";
    public static String blewifi_config_event_18 = "网络通讯异常";
    public static String blewifi_config_event_19 = "内存不足";

    /**
     * Basic Module Strings
     */
    public static String common_basic_FORBIDDEN_STRING = "（禁止） 服务器拒绝请求";
    /**
     * The bracketed prefixes in this group name HTTP statuses: Forbidden, Unauthorized, Not Found,
     * Gateway Timeout, Service Unavailable, Bad Gateway, Internal Server Error and Request
     * Timeout.
     */
    public static String common_basic_UNAUTHORIZED_STRING = "（未授权） 请求要求身份验证。 对于需要登录的网页，服务器可能返回此响应";
    public static String common_basic_NOT_FOUND_STRING = "（未找到） 服务器找不到请求的网页";
    public static String common_basic_UNKNOWN_STRING = "未知错误";
    public static String common_basic_GATEWAY_TIMEOUT_STRING = "（网关超时） 服务器作为网关或代理，但是没有及时从上游服务器收到请求";
    public static String common_basic_SERVICE_UNAVAILABLE_STRING = "（服务不可用） 服务器目前无法使用（由于超载或停机维护）。 通常，这只是暂时状态";
    public static String common_basic_SSL_ERROR_STRING = "证书出错";
    public static String common_basic_NETWORD_ERROR_STRING = "网络异常";
    /**
     * Distinct from common_basic_UNKNOWN_STRING: this text reads as an unknown network error, the
     * other as a plain unknown error.
     */
    public static String common_basic_UNKNOW_STRING = "未知网络错误";
    public static String common_basic_TIMEOUT_ERROR_ERRORSTRING = "连接超时";
    public static String common_basic_SERVER_ERROR_TRY = "网络不稳定，请稍后重试";
    public static String common_basic_BAD_GATEWAY_STRING = "（错误网关） 服务器作为网关或代理，从上游服务器收到无效响应";
    public static String common_basic_INTERNAL_SERVER_ERROR_STRING = "（服务器内部错误） 服务器遇到错误，无法完成请求";
    public static String common_basic_REQUEST_TIMEOUT_STRING = "（请求超时） 服务器等候请求时发生超时";
    public static String common_basic_upload_file = "提交文件中...";
    public static String common_basic_no_access_token = "缺少授权信息";
    public static String common_basic_PARSE_ERROR_STRING = "解析错误";
}
