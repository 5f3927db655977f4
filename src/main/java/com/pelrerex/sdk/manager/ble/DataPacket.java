/*
 * Abstract frame shared by the BLE protocols: the subclass's parse and fill move head, msg and
 * checksum through the buffer. The nested content types chain their own parseBuffer and fillBuffer
 * calls on that same buffer. BleManager builds frames with buildDataPacket, sends toBytes, and
 * pairs a request with its reply through buildCallbackKey.
 */
package com.pelrerex.sdk.manager.ble;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One frame of a device protocol: a head, a body carrying a message, and a checksum. A protocol
 * subclass lays them out in its buffer; fill leaves the whole frame before the buffer's position.
 */
public abstract class DataPacket {
	public BasePacketHead head;
	public BasePacketBody msg;
	protected ByteBuffer buffer;
	protected int crc32;

	/** Key shared by a request and its reply. */
	public abstract String buildCallbackKey();

	public abstract boolean check(ByteBuffer buffer);

	public abstract boolean parse(ByteBuffer buffer);

	public abstract ByteBuffer parseBuffer(ByteBuffer buffer);

	public abstract ByteBuffer fillBuffer(ByteBuffer buffer);

	/** The filled frame's bytes. */
	public byte[] toBytes() {
		// Copies bytes from 0 up to the position, so it must follow a fill; array throws if the
		// buffer isn't array-backed.
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	/** A message's content; the base carries nothing. */
	public static class BasePacket {
		/**
		 * Each returns the same buffer so steps can be chained; the base reads and writes nothing.
		 */
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			return buffer;
		}

		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			return buffer;
		}
	}

	/** A reply's content: its response code (0 is success) first. */
	public static class BaseRspPacket extends BasePacket {
		public byte rspCode;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// Takes exactly one byte; a reply content without it throws BufferUnderflowException.
			rspCode = buffer.get();
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(rspCode);
			return buffer;
		}
	}

	public static abstract class BasePacketHead {
		public byte version;

		public abstract ByteBuffer parseBuffer(ByteBuffer buffer);

		public abstract ByteBuffer fillBuffer(ByteBuffer buffer);
	}

	public static abstract class BasePacketBody {
		public BasePacket content;
		private short[] packetBody;

		/** The body's bytes as received, each 0..255. */
		public short[] getPacketBody() {
			return packetBody;
		}

		public void setPacketBody(short[] packetBody) {
			this.packetBody = packetBody;
		}

		public abstract ByteBuffer parseBuffer(BasePacketHead head, ByteBuffer buffer);

		public abstract ByteBuffer fillBuffer(BasePacketHead head, ByteBuffer buffer);
	}

	/** 固件升级概要信息: length and checksums of the upgrade package. */
	public static class BaseUpdateSummary extends BasePacket {
		public int length;
		public int desCrc32;
		public int binCrc32;

		public BaseUpdateSummary(int totalLen, int desCrc32, int binCrc32) {
			this.length = totalLen;
			this.desCrc32 = desCrc32;
			this.binCrc32 = binCrc32;
		}
	}

	/** 固件升级详细信息 */
	public static class UpdateDetail extends BasePacket {
	}
}
