package com.calsalio.ib.devicesdk.base.module.api.callback;

public interface OnUdpDataListener {

	
	/**
	 * 是否是对应的命令
	 * @param cmd
	 * @return -1 不是此信令，0 是此信令的最后一部分，其他 >1  是此命令，且还有后面的数据部分
	 */
	int isCmd(short cmd);
	
	/**
	 * The data arrives as Object, so the receiver must know its concrete type.
	 */
	void onUdpDataRecv(Object data);

}
