package com.calsalio.ib.devicesdk.base.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calsalio.ib.devicesdk.base.protocol.coder.bean.BaseDefinition;
import com.calsalio.ib.devicesdk.base.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.ib.devicesdk.base.protocol.model.PacketDataBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {

    private static PacketDataBean packet(String json, int deviceType, int subType) {
        PacketDataBean packet = new PacketDataBean();
        packet.setJson(json);
        packet.setDeviceType((short) deviceType);
        packet.setDeviceSubType((byte) subType);
        packet.setDeviceMac("AA:BB");
        return packet;
    }

    @Test
    public void controlPacketGetsTheUpdateFlagOfTheFieldsItSets() throws Exception {
        // Control (0104) of type 12/3, protocol version 2: a 2-byte flag; mode is bit 0, light bits 9-10.
        ProtocolManager.getInstance().addProtocolDefinition(new ProtocolDefinition("2-12-3-0104", Arrays.asList(
                new BaseDefinition("updateFlag", 0, 2),
                new BaseDefinition("mode", 0, 1),
                new BaseDefinition("light", 9, 2),
                new BaseDefinition("heat", 4, 1))));

        JSONObject sent = new JSONObject(ProtocolManager.getInstance().calcUpdateFlag(packet("{\"mode\":2,\"light\":1}", 12, 3)));

        assertEquals("0106", sent.getString("updateFlag"));
        assertEquals(2, sent.getInt("mode"));
        assertEquals(1, sent.getInt("light"));
        assertEquals(3, sent.length());
        // A packet that brings its own flag, or a device without a protocol, is sent as it is.
        assertNull(ProtocolManager.getInstance().calcUpdateFlag(packet("{\"mode\":2,\"updateFlag\":\"0100\"}", 12, 3)));
        assertNull(ProtocolManager.getInstance().calcUpdateFlag(packet("{\"mode\":2}", 99, 1)));
    }
}
