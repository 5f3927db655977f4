package com.pelrerex.sdk.sdc100.constants;

/**
 * 睡眠状态
 *
 */
public class SleepStatusType {
	
	//无效
	public static final byte SLEEP_INVALID = -1;
	//正常
	public static final byte SLEEP_OK = 0;
	//初始状态
	public static final byte SLEEP_INIT = 1;
	//呼吸暂停
	public static final byte SLEEP_B_STOP = 2;
	//心跳暂停
	public static final byte SLEEP_H_STOP = 3;
	//体动
	public static final byte SLEEP_BODYMOVE = 4;
	//离床
	public static final byte SLEEP_LEAVE = 5;
	//翻身
	public static final byte SLEEP_TURN_OVER = 6;
	//体动且临时
	public static final byte SLEEP_BODYMOVE_TEMP = 7;

}
