/*
 * A singleton store of protocol definitions keyed by protocol id. get0104Mapper reads from it, and
 * calcUpdateFlag uses it to add an updateFlag to a control packet's JSON. calcUpdateFlag copies
 * the JSON into a sorted map, adds the command, device type, subtype and mac, and lets
 * CalcUpdateFlagEncoder write updateFlag into that map. Only that one value is copied back into
 * the original JSON. The map is concurrent, so lookups need no lock.
 */
package com.calsalio.ib.devicesdk.base.protocol;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.protocol.coder.bean.BaseDefinition;
import com.calsalio.ib.devicesdk.base.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.ib.devicesdk.base.protocol.coder.encode.CalcUpdateFlagEncoder;
import com.calsalio.ib.devicesdk.base.protocol.model.PacketDataBean;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the devices' protocol definitions, by id, and applies them to control packets. Nothing in
 * the program loads a definition (the protocol download and DeviceProtocolDao have no callers),
 * so a control packet goes out as its JSON.
 */
public class ProtocolManager {
    /**
     * The command of a control (config) packet.
     */
    public static final int CONFIG_COMMAND = 0x0104;

    private static final ProtocolManager INSTANCE = new ProtocolManager();
    /**
     * ConcurrentHashMap throws on a null key, which getProtocolDefinition avoids by returning null
     * first.
     */
    private final Map<String, ProtocolDefinition> definitions = new ConcurrentHashMap<>();

    public static ProtocolManager getInstance() {
        return INSTANCE;
    }

    public ProtocolDefinition getProtocolDefinition(String protocolId) {
        return protocolId == null ? null : definitions.get(protocolId);
    }

    /**
     * The fields of the definition, by property name; null when there is no such definition.
     */
    public HashMap<String, BaseDefinition> get0104Mapper(String protocolId) {
        ProtocolDefinition definition = getProtocolDefinition(protocolId);
        if (definition == null || definition.getDefinitions() == null) {
            return null;
        }
        HashMap<String, BaseDefinition> mapper = new HashMap<>();
        for (BaseDefinition field : definition.getDefinitions()) {
            // A later field with the same property replaces an earlier one, so each name maps to
            // the last definition in the list.
            mapper.put(field.getProperty(), field);
        }
        return mapper;
    }

    /**
     * The packet's JSON with the updateFlag that its device's protocol gives the fields it sets.
     * Null when there is nothing to add (no definition, or the JSON has its own updateFlag), so
     * the caller sends the JSON as it is.
     */
    public String calcUpdateFlag(PacketDataBean packet) {
        if (packet == null || TextUtils.isEmpty(packet.getJson())) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(packet.getJson());
            // A TreeMap keeps the keys sorted, so the encoder sees the fields in name order
            // whatever order the JSON had.
            TreeMap<String, Object> params = new TreeMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
            if (params.containsKey("updateFlag")) {
                return null;
            }
            // These four values go into params only, for the encoder's use. They are never put
            // into json, so the sent JSON gains nothing but updateFlag.
            params.put("command", CONFIG_COMMAND);
            params.put("deviceType", packet.getDeviceType());
            params.put("deviceSubType", packet.getDeviceSubType());
            params.put("macAddress", packet.getDeviceMac());
            new CalcUpdateFlagEncoder().encode(params);
            Object updateFlag = params.get("updateFlag");
            // No updateFlag in params after encoding means the encoder produced none, and the
            // packet goes out unchanged.
            if (updateFlag == null) {
                return null;
            }
            json.put("updateFlag", updateFlag);
            return json.toString();
        } catch (JSONException e) {
            Logc.e("calcUpdateFlag " + e.getMessage());
            return null;
        }
    }
}
