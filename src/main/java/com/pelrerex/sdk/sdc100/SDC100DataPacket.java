/*
 * Encodes and decodes SDC100 frames in a big-endian ByteBuffer. Each frame is a 13-byte head, a
 * 2-byte message type, a payload handled by a nested content class, a 4-byte CRC32 and the 4-byte
 * DIVIDER. To send, fill sets the head, fillBuffer writes head and body from position 0, and then
 * the CRC of those bytes and the divider are appended. To receive, check compares the CRC stored 8
 * bytes before the limit. Then parse reads the head, picks a content class from the message type
 * and frame type, and lets it read the payload. The frame number and sequence counters are static
 * and shared by every instance.
 */
package com.pelrerex.sdk.sdc100;

import android.text.TextUtils;

import com.pelrerex.sdk.manager.ble.DataPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * SDC100协议
 */
public class SDC100DataPacket extends DataPacket {
	private static final String TAG = "SDC100DataPacket";
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Renders firmware versions with exactly two decimals, so a raw 105 divided by 100 shows as
	 * "1.05".
	 */
	private static final DecimalFormat DECIMAL_FORMAT=new DecimalFormat("0.00");
	/**
	 * Closes every filled frame after the CRC; its four ASCII characters are the 4 bytes that,
	 * with the CRC, make up the 8-byte tail that check, parseBuffer and PacketBody step over at
	 * the end of a received buffer.
	 */
	public static final byte[] DIVIDER = "$_@-".getBytes();
	private SDC100BleManager deviceMgr;

	/**
	 * Each instance owns one reusable 2048-byte big-endian buffer and reuses its head and body
	 * objects for every parse, so a frame longer than 2048 bytes makes the ByteBuffer puts throw
	 * BufferOverflowException.
	 */
	public SDC100DataPacket(SDC100BleManager deviceMgr) {
		this.deviceMgr = deviceMgr;
		head = new PacketHead();
		msg = new PacketBody(deviceMgr);
		buffer = ByteBuffer.allocate(2 * 1024);
		buffer.order(ByteOrder.BIG_ENDIAN);
	}

	/**
	 * Builds the key from the body's message type and the head's sequence number, both in decimal,
	 * so type 0x202 with sequence 7 gives "514_7"; two packets share a key only when both values
	 * match.
	 */
	@Override
	public String buildCallbackKey() {
		return new StringBuilder().append(((PacketBody) msg).msgType)
				.append("_").append(((PacketHead) head).frameSeq).toString();
	}

