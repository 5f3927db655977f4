package com.calsalio.ib.devicesdk.base.module.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class ModuleCommand {

    /**
     * The packet that tells a Wi-Fi module which server to register with: the protocol head (0x5A
     * or 0xF2), the module's and the server's IPv4 addresses, the server port, the user key
     * (length first) and a one-byte sum of all the bytes before it.
     */
    public static byte[] packageHetDevConfigData(String devIp, String serverIp, short serverPort, String userKey,
                                                 boolean isProtocol5A) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(isProtocol5A ? 0x5A : 0xF2);
        out.write(InetAddress.getByName(devIp).getAddress());
        out.write(InetAddress.getByName(serverIp).getAddress());
        out.writeShort(serverPort);
        byte[] key = userKey == null ? new byte[0] : userKey.getBytes(StandardCharsets.UTF_8);
        out.writeShort(key.length);
        out.write(key);
        int sum = 0;
        for (byte b : bytes.toByteArray()) {
            sum += b & 0xff;
        }
        out.writeByte(sum);
        out.flush();
        return bytes.toByteArray();
    }
}
