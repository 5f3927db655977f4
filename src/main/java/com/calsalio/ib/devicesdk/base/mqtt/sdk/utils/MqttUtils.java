/*
 * Cuts an eight-character password from the middle of a token, or returns null when the token is
 * null, empty, or eight characters or shorter.
 */
package com.calsalio.ib.devicesdk.base.mqtt.sdk.utils;

import android.text.TextUtils;

public class MqttUtils {
    /**
     * 从token中 提取密码
     */
    public static String getPassword(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        String password = null;
        int tokenLenght = token.length();
        if (tokenLenght > 8) {
            int center = 0;
            if (tokenLenght % 2 == 1) {
                center = (tokenLenght - 1) / 2;
            } else {
                center = tokenLenght / 2;
            }
            // Length 11 gives center 5 and keeps indices 1 to 8; length 10 also gives center 5,
            // because both branches amount to integer division by two.
            password = token.substring(center - 4, center + 4);
        }
        return password;
    }
}