	/**
	 * Returns true only when the CRC32 of the backing array from index 0 up to limit minus 8
	 * equals the int stored at limit minus 8; null gives false. The cast to int keeps the low 32
	 * bits of the CRC, which is how the stored int compares. The array is read from index 0, so
	 * the frame must start at the start of the backing array; the position is neither used nor
	 * moved.
	 */
	@Override
	public boolean check(ByteBuffer buffer) {
		if (buffer != null) {
			CRC32 crc = new CRC32();
			crc.update(buffer.array(), 0, buffer.limit() - 8);
			if ((int) (crc.getValue() & 0x00000000FFFFFFFF) == buffer
					.getInt(buffer.limit() - 8)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true for any non-null buffer, whatever parseBuffer returns; null gives false.
	 */
	@Override
	public boolean parse(ByteBuffer buffer) {
		if (buffer != null) {
			parseBuffer(buffer);
			return true;
		}
		return false;
	}

	/**
	 * The head reads from absolute position 0 and leaves the position at 13, where the body
	 * starts. If the body parse returns null, the stored crc32 keeps its previous value. The CRC
	 * is read by absolute index, so the position the content parser left is kept.
	 */
	@Override
	public ByteBuffer parseBuffer(ByteBuffer buffer) {
		head.parseBuffer(buffer);
		if (msg.parseBuffer(head, buffer) == null) {
			return null;
		}
		crc32 = buffer.getInt(buffer.limit() - 8);
		return buffer;
	}

	/**
	 * Always sends frameCount 1 and always returns true. The CRC covers bytes 0 up to the position
	 * fillBuffer left, and then CRC and DIVIDER are appended, so the frame length is the final
	 * position, not the limit. Example: a one-byte ExpandSensorConfigPacket gives 13 + 2 + 1 = 16
	 * covered bytes plus 4 + 4, a 24-byte frame. Bytes beyond that position may still hold an
	 * earlier, longer frame.
	 */
	public boolean fill(byte frameType, short frameNum, short frameSeq) {
		((PacketHead) head).set(frameType, (short) 1, frameNum, frameSeq);

		fillBuffer(buffer);
		CRC32 crc = new CRC32();
		crc.update(buffer.array(), 0, buffer.position());
		// The cast keeps the low 32 bits of the CRC value, the same bits check compares on the
		// receiving side.
		crc32 = (int) (crc.getValue() & 0x00000000FFFFFFFF);
		// CRC first, then the divider, matching the 8-byte tail layout that check and parseBuffer
		// read from the end.
		buffer.putInt(crc32);
		buffer.put(DIVIDER);

		return true;
	}

	/**
	 * Rewinds to 0 before writing, and the head rewinds again itself, so head and body always
	 * start the frame whatever the buffer held before.
	 */
	@Override
	public ByteBuffer fillBuffer(ByteBuffer buffer) {
		buffer.position(0);
		head.fillBuffer(buffer);
		msg.fillBuffer(head, buffer);
		return buffer;
	}

	/**
	 * Fixed 13-byte head: 1 version, 1 source, 4 channel, 1 frame type, 2 count, 2 number and 2
	 * sequence bytes. The static counters are guarded by the class lock, so every thread draws
	 * from the same two sequences.
	 */
	public static class PacketHead extends BasePacketHead {
		public static final int SIZE = 13;
		private static short mFrameNum;
		private static short mFrameSeq;
		
		public byte source;
		public int channelID;
		public byte frameType;//1:upload 2:download 3:response
		public short frameCount;//value:1-n 当前帧为n帧总数据的顺序号
		public short frameNum;//源数据帧号
		public short frameSeq;
		
		/**
		 * Counts from 1 up to Short.MAX_VALUE and then starts again at 1: after 32767 has been
		 * returned, the next call resets to 0 and increments, returning 1. Zero and negative
		 * values are never returned.
		 */
		public static synchronized short getFrameNum() {
			if(mFrameNum>=Short.MAX_VALUE){
				mFrameNum = 0;
			}
			mFrameNum++;
			return mFrameNum;
		}
		
		/**
		 * Same wrap rule as getFrameNum but on a separate counter, so frame numbers and sequences
		 * advance independently.
		 */
		public static synchronized short getFrameSeq() {
			if(mFrameSeq>=Short.MAX_VALUE){
				mFrameSeq = 0;
			}
			mFrameSeq++;
			return mFrameSeq;
		}
		
		

		public PacketHead() {

		}

		public PacketHead(byte frameType, short frameCount, short frameNum,
				short frameSeq) {
			set(frameType, frameCount, frameNum,frameSeq);
		}

		public void set(byte frameType, short frameCount, short frameNum,
				short frameSeq) {
			this.frameType = frameType;
			this.frameCount = frameCount;
			this.frameNum = frameNum;
			this.frameSeq = frameSeq;
		}

		/**
		 * Only checks that the array is exactly SIZE bytes long; nothing is read into the fields.
		 */
		public boolean parse(byte[] data) {
			if (data == null || data.length != SIZE) {
				return false;
			}
			return true;
		}
		
		/**
		 * The absolute rewind to 0 means the head is always read from the buffer start, whatever
		 * position the caller left; the fields must be read in this order because the body parser
		 * continues at position 13.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			buffer.position(0);
			version = buffer.get();
			source = buffer.get();
			channelID = buffer.getInt();
			frameType = buffer.get();
			frameCount = buffer.getShort();
			frameNum = buffer.getShort();
			frameSeq = buffer.getShort();
			return buffer;
		}
		
		/**
		 * Writes the same fields in the same order as parseBuffer, so a filled head parses back
		 * with the same values.
		 */
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.position(0);
			buffer.put(version);
			buffer.put(source);
			buffer.putInt(channelID);
			buffer.put(frameType);
			buffer.putShort(frameCount);
			buffer.putShort(frameNum);
			buffer.putShort(frameSeq);
			return buffer;
		}

	}

	/**
	 * Holds the 2-byte message type and the content object that reads or writes the payload; the
	 * content is either passed to the three-argument constructor or chosen during parsing.
	 */
	public static class PacketBody extends BasePacketBody {
		public short msgType;
		private SDC100BleManager deviceMgr;

		public PacketBody(SDC100BleManager deviceMgr) {
			this.deviceMgr = deviceMgr;
		}

		public PacketBody(SDC100BleManager deviceMgr, short msgType,
				BasePacket content) {
			this(deviceMgr);
			this.msgType = msgType;
			this.content = content;
		}

		/**
		 * When a message type matches a case but the frame type does not, no new content is
		 * assigned and the object left by an earlier parse or by the constructor is reused.
		 */
		@Override
		public ByteBuffer parseBuffer(BasePacketHead head, ByteBuffer buffer) {
			msgType = buffer.getShort();

			// Frame type 0 is parsed as a plain response for every message type, before the
			// message type is looked at.
			if (((PacketHead) head).frameType == 0) {
				content = new BaseRspPacket();
			} else {
				// Types that come both as replies and as device pushes pass isPost: frame type 3
				// gives false, so a response code is read first, and frame type 1 gives true, so
				// the payload starts without one.
				switch (msgType) {
				case MsgType.MSG_DATA_UPLOAD_TIME_GET:
					if (((PacketHead) head).frameType == 3) {
						content = new DataUploadPacket();
					}
					break;
				// For history data the pushed form arrives with frame type 2, not 1, while the
				// download reply below uses frame type 3.
				case MsgType.MSG_HISTORY_DATA:
					if (((PacketHead) head).frameType == 2) {
						content = new HistoryDataRsp(true);
					}
					break;
				case MsgType.MSG_HISTORY_DATA_DOWNLOAD:
					if (((PacketHead) head).frameType == 3) {
						content = new HistoryDataRsp(false);
					}
					break;
				case MsgType.MSG_HISTORY_DATA_QUERY:
					if (((PacketHead) head).frameType == 3) {
						content = new HistoryDataQueryRsp();
					}
					break;
				case MsgType.MSG_DEVICE_SAMPLING_STATUS:
					if (((PacketHead) head).frameType == 3) {
						content = new CollectStatusRsp(false);
					} else if (((PacketHead) head).frameType == 1) {
						content = new CollectStatusRsp(true);
					}
					break;
				case MsgType.MSG_DEVICE_INFO:
					if (((PacketHead) head).frameType == 3) {
						content = new ProductInfoRsp();
					}
					break;
				case MsgType.MSG_WIFI_CONFIG_GET:
					if (((PacketHead) head).frameType == 3) {
						content = new WiFiConfigPacket();
					}
					break;
				case MsgType.MSG_SLEEP_CONFIG_GET:
					if (((PacketHead) head).frameType == 3) {
						content = new SleepConfigPacket();
					}
					break;
				case MsgType.MSG_SERVER_CONFIG_GET:
					if (((PacketHead) head).frameType == 3) {
						content = new ServerConfigPacket();
					}
					break;
				case MsgType.MSG_EXPAND_SENSOR_CONFIG_GET:
					if (((PacketHead) head).frameType == 3) {
						content = new ExpandSensorConfigPacket();
					}
					break;
				case MsgType.MSG_RAW_DATA:
					if (((PacketHead) head).frameType == 1) {
						content = new RawDataRsp();
					}

					break;

				// All three sensor-state messages share one payload layout and one parser.
				case MsgType.MSG_OUT_OF_BED_SENSOR_STATE:
				case MsgType.MSG_PRESSURE_SENSOR_INIT_STATE:
				case MsgType.MSG_EXPAND_SENSOR_STATUS:
					if (((PacketHead) head).frameType == 3) {
						content = new SensorStateRsp(false);
					}else if (((PacketHead) head).frameType == 1) {
						content = new SensorStateRsp(true);
					}

					break;
				case MsgType.MSG_FIRMWARE_UPDATE_SUMMARY:
					if (((PacketHead) head).frameType == 3) {
						content = new UpgradeRsp();
					}
					break;
				case MsgType.MSG_SLEEP_STATE:
					if (((PacketHead) head).frameType == 3) {
						content = new SleepStateRsp(false);
					} else if (((PacketHead) head).frameType == 1) {
						content = new SleepStateRsp(true);
					}
					break;
				case MsgType.MSG_REALTIME_DATA:
					if (((PacketHead) head).frameType == 1) {
						content = new RealtimeDataRsp();
					}
					break;
				case MsgType.MSG_REALTIME_DATA_INTERVAL_GET:
					if (((PacketHead) head).frameType == 3) {
						content = new RealtimeDataIntervalPacket();
					}
					
					break;
				case MsgType.MSG_NIGHT_LIGHT_GET:
					if (((PacketHead) head).frameType == 3) {
						content = new NightLightPacket();
					}
					break;
				case MsgType.MSG_WORK_STATUS:
					if (((PacketHead) head).frameType == 3) {
						content = new WorkStatusPacket();
					}
					break;
				case MsgType.MSG_STOP_SNORE_GET:
					if (((PacketHead) head).frameType == 3) {
						content = new StopSnorePacket();
					}
					break;
				// Unlisted message types fall back to the base response parser.
				default:
					content = new BaseRspPacket();
					break;
				}
			}

			// Copies everything from here up to the CRC and divider (the last 8 bytes of the
			// buffer) into the body as unsigned values (0 to 255). It then rewinds so the content
			// parser reads the same bytes again. Nothing is copied when that span is empty.
			int start = buffer.position();
			// Example: a 40-byte buffer with the position at 15 gives 40 - 8 - 15 = 17 payload
			// bytes.
			int contentLen = buffer.limit() - 8 - start;// 4字节crc, 4字节分隔符
			if (contentLen > 0) {
				short[] content = new short[contentLen];
				for (int i = 0; i < contentLen; i++) {
					content[i] = (short) (buffer.get() & 0xff);
				}
				setPacketBody(content);
				buffer.position(start);// 重新回到数据位置
			}

			// The chosen content reads the payload from the first byte after the message type,
			// position 15; its return value is what lets the outer parseBuffer detect null.
			return content.parseBuffer(buffer);
		}

		/**
		 * The message type goes right after the head at position 13, and the content writes from
		 * position 15; fill appends the CRC after whatever the content wrote.
		 */
		@Override
		public ByteBuffer fillBuffer(BasePacketHead head, ByteBuffer buffer) {
			buffer.putShort(msgType);
			return content.fillBuffer(buffer);
		}
	}

	/**
	 * Values of the 2-byte message type field; only those listed in PacketBody.parseBuffer get a
	 * dedicated reply parser, and the rest are read as base responses.
	 */
	public static class MsgType {
		public static final short MSG_NOTICE = 0x100;// 通知消息
		public static final short MSG_TIME_SYNC = 0x201;// 时间同步
		public static final short MSG_DEVICE_INFO = 0x202;// 获取设备信息

		public static final short MSG_LOGIN = 0x205;

		public static final short MSG_REBOOT = 0x44;// 重启
		public static final short MSG_DEVICE_UPGRADE = 0x20;// 升级

		public static final short MSG_DEVICE_ONLINE_STATE = 0x401;
		public static final short MSG_DEVICE_SAMPLING_STATUS = 0x402;// 设备采集状态
		public static final short MSG_WIFI_CONFIG_GET = 0x3A1;// 获取WiFi配网信息
		public static final short MSG_WIFI_CONFIG_SET = 0x3A0;// 设置WiFi配网信息

		public static final short MSG_SERVER_CONFIG_GET = 0x3A3;// 获取服务器地址
		public static final short MSG_SERVER_CONFIG_SET = 0x3A2;// 设置服务器地址

		public static final short MSG_DEVICE_SLEEP_STATE = 0x406;// 设备休眠状态

		public static final short MSG_NIGHT_LIGHT_SET = 0x250F;// 设置智能夜灯
		public static final short MSG_NIGHT_LIGHT_GET = 0x2510;// 获取智能夜灯

		public static final short MSG_COLLECT_STOP = 0x0A;// 停止采集
		public static final short MSG_RAW_DATA_START = 0x0F;// 原始数据发送开始
		public static final short MSG_RAW_DATA_STOP = 0x10;// 原始数据发送停止
		public static final short MSG_REALTIME_DATA_START = 0x07;// 发送实时体征开始
		public static final short MSG_REALTIME_DATA_STOP = 0x08;// 发送实时体征停止

		public static final short MSG_STOP_SNORE_SET = 0x2513;// 打鼾
		public static final short MSG_STOP_SNORE_GET = 0x2514;// 打鼾

		public static final short MSG_MIC_STATE = 0x25F3;// MIC

		public static final short MSG_SLEEP_CONFIG_SET = 0x3B2;// 设置人体参数
		public static final short MSG_SLEEP_CONFIG_GET = 0x3B3;// 获取人体参数

		public static final short MSG_GET_ALARM_HB = 0x3B1;// 获取心跳告警
		public static final short MSG_SET_ALARM_HB = 0x3B0;// 设置心跳告警

		public static final short MSG_DATA_UPLOAD_TIME_SET = 0x3B4;
		public static final short MSG_DATA_UPLOAD_TIME_GET = 0x3B5;
		
		public static final short MSG_BED_BOTTOM_LIGHT_SET = 0x2502;// 床底灯控制
		public static final short MSG_BED_CONTROL = 0x2500;// 私密床做动作控制
		public static final short MSG_WORK_STATUS = 0x2505;// 私密床工作状态上报

		public static final short MSG_SLEEP_STATE = 0x1104;// 睡眠状态广播
		public static final short MSG_REALTIME_DATA = 0x500;// 实时数据广播
		public static final short MSG_REALTIME_DATA_INTERVAL_GET = 0x1011;// 获取实时数据上报间隔
		public static final short MSG_REALTIME_DATA_INTERVAL_SET = 0x1012;// 设置实时数据上报间隔
		public static final short MSG_OUT_OF_BED_SENSOR_STATE = 0x04A3;// 离床传感器状态
		public static final short MSG_EXPAND_SENSOR_STATUS = 0x04A8;// 扩展传感器状态
		public static final short MSG_PRESSURE_SENSOR_INIT_STATE = 0x04A6;// 气压传感器初始化状态

		public static final short MSG_HISTORY_DATA_QUERY = 0x1108;// 历史数据查询
		public static final short MSG_HISTORY_DATA = 0x1107;// 历史数据广播
		public static final short MSG_HISTORY_DATA_DOWNLOAD = 0x1109;// 历史数据下载

		public static final short MSG_EXPAND_SENSOR_CONFIG_GET = 0x3C3;// 配置扩展传感器状态获取
		public static final short MSG_EXPAND_SENSOR_CONFIG_SET = 0x3C2;// 配置扩展传感器状态设置

		public static final short MSG_RAW_DATA = 0x50A;// 原始数据

		public static final short MSG_FIRMWARE_UPDATE_SUMMARY = 0x506;// 固件升级概要信息
		public static final short MSG_FIRMWARE_UPDATE_DETAIL = 0x507;// 固件升级详细信息

	}

	/**
	 * Sends a single on/off byte; a reply goes through the base response parser only, so no field
	 * of this class is filled from it.
	 */
	public static class BedBottomLightPacket extends BaseRspPacket {
		public byte onoff;

		public BedBottomLightPacket(byte onoff) {
			this.onoff = onoff;
		}

		public BedBottomLightPacket() {
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(onoff);
			return buffer;
		}
	}

	/**
	 * Sends three bytes in the order action, value, position; replies carry only the base
	 * response.
	 */
	public static class BedControlPacket extends BaseRspPacket {
		public byte action;
		public byte value;
		public byte position;

		public BedControlPacket(byte action, byte value, byte position) {
			this.action = action;
			this.value = value;
			this.position = position;
		}

		public BedControlPacket() {
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {

			buffer.put(action);
			buffer.put(value);
			buffer.put(position);

			return buffer;
		}
	}

	/**
	 * A reply carries four one-byte states and four signed 2-byte angles, 12 bytes, which are read
	 * only when rspCode is 0; fillBuffer writes nothing, so the request is just the message type.
	 */
	public static class WorkStatusPacket extends BaseRspPacket {
		public byte mode;
		public byte pushRodState;
		public byte lockState;
		public byte bedBottomLightState;
		public short backAngle;
		public short legAngle;
		public short headAngle;
		public short waistAngle;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				mode = buffer.get();
				pushRodState = buffer.get();
				lockState = buffer.get();
				bedBottomLightState = buffer.get();
				backAngle = buffer.getShort();
				legAngle = buffer.getShort();
				headAngle = buffer.getShort();
				waistAngle = buffer.getShort();
			}
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			return buffer;
		}
	}

	/**
	 * The payload is a 33-byte SSID field, a password flag byte and a 65-byte password field.
	 */
	public static class WiFiConfigPacket extends BaseRspPacket {
		public byte[] ssidRaw;
		public String pwd;

		public WiFiConfigPacket(byte[] ssidRaw, String pwd) {
			this.ssidRaw = ssidRaw;
			this.pwd = pwd;
		}

		public WiFiConfigPacket() {
		}

		/**
		 * The SSID is kept as raw bytes, zero padding included. The flag byte is read only to step
		 * past it. trim removes the zero padding of the password because it strips every char up
		 * to a space.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				byte[] ssidRaw = new byte[33];
				buffer.get(ssidRaw);
				this.ssidRaw = ssidRaw;
				byte hasPwd = buffer.get();
				byte[] pwdRaw = new byte[65];
				buffer.get(pwdRaw);
				pwd = new String(pwdRaw).trim();
			}

			return buffer;
		}

		/**
		 * Writes 120 bytes: 33 SSID, 1 flag, 65 password, 1 zero byte and 20 zero padding bytes.
		 * ssidRaw must be non-null and at most 33 bytes, and the password at most 65 bytes in the
		 * default charset, or System.arraycopy throws. A null or empty password sends flag 0 and
		 * 65 zero bytes.
		 */
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			byte ssidRaw[] = new byte[33];
			System.arraycopy(this.ssidRaw, 0, ssidRaw, 0, this.ssidRaw.length);

			byte pwdRaw[] = new byte[65];

			boolean hasPwd = false;
			if (!TextUtils.isEmpty(pwd)) {
				byte[] pwdB = pwd.getBytes();
				System.arraycopy(pwdB, 0, pwdRaw, 0, pwdB.length);
				hasPwd = true;
			}

			buffer.put(ssidRaw);
			buffer.put((byte) (hasPwd ? 1 : 0));
			buffer.put(pwdRaw);
			buffer.put((byte) 0);

			// 填充字节
			byte padding[] = new byte[4];
			buffer.put(padding);
			buffer.put(padding);
			buffer.put(padding);
			buffer.put(padding);
			buffer.put(padding);

			return buffer;
		}
	}

