package com.calsalio.ib.devicesdk.base.protocol;

import com.calsalio.ib.devicesdk.base.protocol.coder.utils.StringUtil;

public class Main {

    /**
     * 将int的32位逐位反转，并逐位打印
     */
    public static long encodeFanMaInt(int value) {
        long result = 0;
        for (int i = 0; i < 32; i++) {
            int masked = value & (Integer.MIN_VALUE >>> i);
            int bit = masked >>> 31 - i;
            System.out.print(bit);
            // Bit 31 - i lands at bit i, while the bits print most significant first.
            result |= (long) bit << i;
        }

        System.out.println(">>" + result);
        return result;
    }

    /**
     * 将低16位逐位反转，并逐位打印
     */
    public static long encodeFanMaShort(int value) {
        long result = 0;
        for (int i = 0; i < 16; i++) {
            int masked = value & (0x8000 >>> i);
            int bit = masked >>> 15 - i;
            System.out.print(bit);
            // Bit 15 - i lands at bit i and higher bits are dropped; for example, 1 gives 32768.
            result |= bit << i;
        }

        System.out.println(">>" + result);
        return result;
    }

    /**
     * 逐位打印低8位，并返回低8位
     */
    public static long encodeFanMaByte(int value) {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            int masked = value & (0x80 >>> i);
            int bit = masked >>> 7 - i;
            System.out.print(bit);
            // Shifting back by 7 - i puts each bit where it came from, so this returns value & 0xFF;
            // for example, 0x1FF gives 255.
            result |= bit << 7 - i;
        }

        System.out.println(">>" + result);
        return result;
    }

    /**
     * 二进制转换成十进制
     *
     * @return 十进制数
     */
    public static long binaryToDecimal(long value) {
        byte result = 0;
        // result is a byte, so each compound |= narrows back to 8 bits and bit 7 comes out
        // negative; for example, value = 0xFF returns -1, not 255.
        for (int i = Byte.SIZE - 1; i >= 0; i--) {
            long bit = value >>> i & 1;
            System.out.print(bit);
            result |= bit << i;
        }
        return result;
    }

    /**
     * 二进制转换成十进制
     *
     * @return 十进制数
     */
    public static long binaryToDecimal16(long value) {
        long result = 0;
        // Keeps the low 16 bits unsigned; for example, -1 gives 65535.
        for (int i = Short.SIZE - 1; i >= 0; i--) {
            long bit = value >>> i & 1;
            System.out.print(bit);
            result |= bit << i;
        }
        return result;
    }

    /**
     * 二进制转换成十进制
     *
     * @return 十进制数
     */
    public static long binaryToDecimal32(long value) {
        long result = 0;
        // Keeps the low 32 bits unsigned; for example, -1 gives 4294967295.
        for (int i = Integer.SIZE - 1; i >= 0; i--) {
            long bit = value >>> i & 1;
            System.out.print(bit);
            result |= bit << i;
        }
        return result;
    }

    /**
     * 二进制转换成十进制
     *
     * @return 十进制数
     */
    public static long binaryToDecimal64(long value) {
        long result = 0;
        // All 64 bits are copied, so the result equals value.
        for (int i = Long.SIZE - 1; i >= 0; i--) {
            long bit = value >>> i & 1;
            System.out.print(bit);
            result |= bit << i;
        }
        return result;
    }

    public static void main(String[] args) {
        long complement = StringUtil.binaryToDecimal8(-8);
        System.out.println(">补码>" + complement);

        // In two's complement, ~(complement - 1) equals -complement.
        byte original = StringUtil.binaryToDecimal8(~(complement - 1));
        System.out.println(">原码>" + original);

        original = StringUtil.binaryToDecimal8(complement);
        System.out.println(">原码>" + original);

        System.out.println("a:" + 128);
    }
}
