/*
 * Singleton BLE manager for the SDC100 device that turns public requests into framed messages and
 * turns received bytes back into callback results. Each request method first checks the Bluetooth
 * state, then runs on sTheadExecutor. There it calls requestDevice with a MsgType and an optional
 * packet, maps a successful reply into a domain object, tags it with a CallbackType key and passes
 * it to dataCallback. Incoming bytes go through handleData, which gathers them in packetBuf until
 * a divider ends a frame, checks its CRC32, parses it and routes it by frame type. Pushed data
 * goes to parsePostData, device requests go to parseRequestData, and responses go to
 * mReceiveDataPack. Connection state changes reach every registered listener after the base class
 * has handled them.
 */
package com.pelrerex.sdk.sdc100;

import android.content.Context;

import com.pelrerex.sdk.interfs.IConnectionStateCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.ble.BleManager;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BasePacket;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.BedBottomLightPacket;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.BedControlPacket;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.CollectStatusRsp;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.HistoryDataRsp;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.MsgType;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.NightLightPacket;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.PacketBody;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.PacketHead;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.ProductInfoRsp;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.RealtimeDataRsp;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.ServerConfigPacket;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.SleepStateRsp;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.StopSnorePacket;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.WiFiConfigPacket;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.WorkStatusPacket;
import com.pelrerex.sdk.sdc100.domain.DeviceInfo;
import com.pelrerex.sdk.sdc100.domain.HistoryData;
import com.pelrerex.sdk.sdc100.domain.NightLightConfig;
import com.pelrerex.sdk.sdc100.domain.RealTimeData;
import com.pelrerex.sdk.sdc100.domain.ServerConfig;
import com.pelrerex.sdk.sdc100.domain.SleepState;
import com.pelrerex.sdk.sdc100.domain.WiFiConfig;
import com.pelrerex.sdk.sdc100.domain.WorkStatus;
import com.pelrerex.sdk.util.ByteUtil;
import com.pelrerex.sdk.util.SdkLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.CRC32;

public class SDC100BleManager extends BleManager {
	/** 单例 */
	private static SDC100BleManager instance;
	/**
	 * Zero-length array used only as the monitor for creating the singleton.
	 */
	private static final byte[] mLock = new byte[0];
	
	private SDC100BleManager(Context context){
		super(context);
	}
	
	/**
	 * 单例入口 
	 * @param context
	 * @return
	 */
	public static SDC100BleManager getInstance(Context context){
		// Double-checked creation: the outer check skips locking once the instance exists. The
		// inner check makes two threads that both passed the outer check create only one instance.
		// Only the context from the first successful call is used; later contexts are ignored.
		if(null == instance){
			synchronized (mLock) {
				if(null==instance){
					instance = new SDC100BleManager(context);
				}
			}
		}
		return instance;
	}

	// 管理 ble连接状态变化 回调
	private final ArrayList<IConnectionStateCallback> bleStateCallbacks = new ArrayList<IConnectionStateCallback>();

	/**
	 * Null callbacks and ones already registered (by equals) are ignored, so a listener is
	 * notified at most once per change.
	 */
	public void addBleStateCallback(IConnectionStateCallback callback) {
		if (callback != null) {
			if (!bleStateCallbacks.contains(callback)) {
				bleStateCallbacks.add(callback);
			}
		}
	}

	/**
	 * Removing a callback that is absent, or null, leaves the list unchanged.
	 */
	public void removeBleStateCallback(IConnectionStateCallback callback) {
		bleStateCallbacks.remove(callback);
	}

	@Override
	public void onStateChanged(IDeviceManager manager, CONNECTION_STATE state) {
		super.onStateChanged(manager, state);
		// Iterates over a copy, so a listener may add or remove callbacks inside onStateChanged
		// without causing a ConcurrentModificationException.
		for (IConnectionStateCallback connectionStateCallback : new ArrayList<>(bleStateCallbacks)) {
			if (connectionStateCallback != null) {
				connectionStateCallback.onStateChanged(manager, state);
			}
		}

	}
	