	/**
	 * Two bytes, num and then interval in seconds, in both directions; a reply fills them only
	 * when rspCode is 0.
	 */
	public static class RealtimeDataIntervalPacket extends BaseRspPacket {
		public byte num;
		public byte interval;// 秒

		public RealtimeDataIntervalPacket(byte num, byte interval) {
			this.num = num;
			this.interval = interval;
		}

		public RealtimeDataIntervalPacket() {
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(num);
			buffer.put(interval);
			return buffer;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				num = buffer.get();
				interval = buffer.get();
			}
			return buffer;
		}
	}

	/**
	 * After the response code the reply body is 30 bytes: a 14-byte id, the type, two versions, a
	 * 4-byte time and three 2-byte codes.
	 */
	public static class ProductInfoRsp extends BaseRspPacket {
		public String deviceId;// 14
		public short deviceType;
		public String curFirmwareVer;// 2
		public String factoryFirmwareVer;// 2
		public int productTime;
		public short manufacturerNum;
		public short partnerNum;
		public short pcbVer;// 硬件代码

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			byte raw[] = new byte[14];
			if (rspCode == 0) {
				buffer.get(raw);
				deviceId = new String(raw).trim();
				deviceType = buffer.getShort();

				// Versions arrive as hundredths in a signed short, so 123 becomes "1.23" and 200
				// becomes "2.00"; a raw value above 32767 reads as negative.
				curFirmwareVer = DECIMAL_FORMAT.format(buffer.getShort() / 100f);
				factoryFirmwareVer = DECIMAL_FORMAT.format(buffer.getShort() / 100f);
				productTime = buffer.getInt();
				manufacturerNum = buffer.getShort();
				partnerNum = buffer.getShort();
				pcbVer = buffer.getShort();
			}

			return buffer;
		}

		/**
		 * Sends only what the base response class writes.
		 */
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			return super.fillBuffer(buffer);
		}

		@Override
		public String toString() {
			return "ProductInfoRsp{deviceId='" + deviceId + "', deviceType="
					+ deviceType + ", curFirmwareVer='" + curFirmwareVer
					+ "', factoryFirmwareVer='" + factoryFirmwareVer
					+ "', productTime=" + productTime + ", manufacturerNum="
					+ manufacturerNum + ", partnerNum=" + partnerNum
					+ ", pcbVer=" + pcbVer + ", rspCode=" + rspCode + "}";
		}

	}

	/**
	 * Address text in a 32-byte zero-padded field, followed by a 2-byte port.
	 */
	public static class ServerConfigPacket extends BaseRspPacket {
		public String ip;
		public short port;

		public ServerConfigPacket(String ip, short port) {
			this.ip = ip;
			this.port = port;
		}

		public ServerConfigPacket() {
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				byte[] raw = new byte[32];
				buffer.get(raw);
				ip = new String(raw).trim();
				// The port is a signed short, so 50000 comes back as 50000 - 65536 = -15536;
				// masking with 0xffff recovers it.
				port = buffer.getShort();
			}

			return buffer;
		}

		/**
		 * Writes 162 bytes: 32 address bytes, the port and 128 zero bytes. ip must be non-null and
		 * at most 32 bytes in the default charset, or the copy throws.
		 */
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			byte[] ipRaw = new byte[32];
			System.arraycopy(ip.getBytes(), 0, ipRaw, 0, ip.getBytes().length);
			buffer.put(ipRaw);
			buffer.putShort(port);
			buffer.put(new byte[128]);
			return buffer;
		}
	}

	/**
	 * One byte in both directions; a reply fills it only when rspCode is 0.
	 */
	public static class ExpandSensorConfigPacket extends BaseRspPacket {
		public byte exist;// 是否存在扩展睡眠传感器，1：表示存在，0：表示不存在

		public ExpandSensorConfigPacket(byte exist) {
			this.exist = exist;
		}

		public ExpandSensorConfigPacket() {
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(exist);
			return buffer;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				exist = buffer.get();
			}
			return buffer;
		}
	}
	
	public static class StopSnorePacket extends BaseRspPacket {
		public byte onoff;

		public StopSnorePacket(byte onoff) {
			this.onoff = onoff;
		}

		public StopSnorePacket() {
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				onoff = buffer.get();
			}
			return buffer;
		}

		/**
		 * Writes two bytes, the on/off value and a fixed byte 2, while a reply is read back as one
		 * byte.
		 */
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {

			buffer.put(onoff);
			buffer.put((byte) 2);
			return buffer;
		}
	}

	/**
	 * A 13-byte layout of timestamp, timezone, season flag and season offset, read and written in
	 * the same order; having BasePacket as its direct parent, it carries no response code.
	 */
	public static class SyncTimePacket extends BasePacket {
		public int timestamp;
		public int timezone;
		public byte season;
		public int seasonOffset;

		public SyncTimePacket() {
		}

		public SyncTimePacket(int timestamp, int timezone, byte season,
				int seasonOffset) {
			this.timestamp = timestamp;
			this.timezone = timezone;
			this.season = season;
			this.seasonOffset = seasonOffset;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			timestamp = buffer.getInt();
			timezone = buffer.getInt();
			season = buffer.get();
			seasonOffset = buffer.getInt();
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(timestamp);
			buffer.putInt(timezone);
			buffer.put(season);
			buffer.putInt(seasonOffset);
			return buffer;
		}
	}

	/**
	 * 21 bytes both ways: a 14-byte zero-padded id, a 2-byte type and five single bytes. A null or
	 * empty id sends 14 zero bytes, and an id longer than 14 bytes makes fillBuffer throw.
	 */
	public static class SleepConfigPacket extends BaseRspPacket {
		public String deviceId;
		public short deviceType;
		public byte num;
		public byte weight;
		public byte height;
		public byte mattressThickness;
		public byte mattressMaterial;

		public SleepConfigPacket(String deviceId, short deviceType, byte num,
				byte weight, byte height, byte mattressThickness,
				byte mattressMaterial) {
			this.deviceId = deviceId;
			this.deviceType = deviceType;
			this.num = num;
			this.weight = weight;
			this.height = height;
			this.mattressThickness = mattressThickness;
			this.mattressMaterial = mattressMaterial;
		}

		public SleepConfigPacket() {
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				byte[] raw = new byte[14];
				buffer.get(raw);
				deviceId = new String(raw).trim();
				deviceType = buffer.getShort();
				num = buffer.get();
				weight = buffer.get();
				height = buffer.get();
				mattressThickness = buffer.get();
				mattressMaterial = buffer.get();
			}
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			byte[] raw = new byte[14];
			if (!TextUtils.isEmpty(deviceId)) {
				byte[] deviceIdRaw = deviceId.getBytes();
				System.arraycopy(deviceIdRaw, 0, raw, 0, deviceIdRaw.length);
			}
			buffer.put(raw);
			buffer.putShort(deviceType);
			buffer.put(num);
			buffer.put(weight);
			buffer.put(height);
			buffer.put(mattressThickness);
			buffer.put(mattressMaterial);
			return buffer;
		}
	}

	/**
	 * With isPost true, as PacketBody sets for frame type 1, the 22-byte body starts at once
	 * without a response code. With isPost false, for frame type 3, the base response is read
	 * first and the body only when rspCode is 0.
	 */
	public static class CollectStatusRsp extends BaseRspPacket {
		public boolean isPost;
		public String deviceId;
		public short deviceType;
		public byte num;
		public byte status;// 0：未采集，1：采集中
		public int timestamp;
		
		public CollectStatusRsp(boolean isPost) {
			this.isPost = isPost;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			if (!isPost) {
				super.parseBuffer(buffer);
			}
			if (isPost || rspCode == 0) {
				byte raw[] = new byte[14];
				buffer.get(raw);
				deviceId = new String(raw).trim();
				deviceType = buffer.getShort();
				num = buffer.get();
				status = buffer.get();
				timestamp = buffer.getInt();// 当前时间（秒）UTC
			}
			return buffer;
		}
	}
	
	/**
	 * Same isPost rule as CollectStatusRsp over an 18-byte body: a 14-byte id, the type, the
	 * number and the state.
	 */
	public static class SensorStateRsp extends BaseRspPacket {
		public boolean isPost;
		public String deviceId;
		public short deviceType;
		public byte num;
		public byte state;

		public SensorStateRsp(boolean isPost) {
			this.isPost = isPost;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			if (!isPost) {
				super.parseBuffer(buffer);
			}
			if (isPost || rspCode == 0) {
				byte raw[] = new byte[14];
				buffer.get(raw);
				deviceId = new String(raw).trim();
				deviceType = buffer.getShort();
				num = buffer.get();
				state = buffer.get();
			}
			return buffer;
		}
	}

	/**
	 * 17 bytes both ways: a 14-byte zero-padded id, a 2-byte type and the upload hour.
	 */
	public static class DataUploadPacket extends BaseRspPacket {
		public String deviceId;
		public short deviceType;
		public byte hour;// 00~23

		public DataUploadPacket(String deviceId, short deviceType, byte hour) {
			this.deviceId = deviceId;
			this.deviceType = deviceType;
			this.hour = hour;
		}

		public DataUploadPacket() {
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				byte[] raw = new byte[14];
				buffer.get(raw);
				deviceId = new String(raw).trim();
				deviceType = buffer.getShort();
				hour = buffer.get();
			}
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			byte raw[] = new byte[14];
			if (!TextUtils.isEmpty(deviceId)) {
				byte[] deviceIdRaw = deviceId.getBytes();
				System.arraycopy(deviceIdRaw, 0, raw, 0, deviceIdRaw.length);
			}
			buffer.put(raw);
			buffer.putShort(deviceType);
			buffer.put(hour);
			return buffer;
		}
	}
	
	/**
	 * isPost is true for the history push, frame type 2, and false for the download reply, frame
	 * type 3, which starts with a response code.
	 */
	public static class HistoryDataRsp extends BaseRspPacket{
		public boolean isPost;
		public String deviceId;
		public short deviceType;
		public byte num;
		public int userId;
		public String algorithmVersion;// istate version
		public int timestamp;
		public short interval;
		public int recordCount;//记录总条数
		public byte stopWay;
		public int offset;// 包的地址偏移量
		// 每条记录13字节
		public byte[][] data;
		public HistoryDataRsp(boolean isPost) {
			this.isPost = isPost;
		}
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			if (!isPost) {
				super.parseBuffer(buffer);
			}
			// The fixed part is 48 bytes, followed by a 2-byte unsigned record count N and N
			// records of 13 bytes each. Example: N = 3 gives 48 + 2 + 39 = 89 bytes. The version
			// field stops at its first zero byte.
			if (isPost || rspCode == 0) {
				byte raw[] = new byte[14];
				buffer.get(raw);
				deviceId = new String(raw).trim();
				deviceType = buffer.getShort();
				num = buffer.get();
				userId = buffer.getInt();

				raw = new byte[12];
				buffer.get(raw);
				algorithmVersion = bytes2String(raw);
				
				timestamp = buffer.getInt();
				interval = buffer.getShort();
				recordCount = buffer.getInt();
				stopWay = buffer.get();
				offset = buffer.getInt();
				
				// Masking makes the count unsigned, 0 to 65535, so a set high bit never yields a
				// negative array size.
				int len = buffer.getShort() & 0xffff;
				data = new byte[len][13];
				for (int i = 0; i < len; i++) {
					raw = new byte[13];
					buffer.get(raw);
					data[i] = raw;
				}
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "HistoryDataRsp{deviceId='" + deviceId + "', deviceType="
					+ deviceType + ", num=" + num + ", userId=" + userId
					+ ", algorithmVersion='" + algorithmVersion + "', timestamp="
					+ timestamp + ", interval=" + interval + ", recordCount="
					+ recordCount + ", stopWay=" + stopWay + ", offset="
					+ offset + ", data=" + Arrays.toString(data) + "}";
		}
	}

	/**
	 * The list is created once and never cleared here, so parsing the same instance twice appends
	 * to the earlier summaries.
	 */
	public static class HistoryDataQueryRsp extends BaseRspPacket {
		public String deviceId;
		public short deviceType;
		public byte num;// 广播号
		public int userId;
		public int totalCount;

		public byte count;
		public List<HistorySummary> list = new ArrayList<HistorySummary>();

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				byte raw[] = new byte[14];
				buffer.get(raw);
				deviceId = new String(raw).trim();
				deviceType = buffer.getShort();
				num = buffer.get();
				userId = buffer.getInt();

				// totalCount is a signed 2-byte value widened to int, so values above 32767 read
				// negative. count is taken unsigned, 0 to 255, and each summary takes 23 bytes, so
				// a count of 2 reads 46 more bytes.
				totalCount = buffer.getShort();
				count = buffer.get();
				int len = count & 0xff;
				for (int i = 0; i < len; i++) {
					HistorySummary summary = new HistorySummary();
					summary.parseBuffer(buffer);
					list.add(summary);
				}
			}
			return buffer;
		}

	}

	/**
	 * Request payload: the DevicePacket prefix, then start time, end time and sort order, 9 bytes
	 * more.
	 */
	public static class HistoryDataQueryReq extends DevicePacket {
		public int startTime;// 起始时间（秒）
		public int endTime;// 结束时间
		public byte order;// 0：降序；1：升序

		public HistoryDataQueryReq(String deviceId, short deviceType, byte num,
				int startTime, int endTime, byte order) {
			super(deviceId, deviceType, num);
			this.startTime = startTime;
			this.endTime = endTime;
			this.order = order;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			super.fillBuffer(buffer);
			buffer.putInt(startTime);
			buffer.putInt(endTime);
			buffer.put(order);
			return buffer;
		}
	}
	
	/**
	 * Request payload: the DevicePacket prefix, then start time, offset and record count, 10 bytes
	 * more.
	 */
	public static class HistoryDataDownloadReq extends DevicePacket {
		public int startTime;// 时间戳
		public int offset;// 包的地址偏移量
		public short count;//HistorySummary中的记录总条数

		public HistoryDataDownloadReq(String deviceId, short deviceType, byte num,
				int startTime, int offset, short count) {
			super(deviceId, deviceType, num);
			this.startTime = startTime;
			this.offset = offset;
			this.count = count;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			super.fillBuffer(buffer);
			buffer.putInt(startTime);
			buffer.putInt(offset);
			buffer.putShort(count);
			return buffer;
		}
	}

	// 取第一个0字节之前的内容
	private static final String bytes2String(byte[] buf) {
		// A null or empty array gives an empty string, and an array with no zero byte is used
		// whole; the result is trimmed either way, so the bytes '1', '.', '0', 0, 'x' give "1.0".
		int len = buf == null ? 0 : buf.length;
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				if (buf[i] == 0) {
					return new String(buf, 0, i).trim();
				}
			}
			return new String(buf).trim();
		}
		return "";
	}

	/**
	 * Reads 23 bytes: 12-byte version text, 4-byte time, 2-byte interval, 4-byte count and a
	 * 1-byte stop flag, with no response code in front.
	 */
	public static class HistorySummary extends BasePacket {
		public String algorithmVersion;// istate version
		public int timestamp;
		public short interval;
		public int recordCount;
		public byte stopWay;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			byte raw[] = new byte[12];
			buffer.get(raw);
			algorithmVersion = bytes2String(raw);
			timestamp = buffer.getInt();
			interval = buffer.getShort();
			recordCount = buffer.getInt();
			stopWay = buffer.get();
			return buffer;
		}

		@Override
		public String toString() {
			return "HistorySummary{, algorithmVersion='" + algorithmVersion
					+ "', timestamp=" + timestamp + ", interval=" + interval
					+ ", recordCount=" + recordCount + ", stopWay=" + stopWay
					+ "}";
		}

	}

	/**
	 * Common request prefix: a 14-byte zero-padded id, a 2-byte type, and the number byte only
	 * when it is 0 or more. Example: num (byte) 0xFF is -1, so the prefix is 16 bytes instead of
	 * 17. An id longer than 14 bytes makes fillBuffer throw.
	 */
	public static class DevicePacket extends BasePacket {
		public String deviceId;
		public short deviceType;
		public byte num;

		public DevicePacket(String deviceId, short deviceType, byte num) {
			this.deviceId = deviceId;
			this.deviceType = deviceType;
			this.num = num;
		}

		public DevicePacket() {

		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			byte raw[] = new byte[14];
			if (!TextUtils.isEmpty(deviceId)) {
				byte[] idRaw = deviceId.getBytes();
				System.arraycopy(idRaw, 0, raw, 0, idRaw.length);
			}
			buffer.put(raw);
			buffer.putShort(deviceType);
			if (num >= 0) {
				buffer.put(num);
			}
			return buffer;
		}

		/**
		 * Reads nothing and leaves the position unchanged.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {

			return buffer;
		}

	}

	/**
	 * Six bytes, two switches and then start and end hour and minute, in the same order both ways;
	 * a reply fills them only when rspCode is 0.
	 */
	public static class NightLightPacket extends BaseRspPacket {
		public byte offBedLightOnOff;// 1:on 0:off
		public byte bedBottomLightOnOff;// 1:on 0:off
		public byte startHour;
		public byte startMinute;
		public byte endHour;
		public byte endMinute;

		public NightLightPacket(byte offBedLightOnOff,
				byte bedBottomLightOnOff, byte startHour, byte startMinute,
				byte endHour, byte endMinute) {
			this.offBedLightOnOff = offBedLightOnOff;
			this.bedBottomLightOnOff = bedBottomLightOnOff;
			this.startHour = startHour;
			this.startMinute = startMinute;
			this.endHour = endHour;
			this.endMinute = endMinute;
		}

		public NightLightPacket() {
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				offBedLightOnOff = buffer.get();
				bedBottomLightOnOff = buffer.get();
				startHour = buffer.get();
				startMinute = buffer.get();
				endHour = buffer.get();
				endMinute = buffer.get();
			}
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(offBedLightOnOff);
			buffer.put(bedBottomLightOnOff);
			buffer.put(startHour);
			buffer.put(startMinute);
			buffer.put(endHour);
			buffer.put(endMinute);
			return buffer;
		}
	}

	/**
	 * Pushed raw samples without a response code: a 25-byte header, a 2-byte unsigned sample count
	 * N and N signed 2-byte samples, so 100 samples take 200 bytes.
	 */
	public static class RawDataRsp extends BasePacket {
		public String deviceId;
		public short deviceType;
		public byte num;
		public int startPosition;
		public short interval;// 采样间隔毫秒
		public short pressureRawValue;
		public short[] rawData;

		public RawDataRsp() {
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {

			byte raw[] = new byte[14];
			buffer.get(raw);
			deviceId = new String(raw).trim();
			deviceType = buffer.getShort();
			num = buffer.get();
			startPosition = buffer.getInt();
			interval = buffer.getShort();
			pressureRawValue = buffer.getShort();
			int dataLen = buffer.getShort() & 0xffff;
			rawData = new short[dataLen];
			for (int i = 0; i < dataLen; i++) {
				rawData[i] = buffer.getShort();
			}
			return buffer;
		}
	}

	/**
	 * Writes the given bytes unchanged as the whole payload and reads nothing.
	 */
	public static class CommonReq extends BasePacket {
		private byte[] data;

		public CommonReq() {

		}

		public CommonReq(byte data[]) {
			this.data = data;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(data);
			return buffer;
		}
	}

	public static class HistoryQueryType {
		public static final byte H_QUERY_SUMMARY = 0;// 历史记录概要信息
		public static final byte H_QUERY_RANGE = 1;// 历史记录时间段查询
	}

	public static class UpdateMsgType {
		public static final byte U_UP_SUMMARY = 0;// 固件升级概要信息
		public static final byte U_UP_DETAIL = 1;// 固件升级详细信息
	}

	public static class DeviceConfigType {
		public static final byte DEVICE_CONFIG_THRESHOLD_GAIN = 0;// 体动阈值系数
		public static final byte DEVICE_CONFIG_THRESHOLD_BODYMOVE_T = 1;// 体动阈值
		public static final byte DEVICE_CONFIG_THRESHOLD_TURNOVER_T = 2;// 翻身次数阈值

		public static final byte DEVICE_CONFIG_REAL_TIME = (byte) 0xF0;// 实时模式

		public static final byte DEVICE_CONFIG_INVALID = (byte) 0xFF;// 无效
	}

	public static class DeviceStatusType {
		public static final byte DEV_NORMAL = 0;// 正常
		public static final byte DEV_LOW_POWER = 1;// 低电
	}

	public static class SamplingStatusType {
		public static final byte SAMPLING_NONE = 0;// 未采集
		public static final byte SAMPLING_ING = 1;// 采集中
	}

	public static class NoticeType {
		public static final byte NOTICE_GEBIN_REAL = 0;// 实时体征采集开始
		public static final byte NOTICE_END_REAL = 1;// 实时体征采集结束
		public static final byte NOTICE_GEBIN_REAL_RAW = 2;// 实时原始数据采集开始
		public static final byte NOTICE_END_REAL_RAW = 3;// 实时原始数据采集结束
		public static final byte NOTICE_CLEAR_STATUS = 0x10;// 睡眠状态清除
	}

	/**
	 * Writes 17 bytes: device type, kind and version, then the base class's length and its two CRC
	 * fields as 4-byte ints; parseBuffer reads nothing.
	 */
	public static class UpdateSummary extends BaseUpdateSummary {
		public short deviceType;
		public byte type;// !<类型（0：固件升级，当msgType=0X506时才有此字段）
		public short version;// !<升级包版本

		public UpdateSummary(int totalLen, int desCrc32, int binCrc32,
				short deviceType, byte type, short version) {
			super(totalLen, desCrc32, binCrc32);
			this.deviceType = deviceType;
			this.type = type;
			this.version = version;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putShort(deviceType);
			buffer.put(type);
			buffer.putShort(version);
			buffer.putInt(length);
			buffer.putInt(desCrc32);
			buffer.putInt(binCrc32);
			return buffer;
		}
	}

	/**
	 * With no content nothing is written, not even the type byte; otherwise the type byte comes
	 * before the content's own bytes.
	 */
	public static class UpgradeReq extends BasePacket {
		public byte type;// 类型（0：固件升级，批量升级请设置为0xFF）
		public BasePacket content;

		public UpgradeReq() {

		}

		public UpgradeReq(byte type, BasePacket content) {
			this.type = type;
			this.content = content;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			if (content != null) {
				buffer.put(type);
				content.fillBuffer(buffer);
			}
			return buffer;
		}
	}

	/**
	 * The count rule worked through: totalLen 1000 gives 1000 / 256 = 3 full packets plus 1 for
	 * the 232 bytes left over, so 4. It is read only when rspCode is 0.
	 */
	public static class UpgradeRsp extends BaseRspPacket {
		public int count;// 请求的数据包数totalLen/256+(((totalLen%256)>0)?1:0)

		@Override
		public String toString() {
			return "rspCode:" + rspCode + ",count:" + count;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			if (rspCode == 0) {
				count = buffer.getInt();
			}
			return buffer;
		}
	}

	public static class RealtimeDataRsp extends BasePacket {

		public String deviceId;
		public short deviceType;
		public byte num;// 广播号
		public int timestamp;// 时间戳
		public short breathRate;// 呼吸 实时值
		public short heartRate;// 心跳 实时值
		public byte status;// 离床状态
		public byte sleepState;// 睡眠状态
		public byte situpState;// 坐起 状态标识
		public byte bodymoveCount;// 体动次数
		public int onbedTime;// 入床时间
		public int wakeTime;// 起床时间

		@Override
		public String toString() {
			return "RealtimeDataRsp{deviceId='" + deviceId + "', deviceType="
					+ deviceType + ", num=" + num + ", timestamp=" + timestamp
					+ ", breathRate=" + breathRate + ", heartRate=" + heartRate
					+ ", status=" + status + ", sleepState=" + sleepState
					+ ", situpState=" + situpState + ", bodymoveCount="
					+ bodymoveCount + ", onbedTime=" + onbedTime
					+ ", wakeTime=" + wakeTime + "}";
		}

		/**
		 * After the 17-byte header comes a record count byte, read signed, so a count above 127
		 * becomes negative and the loop reads no records. Each record is 20 bytes, the last 2
		 * skipped, and each overwrites the same fields, so only the last record survives: with 3
		 * records, 60 bytes are read and the fields hold the third.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			byte buf[] = new byte[14];
			buffer.get(buf);
			deviceId = new String(buf).trim();
			deviceType = buffer.getShort();
			num = buffer.get();
			int len = buffer.get();
			for (int i = 0; i < len; i++) {
				timestamp = buffer.getInt();
				// Rates are taken unsigned, 0 to 255, so a raw 0xC8 reads as 200, not -56.
				breathRate = (short) (buffer.get() & 0xff);
				heartRate = (short) (buffer.get() & 0xff);
				status = buffer.get();
				sleepState = buffer.get();
				situpState = buffer.get();
				bodymoveCount = buffer.get();
				onbedTime = buffer.getInt();
				wakeTime = buffer.getInt();
				// 跳过2字节
				buffer.getShort();
			}
			return buffer;
		}

	}

	/**
	 * Same isPost rule as CollectStatusRsp; the body is 17 header bytes plus five flag-and-time
	 * pairs of 5 bytes each, 42 bytes in all.
	 */
	public static class SleepStateRsp extends BaseRspPacket {
		public boolean isPost;
		public String deviceId;
		public short deviceType;
		public byte num;

		public byte asleepFlag;
		public int asleepTime;
		public byte wakeupFlag;
		public int wakeupTime;
		public byte outOfBedFlag;
		public int outOfBedTime;
		public byte sleepState;
		public int sleepStateTime;
		public byte situpFlag;
		public int situpTime;

		public SleepStateRsp(boolean isPost) {
			this.isPost = isPost;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			if (!isPost) {
				super.parseBuffer(buffer);
			}
			if (isPost || rspCode == 0) {
				byte raw[] = new byte[14];
				buffer.get(raw);
				deviceId = new String(raw).trim();
				deviceType = buffer.getShort();
				num = buffer.get();
				asleepFlag = buffer.get();
				asleepTime = buffer.getInt();
				wakeupFlag = buffer.get();
				wakeupTime = buffer.getInt();
				outOfBedFlag = buffer.get();
				outOfBedTime = buffer.getInt();

				sleepState = buffer.get();
				sleepStateTime = buffer.getInt();
				situpFlag = buffer.get();
				situpTime = buffer.getInt();

			}
			return buffer;
		}
	}

	/**
	 * Response codes; 0 is the value the content parsers test rspCode against before reading
	 * payload fields.
	 */
	public static class ErrType {
		public static final byte MSG_ERROR_UNKOWN = -1;

		public static final byte MSG_ERROR_OK = 0;

		public static final byte MSG_ERROR_INVALID_TYPE = 1;// 无效的消息类型
		public static final byte MSG_ERROR_PARAMETER = 2;// 无效的参数
		public static final byte MSG_ERROR_DATABASE = 3;// 数据库错误
		public static final byte MSG_ERROR_USERNAME = 4;// 用户名错误
		public static final byte MSG_ERROR_PASSWORD = 5;// 密码错误
		public static final byte MSG_ERROR_PRIVILEGE = 6;// 权限错误
		public static final byte MSG_ERROR_INACTIVE = 7;// 用户未激活
		public static final byte MSG_ERROR_DEVICEID = 8;// 无效的deviceid
		public static final byte MSG_ERROR_UNBOUND = 9;// 设备未被绑定
		public static final byte MSG_ERROR_NOT_LOGIN = 10;// 尚未登录

		public static final byte MSG_ERROR_INVALID_DATA = 11;// 数据无效
		public static final byte MSG_ERROR_UPDATE_HW_VER = 12;// 升级包硬件版本不匹配
		public static final byte MSG_ERROR_UPDATE_CHECK = 13;// 升级数据校验失败，升级中止
		public static final byte MSG_ERROR_INVALID_SUMMARY = 14;// 升级概要信息无效
		public static final byte MSG_ERROR_INVALID_PRODUCT_INFO = 15;// 无效的产品信息
	}

	public static class ACKType {
		public static final byte PACKAGE_ACK_UNKOWN = -1;
		public static final byte PACKAGE_ACK_OK = 0;
		public static final byte PACKAGE_ACK_INVALID_TYPE = 1;
		public static final byte PACKAGE_ACK_INVALID_LENGTH = 2;
		public static final byte PACKAGE_ACK_INVALID_CHECK_SUM = 3;
	}

	public static class LoginType {
		/**
		 * 密码登录
		 */
		public static final byte LOGIN_PASSWORD = 0;

		/**
		 * 邮箱号登录
		 */
		public static final byte LOGIN_EMAIL = 1;

		/**
		 * 用户id登录
		 */
		public static final byte LOGIN_MEMBER_ID = 2;

		/**
		 * 用户时区
		 */
		public static final byte LOGIN_TIMEZONE = 3;
	}
	
	public static class MonitorType {
		public static final byte MONITOR_DESC_BR = 0;// 呼吸
		public static final byte MONITOR_DESC_HR = 1;// 心跳
		public static final byte MONITOR_DESC_BR_HR_STATUS = 2;// 心跳呼吸监测状态：0 未监测到，1监测到
		public static final byte MONITOR_DESC_STATUS_VALUE = 3;// 离床、深睡、浅睡、清醒(0，1，2,
																// 3)
		public static final byte MONITOR_DESC_QUALITY = 4;// 信号质量
		public static final byte MONITOR_DESC_SLEEP = 5;// 入睡状态 0醒，1睡
		public static final byte MONITOR_DESC_WAKE = 6;// 起床状态 0正常在床，1已起床

		public static final byte MONITOR_DESC_RAW = 0x30;// 心跳呼吸原始数据
		public static final byte MONITOR_DESC_BREATH_RAW = 0x31;// 呼吸实时幅度
		public static final byte MONITOR_DESC_HEART_RAW = 0x32;// 心跳实时幅度

		public static final byte MONITOR_DESC_PAD_TEMPERATURE = 0x20;// 床垫温度
		public static final byte MONITOR_DESC_PAD_HUMIDITY = 0x21;// 床垫湿度

		public static final byte MONITOR_DESC_ENV_TEMPERATURE = 0x10;// 环温
		public static final byte MONITOR_DESC_ENV_HUMIDITY = 0x11;// 环湿
		public static final byte MONITOR_DESC_ENV_LIGHT = 0x12;// 环境光照亮度
		public static final byte MONITOR_DESC_ENV_CO2 = 0x13;// 二氧化碳浓度ppm
	};
	
}
