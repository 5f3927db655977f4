/*
 * Keeps one TCP socket to the server. connectDevice opens it on the shared executor and starts a
 * receive loop and a heartbeat loop bound to that socket. requestServer sends frames and blocks on
 * the response queue. receive verifies frames, joins multi-frame messages, and routes replies to
 * the queue and posts to parsePost. mSocket marks the current socket, and each loop compares its
 * own socket to it, so the loops of a replaced or closed socket stop without reporting.
 */
package com.pelrerex.sdk.manager.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.ResponseQueue;
import com.pelrerex.sdk.util.SdkLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A server reached over TCP with SocketFrame frames. Requests wait for the reply under their
 * message type and serial code; the server's posts go to parsePost. A heartbeat keeps the link,
 * and the link's loss is reported as DISCONNECT.
 */
public abstract class SocketManager extends DeviceManager {
	private static final int HEARTBEAT_INTERVAL = 30 * 1000;

	private final ResponseQueue<SocketFrame> mResponses = new ResponseQueue<SocketFrame>();
	/**
	 * The current link, or null; close clears it only when it is closing that same socket.
	 */
	private volatile Socket mSocket;

	public SocketManager() {
		mConnectType = ConnectType.TCP;
	}

	/** Fills data from the reply to its request. */
	protected abstract void parseRespone(CallbackData data, SocketFrame socketFrame);

	/** A frame the server sends unasked. */
	protected abstract void parsePost(SocketFrame socketFrame);

	/** The manager may listen to its own state; nothing more is needed here. */
	public void onStateChanged(IDeviceManager manager, CONNECTION_STATE state) {
	}