	@Override
	public DataPacket buildDataPacket(byte frameType, short msgType,
			BasePacket msgContent) {
		// Short form: frame flag 0 and the next sequence number from PacketHead.getFrameSeq().
		return buildDataPacket(frameType, (short) 0, msgType, PacketHead.getFrameSeq(), msgContent);
	}
	
	@Override
	public DataPacket buildDataPacket(byte frameType, short frameFlag,
			short msgType, short frameSeq, BasePacket msgContent) {
		SDC100DataPacket packet=new SDC100DataPacket(this);
		// The body is attached before fill sets the header values for frame type, flag and
		// sequence.
		packet.msg = new PacketBody(this, msgType, msgContent);
		packet.fill(frameType, frameFlag, frameSeq);
		return packet;
	}
	
	@Override
	public void release(){
		super.release();
	}

	@Override
	public CallbackData deviceOper(byte operType, byte operCode, byte[] operData, int timeout) {return null;}

	@Override
	public void deviceOper(byte operType, byte operCode, byte[] operData, int timeout, IResultCallback callback) {}

	@Override
	public void getDeviceInfo(int timeout) {
		// When checkBluetoothState returns false nothing is scheduled, so no result from this call
		// follows.
		if (!checkBluetoothState(CallbackType.DEVICE_INFO)) {
			return;
		}
		// Runs off the caller's thread because the device round trip in getProductInfo waits for a
		// reply.
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ProductInfoRsp info = getProductInfo(3000);
				CallbackData<DeviceInfo> cd = new CallbackData<DeviceInfo>();
				cd.setCallbackType(CallbackType.DEVICE_INFO);
				// Status is 0 when product info arrived and -2 otherwise; only a successful result
				// carries a DeviceInfo.
				cd.setStatus(null != info ? (short) 0 : (short) -2);
				if (cd.isSuccess()) {
					DeviceInfo deviceInfo = new DeviceInfo();
					deviceInfo.setDeviceType(info.deviceType);
					deviceInfo.setDeviceId(info.deviceId);
					deviceInfo.setFirmwareVersion(info.curFirmwareVer);
					cd.setResult(deviceInfo);
				}
				dataCallback(cd);
			}
		});
	}

	/**
	 * 电动床控制
	 * @param action 执行动作
	 * @param value 动作参数
	 * @param position 位置
	 */
	public void bedControl(final byte action, final byte value, final byte position) {
		if(!checkBluetoothState(CallbackType.BED_CONTROL)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BedControlPacket bedControlPacket=new BedControlPacket(action, value, position);
				// The reply status comes from requestDevice; the callback type is added afterwards
				// so the receiver can match the result to this request.
				CallbackData cd=requestDevice(MsgType.MSG_BED_CONTROL, bedControlPacket);
				cd.setCallbackType(CallbackType.BED_CONTROL);
				dataCallback(cd);
			}
		});
	}
	
	/**
	 * 智能止鼾开关
	 * @param onoff 开关
	 */
	public void smartStopSnoringSet(final byte onoff) {
		if(!checkBluetoothState(CallbackType.STOP_SNORE_SET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				StopSnorePacket packet=new StopSnorePacket(onoff);
				CallbackData cd=requestDevice(MsgType.MSG_STOP_SNORE_SET, packet);
				cd.setCallbackType(CallbackType.STOP_SNORE_SET);
				dataCallback(cd);
			}
		});
	}
	
	/**
	 * 获取智能止鼾开关状态
	 */
	public void smartStopSnoringGet() {
		if(!checkBluetoothState(CallbackType.STOP_SNORE_GET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				
				CallbackData cd=requestDevice(MsgType.MSG_STOP_SNORE_GET);
				cd.setCallbackType(CallbackType.STOP_SNORE_GET);
				if(cd.isSuccess()){
					// The device reply is a StopSnorePacket; the receiver gets only its onoff byte
					// as the result, not the packet.
					StopSnorePacket packet=(StopSnorePacket) cd.getResult();
					SdkLog.log(TAG+" smartStopSnoringGet onoff:"+packet.onoff);
					cd.setResult(packet.onoff);
				}
				dataCallback(cd);
			}
		});
	}
	
	/**
	 * 床尾灯控制
	 * @param onoff 开关
	 */
	public void bedBottomLightSet(final byte onoff) {
		if(!checkBluetoothState(CallbackType.BED_BOTTOM_LIGHT_SET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BedBottomLightPacket bedBottomLightPacket=new BedBottomLightPacket(onoff);
				CallbackData cd=requestDevice(MsgType.MSG_BED_BOTTOM_LIGHT_SET, bedBottomLightPacket);
				cd.setCallbackType(CallbackType.BED_BOTTOM_LIGHT_SET);
				dataCallback(cd);
			}
		});
	}
	
	/**
	 * 夜灯设置(离床灯，床尾灯)
	 * @param offBedLightOnOff 离床灯开关
	 * @param bedBottomLightOnOff 床尾灯开关
	 * @param startHour 开始小时
	 * @param startMinute 开始分钟
	 * @param endHour 结束小时
	 * @param endMinute 结束分钟
	 */
	public void nightLightSet(final byte offBedLightOnOff, final byte bedBottomLightOnOff, final byte startHour, final byte startMinute, final byte endHour, final byte endMinute) {
		if(!checkBluetoothState(CallbackType.NIGHT_LIGHT_SET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// All six bytes go to the packet as given; hours and minutes are not range-checked
				// here.
				NightLightPacket nightLightPacket=new NightLightPacket(offBedLightOnOff, bedBottomLightOnOff, startHour, startMinute, endHour, endMinute);
				CallbackData cd=requestDevice(MsgType.MSG_NIGHT_LIGHT_SET, nightLightPacket);
				cd.setCallbackType(CallbackType.NIGHT_LIGHT_SET);
				dataCallback(cd);
			}
		});
	}
	
	/**
	 * 查询夜灯状态(离床灯，床尾灯)
	 */
	public void nightLightGet() {
		if(!checkBluetoothState(CallbackType.NIGHT_LIGHT_GET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData cd= requestDevice(MsgType.MSG_NIGHT_LIGHT_GET);
				cd.setCallbackType(CallbackType.NIGHT_LIGHT_GET);
				if(cd.isSuccess()){
					// Only the two on/off fields of the reply are copied into the
					// NightLightConfig.
					NightLightPacket packet=(NightLightPacket) cd.getResult();
					NightLightConfig nightLightConfig=new NightLightConfig();
					nightLightConfig.setOffBedLightOnOff(packet.offBedLightOnOff);
					nightLightConfig.setBedBottomLightOnOff(packet.bedBottomLightOnOff);
					cd.setResult(nightLightConfig);
				}
				dataCallback(cd);
			}
		});
	}
	
	/**
	 * 查询工作状态
	 */
	public void workStatusGet() {
		if(!checkBluetoothState(CallbackType.WORK_STATUS_GET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				CallbackData cd=requestDevice(MsgType.MSG_WORK_STATUS);
				cd.setCallbackType(CallbackType.WORK_STATUS_GET);
				if(cd.isSuccess()){
					// Copies the mode, the push rod, lock and bed-bottom light states, and the
					// four angles into a WorkStatus.
					WorkStatusPacket packet=(WorkStatusPacket) cd.getResult();
					WorkStatus workStatus=new WorkStatus();
					workStatus.setMode(packet.mode);
					workStatus.setPushRodState(packet.pushRodState);
					workStatus.setLockState(packet.lockState);
					workStatus.setBedBottomLightState(packet.bedBottomLightState);
					workStatus.setBackAngle(packet.backAngle);
					workStatus.setLegAngle(packet.legAngle);
					workStatus.setHeadAngle(packet.headAngle);
					workStatus.setWaistAngle(packet.waistAngle);
					cd.setResult(workStatus);
				}
				dataCallback(cd);
			}
		});
	}
	
	/**
	 * 查询WiFi, 密码
	 */
	public void wifiConfigGet() {
		if(!checkBluetoothState(CallbackType.WIFI_CONFIG_GET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			   CallbackData cd=requestDevice(MsgType.MSG_WIFI_CONFIG_GET);
			   cd.setCallbackType(CallbackType.WIFI_CONFIG_GET);
			   if(cd.isSuccess()){
				   WiFiConfigPacket packet=(WiFiConfigPacket) cd.getResult();
				   WiFiConfig wifiConfig=new WiFiConfig();
				   // The SSID stays as raw bytes, so its encoding is kept exactly as the device
				   // sent it.
				   wifiConfig.setSsidRaw(packet.ssidRaw);
				   wifiConfig.setPassword(packet.pwd);
				   cd.setResult(wifiConfig);
			   }
			   dataCallback(cd);
			}
		});
	}
	
	/**
	 * 设置WiFi, 密码
	 * @param ssidRaw ssid原始字节
	 * @param pwd 密码
	 */
	public void wifiConfigSet(final byte[] ssidRaw, final String pwd) {
		if(!checkBluetoothState(CallbackType.WIFI_CONFIG_SET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  WiFiConfigPacket configPacket=new WiFiConfigPacket(ssidRaw, pwd);
			  CallbackData cd=requestDevice(MsgType.MSG_WIFI_CONFIG_SET, configPacket);
			  cd.setCallbackType(CallbackType.WIFI_CONFIG_SET);
			  dataCallback(cd);
			}
		});
	}

	/**
	 * 设置服务器IP, 端口
	 * @param ip 服务器IP
	 * @param port 服务器端口
	 */
	public void serverConfigSet(final String ip, final short port) {
		// Port is a signed short, so ports above 32767 must be passed in their wrapped form; for
		// example 40000 becomes (short) 40000 = -25536.
		if(!checkBluetoothState(CallbackType.SERVER_CONFIG_SET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			  ServerConfigPacket configPacket=new ServerConfigPacket(ip, port);
			  CallbackData cd=requestDevice(MsgType.MSG_SERVER_CONFIG_SET, configPacket);
			  cd.setCallbackType(CallbackType.SERVER_CONFIG_SET);
			  dataCallback(cd);
			}
		});
	}
	
	/**
	 * 查询服务器IP, 端口
	 */
	public void serverConfigGet() {
		if(!checkBluetoothState(CallbackType.SERVER_CONFIG_GET)){
			return;
		}
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
			   CallbackData cd=requestDevice(MsgType.MSG_SERVER_CONFIG_GET);
			   cd.setCallbackType(CallbackType.SERVER_CONFIG_GET);
			   if(cd.isSuccess()){
				   ServerConfigPacket packet=(ServerConfigPacket) cd.getResult();
				   ServerConfig serverConfig=new ServerConfig();
				   serverConfig.setIp(packet.ip);
				   serverConfig.setPort(packet.port);
				   cd.setResult(serverConfig);
			   }
			   dataCallback(cd);
			}
		});
	}
	
	/**
	 * Accumulates the bytes of the frame in progress across handleData calls; its position is the
	 * number of bytes buffered so far.
	 */
	private ByteBuffer packetBuf;
	@Override
	public void handleData(byte[] datas) {
		if(packetBuf==null){
			// Allocated on first use with 3072 bytes, which is the longest frame this method can
			// assemble.
			packetBuf=ByteBuffer.allocate(3072);
		}

		byte[] divider = SDC100DataPacket.DIVIDER;
		// A null chunk is treated as empty and changes nothing.
		int datasLen=null==datas?0:datas.length;
		for (int i = 0; i < datasLen; i++) {
			byte received=datas[i];
			// A full buffer without a divider holds no frame that fits, so it is dropped.
			if (!packetBuf.hasRemaining()) {
				clearPacketBuffer();
			}
			packetBuf.put(received);
			int pos = packetBuf.position();
			// 获取新值后开始校验
			if (pos >= divider.length && received == divider[divider.length - 1]) {
				// The full divider check runs only when enough bytes are buffered and the byte
				// just stored equals the divider's last byte.
				boolean dividerFind = false;

				if (i >= divider.length - 1) {// 直接从接收的数据中查看分隔符
					dividerFind = true;
					// Walks back through this chunk. For example, with a 4-byte divider and i =
					// 10, it compares datas[9], datas[8] and datas[7] with divider[2], divider[1]
					// and divider[0].
					for (int j = 1; j < divider.length; j++) {
						if (datas[i - j] != divider[divider.length - 1 - j]) {
							dividerFind = false;
							break;
						}
					}
				} else {// 从合并的数据中查看
					dividerFind = true;
					// The divider may have started in an earlier chunk, so the last divider.length
					// bytes of the buffer are compared instead.
					byte[] compareData = new byte[divider.length];
					System.arraycopy(packetBuf.array(), pos - divider.length, compareData, 0, divider.length);
					for (int k = 0; k < compareData.length; k++) {
						if (compareData[k] != divider[k]) {
							dividerFind = false;
							break;
						}
					}
				}
				if (dividerFind) {
					// The frame runs from the start of the buffer up to and including the divider.
					int packetLen = packetBuf.position();
					byte[] buf = new byte[packetBuf.position()];
					System.arraycopy(packetBuf.array(), 0, buf, 0, buf.length);

					CRC32 crc32=new CRC32();
					// 验证crc
					if (buf.length > 8) {
						// CRC32 covers all but the last 8 bytes and is compared with the int at
						// packetLen-8. Masking makes that int unsigned to match getValue(); for
						// example, a stored 0xF0000000 reads as -268435456 and becomes 4026531840.
						crc32.update(buf, 0, packetLen-8);
						if (crc32.getValue() != (ByteUtil.byte2Int(buf, packetLen-8) & 0xffffffffL) ) {
							// On a CRC mismatch the frame is discarded and scanning continues with
							// the next byte of this chunk.
							clearPacketBuffer();
							SdkLog.log(TAG + " handleData crc error---------");
							continue;
						}
					}else{
						// Frames of 8 bytes or fewer cannot hold the CRC and are discarded.
						clearPacketBuffer();
						continue;
					}
					
					// The buffer is reset before parsing; buf already holds the copy, and the next
					// bytes start a new frame.
					clearPacketBuffer();

					SDC100DataPacket packet=new SDC100DataPacket(this);
					ByteBuffer frameBuffer = ByteBuffer.allocate(buf.length);
					frameBuffer.put(buf);
					packet.parseBuffer(frameBuffer);
					PacketHead head = (PacketHead) packet.head;
					PacketBody msg = (PacketBody) packet.msg;
					// Frame type 1 carries data the device pushes, 2 carries requests from the
					// device, and 3 carries replies to our requests.
					if (head.frameType == 1) {// 处理后台返回数据
						CallbackData cd = new CallbackData();
						cd.setStatus((short) 0);
						cd.setFrameType(head.frameType);
						cd.setData(msg.getPacketBody());
						
						cd.setMsgType(msg.msgType);
						parsePostData(msg.msgType, msg.content,cd);
						dataCallback(cd);
					} else if (head.frameType == 2) {// 设备主动向后台获取数据
						CallbackData cd = new CallbackData();
						cd.setStatus((short) 0);
						cd.setFrameType(head.frameType);
						cd.setData(msg.getPacketBody());
						
						cd.setMsgType(msg.msgType);
						parseRequestData(packet, cd);
						dataCallback(cd);
					} else if (head.frameType == 3) {// 收到设备响应数据
						// Replies are queued under the packet's callback key. Frames of any other
						// type are dropped without a callback.
						mReceiveDataPack.offer(packet, packet.buildCallbackKey());
					} 
					
				}

			}
		}
	}
	
	/**
	 * Empties the buffer by setting position back to 0 and limit to capacity; old bytes stay but
	 * are overwritten later.
	 */
	private void clearPacketBuffer() {
		if (packetBuf != null) {
			((Buffer) packetBuf).limit(packetBuf.capacity());
			packetBuf.compact();
			((Buffer) packetBuf).position(0);
		}
	}
	
	@Override
	public IDeviceManager getMaster() {
		// This manager acts as its own master.
		return this;
	}
	
	@Override
	public byte[] getHeartbeatData() {
		return null;
	}

	@Override
	public void getDeviceVersion(int timeout) {}

	@Override
	public void sendUpdateDetail(DataPacket.UpdateDetail detail, int timeout) {}

	@Override
	public boolean sendUpdateDetailSync(DataPacket.UpdateDetail detail, int timeout) {
		return false;
	}

	@Override
	public void sendUpdateSummary(DataPacket.BaseUpdateSummary summary, int timeout) {}

	@Override
	public boolean sendUpdateSummarySync(DataPacket.BaseUpdateSummary summary, int timeout) {
		return false;
	}
	
	/**
	 * Fills the given cd with a result for a pushed message and returns the same object.
	 */
	protected CallbackData parsePostData(short type, BasePacket content, CallbackData cd) {
		switch (type) {
		// Only MSG_REALTIME_DATA sets a callback type; other pushed types reach dataCallback with
		// it unset. MSG_DEVICE_SAMPLING_STATUS leaves the result unset, and MSG_SLEEP_STATE gives
		// a SleepState with no fields copied.
		case MsgType.MSG_DEVICE_SAMPLING_STATUS:// 数据采集状态
			CollectStatusRsp collectStatusRsp = (CollectStatusRsp) content;
			break;
		case MsgType.MSG_SLEEP_STATE:// 体动心率等信息
			SleepStateRsp sleepStateRsp = (SleepStateRsp) content;
			SleepState sleepState = new SleepState();
			cd.setResult(sleepState);
			break;
		case MsgType.MSG_REALTIME_DATA:// 实时数据
			RealtimeDataRsp realtimeDataRsp = (RealtimeDataRsp) content;
			SdkLog.log(TAG + " realtime " + realtimeDataRsp);
			// With null content, neither a result nor a callback type is set.
			if (realtimeDataRsp != null) {
				RealTimeData realTimeData = new RealTimeData();
				realTimeData.setHeartRate(realtimeDataRsp.heartRate);
				realTimeData.setBreathRate(realtimeDataRsp.breathRate);
				realTimeData.setStatus(realtimeDataRsp.status);
				cd.setCallbackType(CallbackType.REALTIME_DATA);
				cd.setResult(realTimeData);
			}
			break;
		default:
			// Unlisted pushed types deliver the parsed content object itself as the result.
			cd.setResult(content);
			break;
		}
		return cd;
	}
	
	protected CallbackData parseRequestData(SDC100DataPacket packet, CallbackData cd) {
		// Dispatches on the message type in the parsed body of a device-initiated frame.
		switch (((PacketBody) packet.msg).msgType) {
		case MsgType.MSG_HISTORY_DATA:// 历史数据
			HistoryDataRsp historyDataRsp = (HistoryDataRsp) packet.msg.content;
			SdkLog.log(TAG + " history " + historyDataRsp);
			if (historyDataRsp != null) {
				HistoryData historyData = new HistoryData();
				cd.setResult(historyData);
			}
			// The device gets an acknowledgement with frame type 1, its own frame sequence and
			// message type MSG_HISTORY_DATA. This happens even when the body did not parse into a
			// HistoryDataRsp.
			responseDevice((short) 1, ((PacketHead) packet.head).frameSeq, MsgType.MSG_HISTORY_DATA);
			break;
		default:
			// Other request types deliver the whole packet as the result and send no
			// acknowledgement.
			cd.setResult(packet);
			break;
		}
		return cd;
	}
	
	/**
	 * Reports a parameter error as status -5 with no callback type or result.
	 */
	private void parameterErr(short type) {
		CallbackData cd = new CallbackData();
		cd.setStatus((short) -5);
		dataCallback(cd);
	}
	
	/**
	 * 获取产品信息
	 * @param timeout
	 * @return
	 */
	private ProductInfoRsp getProductInfo(int timeout) {
		// Returns null unless message MSG_DEVICE_INFO succeeds.
		ProductInfoRsp productInfo = null;
		// Uses the timeout overload of requestDevice with no message body.
		CallbackData data = requestDevice(MsgType.MSG_DEVICE_INFO, timeout);
		SdkLog.log(TAG + " getProductInfo data:" + data);
		if (data.isSuccess()) {
			// A successful MSG_DEVICE_INFO reply carries a ProductInfoRsp as its result.
			productInfo = (ProductInfoRsp) data.getResult();
		}
		return productInfo;
	}
	
}
