/*
 * Frames outgoing JSON payloads with Codec3A and reassembles incoming BLE pieces into frames.
 * pending keeps bytes between calls. frames scans it for a 0x3A start byte, reads a two-byte
 * big-endian length, waits until the whole frame has arrived and then hands it to Codec3A.decode.
 * onReceive maps decoded frames to DataIn or BindEvent by cmd.
 */
package com.calsalio.ib.devicesdk.base.blewifi;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Joins the pieces that arrive over BLE into Codec3A frames and turns the module's frames into
 * objects: CMD_DATA_IN into a DataIn (the module's UID and product code), CMD_BIND_EVENT into a
 * BindEvent (a provisioning step, numbered as StringConstant's blewifi_config_event_N). Payloads
 * are JSON in UTF-8.
 */
public class DataHandler {
    public static final byte VERSION = 1;
    /** App to module: the Wi-Fi settings, {"ssid", "password", "host", "userId"}. */
    public static final int CMD_CONFIG = 0x0101;
    /** Module to app: {"event", "describe"}. */
    public static final int CMD_BIND_EVENT = 0x0102;
    /** Module to app: {"devUID", "productCode"}. */
    public static final int CMD_DATA_IN = 0x0103;

    private static final Gson GSON = new Gson();
    /**
     * Bytes received but not yet part of a decoded frame, touched only in the synchronized frames
     * and reset.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /**
     * onReceive sets data from the parsed payload, and the wrapper lets callers tell the two kinds
     * apart by type.
     */
    public static class DataIn {
        public Device data;

        public Device getData() {
            return data;
        }
    }

    public static class Device {
        private String devUID;
        private String productCode;

        public String getDevUID() {
            return devUID;
        }

        public String getProductCode() {
            return productCode;
        }
    }

    public static class BindEvent {
        public Event data;
    }

    public static class Event {
        private int event;
        private String describe;

        public int getEvent() {
            return event;
        }

        public String getDescribe() {
            return describe;
        }
    }

    public static byte[] encode(int cmd, Object payload) {
        // The payload goes through Gson, so the settings map becomes a JSON object of its entries
        // before framing.
        return Codec3A.encode(VERSION, cmd, GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
    }

    public static <T> T payload(Codec3A.CmdInfo frame, Class<T> type) {
        return GSON.fromJson(new String(frame.data, StandardCharsets.UTF_8), type);
    }

    /** Adds a piece and returns the frames that it completes; bytes before a 0x3A are dropped. */
    public synchronized List<Codec3A.CmdInfo> frames(byte[] piece) {
        pending.write(piece, 0, piece.length);
        List<Codec3A.CmdInfo> frames = new ArrayList<>();
        byte[] buf = pending.toByteArray();
        int start = 0;
        while (start < buf.length) {
            if (buf[start] != (byte) 0x3A) {
                // Bytes before a start byte are skipped one at a time.
                start++;
                continue;
            }
            // With fewer than the start byte and two length bytes, it waits for the next piece.
            if (buf.length - start < 3) {
                break;
            }
            // The length field counts the bytes after it, so total adds the start byte and the two
            // length bytes: 0x00 0x0A gives 13.
            int total = ((buf[start + 1] & 0xFF) << 8) + (buf[start + 2] & 0xFF) + 3;
            if (buf.length - start < total) {
                break;
            }
            Codec3A.CmdInfo frame = Codec3A.decode(Arrays.copyOfRange(buf, start, start + total));
            if (frame != null) {
                frames.add(frame);
            }
            // A frame that fails to decode drops only its start byte, so scanning resumes at the
            // next byte and can find a frame that begins inside the bad one.
            start += frame != null ? total : 1;
        }
        pending.reset();
        // What is left from start onward, a partial frame or nothing, is kept for the next piece.
        pending.write(buf, start, buf.length - start);
        return frames;
    }

    /** The DataIn and BindEvent objects that a piece from the module completes. */
    public List<Object> onReceive(byte[] piece) {
        List<Object> out = new ArrayList<>();
        for (Codec3A.CmdInfo frame : frames(piece)) {
            // Frames with any other command are decoded but produce no object.
            if (frame.cmd == CMD_DATA_IN) {
                DataIn in = new DataIn();
                in.data = payload(frame, Device.class);
                out.add(in);
            } else if (frame.cmd == CMD_BIND_EVENT) {
                BindEvent event = new BindEvent();
                event.data = payload(frame, Event.class);
                out.add(event);
            }
        }
        return out;
    }

    public synchronized void reset() {
        // Drops any partial frame so that the next piece is read from scratch.
        pending.reset();
    }
}