	/**
	 * Connects to host:port on a worker thread, dropping an earlier link without reporting it, and
	 * reports CONNECTED or DISCONNECT.
	 */
	public void connectDevice(final String host, final int port) {
		address = host + ":" + port;
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The old socket is cleared from mSocket before it is closed, so its receive loop
				// ends without reporting DISCONNECT.
				close(mSocket);
				callbackState(CONNECTION_STATE.CONNECTING);
				final Socket socket = new Socket();
				try {
					// Waits up to CALLBACK_TIMEOUT ms; the RuntimeException branch also catches
					// the IllegalArgumentException that a port out of range raises.
					socket.connect(new InetSocketAddress(host, port), CALLBACK_TIMEOUT);
				} catch (IOException | RuntimeException e) {
					SdkLog.log(TAG + " connect " + address + " failed: " + e.getMessage());
					callbackState(CONNECTION_STATE.DISCONNECT);
					return;
				}
				// Published before the loops start, because both loops exit at once when their
				// socket isn't current.
				mSocket = socket;
				sTheadExecutor.execute(new Runnable() {
					@Override
					public void run() {
						receive(socket);
					}
				});
				sTheadExecutor.execute(new Runnable() {
					@Override
					public void run() {
						heartbeat(socket);
					}
				});
				callbackState(CONNECTION_STATE.CONNECTED);
			}
		});
	}

	private void close(Socket socket) {
		if (socket != null) {
			if (socket == mSocket) {
				mSocket = null;
			}
			try {
				socket.close();
			} catch (IOException e) {
				SdkLog.log(TAG + " close: " + e.getMessage());
			}
		}
	}

	private void receive(Socket socket) {
		// Partial content per serial code; the frames of one message are joined in arrival order.
		Map<Integer, ByteArrayOutputStream> parts = new HashMap<Integer, ByteArrayOutputStream>();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				SocketFrame frame = SocketFrame.read(in);
				// A refused frame is skipped; read has already consumed it, so the loop stays in
				// step with the stream.
				if (frame == null) {
					SdkLog.log(TAG + " frame refused: check failed");
					continue;
				}
				// For example, serial 7 in 3 frames: indexes 1 and 2 are buffered, and index 3
				// adds its part and carries the joined content on.
				if (frame.getFrameCount() > 1) {
					ByteArrayOutputStream content = parts.get(frame.getSerialCode());
					if (content == null) {
						parts.put(frame.getSerialCode(), content = new ByteArrayOutputStream());
					}
					content.write(frame.getMsgContent());
					if (frame.getFrameIndex() < frame.getFrameCount()) {
						continue;
					}
					frame.msgContent = parts.remove(frame.getSerialCode()).toByteArray();
				}
				// Replies use the same msgType_serialCode key as requestServer; request frames
				// from the server are ignored.
				if (frame.getFrameType() == SocketFrame.FRAME_RESPONSE) {
					mResponses.offer(frame, frame.getMsgType() + "_" + frame.getSerialCode());
				} else if (frame.getFrameType() == SocketFrame.FRAME_POST) {
					parsePost(frame);
				}
			}
		} catch (IOException | RuntimeException e) {
			SdkLog.log(TAG + " link closed: " + e.getMessage());
		}
		// Only the current socket reports its loss; a socket already replaced or closed through
		// close ends silently.
		if (socket == mSocket) {
			close(socket);
			callbackState(CONNECTION_STATE.DISCONNECT);
		}
	}

	private void heartbeat(Socket socket) {
		try {
			// Stops once this socket is no longer current, which is checked after every 30 s
			// sleep.
			while (socket == mSocket) {
				Thread.sleep(HEARTBEAT_INTERVAL);
				// A failed send closes the socket, which makes the blocked read in receive fail
				// and ends that loop too.
				if (socket == mSocket && !send(socket, getHeartbeatData())) {
					close(socket);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private boolean send(Socket socket, byte[] data) {
		if (socket == null) {
			return false;
		}
		try {
			OutputStream out = socket.getOutputStream();
			// Locking on the socket keeps a heartbeat from putting its bytes inside a request's
			// frame.
			synchronized (socket) {
				out.write(data);
				out.flush();
			}
			return true;
		} catch (IOException e) {
			SdkLog.log(TAG + " send failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Reports status -4 without a network or -3 without a link under callbackType, with msgType
	 * and result, and then returns false.
	 */
	protected boolean checkSocketConnectState(Context context, String callbackType, short msgType, Object result) {
		short status = 0;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		// The network is checked first, so its absence wins over a missing link; no
		// ConnectivityManager counts as no network.
		if (network == null || !network.isConnected()) {
			status = -4;
		} else if (!isConnected() || mSocket == null) {
			status = -3;
		}
		if (status == 0) {
			return true;
		}
		CallbackData cd = new CallbackData();
		cd.setCallbackType(callbackType);
		cd.setStatus(status);
		cd.setMsgType(msgType);
		cd.setResult(result);
		dataCallback(cd);
		return false;
	}

	protected CallbackData requestServer(short msgType) {
		// A request with no content, sent as a single frame.
		return requestServer(new byte[0], msgType, "");
	}

	/**
	 * Sends a request and waits for its reply, which parseRespone reads. Status -2 when no reply
	 * came in time, -3 when it could not be sent.
	 */
	protected CallbackData requestServer(byte[] content, short msgType, String deviceId) {
		CallbackData cd = new CallbackData();
		cd.setMsgType(msgType);
		// A fresh serial code per request keeps the key unique even when the same message type
		// repeats.
		int serialCode = SocketFrame.createNewSerialCode();
		String key = msgType + "_" + serialCode;
		// Expected before sending, so a fast reply is kept.
		mResponses.expect(key);
		boolean sent = true;
		Socket socket = mSocket;
		for (SocketFrame frame : SocketFrame.createFrames(content, SocketFrame.FRAME_REQUEST, (short) 0, msgType,
				serialCode, deviceId)) {
			// After the first failed send, && skips the remaining frames.
			sent = sent && send(socket, SocketFrame.frame2Byte(frame));
		}
		// Without a send it doesn't wait; it only clears the key.
		SocketFrame reply = mResponses.take(key, sent ? CALLBACK_TIMEOUT : 0);
		if (reply == null) {
			cd.setStatus(sent ? (short) -2 : (short) -3);
			return cd;
		}
		cd.setFrameType(reply.getFrameType());
		// Status stays 0, a success, unless parseRespone sets another.
		parseRespone(cd, reply);
		return cd;
	}

	/** A notice: a request of type MSG_NOTICE whose content starts with the command. */
	protected CallbackData postNotice(byte[] content, String deviceId) {
		return requestServer(content, SocketFrame.MSG_NOTICE, deviceId);
	}

	/** Logs in with the sid; true when the server accepted it. */
	protected boolean loginBySid(short msgType, String sid) {
		byte[] content = sid == null ? new byte[0] : sid.getBytes(StandardCharsets.UTF_8);
		// The sid goes as UTF-8 content, and null sends an empty request; success means
		// parseRespone left the status at 0.
		return requestServer(content, msgType, "").isSuccess();
	}
}
