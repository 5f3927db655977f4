/*
 * Response whose payload holds a product id, a type string and a string-to-string map, with a
 * toString that flattens the map.
 */
package com.calsalio.ib.devicesdk.base.v5x.response;

import java.util.Map;

public class GetDataRsp extends BaseRsp<GetDataRsp.Data> {

    public static class Data {
        public int productId;
        public String tslType;
        public Map<String, String> data;

        @Override
        public String toString() {
            // Each entry is appended as key:value plus ", " in map iteration order, and the
            // trailing separator is then cut. So {a=1, b=2} yields {a:1, b:2}, and a null or empty
            // map yields {}.
            StringBuffer sbData = new StringBuffer();
            sbData.append("{");
            if (data != null) {
                for(String key:data.keySet()) {
                    sbData.append(key).append(":").append(data.get(key)).append(", ");
                }
            }
            if (sbData.toString().endsWith(", "))
                sbData.delete(sbData.length()-2, sbData.length());
            sbData.append("}");
            return "{" +
                    "productId:" + productId +
                    ", tslType:" + tslType +
                    ", data:" + sbData.toString() +
                    '}';
        }
    }
}
