/*
 * Groups the integer constants used by the binding code: module ids, status codes and the steps of
 * a bind flow.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

public class BindConst {

    public static class ModuleId {
        public final static int MODULE_ID_HOT_AP = 9;
        /**
         * A differently spelled alias with the same value, so code using either name compiles and
         * compares equal.
         */
        public final static int MODILEID_HOT_AP = MODULE_ID_HOT_AP;

        public final static int MODULE_ID_HET_AP = 70;
        public final static int MODILEID_HET_AP = MODULE_ID_HET_AP;
    }

    public static class BindCode {
        public static final int SUCCESS = 0;
        /**
         * Alias of SUCCESS. FAILED below is the only negative code.
         */
        public static final int SUCESS = SUCCESS;
        public static final int NULLPOINT = 1;
        public static final int CASTERROR = 2;
        public static final int NOFOUND_MODULE = 3;
        public static final int TIMEOUT = 4;
        public static final int FAILED = -1;
        public static final int CONN_AP = 5;
        public static final int RE_CONN_AP = 6;
        public static final int CONN_AP_SUCESS = 7;
        public static final int CONN_ROUTER = 8;
        public static final int CONNECTED_ROUTER = 9;
        public static final int CONNECTED_INTERNET = 10;
        public static final int RE_CONN_ROUTER = 11;
    }

    /**
     * Steps of the bind flow, and ordinal() and compareTo follow the order in which they are
     * declared here.
     */
    public enum BindStep {
        SCAN,
        BIND,
        WAIT,
        EXIT
    }

}
