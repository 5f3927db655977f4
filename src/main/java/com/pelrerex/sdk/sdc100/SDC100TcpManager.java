/*
 * Client-side manager for a device type on a binary TCP protocol. It builds fixed-layout payloads
 * for queries and commands and sends them through the inherited socket layer on sTheadExecutor. It
 * turns the replies (parseRespone) and server-pushed frames (parsePost) into domain objects, which
 * go either to dataCallback tagged with a CallbackType or to the matching listener list. One
 * lazily created instance holds the Context and all listener lists. Each request first rejects an
 * empty id and then needs checkSocketConnectState to pass. A MSG_LOGIN reply stores the channel
 * id.
 */
package com.pelrerex.sdk.sdc100;

import android.content.Context;
import android.text.TextUtils;

import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IConnectionStateCallback;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.socket.SocketFrame;
import com.pelrerex.sdk.manager.socket.SocketManager;
import com.pelrerex.sdk.sdc100.SDC100DataPacket.MsgType;
import com.pelrerex.sdk.sdc100.domain.CollectState;
import com.pelrerex.sdk.sdc100.domain.MICState;
import com.pelrerex.sdk.sdc100.domain.RealTimeData;
import com.pelrerex.sdk.sdc100.domain.SleepState;
import com.pelrerex.sdk.sdc100.domain.WorkStatus;
import com.pelrerex.sdk.util.ByteUtil;
import com.pelrerex.sdk.util.SdkLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class SDC100TcpManager extends SocketManager implements IBaseCallback {
	private static final String TAG = SDC100TcpManager.class.getSimpleName();
	/**
	 * Lazily created by getInstance; only the Context from the first call is kept, and later
	 * contexts are ignored.
	 */
	private static SDC100TcpManager instance;
	/**
	 * Zero-length array used only as the monitor for the double-checked creation in getInstance.
	 */
	private final static byte[] mLock = new byte[0];
	/**
	 * Passed to checkSocketConnectState by every request method before any work is queued.
	 */
	private Context mContext;
	private final ArrayList<IConnectionStateCallback> connectionStateCallbacks = new ArrayList<IConnectionStateCallback>();

	/**
	 * Each of these lists is fed by parsePost through its matching dispatch method below;
	 * registration skips entries already present.
	 */
	private ArrayList<OnlineStateListener> mOnlineStateListeners = new ArrayList<OnlineStateListener>();
	private ArrayList<SleepReportUploadStateListener> mSleepReportStateListeners=new ArrayList<SleepReportUploadStateListener>();
	private ArrayList<RealtimeDataListener> mRealtimeDataListeners=new ArrayList<RealtimeDataListener>();
	private ArrayList<RealtimeSleepStateListener> mRealtimeSleepStateListeners=new ArrayList<RealtimeSleepStateListener>();
	private ArrayList<MICStateListener> mMICStateListeners=new ArrayList<MICStateListener>();
	private ArrayList<WorkStatusListener> mWorkStatusListeners=new ArrayList<WorkStatusListener>();

	private SDC100TcpManager(Context ctx) {
		this.mContext = ctx;

		// Passes itself to the inherited registCallBack; its own onResultCallback is empty.
		registCallBack(this);


	}

	public static SDC100TcpManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new SDC100TcpManager(ctx);
				}
			}
		}
		return instance;
	}

	/**
	 * Ignores null and callbacks already added, so one callback is never stored twice.
	 */
	public void addConnectionStateCallback(IConnectionStateCallback callback) {
		if(callback != null && !connectionStateCallbacks.contains(callback)){
			connectionStateCallbacks.add(callback);
		}
	}


	/**
	 * Removing a callback that was never added leaves the list unchanged.
	 */
	public void removeConnectionStateCallback(IConnectionStateCallback callback) {
		connectionStateCallbacks.remove(callback);
	}

	public void registOnlineStateListener(OnlineStateListener listener){
		if(listener!=null && !mOnlineStateListeners.contains(listener)){
			mOnlineStateListeners.add(listener);
		}
	}

	public void unregistOnlineStateListener(OnlineStateListener listener){
		mOnlineStateListeners.remove(listener);
	}


	public void registSleepReportUploadStateListener(SleepReportUploadStateListener listener){
		// Skips a listener already in the list.
		if(mSleepReportStateListeners!=null && !mSleepReportStateListeners.contains(listener)){
			mSleepReportStateListeners.add(listener);
		}
	}

	public void unregistSleepReportUploadStateListener(SleepReportUploadStateListener listener){
		mSleepReportStateListeners.remove(listener);
	}


	public void registRealtimeDataListener(RealtimeDataListener listener){
		if(mRealtimeDataListeners!=null && !mRealtimeDataListeners.contains(listener)){
			mRealtimeDataListeners.add(listener);
		}
	}

	public void unregistRealtimeDataListener(RealtimeDataListener listener){
		mRealtimeDataListeners.remove(listener);
	}

	public void registRealtimeSleepStateListener(RealtimeSleepStateListener listener){
		if(mRealtimeSleepStateListeners!=null && !mRealtimeSleepStateListeners.contains(listener)){
			mRealtimeSleepStateListeners.add(listener);
		}
	}

	public void unregistRealtimeSleepStateListener(RealtimeSleepStateListener listener){
		mRealtimeSleepStateListeners.remove(listener);
	}

	public void registMICStateListener(MICStateListener listener){
		if(mMICStateListeners!=null && !mMICStateListeners.contains(listener)){
			mMICStateListeners.add(listener);
		}
	}

	public void unregistMICStateListener(MICStateListener listener){
		mMICStateListeners.remove(listener);
	}

	public void registWorkStatusListener(WorkStatusListener listener){
		if(mWorkStatusListeners!=null && !mWorkStatusListeners.contains(listener)){
			mWorkStatusListeners.add(listener);
		}
	}

	public void unregistWorkStatusListener(WorkStatusListener listener){
		mWorkStatusListeners.remove(listener);
	}



	@Override
	public void getDeviceVersion(final int timeout) {

	}

	@Override
	public void getDeviceInfo(int timeout) {

	}

	@Override
	public void connectDevice(final String address, final DeviceType deviceType,
							  final int timeout) {

	}


	public boolean loginBySid(final  String sid){
		// MSG_LOGIN is also the case in parseRespone that stores the channel id.
		return super.loginBySid(MsgType.MSG_LOGIN, sid);
	}

	/**
	 * 查询设备在线状态
	 */
	public void queryDeviceOnlineState(final short type,final String id){
		   // Reply is parsed by the MSG_DEVICE_ONLINE_STATE case of parseRespone, which sets the
		   // raw online-state byte as the result.
		   final  String callbackType =  CallbackType.ONLINE_STATE_GET;
		// An empty or null id is reported at once on the caller's thread with status -5 through
		// parameterErr, before the socket is checked.
		if(TextUtils.isEmpty(id)){
			parameterErr(callbackType);
			return;
		}
		if (!checkSocketConnectState(mContext, callbackType, (short) 0, null)) {
			return;
		}
		
		// requestServer returns its CallbackData directly, so the exchange runs on sTheadExecutor
		// rather than on the caller's thread.
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Payload is 16 bytes: id bytes from offset 0, device type short at 14-15. The id
				// must encode to at most 14 bytes, or it runs into the type field or past the
				// array.
				byte[] content = new byte[16];
				byte[] idByte = ByteUtil.str2Byte(id);
				System.arraycopy(idByte, 0, content, 0, idByte.length);
				byte[] typeByte = ByteUtil.short2byte(type);
				System.arraycopy(typeByte, 0, content, 14, 2);
				CallbackData cd = requestServer(content, MsgType.MSG_DEVICE_ONLINE_STATE, id);
				// Tags the result so dataCallback receivers can tell this reply from the other
				// request types.
				cd.setCallbackType(callbackType);
				dataCallback(cd);
			}
		};
		sTheadExecutor.execute(runnable);
	}


	public void queryCollectState(final short type,final String id,final int userId){

		final  String callbackType =  CallbackType.COLLECT_STATE_GET;
		if(TextUtils.isEmpty(id)){
			parameterErr(callbackType);
			return;
		}
		if (!checkSocketConnectState(mContext, callbackType, (short) 0, null)) {
			return;
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Payload is 17 bytes: id at 0-13, type at 14-15 and the low byte of userId at 16,
				// so a userId of 300 is sent as 44.
				byte[] content = new byte[17];
				byte[] idByte = ByteUtil.str2Byte(id);
				System.arraycopy(idByte, 0, content, 0, idByte.length);
				byte[] typeByte = ByteUtil.short2byte(type);
				System.arraycopy(typeByte, 0, content, 14, 2);
				content[16]=(byte)userId;
				CallbackData cd = requestServer(content, MsgType.MSG_DEVICE_SAMPLING_STATUS, id);
				cd.setCallbackType(callbackType);
				dataCallback(cd);
			}
		};
		sTheadExecutor.execute(runnable);
	}


	/**
	 * Same 17-byte layout as queryCollectState; the reply is read by the MSG_DEVICE_SLEEP_STATE
	 * case of parseRespone.
	 */
	public void querySleepState(final short type,final String id,final int userId){

		final  String callbackType =  CallbackType.SLEEP_STATE_GET;
		if(TextUtils.isEmpty(id)){
			parameterErr(callbackType);
			return;
		}
		if (!checkSocketConnectState(mContext, callbackType, (short) 0, null)) {
			return;
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				byte[] content = new byte[17];
				byte[] idByte = ByteUtil.str2Byte(id);
				System.arraycopy(idByte, 0, content, 0, idByte.length);
				byte[] typeByte = ByteUtil.short2byte(type);
				System.arraycopy(typeByte, 0, content, 14, 2);
				content[16]=(byte)userId;
				CallbackData cd = requestServer(content, MsgType.MSG_DEVICE_SLEEP_STATE, id);
				cd.setCallbackType(callbackType);
				dataCallback(cd);
			}
		};
		sTheadExecutor.execute(runnable);
	}

	/**
	 * Takes no id and sends no payload, so there is no parameter check. The reply's six state
	 * bytes are parsed into a MICState by parseRespone.
	 */
	public void micStateGet(){
		final  String callbackType =  CallbackType.MIC_STATE_GET;
		if (!checkSocketConnectState(mContext, callbackType, (short) 0, null)) {
			return;
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				CallbackData cd = requestServer(MsgType.MSG_MIC_STATE);
				cd.setCallbackType(callbackType);
				dataCallback(cd);
			}
		};
		sTheadExecutor.execute(runnable);
	}


	public void startRealTimeData(final short type,final String id,final int userId){

		final  String callbackType =  CallbackType.REALTIME_DATA_START;
		if(TextUtils.isEmpty(id)){
			parameterErr(callbackType);
			return;
		}
		if (!checkSocketConnectState(mContext, callbackType, (short) 0, null)) {
			return;
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Unlike the queries, the command code goes inside the payload at 0-1, ahead of id
				// at 2-15, type at 16-17 and the low byte of userId at 18. It is then sent with
				// postNotice.
				byte[] content = new byte[19];
				byte[] cmdByte=ByteUtil.short2byte(MsgType.MSG_REALTIME_DATA_START);
				System.arraycopy(cmdByte, 0, content, 0, 2);
				byte[] idByte = ByteUtil.str2Byte(id);
				System.arraycopy(idByte, 0, content, 2, idByte.length);
				byte[] typeByte = ByteUtil.short2byte(type);
				System.arraycopy(typeByte, 0, content, 16, 2);
				content[18]=(byte)userId;
				CallbackData cd = postNotice(content,  id);
				cd.setCallbackType(callbackType);
				dataCallback(cd);
			}
		};
		sTheadExecutor.execute(runnable);
	}


	/**
	 * Same 19-byte layout as startRealTimeData; only the command code at offset 0 differs.
	 */
	public void stopRealTimeData(final short type,final String id,final int userId){

		final  String callbackType =  CallbackType.REALTIME_DATA_STOP;
		if(TextUtils.isEmpty(id)){
			parameterErr(callbackType);
			return;
		}
		if (!checkSocketConnectState(mContext, callbackType, (short) 0, null)) {
			return;
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				byte[] content = new byte[19];
				byte[] cmdByte=ByteUtil.short2byte(MsgType.MSG_REALTIME_DATA_STOP);
				System.arraycopy(cmdByte, 0, content, 0, 2);
				byte[] idByte = ByteUtil.str2Byte(id);
				System.arraycopy(idByte, 0, content, 2, idByte.length);
				byte[] typeByte = ByteUtil.short2byte(type);
				System.arraycopy(typeByte, 0, content, 16, 2);
				content[18]=(byte)userId;
				CallbackData cd = postNotice(content,  id);
				cd.setCallbackType(callbackType);
				dataCallback(cd);
			}
		};
		sTheadExecutor.execute(runnable);
	}

	/**
	 * userId comes first in the parameter list here but lands at offset 19 in the payload.
	 */
	public void stopCollection(final int userId,final short type,final String id,final int num,final int time){

		final  String callbackType =  CallbackType.COLLECT_STOP;
		if(TextUtils.isEmpty(id)){
			parameterErr(callbackType);
			return;
		}
		if (!checkSocketConnectState(mContext, callbackType, (short) 0, null)) {
			return;
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Payload is 27 bytes: command 0-1, id 2-15, type 16-17, low byte of num at 18,
				// userId int at 19-22 and time int at 23-26.
				byte[] content = new byte[27];
				byte[] cmdByte=ByteUtil.short2byte(MsgType.MSG_COLLECT_STOP);
				System.arraycopy(cmdByte, 0, content, 0, 2);
				byte[] idByte = ByteUtil.str2Byte(id);
				System.arraycopy(idByte, 0, content, 2, idByte.length);
				byte[] typeByte = ByteUtil.short2byte(type);
				System.arraycopy(typeByte, 0, content, 16, 2);
				content[18]=(byte)num;
				byte[] userIdByte=ByteUtil.int2byte(userId);
				System.arraycopy(userIdByte, 0, content, 19, 4);
				byte[] timeByte=ByteUtil.int2byte(time);
				System.arraycopy(timeByte, 0, content, 23, 4);
				CallbackData cd = postNotice(content,  id);
				cd.setCallbackType(callbackType);
				dataCallback(cd);
			}
		};
		sTheadExecutor.execute(runnable);
	}


	public void upgradeDevice(final float version,final short dType,final String deviceId){
		final  String callbackType =  CallbackType.DEVICE_UPGRADE;
		 // A negative version or empty id fails with status -5; a version of 0 is accepted.
		 if(version<0 || TextUtils.isEmpty(deviceId)){
			 parameterErr(callbackType);
			 return;
		 }
		if (!checkSocketConnectState(mContext, callbackType, (short) 0, null)) {
			return;
		}
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Payload is 21 bytes: command 0-1, id 2-15, type 16-17, a fixed byte at 18 and
				// the version short at 19-20.
				byte[] content = new byte[21];
				byte[] cmdByte = ByteUtil.short2byte(MsgType.MSG_DEVICE_UPGRADE);
				System.arraycopy(cmdByte, 0, content, 0, 2);
				byte[] idByte = ByteUtil.str2Byte(deviceId);
				System.arraycopy(idByte, 0, content, 2, idByte.length);
				byte[] typeByte = ByteUtil.short2byte(dType);
				System.arraycopy(typeByte, 0, content, 16, 2);
				content[18] = 3;
				// Version is sent in hundredths as a big-endian short, e.g. 1.5 becomes 150.
				// It is rounded to the nearest hundredth, and values above 327.67 do not fit in a
				// short.
				short ver=(short)Math.round(version*100);
				byte[] verByte = ByteUtil.short2byte(ver);
				System.arraycopy(verByte, 0, content, 19, 2);
				CallbackData cd = postNotice(content, deviceId);
				cd.setCallbackType(callbackType);
				// Result 0 is the first progress value. Later progress arrives as notice sub-type
				// 0x21 in parsePost under the same DEVICE_UPGRADE callback type.
				cd.setResult(0);
				dataCallback(cd);
			}
		};
		sTheadExecutor.execute(runnable);
	}



	@Override
	public <T> CallbackData<T> deviceOper(byte operType, byte operCode,
			byte[] operData, int timeout) {
		return null;
	}

	@Override
	public <T> void deviceOper(byte operType, byte operCode, byte[] operData,
			int timeout, IResultCallback<T> callback) {
		
	}

	/**
	 * Fills the CallbackData that a requestServer call returns. A frame status of 0 stays 0 and
	 * any other status becomes -3, and the message type picks how the content is read.
	 */
	@Override
	protected void parseRespone(CallbackData data,
			SocketFrame socketFrame) {
		ByteBuffer dataBuffer = ByteBuffer.wrap(socketFrame.getMsgContent());
		short msgStatus = socketFrame.getMsgStatus();
		if (msgStatus == 0) {
			data.setStatus((short) 0);
		} else {
			data.setStatus((short) -3);
		}
		short msgType = socketFrame.getMsgType();
		SdkLog.log(TAG + " parse response msgType:" + msgType + ",status:"
				+ msgStatus + ",data:"
				+ Arrays.toString(socketFrame.getMsgContent()));

		switch (msgType) {
		case MsgType.MSG_LOGIN://登录
			// Stores the frame's gallery value in the static SocketFrame.ChannelID, which is
			// shared by the whole process rather than by this instance.
			SocketFrame.ChannelID = socketFrame.getGallery();
			break;
		case MsgType.MSG_DEVICE_ONLINE_STATE://查询设备状态
			// Reply content starts with two bytes that are skipped. The id follows at 2-15, the
			// type at 16-17 and the state byte at 18. new String uses the default charset, and
			// trim strips trailing NUL padding because NUL is below a space.
			dataBuffer.position(2);
			byte[] idBytes=new byte[14];
			dataBuffer.get(idBytes,0,idBytes.length);
			String deviceId=new String(idBytes).trim();
			dataBuffer.position(16);
			short dtype=dataBuffer.getShort();
			dataBuffer.position(18);
			byte lineState=dataBuffer.get();

			SdkLog.log(new StringBuilder(TAG).append(" parse response online deviceId:").append(deviceId).append(",dType:").append(dtype)
					.append(",lineState:").append(lineState).toString());
			data.setResult(lineState);
			break;
		case MsgType.MSG_DEVICE_SAMPLING_STATUS://查询采集状态
			dataBuffer.position(2);
			// The second position call wins, so reading starts at 19: the state byte, then a
			// four-byte start time at 20-23. Content shorter than 24 bytes throws
			// BufferUnderflowException.
			dataBuffer.position(19);
			byte collect_state=dataBuffer.get();
			int time=dataBuffer.getInt();
			CollectState collectState=new CollectState();
			collectState.setState(collect_state);
			collectState.setStartTime(time);
			data.setResult(collectState);
			break;
		case MsgType.MSG_DEVICE_SLEEP_STATE:
			dataBuffer.position(2);
			dataBuffer.position(19);

			SleepState sleepState=new SleepState();
			// Flags are read from 19, 20 and 21; byte 22 is skipped.
			sleepState.setAsleepFlag(dataBuffer.get());
			sleepState.setWakeupFlag(dataBuffer.get());
			sleepState.setOutOfBedFlag(dataBuffer.get());
			dataBuffer.get();
			// The sit-up flag at 23 is optional, so a 23-byte reply still parses and leaves that
			// flag unset.
			if(dataBuffer.hasRemaining()){
				sleepState.setSitupFlag(dataBuffer.get());
			}

			data.setResult(sleepState);
			break;

		case MsgType.MSG_MIC_STATE:
			// Six bytes from offset 2, in order: left and right MIC, left and right sensor, left
			// and right threshold.
			dataBuffer.position(2);
			MICState state=new MICState();
			state.setLeftMICState(dataBuffer.get());
			state.setRightMICState(dataBuffer.get());
			state.setLeftSensorState(dataBuffer.get());
			state.setRightSensorState(dataBuffer.get());
			state.setLeftThreshold(dataBuffer.get());
			state.setRightThreshold(dataBuffer.get());

			data.setResult(state);
			break;

		default:
			// Any other reply type, including the command acknowledgements, carries only the raw
			// frame status as its result.
			data.setResult(msgStatus);
			break;
		}
	}

	/**
	 * Handles frames the server pushes without a request. Unlike the replies, their content has no
	 * two-byte prefix, so the ids start at offset 0. Message types not listed here are dropped.
	 */
	@Override
	protected void parsePost(SocketFrame socketFrame) {
		ByteBuffer dataBuffer = ByteBuffer.wrap(socketFrame.getMsgContent());
		short msgType = socketFrame.getMsgType();
		switch(msgType){
			case SocketFrame.MSG_NOTICE:
				// Notice frames begin with a sub-type short. Sub-types other than 0x21, 0x50 and
				// 0x22 are read and ignored.
				short type=dataBuffer.getShort();
				switch(type){
					case 0x21:
						// Upgrade progress: skips the 14-byte id and the type short, then reads a
						// state byte and a progress byte.
						dataBuffer.get(new byte[14],0,14);
						dataBuffer.getShort();
						byte state=dataBuffer.get();
						byte progress=dataBuffer.get();
						CallbackData cd = new CallbackData();
						// State 2 is reported as status -3 and every other state as 0. For
						// example, state 1 with progress 40 gives status 0 and result 40.
						cd.setStatus(state ==2 ? (short) -3 : (short) 0);
						cd.setCallbackType(CallbackType.DEVICE_UPGRADE);
						cd.setResult((int) progress);
						dataCallback(cd);
						break;
					case 0x50:
						// A single byte follows the sub-type and is passed unchanged to the
						// sleep-report listeners.
						byte uploadState=dataBuffer.get();
						sleepReportUploadStateChanged(uploadState);
						break;
					case 0x22://读取后不使用
						dataBuffer.getInt();
						break;
				}
				break;
			case MsgType.MSG_DEVICE_ONLINE_STATE://在线状态发生变化 post
				byte[] idBytes=new byte[14];
				dataBuffer.get(idBytes,0,idBytes.length);
				String deviceId=new String(idBytes).trim();
				// A no-op, because reading the 14 id bytes already leaves the position at 14. The
				// type is at 14-15 and the state at 16.
				dataBuffer.position(14);
				short dtype=dataBuffer.getShort();
				byte lineState=dataBuffer.get();
				onlineStateChanged(dtype, deviceId, lineState);
				break;
			case MsgType.MSG_DEVICE_SLEEP_STATE:
				byte[] sleepIdBytes=new byte[14];
				dataBuffer.get(sleepIdBytes,0,sleepIdBytes.length);
				String sleepDeviceId=new String(sleepIdBytes).trim();
				// Layout: id 0-13, type 14-15, byte 16 skipped, asleep 17, wakeup 18, out-of-bed
				// 19, byte 20 skipped and sit-up 21. The sit-up byte is read without the
				// hasRemaining check used in parseRespone, and the id and type are not passed on.
				dataBuffer.position(14);
				short sleepDeviceType=dataBuffer.getShort();
				dataBuffer.get();

				SleepState sleepState=new SleepState();
				sleepState.setAsleepFlag(dataBuffer.get());
				sleepState.setWakeupFlag(dataBuffer.get());
				sleepState.setOutOfBedFlag(dataBuffer.get());
				dataBuffer.get();
				sleepState.setSitupFlag(dataBuffer.get());
				callbackRealtimeSleepState(sleepState);
				break;
			case MsgType.MSG_REALTIME_DATA:
				byte[] realtimeIdBytes=new byte[14];
				dataBuffer.get(realtimeIdBytes,0,realtimeIdBytes.length);
				String realtimeDeviceId=new String(realtimeIdBytes).trim();
				dataBuffer.position(14);
				short realtimeDeviceType=dataBuffer.getShort();
				// Byte 16 is the left/right flag and byte 17 the record count, which is signed, so
				// counts from 0x80 to 0xFF read as negative and no records are parsed.
				byte lrFlag=dataBuffer.get();
				byte totalPackageNum=dataBuffer.get();
				ArrayList<RealTimeData> dataList=new ArrayList<RealTimeData>();
				// byte2RealTimeData advances the shared buffer. The loop stops at the declared
				// count or when the content runs out, whichever comes first.
				for(int i=0;i<totalPackageNum && dataBuffer.hasRemaining();i++){
					RealTimeData realTimeData = RealTimeData.byteBuffer2RealTimeData(dataBuffer);
					realTimeData.setDeviceId(realtimeDeviceId);
					realTimeData.setDeviceType(realtimeDeviceType);
					realTimeData.setLeftRight(lrFlag);
					dataList.add(realTimeData);
				}
				// Only the first parsed record reaches listeners. A count of 0 or content with no
				// records left produces no callback.
				if(!dataList.isEmpty()){
					callbackRealtimeData(dataList.get(0));
				}

				break;

			case MsgType.MSG_MIC_STATE:
				// Same six-byte order as the MSG_MIC_STATE reply, but starting at offset 0.
				MICState state=new MICState();
				state.setLeftMICState(dataBuffer.get());
				state.setRightMICState(dataBuffer.get());
				state.setLeftSensorState(dataBuffer.get());
				state.setRightSensorState(dataBuffer.get());
				state.setLeftThreshold(dataBuffer.get());
				state.setRightThreshold(dataBuffer.get());

				callbackMICState(state);
				break;

			case MsgType.MSG_WORK_STATUS:
				// Four state bytes, then four angle shorts, so 12 bytes of content in all.
				WorkStatus status=new WorkStatus();
				status.setMode(dataBuffer.get());
				status.setPushRodState(dataBuffer.get());
				status.setLockState(dataBuffer.get());
				status.setBedBottomLightState(dataBuffer.get());
				status.setBackAngle(dataBuffer.getShort());
				status.setLegAngle(dataBuffer.getShort());
				status.setHeadAngle(dataBuffer.getShort());
				status.setWaistAngle(dataBuffer.getShort());
				callbackWorkStatus(status);
				break;
		}
	}

	private void onlineStateChanged(short dtype,String deviceId,byte lineState){
		// Iterates over a copy so a listener can unregister itself during the callback without a
		// ConcurrentModificationException. Every dispatch method below does the same.
		for(OnlineStateListener listener:new ArrayList<>(mOnlineStateListeners)){
			listener.onlineStateChanged(dtype,deviceId,lineState);
		}
	}

	private void sleepReportUploadStateChanged(byte state){
		for(SleepReportUploadStateListener listener:new ArrayList<>(mSleepReportStateListeners)){
			listener.onStateChanged(state);
		}
	}

	private void callbackRealtimeData(RealTimeData data){
		for(RealtimeDataListener listener:new ArrayList<>(mRealtimeDataListeners)){
			listener.onReceive(data);
		}
	}

	private void callbackRealtimeSleepState(SleepState state){
		for(RealtimeSleepStateListener listener:new ArrayList<>(mRealtimeSleepStateListeners)){
			listener.onReceive(state);
		}
	}

	private void callbackMICState(MICState state){
		for(MICStateListener listener:new ArrayList<>(mMICStateListeners)){
			listener.onReceive(state);
		}
	}

	private void callbackWorkStatus(WorkStatus status){
		for(WorkStatusListener listener:new ArrayList<>(mWorkStatusListeners)){
			listener.onStatusChanged(status);
		}
	}

	/**
	 * Builds a result with only a type and status -5 and delivers it synchronously through
	 * dataCallback.
	 */
	private void parameterErr(String callbackType){
		CallbackData cd = new CallbackData();
		cd.setCallbackType(callbackType);
		cd.setStatus((short) -5);
		dataCallback(cd);
	}


	@Override
	public void onResultCallback(CallbackData cd) {
	}

	public interface OnlineStateListener{
		/**
		 * onlineState is the raw byte from the pushed frame, not a decoded value.
		 */
		void onlineStateChanged(short deviceType,String deviceId,byte onlineState);
	}

	public interface SleepReportUploadStateListener {
		/**
		 * state is the single byte that follows notice sub-type 0x21's sibling 0x50, passed on
		 * unchanged.
		 */
		void onStateChanged(byte state);
	}

	public interface RealtimeDataListener {
		/**
		 * Called once per realtime push with only the first record of that frame.
		 */
		void onReceive(RealTimeData data);
	}

	public interface RealtimeSleepStateListener {
		/**
		 * Gets flags only; the device id and type from the pushed frame are not included.
		 */
		void onReceive(SleepState state);
	}

	public interface MICStateListener {
		void onReceive(MICState state);
	}

	public interface WorkStatusListener {
		/**
		 * Called for every MSG_WORK_STATUS push, with all twelve content bytes parsed.
		 */
		void onStatusChanged(WorkStatus workStatus);
	}

	@Override
	public byte[] getHeartbeatData() {
		// Heartbeat is a request frame with empty content, message type 0, status 0, a fresh
		// serial code and an empty string argument. The first frame from createFrames is
		// serialized.
		SocketFrame frame = SocketFrame.createFrames(new byte[0], SocketFrame.FRAME_REQUEST, (short) 0, (short) 0, SocketFrame.createNewSerialCode(), "").get(0);
		return SocketFrame.frame2Byte(frame);
	}

}
