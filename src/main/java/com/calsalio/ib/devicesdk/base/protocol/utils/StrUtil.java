/*
 * Splits strings into fixed-width chunks, and substring clamps the end so the last chunk may be
 * shorter.
 */
package com.calsalio.ib.devicesdk.base.protocol.utils;

import java.util.ArrayList;
import java.util.List;

public class StrUtil {

    /**
     * Clamps end to the length and returns null when start is past the end. For example,
     * substring("abcde", 3, 9) gives "de".
     */
    public static String substring(String str, int start, int end) {
        if (start > str.length())
            return null;
        if (end > str.length()) {
            return str.substring(start, str.length());
        } else {
            return str.substring(start, end);
        }
    }

    public static List<String> getStrList(String input, int size, int splitLength) {
        List<String> value = new ArrayList<String>();
        // When splitLength exceeds the available chunks, a start equal to the length gives an
        // empty chunk and any later start gives null entries.
        for (int index = 0; index < splitLength; index++) {
            value.add(substring(input, index * size, (index + 1) * size));
        }
        return value;
    }

    public static List<String> getStrList(String input, int size) {
        // size must be positive, because zero throws ArithmeticException. The count rounds up: 10
        // characters with size 4 give 2 plus 1 chunks, "abcd", "efgh", "ij".
        int splitLength = input.length() / size;
        if (input.length() % size != 0) {
            splitLength += 1;
        }
        return getStrList(input, size, splitLength);
    }
}
