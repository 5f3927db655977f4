package com.calsalio.ib.devicesdk.base.module.util;

import java.util.Random;

public class ModuleUtil {
    private static final Random RANDOM = new Random();

    /**
     * A random five-digit number, 10000 to 99999, used as a module id.
     */
    public static int getFiveRandomInteger() {
        return 10000 + RANDOM.nextInt(90000);
    }
}
