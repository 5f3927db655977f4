/*
 * Builds, serializes and reads the frames of the server link. createFrames splits content into
 * frames that share one serial code and the current ChannelID, and frame2Byte writes one frame
 * with its CRC. read parses and verifies the next frame from a stream, and SocketManager joins
 * multi-frame messages from what read returns.
 */
package com.pelrerex.sdk.manager.socket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * One frame of the server protocol, big-endian: magic 0x5AA5 (2), frame type (1), gallery, the
 * channel id the server gave at login (4), serial code (4), message type (2), status (2), frame
 * count (2), frame index from 1 (2), device id (14, zero padded), content length (2), content,
 * then the CRC32 of all the bytes before it (4). A request's reply carries its serial code and
 * message type. Content longer than MAX_CONTENT goes in several frames under one serial code.
 */
public class SocketFrame {
	public static final byte FRAME_REQUEST = 1;
	public static final byte FRAME_RESPONSE = 2;
	public static final byte FRAME_POST = 3;
	public static final short MSG_NOTICE = 0x100;
	private static final short MAGIC = 0x5AA5;
	private static final int ID_SIZE = 14;
	private static final int MAX_CONTENT = 1024;

	/** The channel id of the current login; every new frame carries it. */
	public static int ChannelID;
	/**
	 * Counter behind createNewSerialCode; the first code is 1, and each call goes up by one.
	 */
	private static int serialCodes;

	private byte frameType;
	private int gallery;
	private int serialCode;
	private short msgType;
	private short msgStatus;
	private short frameCount = 1;
	private short frameIndex = 1;
	private String deviceId = "";
	/**
	 * Package-private so SocketManager can replace it with the joined content.
	 */
	byte[] msgContent;

	public static synchronized int createNewSerialCode() {
		return ++serialCodes;
	}

	public static List<SocketFrame> createFrames(byte[] content, byte frameType, short msgStatus, short msgType,
			int serialCode, String deviceId) {
		List<SocketFrame> frames = new ArrayList<SocketFrame>();
		// Ceiling division with at least one frame: 2500 bytes give (2500 + 1023) / 1024 = 3
		// frames of 1024, 1024 and 452 bytes, and empty content gives one empty frame.
		int count = Math.max(1, (content.length + MAX_CONTENT - 1) / MAX_CONTENT);
		for (int i = 0; i < count; i++) {
			SocketFrame frame = new SocketFrame();
			frame.frameType = frameType;
			// The channel id is read when the frame is built, not when it is sent.
			frame.gallery = ChannelID;
			frame.serialCode = serialCode;
			frame.msgType = msgType;
			frame.msgStatus = msgStatus;
			frame.frameCount = (short) count;
			frame.frameIndex = (short) (i + 1);
			frame.deviceId = deviceId == null ? "" : deviceId;
			frame.msgContent = Arrays.copyOfRange(content, i * MAX_CONTENT, Math.min(content.length, (i + 1) * MAX_CONTENT));
			frames.add(frame);
		}
		return frames;
	}

	public static byte[] frame2Byte(SocketFrame frame) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(MAGIC);
			out.writeByte(frame.frameType);
			out.writeInt(frame.gallery);
			out.writeInt(frame.serialCode);
			out.writeShort(frame.msgType);
			out.writeShort(frame.msgStatus);
			out.writeShort(frame.frameCount);
			out.writeShort(frame.frameIndex);
			// Pads with zeros or cuts the UTF-8 bytes to exactly 14, so a longer id loses its
			// tail, possibly in the middle of a character.
			out.write(Arrays.copyOf(frame.deviceId.getBytes(StandardCharsets.UTF_8), ID_SIZE));
			// An unsigned 16-bit length; frames from createFrames never exceed 1024 bytes of
			// content.
			out.writeShort(frame.msgContent.length);
			out.write(frame.msgContent);
			CRC32 crc = new CRC32();
			// The CRC covers every byte written so far, magic included; its 32-bit value goes out
			// as a signed int.
			crc.update(bytes.toByteArray());
			out.writeInt((int) crc.getValue());
		} catch (IOException e) {
			// An in-memory stream has no real I/O to fail, so the checked exception is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** Reads the next frame; null when its magic or CRC does not match, so it is refused. */
	public static SocketFrame read(DataInputStream in) throws IOException {
		// 35 = 2 + 1 + 4 + 4 + 2 + 2 + 2 + 2 + 14 + 2, the fixed fields up to and including the
		// content length.
		byte[] head = new byte[35];
		in.readFully(head);
		DataInputStream fields = new DataInputStream(new ByteArrayInputStream(head));
		SocketFrame frame = new SocketFrame();
		short magic = fields.readShort();
		frame.frameType = fields.readByte();
		frame.gallery = fields.readInt();
		frame.serialCode = fields.readInt();
		frame.msgType = fields.readShort();
		frame.msgStatus = fields.readShort();
		frame.frameCount = fields.readShort();
		frame.frameIndex = fields.readShort();
		byte[] id = new byte[ID_SIZE];
		fields.readFully(id);
		// trim strips the zero padding, along with any spaces at either end.
		frame.deviceId = new String(id, StandardCharsets.UTF_8).trim();
		// Read as unsigned, so lengths up to 65535 are accepted from the stream.
		frame.msgContent = new byte[fields.readUnsignedShort()];
		in.readFully(frame.msgContent);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(frame.msgContent);
		// The whole frame, CRC included, is consumed before the checks, so a refused frame leaves
		// the stream at the start of the next one. End of stream inside a frame throws
		// EOFException.
		return in.readInt() == (int) crc.getValue() && magic == MAGIC ? frame : null;
	}

	public byte getFrameType() {
		return frameType;
	}

	public int getGallery() {
		return gallery;
	}

	public int getSerialCode() {
		return serialCode;
	}

	public short getMsgType() {
		return msgType;
	}

	public short getMsgStatus() {
		return msgStatus;
	}

	public short getFrameCount() {
		return frameCount;
	}

	public short getFrameIndex() {
		return frameIndex;
	}

	public byte[] getMsgContent() {
		return msgContent;
	}
}
