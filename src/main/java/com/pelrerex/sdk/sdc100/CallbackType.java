/*
 * Holds the string keys that label each CallbackData by the operation that produced it.
 * SDC100BleManager sets them with setCallbackType before calling dataCallback, so a receiver can
 * tell results apart by this string.
 */
package com.pelrerex.sdk.sdc100;

/**
 * Fields of an interface are implicitly public static final, so each key is a compile-time
 * constant that can be used as a switch label on the receiving side.
 */
public interface CallbackType {
	String REALTIME_DATA_START = "realtime_data_start";
	
	
	/**
	 * 监听实时数据
	 */
	String REALTIME_DATA = "realtime_data";
	/**
	 * 取消监听实时数据
	 */
	String REALTIME_DATA_STOP = "realtime_data_stop";
	/**
	 * 读取麦克风状态
	 */
	String MIC_STATE_GET = "mic_state_get";
	
	/**
	 * 设置麦克风状态
	 */
	String MIC_STATE_POST = "mic_state_post";
	
	/**
	 * 获取夜灯设置
	 */
	String NIGHT_LIGHT_GET = "night_light_get";
	
	/**
	 * 设置夜灯
	 */
	String NIGHT_LIGHT_SET = "night_light_set";
	
	/**
	 * 获取工作状态
	 */
	String WORK_STATUS_GET="work_status_get";
	
	/**
	 * 获取WiFi参数
	 */
	String WIFI_CONFIG_GET="wifi_config_get";
	
	/**
	 * 设置WiFi参数
	 */
	String WIFI_CONFIG_SET="wifi_config_set";
	
	/**
	 * 获取服务器IP, 端口参数
	 */
	String SERVER_CONFIG_GET = "server_config_get";
	
	/**
	 * 设置服务器IP, 端口参数
	 */
	String SERVER_CONFIG_SET = "server_config_set";
	
	/**
	 * 设备升级
	 */
	String DEVICE_UPGRADE = "device_upgrade";
	
	/**
	 * 查询设备列表
	 */
	String DEVICE_LIST = "device_list";
	
	/**
	 * 绑定设备
	 */
	String DEVICE_BIND = "device_bind";
	
	/**
	 * 解除绑定设备
	 */
	String DEVICE_UNBIND = "device_unbind";
	
	/**
	 * 连接设备
	 */
	String CONNECT_DEVICE = "connect_device";
	
	/**
	 * 设备信息
	 */
	String DEVICE_INFO = "device_info";
	
	/**
	 * 采集状态查询
	 */
	String COLLECT_STATE_GET = "collect_state_get";
	
	/**
	 * 采集状态停止
	 */
	String COLLECT_STOP = "collect_stop";
	
	/**
	 * 睡眠状态（体动，心率，呼吸率）查询
	 * */
	String SLEEP_STATE_GET = "sleep_state_get";
	
	/***
	 * 睡眠周期报告
	 * */
	String SLEEP_REPORT = "sleep_report";

	/**
	 * 查询在线状态
	 */
	String ONLINE_STATE_GET = "online_state_get";
	
	/**
	 * 登录服务器
	 */
	String LOGIN_SERVER = "login_server";
	
	/**
	 * 电动床控制
	 */
	String BED_CONTROL = "bed_control";
	
	/**
	 * 设置智能止鼾开关
	 */
	String STOP_SNORE_SET = "stop_snore_set";
	
	/**
	 * 获取智能止鼾开关
	 */
	String STOP_SNORE_GET = "stop_snore_get";
	
	/**
	 * 床尾灯开关
	 */
	String BED_BOTTOM_LIGHT_SET = "bed_bottom_light_set";
	
}
