/*
 * Works out an updateFlag bitmask for a command's parameter map and writes it back into that map
 * as a hex string; encode itself never produces bytes and returns null on every path. encode
 * builds a protocol id from the map's header values and tries several id shapes against the
 * inherited protocolXmlManager until one matches. It then fetches that protocol's field
 * definitions and hands them to processUpdateFlag. processUpdateFlag picks the fields present in
 * the map, and calcUpdateFlag sets one bit per covered position from each field's index and
 * length.
 */
package com.calsalio.ib.devicesdk.base.protocol.coder.encode;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.protocol.coder.bean.BaseDefinition;
import com.calsalio.ib.devicesdk.base.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.ib.devicesdk.base.protocol.coder.utils.BinaryConvertUtils;
import com.calsalio.ib.devicesdk.base.protocol.coder.utils.StringUtil;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class CalcUpdateFlagEncoder extends AbstractEncoder {

    @Override
    public byte[] encode(Object object) {
        String commandStr = "";
        Object dataVersion = null;
        Object deviceType = null;
        Object deviceSubType = null;
        Object productId = null;
        // If the argument is not a TreeMap, every header value stays null and commandStr stays
        // empty, so the ids tried below contain the text "null".
        if (object instanceof TreeMap<?, ?>) {
            TreeMap<String, Object> paramsMap = (TreeMap<String, Object>) object;
            // The command entry must hold a decimal integer string; it becomes a two-byte value
            // rendered as hex and used as the last part of each id. This runs outside the try
            // block.
            commandStr = StringUtil.byteArrayToHexString(BinaryConvertUtils.longToByteArray(
                    Integer.parseInt(paramsMap.get("command").toString()), 2));
            dataVersion = paramsMap.get("dataVersion");
            deviceType = paramsMap.get("deviceType");
            deviceSubType = paramsMap.get("deviceSubType");
            productId = paramsMap.get("productId");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(dataVersion).append("-").append(deviceType).append("-").append(deviceSubType).append("-").append(commandStr);
        String protocolId = sb.toString();
        // Ids are tried in this order, stopping at the first one defined. With dataVersion 3,
        // deviceType 10, deviceSubType 1 and command hex "0104", the order is "3-10-1-0104", then
        // "3", then "2-10-1-0104", then productId followed by "-0104".
        ProtocolDefinition protocolDefinition = protocolXmlManager.getProtocolDefinition(protocolId);
        if (protocolDefinition == null) {
            protocolId = dataVersion + "";
            protocolDefinition = protocolXmlManager.getProtocolDefinition(protocolId);
        }
        if (protocolDefinition == null) {
            sb = new StringBuilder();
            sb.append("2").append("-").append(deviceType).append("-").append(deviceSubType).append("-").append(commandStr);
            protocolId = sb.toString();
            protocolDefinition = protocolXmlManager.getProtocolDefinition(protocolId);
        }
        if (protocolDefinition == null) {
            sb = new StringBuilder();
            sb.append(productId).append("-").append(commandStr);
            protocolId = sb.toString();
            protocolDefinition = protocolXmlManager.getProtocolDefinition(protocolId);
        }
        if (protocolDefinition == null) {
            Logc.e("can't find the protocol configuration,protocolId=" + protocolId);
            return null;
        }
        try {
            // The mapper is looked up under whichever protocolId matched last, and is keyed by
            // field name.
            HashMap<String, BaseDefinition> baseDefinitionMap = protocolXmlManager.get0104Mapper(protocolId);
            if (baseDefinitionMap != null) {
                processUpdateFlag(object, baseDefinitionMap);
                // 这边只计算updateFlag并写回参数表，不做编码，所以返回null
                return null;
            }
        } catch (Exception e) {
            // Any exception is logged here, including an index past the end of the flag array in
            // calcUpdateFlag, so the map is then left without an updateFlag.
            Logc.e("<PROTOCOL_ID=" + protocolId + ">" + "EXCEPTION=" + e);
        }
        return null;
    }

    private void processUpdateFlag(Object object, HashMap<String, BaseDefinition> baseDefinitionMap) {
        if (object instanceof TreeMap<?, ?>) {
            TreeMap<String, Object> paramsMap = (TreeMap<String, Object>) object;
            // An updateFlag the caller already supplied is kept as is and not recalculated.
            if (paramsMap != null && paramsMap.containsKey("updateFlag")) {
                return;
            }
            BaseDefinition baseDefinition = baseDefinitionMap.get("updateFlag");
            if (baseDefinition != null) {
                int updateFlagLength = baseDefinition.getLength();
                Iterator<String> iterator = paramsMap.keySet().iterator();
                if (iterator != null) {
                    List<BaseDefinition> baseDefinitionList = new ArrayList<BaseDefinition>();
                    while (iterator.hasNext()) {
                        String fieldName = iterator.next();
                        // Header and control keys never contribute bits.
                        if (fieldName == null || fieldName.equalsIgnoreCase("command") || fieldName.equalsIgnoreCase("macAddress") || fieldName.equalsIgnoreCase("deviceType")
                                || fieldName.equalsIgnoreCase("deviceSubType") || fieldName.equalsIgnoreCase("dataVersion") || fieldName.equalsIgnoreCase("updateFlag")) {
                            continue;
                        }
                        BaseDefinition fieldDefinition = baseDefinitionMap.get(fieldName);
                        if (fieldDefinition != null) {
                            if (fieldDefinition.getProperty() != null) {
                                // A field counts only if the mapper knows its key and the property
                                // named by its definition is also a key of the parameter map.
                                if (paramsMap.containsKey(fieldDefinition.getProperty())) {
                                    baseDefinitionList.add(fieldDefinition);
                                }
                            }
                        }
                    }
                    String updateFlag = calcUpdateFlag(updateFlagLength, baseDefinitionList);
                    // A null result, from a zero flag length or no matching fields, leaves the map
                    // unchanged.
                    if (TextUtils.isEmpty(updateFlag)) return;
                    paramsMap.put("updateFlag", updateFlag);
                }
            }
        }
    }

    /**
     * 计算出updateFlag的值
     *
     * @param updateFlagLength 有几个字节的标志位
     * @param updateFlagBeans  需要置位的字段定义
     * @return updateFlag的十六进制字符串，无需计算时为null
     */
    private String calcUpdateFlag(int updateFlagLength, List<BaseDefinition> updateFlagBeans) {
        if (updateFlagLength > 0 && updateFlagBeans != null && updateFlagBeans.size() > 0) {
            // There is one row per flag byte with eight bit slots each, and row 0 is the
            // lowest-addressed byte.
            int[][] flagBits = new int[updateFlagLength][8];// 用于存储标志位的范围情况，低地址在前
            byte[] flagBytes = new byte[updateFlagLength];// 用于存储最终转化结果
            int startIndex, endIndex, length;
            for (int i = 0; i < updateFlagBeans.size(); i++) {
                BaseDefinition updateFlagBean = updateFlagBeans.get(i);
                if (updateFlagBean != null) {
                    startIndex = updateFlagBean.getIndex();
                    length = updateFlagBean.getLength();
                    // Each field covers the bit positions index through index+length-1. For
                    // example, index 3 and length 2 set bits 3 and 4 of byte 0, and index 9 sets
                    // bit 1 of byte 1.
                    endIndex = startIndex + length - 1;
                    for (int j = startIndex; j <= endIndex; j++) {
                        flagBits[j / 8][j % 8] = 1;
                    }
                }
            }
            for (int k = 0; k < flagBits.length; k++) {
                int[] bitArray = flagBits[k];
                int byteNum = 0;
                // Slot h is worth 2^h, so slot 0 is the least significant bit. Slots 3 and 4 give
                // 8+16=24, which is 0x18.
                for (int h = bitArray.length - 1; h >= 0; h--) {
                    if (bitArray[h] == 1) {
                        byteNum = byteNum | (int) Math.pow(2, h);
                    }
                }
                flagBytes[k] = (byte) byteNum;
            }
            Logc.e("----------------------bb>" + Arrays.toString(flagBytes));
            // The bytes are rendered in array order, so the lowest-addressed flag byte comes first
            // in the string.
            String flag = StringUtil.byteArrayToHexString(flagBytes);
            System.out.println("----------------------uu>" + flag);

            return flag;
        }
        return null;
    }

}
